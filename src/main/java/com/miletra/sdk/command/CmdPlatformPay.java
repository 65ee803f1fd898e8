/*
 * Starts a platform payment through SdkManager.pay, passing the message's sid, roleID, cpInfo,
 * title, mount and orderId fields plus a Base64 extension blob.
 */
package com.miletra.sdk.command;

import android.util.Base64;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.GameApp;
import com.miletra.sdk.utils.CodeU2A;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CmdPlatformPay implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        // The blob is JSON of the appid stored by CmdInit plus cpInfo and orderId again. Any
        // missing field throws before pay is called.
        JSONObject extObject = new JSONObject();
        extObject.put("appid", GameApp.I.appId);
        extObject.put("cpinfo", msg.getString("cpInfo"));
        extObject.put("cporderid", msg.getString("orderId"));
        // The blob is UTF-8 encoded, and Base64.DEFAULT breaks long output into lines and ends it
        // with a newline.
        byte[] bytes = extObject.toString().getBytes(StandardCharsets.UTF_8);
        SdkManager.getInstance().pay(msg.getString("sid"), msg.getString("roleID"), msg.getString("cpInfo"),
                msg.getString("title"), msg.getString("mount"),
                msg.getString("orderId"), Base64.encodeToString(bytes, Base64.DEFAULT));
    }

    @Override
    public int getCode()
    {
        return CodeU2A.PlatformPay;
    }
}
