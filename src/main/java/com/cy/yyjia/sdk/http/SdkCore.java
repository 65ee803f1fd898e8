package com.cy.yyjia.sdk.http;

import android.content.Context;

import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.util.AppUtils;

/**
 * Sets up the SDK's server access: the server's addresses come from the manifest setting
 * API_BASE_URL.
 */
public class SdkCore {
    private static final SdkCore instance = new SdkCore();

    public static SdkCore getInstance() {
        return instance;
    }

    public void init(Context context) {
        ApiUrls.setBaseUrl(AppUtils.getMetaValue(context, "API_BASE_URL"));
    }
}
