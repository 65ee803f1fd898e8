package com.cy.yyjia.sdk.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package, so the SDK's code needs no R class.
 */
public class ResUtils {
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
