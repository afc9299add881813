package cn.lorrilin.callback;

import com.a.a.u;

import cn.lorrilin.entity.Entity;

class LoginSuccessListener implements u
{
    final ApiClient client;
    final ApiCallback callback;

    LoginSuccessListener(ApiClient client, ApiCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }


    @Override
    public void a(Object arg0) {
        handleResponse((String)arg0);
    }
    
    public void handleResponse(String result)
    {
        callback.onSuccess(Entity.parse(result));
    }
}
