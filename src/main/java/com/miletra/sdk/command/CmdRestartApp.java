package com.miletra.sdk.command;

import com.miletra.sdk.GameApp;

import org.json.JSONObject;

public class CmdRestartApp implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        // The restart ignores message content.
        GameApp.I.restartApp();
    }

    @Override
    public int getCode()
    {
        return 6;
    }
}
