package cn.lorrilin.activity;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Answer of the code-for-token request. The token answer is handed, on the main thread, to a
 * BindWeiboListener as if sign-in had returned it; any failure closes the activity.
 */
class CodeExchangeCallback implements RequestListener, Runnable {
	final BindWeiboActivity activity;
	private final Bundle values = new Bundle();

	CodeExchangeCallback(BindWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(WeiboException e) {
		Log.d("BindWeiboActivity", "code exchange failed: " + e);
		activity.finish();
	}

	@Override
	public void onComplete(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			values.putString("access_token", json.getString("access_token"));
			values.putString("expires_in", json.optString("expires_in"));
			values.putString("remind_in", json.optString("remind_in"));
			values.putString("uid", json.optString("uid"));
		} catch (JSONException e) {
			Log.d("BindWeiboActivity", "no token in: " + msg);
			activity.finish();
			return;
		}
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		new BindWeiboListener(activity).onComplete(values);
	}
}
