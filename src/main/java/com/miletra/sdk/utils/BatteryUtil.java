/*
 * Watches battery broadcasts and forwards changes to Unity. getInstance lazily creates one shared
 * BatteryUtil; start registers a new receiver on GameApp.I for ACTION_BATTERY_CHANGED and stop
 * unregisters it, so stop does nothing until start has run. The receiver remembers the last level
 * and raw status it sent, and posts CodeA2U.BatteryLevel or CodeA2U.BatteryCharging through
 * UnityMsgHandler only when that value changes.
 */
package com.miletra.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.UnityMsgHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 监听电池信息工具类
 */
public class BatteryUtil
{
    private static BatteryUtil s_Instance;

    public static BatteryUtil getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new BatteryUtil();
        }
        return s_Instance;
    }

    private BatteryUtil()
    {
    }

    private BatteryBroadCastReceiver m_BatteryBroadCastReceiver;

    public void start()
    {
        m_BatteryBroadCastReceiver = new BatteryBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so registering also delivers the current battery state,
        // and Unity gets the starting level and status soon after start.
        GameApp.I.registerReceiver(m_BatteryBroadCastReceiver, intentFilter);
    }

    public void stop()
    {
        if (m_BatteryBroadCastReceiver != null)
        {
            try
            {
                GameApp.I.unregisterReceiver(m_BatteryBroadCastReceiver);
                m_BatteryBroadCastReceiver = null;
            }
            catch (IllegalArgumentException e)
            {
                // Only the "Receiver not registered" failure is swallowed, which covers a receiver
                // already unregistered; an exception without a message makes requireNonNull throw
                // NullPointerException instead.
                if (!Objects.requireNonNull(e.getMessage()).contains("Receiver not registered"))
                {
                    throw e; // rethrow unexpected errors
                }
            }
        }
    }

    private static class BatteryBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * Starts at 0, so a first broadcast reporting level 0 sends nothing until the level moves.
         */
        private int m_BatteryLevel = 0;
        private int m_Status;

        public BatteryBroadCastReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                int batteryLevel = intent.getIntExtra("level", 0);
                Map<String, Object> map = new HashMap<>();
                //电量变化
                if (batteryLevel != m_BatteryLevel)
                {
                    try
                    {
                        map.put("level", batteryLevel);
                        UnityMsgHandler.sendMessageToUnity(CodeA2U.BatteryLevel, map);
                        // Updated only after a successful send, so a failed send is retried on the
                        // next broadcast.
                        m_BatteryLevel = batteryLevel;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                //设备是否正在充电
                int status = intent.getIntExtra("status", 0);
                // Raw statuses are compared, so going from NOT_CHARGING to DISCHARGING sends a
                // second message even though both map to 1.
                if (status != m_Status)
                {
                    // The map is reused, so the level entry is removed before the status message
                    // is built.
                    map.clear();
                    int batteryState = 0;//未识别
                    // Charging maps to 2, discharging or not charging to 1, full to 3, and anything
                    // else to 0.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                    {
                        batteryState = 2;//充电中
                    }
                    else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING || status == BatteryManager.BATTERY_STATUS_DISCHARGING)
                    {
                        batteryState = 1;//未在充电
                    }
                    else if (status == BatteryManager.BATTERY_STATUS_FULL)
                    {
                        batteryState = 3;//充满电
                    }

                    map.put("status", batteryState);
                    UnityMsgHandler.sendMessageToUnity(CodeA2U.BatteryCharging, map);
                    m_Status = status;
                }
            }
        }
    }
}
