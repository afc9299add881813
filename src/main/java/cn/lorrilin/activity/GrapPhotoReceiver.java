package cn.lorrilin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * GrapPhotoActivity BroadcastReceiver
 */
class GrapPhotoReceiver extends BroadcastReceiver
{
    final GrapPhotoActivity activity;

    /**
     * Constructor of GrapPhotoReceiver
     *
     * @param activity GrapPhotoActivity
     */
    GrapPhotoReceiver(GrapPhotoActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 接收到广播后关闭Activity.
     *
     * @param context Context
     * @param intent  Intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("GrapPhotoActivity", "call 1");

        activity.finish();
    }
}
