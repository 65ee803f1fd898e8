package com.cy.yyjia.sdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's screens; each sets activity to itself.
 */
public class BaseActivity extends Activity {
    protected Activity activity;
}
