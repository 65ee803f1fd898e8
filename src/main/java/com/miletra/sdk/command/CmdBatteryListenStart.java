/*
 * Handles the BatteryListenStart code by starting the listener of the BatteryUtil singleton; the
 * message content is not read.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.BatteryUtil;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdBatteryListenStart implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        BatteryUtil.getInstance().start();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.BatteryListenStart;
    }
}
