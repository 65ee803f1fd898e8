/*
 * Binds the PayFinished code to a handler whose process reads nothing and takes no action.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdPayFinished implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {

    }

    @Override
    public int getCode()
    {
        return CodeU2A.PayFinished;
    }
}
