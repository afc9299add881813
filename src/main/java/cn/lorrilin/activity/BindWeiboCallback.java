package cn.lorrilin.activity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BindWeiboCallback implements com.d.a.a.a.h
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
    public void a(com.d.a.a.j e)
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
    public void a(String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            try
            {
                if ("true".equals(new JSONObject(msg).getString("result")))
                {
                    com.d.a.a.c.a_2.a(activity);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        activity.finish();
    }
}
