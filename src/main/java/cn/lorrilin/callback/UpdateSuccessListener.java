package cn.lorrilin.callback;

import cn.lorrilin.entity.VersionEntity;

import com.a.a.u;

class UpdateSuccessListener implements u {
    UpdateSuccessListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void a(Object json) {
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
