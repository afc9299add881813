/*
 * Reports any Volley error on ApiClient's getUserInfo request as callback.onFailure, dropping the
 * VolleyError so callers cannot see the cause.
 */
package cn.lorrilin.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserInfoErrorListener implements Response.ErrorListener
{
    final ApiClient client;
    final ApiCallback callback;

    UserInfoErrorListener(ApiClient client, ApiCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        callback.onFailure();
    }
}
