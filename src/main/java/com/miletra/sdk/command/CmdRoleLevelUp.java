/*
 * Reports a role's new level through SdkManager.uploadRole, reading roleID, roleName, level and
 * sid as strings. A missing key throws before the upload.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

/**
 * 角色等级提升
 */
public class CmdRoleLevelUp implements ICommand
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
        return CodeU2A.RoleLevelUp;
    }
}
