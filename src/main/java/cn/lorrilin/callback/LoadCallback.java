package cn.lorrilin.callback;

import cn.lorrilin.entity.Entity;

import com.android.volley.Response;

class LoadCallback implements Response.Listener {
    LoadCallback(ApiClient cleared, ApiCallback delegate) {
        cacheDirs = cleared;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(Object json) {
        deliver((String) json);
    }

    /**
     * Entity.parse returns null for empty or malformed JSON, so the delegate may receive null.
     */
    public void deliver(String data) {
        Entity user = Entity.parse(data);
        delegate.onSuccess(user);
    }

    final ApiClient cacheDirs;
    final ApiCallback delegate;
}
