/*
 * Logs the player out of the platform through SdkManager.logout; the message is ignored and any
 * exception reaches the caller.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdPlatformLogout implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        SdkManager.getInstance().logout();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.PlatformLogout;
    }
}
