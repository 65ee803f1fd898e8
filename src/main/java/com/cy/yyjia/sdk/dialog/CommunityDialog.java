/*
 * Shows a dialog of three buttons whose targets come from the cached user info. A tap closes the
 * dialog and opens that button's URL as an SDK page, titled by the button's own string.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.config.UserInfoCache;
import com.cy.yyjia.sdk.util.ResUtils;

/**
 * The game's community: fan page, forum and group, each opened as an SDK page.
 */
public class CommunityDialog {
    public void show(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(ResUtils.getString(activity, "yyj_sdk_community"));
        dialog.setContentView(ResUtils.getLayoutId(activity, "yyj_sdk_dialog_community"));
        UserInfoCache cache = SdkCenter.getInstance().getUserInfoCache();
        // Each row holds the view id name, the URL from the user info cache and the title string
        // name, and the loop below wires every row the same way.
        String[][] entries = {
                {"btn_fan_page", cache.getFanPageUrl(), "yyj_sdk_fan_page"},
                {"btn_forum", cache.getForumUrl(), "yyj_sdk_forum"},
                {"btn_group", cache.getGroupUrl(), "yyj_sdk_group"}};
        for (final String[] entry : entries) {
            // Each lambda captures its own entry, so each button opens only its own row's URL and
            // title.
            dialog.findViewById(ResUtils.getId(activity, entry[0])).setOnClickListener(v -> {
                dialog.dismiss();
                SdkCenter.getInstance().openWebPage(entry[1], ResUtils.getString(activity, entry[2]));
            });
        }
        dialog.show();
    }
}
