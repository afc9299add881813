package cn.lorrilin.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ignores the error details and only signals onFailure() to the delegate.
 */
class CloseCallback implements Response.ErrorListener {
    CloseCallback(ApiClient cleared, ApiCallback delegate) {
        cacheDirs = cleared;
        this.delegate = delegate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        delegate.onFailure();
    }

    final ApiClient cacheDirs;
    final ApiCallback delegate;
}
