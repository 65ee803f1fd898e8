/*
 * Passes the single permission name from the message to PermissionManager.requestPermissions. A
 * missing permission key throws JSONException to the caller before any request is made.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.PermissionManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRequestPermission implements ICommand
{
    @Override
    public void process(JSONObject msg) throws JSONException
    {
        String permission = msg.getString("permission");
        PermissionManager.I.requestPermissions(permission);
    }

    @Override
    public int getCode()
    {
        return CodeU2A.RequestPermission;
    }
}
