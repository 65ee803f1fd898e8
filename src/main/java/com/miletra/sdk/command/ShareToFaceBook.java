/*
 * Shares the message's url through SdkManager.shareToFacebook with null as the second argument. A
 * missing url key throws before the share call.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

/**
 * 分享到Facebook
 */
public class ShareToFaceBook implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        String url = msg.getString("url");
        SdkManager.getInstance().shareToFacebook(url, null);
    }

    @Override
    public int getCode()
    {
        return CodeU2A.ShareToFaceBook;
    }
}
