package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.ResUtils;

/**
 * Asks whether to leave the game: yes tells the exit listener and ends the SDK's float ball, no
 * tells the listener the exit was cancelled.
 */
public class ExitDialog {
    public void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(ResUtils.getString(activity, "yyj_sdk_exit_message"))
                .setCancelable(false)
                .setPositiveButton(ResUtils.getString(activity, "yyj_sdk_exit_confirm"), (dialog, which) -> {
                    SdkCenter.getInstance().getExitGameListener().onSuccess();
                    SdkCenter.getInstance().exitGame(activity);
                })
                .setNegativeButton(ResUtils.getString(activity, "yyj_sdk_exit_cancel"),
                        (dialog, which) -> SdkCenter.getInstance().getExitGameListener().onCancel())
                .show();
    }
}
