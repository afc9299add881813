package cn.lorrilin.callback;

import com.a.a.aa;
import com.a.a.t;

class NewThingsErrorListener implements t
{
    final ApiClient client;
    final ApiCallback callback;

    NewThingsErrorListener(ApiClient client, ApiCallback callback)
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
