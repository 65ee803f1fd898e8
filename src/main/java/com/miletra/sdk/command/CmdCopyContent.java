/*
 * Places the message's content string on the system clipboard as plain text, using the GameApp
 * instance as the context.
 */
package com.miletra.sdk.command;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.LogUtil;

import org.json.JSONObject;

public class CmdCopyContent implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        // Any failure, including a missing content key, is logged here and not thrown, so the
        // caller never sees it.
        try
        {
            String content = msg.getString("content");

            ClipboardManager manager = (ClipboardManager) GameApp.I.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("playerId", content);
            manager.setPrimaryClip(clipData);
        }
        catch (Exception e)
        {
            LogUtil.e("CmdCopyContent", e);
        }
    }

    @Override
    public int getCode()
    {
        return CodeU2A.CopyContent;
    }
}
