package com.miletra.sdk.command;

import org.json.JSONObject;

public class CmdPayFinished implements ICommand
{
    /**
     * Code 105 is accepted, but the message is ignored.
     */
    @Override
    public void process(JSONObject msg) throws Exception
    {

    }

    @Override
    public int getCode()
    {
        return 105;
    }
}
