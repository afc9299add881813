/*
 * Turns the reply to ApiClient's getPhotoComments request into CommentEntities for onSuccess.
 * Unlike the listeners that use Entity.parse, it routes empty bodies and JSON parsing errors to
 * onFailure.
 */
package cn.lorrilin.callback;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorrilin.entity.CommentEntities;

class PhotoCommentsSuccessListener implements Response.Listener<String>
{
    final ApiClient client;
    final ApiCallback callback;

    PhotoCommentsSuccessListener(ApiClient client, ApiCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }


    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }
    
    public void handleResponse(String result)
    {
        try
        {
            Log.d("WebInterface", "result 123 " + result);

            // A null or empty body goes straight to onFailure without any parsing attempt.
            if (!TextUtils.isEmpty(result))
            {
                CommentEntities entities = new CommentEntities(new JSONObject(result));

                callback.onSuccess(entities);
            }
            else
            {
                callback.onFailure();
            }
        }
        catch (JSONException e)
        {
            // A JSONException from parsing ends here, so malformed replies are reported through
            // the same onFailure call as empty ones.
            Log.d("WebInterface", "error:" + e);
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
