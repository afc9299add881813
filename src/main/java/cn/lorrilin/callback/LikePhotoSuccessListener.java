/*
 * Volley success listener that turns the response string into a generic Entity with Entity.parse
 * and delivers it to onSuccess. That Entity is null if the body is empty or not JSON.
 */
package cn.lorrilin.callback;

import cn.lorrilin.entity.Entity;

import com.android.volley.Response;

class LikePhotoSuccessListener implements Response.Listener<String> {
    LikePhotoSuccessListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(String json) {
        deliver(json);
    }

    public void deliver(String data) {
        Entity entity = Entity.parse(data);
        delegate.onSuccess(entity);
    }

    final ApiClient client;
    final ApiCallback delegate;
}
