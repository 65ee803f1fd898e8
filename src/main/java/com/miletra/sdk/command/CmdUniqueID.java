/*
 * Binds the UniqueID code to a handler whose process ignores the message and does nothing.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdUniqueID implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {

    }

    @Override
    public int getCode()
    {
        return CodeU2A.UniqueID;
    }
}
