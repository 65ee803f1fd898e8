/*
 * Starts the SDK session for Unity: it stores the app ID, checks total RAM, and then either blocks
 * with an exit dialog or sends DeviceInfo and then SdkInitComplete back to Unity.
 */
package com.miletra.sdk.command;

import android.app.AlertDialog;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.PlatformDiff;
import com.miletra.sdk.UnityMsgHandler;
import com.miletra.sdk.utils.CodeA2U;
import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.DeviceUtil;
import com.miletra.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdInit implements ICommand
{
    @Override
    public void process(JSONObject msg) throws JSONException
    {
        // Stored before the memory check, so it is set even when the game is about to exit;
        // CmdPlatformPay later reads it.
        GameApp.I.appId = msg.getString("appID");

        // Divided by 1024 twice and logged as mb; for example, 2147483648 gives 2048, which passes
        // the check below.
        long memory = DeviceUtil.getTotalRAMSize() / 1024 / 1024;
        LogUtil.debug("CmdInit", "内存：" + memory + " mb");
        if (memory < 1024)
        {
            LogUtil.w("CmdInit", "检测设备内存不满足运行程序标准，内存：" + memory + " mb");
            // The dialog is not cancelable, so its single button, which calls appExit, is the only
            // way out. Returning here skips both messages to Unity.
            AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
            builder.setTitle("警告");
            builder.setCancelable(false);
            builder.setMessage("您的设备运行内存不满足要求,无法正常运行游戏");
            builder.setPositiveButton("确定", (dialog, which) -> GameApp.I.appExit());
            builder.show();
            return;
        }

        Map<String, Object> maps = new HashMap<>();
        maps.put("userAgent", System.getProperty("http.agent"));
        maps.put("mac", DeviceUtil.getLocalMac());
        maps.put("imei", "");
        maps.put("android_id", DeviceUtil.getAndroidId());
        maps.put("unique_id", DeviceUtil.getUniqueID());
        maps.put("memoryTotal", memory);
        UnityMsgHandler.sendMessageToUnity(CodeA2U.DeviceInfo, maps);

        // The map is emptied before reuse so that SdkInitComplete is built from channelPlatform
        // alone, without the device keys.
        maps.clear();
        maps.put("channelPlatform", PlatformDiff.I.platformName());
        UnityMsgHandler.sendMessageToUnity(CodeA2U.SdkInitComplete, maps);

        LogUtil.debug("CmdInit", "Sdk初始化完成");
    }

    @Override
    public int getCode()
    {
        return CodeU2A.Init;
    }
}
