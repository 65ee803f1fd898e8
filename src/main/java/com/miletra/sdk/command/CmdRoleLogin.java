/*
 * Reports a role login with the same four fields and the same uploadRole call as role creation and
 * level-up. Only the returned code tells these three apart.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdRoleLogin implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        String roleId = msg.getString("roleID");
        String roleName = msg.getString("roleName");

        String level = msg.getString("level");
        String server = msg.getString("sid");
        SdkManager.getInstance().uploadRole(roleId, roleName, level, server);
    }

    @Override
    public int getCode()
    {
        return CodeU2A.RoleLogin;
    }
}
