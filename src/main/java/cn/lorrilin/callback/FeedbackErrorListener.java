package cn.lorrilin.callback;

import com.a.a.aa;
import com.a.a.t;

class FeedbackErrorListener implements t
{
    final ApiClient client;
    final ApiCallback callback;

    FeedbackErrorListener(ApiClient client, ApiCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void a(aa error)
    {
        callback.onFailure();
    }
}
