package cn.lorrilin.callback;

import com.a.a.aa;
import com.a.a.t;

/**
 * Ignores the error details and only signals onFailure() to the delegate.
 */
class FollowErrorListener implements t {
    FollowErrorListener(ApiClient client, ApiCallback delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public void a(aa error) {
        delegate.onFailure();
    }

    final ApiClient client;
    final ApiCallback delegate;
}
