/*
 * Starts platform login through MySdkMgr, not through SdkManager directly as the logout command
 * does; the message is unused.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.MySdkMgr;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdPlatformLogin implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        MySdkMgr.I.login();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.PlatformLogin;
    }
}
