package com.cy.yyjia.sdk.http.callback;

/**
 * Answer of one server call, always on the main thread. onSuccess gets the answer's data as JSON
 * text; onFailure gets the server's code and message, or -1 and the error for a failed request.
 */
public interface ApiCallback {
    void onSuccess(String results);

    void onFailure(int code, String msg, Exception e);
}
