/*
 * Handles the CopyAsset code by handing FileUtil.copyAssets to AsyncTaskOperator, so process
 * returns without waiting for the copy; the message is ignored.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.AsyncTaskOperator;
import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.FileUtil;

import org.json.JSONObject;

public class CmdCopyAsset implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        AsyncTaskOperator.I.run(FileUtil::copyAssets);
    }

    @Override
    public int getCode()
    {
        return CodeU2A.CopyAsset;
    }
}
