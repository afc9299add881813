package cn.lorrilin.callback;

import cn.lorrilin.entity.VersionEntity;

import com.android.volley.Response;

class ResultCallback implements Response.Listener {
    ResultCallback(ApiClient cleared, ApiCallback delegate) {
        cacheDirs = cleared;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(Object json) {
        // The value must be a String. Anything else throws ClassCastException before the delegate
        // is called.
        deliver((String) json);
    }

    public void deliver(String data) {
        VersionEntity user = new VersionEntity(data);
        delegate.onSuccess(user);
    }

    final ApiClient cacheDirs;
    final ApiCallback delegate;
}
