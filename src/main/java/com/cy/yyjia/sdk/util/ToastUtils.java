/*
 * Shows a toast: show uses the short duration and showError the long one.
 */
package com.cy.yyjia.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Errors stay on screen longer than plain messages.
     */
    public static void showError(Context context, String msg) {
        showLong(context, msg);
    }
}
