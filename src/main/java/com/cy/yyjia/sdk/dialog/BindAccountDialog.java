package com.cy.yyjia.sdk.dialog;

import android.app.Activity;

import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.util.ResUtils;

/**
 * The server's account-binding page for the logged-in account, in the web page dialog.
 */
public class BindAccountDialog {
    public void show(Activity activity) {
        new WebPageDialog(activity, ApiUrls.BIND_URL, ResUtils.getString(activity, "yyj_sdk_bind_account")).show(activity);
    }
}
