/*
 * Sets up AppsFlyer attribution for the application held in GameApp.I and passes in-app events to
 * it. init builds a listener whose four callbacks only log, either each attribution key and value
 * or the error text, then initializes the library with the key and that listener and starts
 * tracking. init therefore needs GameApp.I to be set already, as it is once GameApp.onCreate has
 * run. trackEvent forwards an event name and its values to the same library instance.
 */
package com.miletra.sdk;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.miletra.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtil {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void init() {
        // Both success callbacks walk every key and log it with its value; nothing is stored or
        // sent on to Unity, so the attribution data only shows up in the log.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtil.debug("AppsFlyerMgr", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.debug("AppsFlyerMgr", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    LogUtil.debug("AppsFlyerMgr", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.debug("AppsFlyerMgr", "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, GameApp.I);
        AppsFlyerLib.getInstance().startTracking(GameApp.I); // 开始自动统计
    }

    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        // A null value map is replaced by an empty HashMap, so the library always gets a map even
        // for events sent with no values.
        if (eventValues == null) {
            eventValues = new HashMap<>();
        }

        AppsFlyerLib.getInstance().trackEvent(GameApp.I, eventName, eventValues);
    }
}
