/*
 * Reports a newly created role to SdkManager.uploadRole from the roleID, roleName, level and sid
 * fields, all read as strings. CmdRoleLogin and CmdRoleLevelUp make the identical call and differ
 * only in code.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdCreateRole implements ICommand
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
        return CodeU2A.CreateRole;
    }
}
