/*
 * Keeps at most one spinner dialog, which can't be cancelled, in a static field. show replaces any
 * spinner that is open, and dismiss closes it and clears the field.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * One waiting spinner at a time over an SDK screen.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Activity activity) {
        // Closes any earlier spinner first, so the field never loses track of a dialog that is
        // still showing.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
