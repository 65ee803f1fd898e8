/*
 * Builds a new dialog on each show call and fills its rows from SdkCenter's account getters. Each
 * of the three buttons closes the dialog before handing off to SdkCenter.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.ResUtils;

/**
 * The logged-in account (name, real-name state, bound phone, email and account) and the entries
 * to account binding, the community and the service page.
 */
public class AccountCenterDialog {
    public void show(final Activity activity) {
        final SdkCenter center = SdkCenter.getInstance();
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(ResUtils.getString(activity, "yyj_sdk_account_center"));
        dialog.setContentView(ResUtils.getLayoutId(activity, "yyj_sdk_dialog_account_center"));
        setText(dialog, activity, "tv_account", "yyj_sdk_account", center.getUsername());
        // The real-name row shows a yes or no string resource rather than the boolean itself.
        setText(dialog, activity, "tv_real_name", "yyj_sdk_real_name",
                ResUtils.getString(activity, center.checkRealName() ? "yyj_sdk_yes" : "yyj_sdk_no"));
        setText(dialog, activity, "tv_phone", "yyj_sdk_bound_phone", center.getBoundPhone());
        setText(dialog, activity, "tv_email", "yyj_sdk_bound_email", center.getBoundEmail());
        setText(dialog, activity, "tv_bound_account", "yyj_sdk_bound_account", center.getBoundAccount());
        // Each button dismisses first, so the dialog closes before the binding screen or page
        // opens.
        dialog.findViewById(ResUtils.getId(activity, "btn_bind")).setOnClickListener(v -> {
            dialog.dismiss();
            center.openAccountBinding();
        });
        dialog.findViewById(ResUtils.getId(activity, "btn_community")).setOnClickListener(v -> {
            dialog.dismiss();
            center.openCommunity();
        });
        dialog.findViewById(ResUtils.getId(activity, "btn_service")).setOnClickListener(v -> {
            dialog.dismiss();
            // The service address comes from the init settings in UserInfoCache and is null until
            // SdkCenter copies them in.
            center.openWebPage(center.getUserInfoCache().getServiceUrl(), ResUtils.getString(activity, "yyj_sdk_service"));
        });
        dialog.show();
    }

    /**
     * Each row is the label resource followed directly by the value: a label "Phone: " with an
     * empty value shows only the label. Every named view must be a TextView, or the cast fails.
     */
    private static void setText(Dialog dialog, Activity activity, String viewName, String labelName, String value) {
        ((TextView) dialog.findViewById(ResUtils.getId(activity, viewName))).setText(ResUtils.getString(activity, labelName) + value);
    }
}
