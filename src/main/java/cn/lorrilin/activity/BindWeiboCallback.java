/*
 * Handles a reply delivered to BindWeiboActivity as a Weibo SDK RequestListener. A non-empty JSON
 * reply whose "result" field reads "true" clears the locally kept access token, and every outcome,
 * including an error, ends by closing the activity.
 */
package cn.lorrilin.activity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.AccessTokenKeeper;

class BindWeiboCallback implements RequestListener
{
    final BindWeiboActivity activity;

    /**
     * Constructor of BindWeiboCallback
     *
     * @param activity BindWeiboActivity
     */
    BindWeiboCallback(BindWeiboActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 接口回调出错.
     *
     * @param e 错误异常
     */
    @Override
    public void onError(WeiboException e)
    {
        Log.d("BindWeiboActivity", "onError");

        activity.finish();
    }

    /**
     * 接口回调完成.
     *
     * @param msg 返回结果
     */
    @Override
    public void onComplete(String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            try
            {
                // getString throws JSONException when the key is missing or msg is not a JSON
                // object, so any reply other than result "true" leaves the stored token in place.
                if ("true".equals(new JSONObject(msg).getString("result")))
                {
                    AccessTokenKeeper.clear(activity);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Reached after the empty, parsed and exception paths alike, so the activity closes
        // whether or not the token was cleared.
        activity.finish();
    }
}
