/*
 * Handles the BatteryListenStop code by stopping the same BatteryUtil singleton that
 * CmdBatteryListenStart starts; the message is ignored.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.BatteryUtil;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

public class CmdBatteryListenStop implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        BatteryUtil.getInstance().stop();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.BatteryListenStop;
    }
}
