/*
 * Passes the reply to ApiClient's login request through Entity.parse and hands the result to
 * callback.onSuccess.
 */
package cn.lorrilin.callback;

import com.android.volley.Response;

import cn.lorrilin.entity.Entity;

class LoginSuccessListener implements Response.Listener<String>
{
    final ApiClient client;
    final ApiCallback callback;

    LoginSuccessListener(ApiClient client, ApiCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }


    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }
    
    /**
     * Does not call onFailure itself, so deciding whether the login succeeded rests on what
     * Entity.parse extracts.
     */
    public void handleResponse(String result)
    {
        callback.onSuccess(Entity.parse(result));
    }
}
