/*
 * Volley error listener that drops the VolleyError details and reports failure to its ApiCallback
 * through onFailure.
 */
package cn.lorrilin.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeletePhotoErrorListener implements Response.ErrorListener {
    DeletePhotoErrorListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        delegate.onFailure();
    }

    final ApiClient client;
    final ApiCallback delegate;
}
