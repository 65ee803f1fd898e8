/*
 * Binds the RequestManifestPermissions code to a handler whose process is empty, so the message
 * has no effect.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdRequestManifestPermissions implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
    }

    @Override
    public int getCode()
    {
        return CodeU2A.RequestManifestPermissions;
    }
}
