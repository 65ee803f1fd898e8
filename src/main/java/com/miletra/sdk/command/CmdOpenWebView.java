/*
 * Opens the url field with WebViewUtil. The delay value is passed through when the message has it
 * and defaults to true when it does not.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdOpenWebView implements ICommand
{
    @Override
    public void process(JSONObject msg) throws JSONException
    {
        String url = msg.getString("url");

        if (msg.has("delay"))
        {
            boolean delay = msg.getBoolean("delay");
            WebViewUtil.I.open(url, delay);
        }
        else
        {
            WebViewUtil.I.open(url, true);
        }
    }

    @Override
    public int getCode()
    {
        return CodeU2A.OpenWebView;
    }
}
