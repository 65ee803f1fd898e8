package com.cy.yyjia.sdk.js;

import android.app.Activity;

/**
 * The object that the SDK's pages reach as "SDK". It holds the activity that shows the page.
 */
public class SdkJs {
    private final Activity activity;

    public SdkJs(Activity activity) {
        this.activity = activity;
    }
}
