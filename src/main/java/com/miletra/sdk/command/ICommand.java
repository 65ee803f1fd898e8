package com.miletra.sdk.command;

import org.json.JSONObject;

/**
 * One Unity-to-Android message handler. UnityMsgHandler registers each implementation in this
 * package under getCode and hands it the whole message.
 */
public interface ICommand
{
    void process(JSONObject msg) throws Exception;

    int getCode();
}
