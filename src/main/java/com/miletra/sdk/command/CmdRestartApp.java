/*
 * Handles the RestartApp code by calling restartApp on the shared GameApp instance; the message is
 * ignored.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdRestartApp implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        GameApp.I.restartApp();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.RestartApp;
    }
}
