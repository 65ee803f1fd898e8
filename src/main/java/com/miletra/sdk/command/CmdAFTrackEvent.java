/*
 * Forwards an analytics event to AppsFlyerUtil.trackEvent, with the required eventName and, if the
 * message has one, the eventValues object turned into a map. getCode ties this handler to the
 * AFTrackEvent code.
 */
package com.miletra.sdk.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miletra.sdk.AppsFlyerUtil;
import com.miletra.sdk.utils.CodeU2A;

import java.util.Map;

import org.json.JSONObject;

public class CmdAFTrackEvent implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        String eventName = msg.getString("eventName");
        if (msg.has("eventValues"))
        {
            JSONObject eventValues = msg.getJSONObject("eventValues");
            Gson gson = new GsonBuilder().create();
            // Gson reparses the JSON text into a Map, so numbers arrive as Double: {"level":5}
            // yields level mapped to 5.0.
            Map<String, Object> values = gson.fromJson(eventValues.toString(), new TypeToken<Map<String, Object>>()
            {
            }.getType());
            AppsFlyerUtil.trackEvent(eventName, values);
        }
        else
        {
            // With no eventValues key the event is tracked with a null map rather than an empty
            // one.
            AppsFlyerUtil.trackEvent(eventName, null);
        }
    }

    @Override
    public int getCode()
    {
        return CodeU2A.AFTrackEvent;
    }
}
