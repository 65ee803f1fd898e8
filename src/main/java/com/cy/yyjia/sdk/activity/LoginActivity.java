/*
 * Collects an account and a password and sends them to the server's login or register call, chosen
 * by the button pressed. Both paths share one callback, which ApiClient runs on the main thread.
 * On success it stores the login through DeviceInfo, sets SdkCenter's loggedIn flag, tells the
 * login listener and closes the screen. A refusal or an unreadable answer shows the message and
 * calls the listener's onError, and the form stays open for another try.
 */
package com.cy.yyjia.sdk.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.data.ApiClient;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.util.ResUtils;
import com.cy.yyjia.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and registration with an account and a password. Success stores the login and tells the
 * login listener; a refusal shows the server's message and keeps the screen; back cancels.
 */
public class LoginActivity extends BaseActivity {

    private EditText accountView;
    private EditText passwordView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback below passes this field to DeviceInfo and ResUtils as its Context.
        activity = this;
        // Layout and view ids are looked up by name through ResUtils, so the layout must contain
        // views with exactly these names.
        setContentView(ResUtils.getLayoutId(this, "yyj_sdk_activity_login"));
        accountView = findViewById(ResUtils.getId(this, "et_account"));
        passwordView = findViewById(ResUtils.getId(this, "et_password"));
        messageView = findViewById(ResUtils.getId(this, "tv_message"));
        findViewById(ResUtils.getId(this, "btn_login")).setOnClickListener(v -> submit(false));
        findViewById(ResUtils.getId(this, "btn_register")).setOnClickListener(v -> submit(true));
    }

    private void submit(final boolean register) {
        // The account is trimmed but the password is sent as typed, so spaces in a password count.
        // An account of only spaces trims to empty and gets the empty-field message.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            messageView.setText(ResUtils.getString(this, "yyj_sdk_empty_field"));
            return;
        }
        // Clears an earlier error before the new request goes out.
        messageView.setText("");
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String results) {
                // ApiClient delivers this on the main thread, so the views and finish can be used
                // here directly.
                LoginListener listener = SdkCenter.getInstance().getLoginListener();
                try {
                    JSONObject data = new JSONObject(results);
                    DeviceInfo.saveLogin(activity, data);
                    SdkCenter.getInstance().loggedIn = true;
                    // A registration reports twice: first onSuccess(true, regType) with the
                    // server's regType, or "" when it is absent, then the plain onSuccess that a
                    // login also gets.
                    if (register) {
                        listener.onSuccess(true, data.optString("regType"));
                    }
                    listener.onSuccess();
                    finish();
                } catch (JSONException e) {
                    // An answer that is not a JSON object takes the failure path with code -1. The
                    // user sees the message and the listener gets onError instead of onSuccess.
                    onFailure(-1, ResUtils.getString(activity, "yyj_sdk_return_data_error_from_server"), e);
                }
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                // A failure keeps the screen open; the same message is shown and passed to
                // onError.
                messageView.setText(msg);
                SdkCenter.getInstance().getLoginListener().onError(msg);
            }
        };
        if (register) {
            ApiClient.register(this, account, password, callback);
        } else {
            ApiClient.login(this, account, password, callback);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: the listener hears onCancel and the screen finishes itself.
        SdkCenter.getInstance().getLoginListener().onCancel();
        finish();
    }
}
