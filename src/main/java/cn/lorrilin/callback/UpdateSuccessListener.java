package cn.lorrilin.callback;

import cn.lorrilin.entity.VersionEntity;

import com.android.volley.Response;

class UpdateSuccessListener implements Response.Listener {
    UpdateSuccessListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(Object json) {
        // The value must be a String. Anything else throws ClassCastException before the delegate
        // is called.
        deliver((String) json);
    }

    public void deliver(String data) {
        VersionEntity version = new VersionEntity(data);
        delegate.onSuccess(version);
    }

    final ApiClient client;
    final ApiCallback delegate;
}
