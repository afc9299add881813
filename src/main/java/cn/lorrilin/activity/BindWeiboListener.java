/*
 * Receives the outcome of Weibo authorization for BindWeiboActivity. A bundle carrying only a code
 * is handed back to the activity for exchange and the activity stays open. A bundle with a token
 * becomes the activity's Oauth2AccessToken and, when that session is valid, is stored locally and
 * passed to saveWeiboBinding. Cancel, dialog errors and SDK exceptions only close the activity.
 */
package cn.lorrilin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrilin.cache.SharedPrefs;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

class BindWeiboListener implements WeiboAuthListener
{
    final BindWeiboActivity activity;

    /**
     * BindWeiboListener's Constructor
     *
     * @param activity BindWeiboActivity
     */
    BindWeiboListener(BindWeiboActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 关闭Activity
     */
    @Override
    public void onCancel()
    {
        // Finishing without setResult leaves Android's default RESULT_CANCELED for whoever started
        // the activity.
        activity.finish();
    }

    /**
     * 当授权完成后的回调操作
     *
     * @param values 新浪微博的返回参数.
     */
    @Override
    public void onComplete(Bundle values)
    {
        Log.d("BindWeiboActivity", "onComplete");

        String code = values.getString("code");
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");

        // The code path needs a code and no token. For example, code "x" with no access_token goes
        // to exchangeCode, while a bundle carrying both a code and a token takes the token path
        // below.
        if (!TextUtils.isEmpty(code) && TextUtils.isEmpty(token))
        {
            Log.d("BindWeiboActivity", "got code");

            activity.exchangeCode(code);
        }
        else
        {
            Log.d("BindWeiboActivity", "expires_in:" + expiresIn);

            activity.accessToken = new Oauth2AccessToken(token, expiresIn);

            // RESULT_OK is set after this block whether or not the session is valid. Only a valid
            // session stores the token and uid and calls saveWeiboBinding.
            if (activity.accessToken.isSessionValid())
            {
                String uid = values.getString("uid");
                String remindIn = values.getString("remind_in");

                Log.d("BindWeiboActivity", "uid:" + uid);
                Log.d("BindWeiboActivity", "remind_in:" + remindIn);

                AccessTokenKeeper.keepAccessToken(activity, activity.accessToken);
                // The uid is saved to SharedPrefs before saveWeiboBinding is called, so local
                // state is written first.
                SharedPrefs.setWeiboUid(activity.context, uid);

                activity.saveWeiboBinding(uid, expiresIn, remindIn, token);
            }

            // Set result
            activity.setResult(Activity.RESULT_OK);

            // Close
            activity.finish();
        }
    }

    /**
     * 关闭Activity
     *
     * @param e 错误
     */
    @Override
    public void onError(WeiboDialogError e)
    {
        activity.finish();
    }

    /**
     * 授权过程中发生了错误
     *
     * @param e 错误异常
     */
    @Override
    public void onWeiboException(WeiboException e)
    {
        activity.finish();
    }
}
