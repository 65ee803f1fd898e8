/*
 * Copies the single asset named by fileName through FileUtil.copyOneAsset, on the calling thread
 * rather than through AsyncTaskOperator as CmdCopyAsset does.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.FileUtil;
import com.miletra.sdk.utils.LogUtil;

import org.json.JSONObject;

public class CmdCopyOneAsset implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        // Errors, such as a missing fileName key, are logged and swallowed.
        try
        {
            String fileName = msg.getString("fileName");
            FileUtil.copyOneAsset(fileName);
        }
        catch (Exception e)
        {
            LogUtil.e("CmdCopyOneAsset", e);
        }
    }

    @Override
    public int getCode()
    {
        return CodeU2A.CopyOneAsset;
    }
}
