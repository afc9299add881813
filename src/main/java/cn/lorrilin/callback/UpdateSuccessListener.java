/*
 * Receives a Volley string response, wraps the body in a VersionEntity and hands that to the
 * delegate's onSuccess.
 */
package cn.lorrilin.callback;

import cn.lorrilin.entity.VersionEntity;

import com.android.volley.Response;

class UpdateSuccessListener implements Response.Listener<String> {
    UpdateSuccessListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(String response) {
        deliver(response);
    }

    /**
     * Public, so a string can also be passed in directly and take the same path as a network
     * reply.
     */
    public void deliver(String data) {
        VersionEntity version = new VersionEntity(data);
        delegate.onSuccess(version);
    }

    final ApiClient client;
    final ApiCallback delegate;
}
