package cn.lorrilin.activity;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;

/**
 * Answer of ApiClient.bindWeibo. BindWeiboActivity has closed by then, so the outcome is only logged.
 */
class BindingSaveCallback implements ApiCallback {
	@Override
	public void onStart() {
		Log.d("BindWeiboActivity", "saving binding");
	}

	@Override
	public void onSuccess(Entity entity) {
		Log.d("BindWeiboActivity", "binding saved, code: " + (entity == null ? "none" : String.valueOf(entity.getCode())));
	}

	@Override
	public void onFailure() {
		Log.d("BindWeiboActivity", "binding not saved");
	}
}
