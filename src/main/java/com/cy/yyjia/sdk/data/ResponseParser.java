package com.cy.yyjia.sdk.data;

import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ResponseParser {
    /**
     * The init answer's data, or null when it is no JSON object or lacks the base settings and
     * their float ball part.
     */
    public static SdkInitInfo parseInitInfo(String results) {
        try {
            SdkInitInfo info = new Gson().fromJson(results, SdkInitInfo.class);
            if (info == null || info.getBaseInfo() == null || info.getBaseInfo().getFloatBallInfo() == null) {
                return null;
            }
            return info;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
