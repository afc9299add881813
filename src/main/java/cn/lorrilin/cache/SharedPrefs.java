/*
 * Keeps small app settings as strings in the private main.preferences file: the Weibo uid, whether
 * Weibo sync is on, and the pending media queue as a JSON array. Every write goes through
 * putString and every read through getString.
 */
package cn.lorrilin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrilin.entity.PendingMediaEntities;

import java.util.List;

public class SharedPrefs {

    /**
     * Returns an empty string when no uid has been saved.
     */
    public static String getWeiboUid(Context context) {
        return getString(context, "sina_weibo_uid", "");
    }

    public static void setWeiboUid(Context context, String uid) {
        putString(context, "sina_weibo_uid", uid);
    }

    public static void putString(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences("main.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before it returns.
        editor.commit();
    }

    public static void savePendingMedia(Context context, List pendingMedia) {
        String json = PendingMediaEntities.toJsonArray(pendingMedia).toString();
        Log.d("ShareCache", "json:" + json);
        SharedPrefs.putString(context, "pendingmedia", json);
    }

    public static void setWeiboState(Context context, boolean state) {
        SharedPrefs.putString(context, "last_sina_weibo_state", state ? "1" : "0");
    }

    /**
     * With nothing saved, the empty default fails to parse as an array, so an empty list is
     * returned.
     */
    public static PendingMediaEntities loadPendingMedia(Context context) {
        String json = getString(context, "pendingmedia", "");
        PendingMediaEntities pendingMediaEntities = new PendingMediaEntities();
        pendingMediaEntities.fromJsonString(json);
        return pendingMediaEntities;
    }

    public static String getString(Context context, String key, String defValue){
        SharedPreferences sp = context.getSharedPreferences("main.preferences", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * The flag is stored as "1" or "0". An unset or empty value counts as enabled, and so does any
     * nonzero number.
     */
    public static boolean isWeiboEnabled(Context context) {
        String state = getString(context, "last_sina_weibo_state", "1");
        return TextUtils.isEmpty(state) ? true : Integer.parseInt(state) != 0;
    }
}
