/*
 * Handles the update-check reply for SettingFragment. The blocking dialog is closed on both
 * failure and success. On success the installed versionCode is compared with the server's, and the
 * result is either a version-good toast or the update dialog.
 */
package cn.lorrilin.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.VersionEntity;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.ToastUtils;

class UpdateCheckCallback implements ApiCallback {
	final SettingFragment owner;

	UpdateCheckCallback(SettingFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onFailure() {
		this.owner.dismissUpdateDialog();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Entity entity) {
		this.owner.dismissUpdateDialog();
		VersionEntity versionEntity = (VersionEntity) entity;
		// Stays -1 when the package lookup fails, so any server version other than -1 then leads
		// to the update dialog.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = this.owner.context.getPackageManager()
					.getPackageInfo(this.owner.context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
		}

		// Only exact equality counts as current: with installed code 5 and server code 4, the
		// update dialog is still shown.
		if (versionCode == versionEntity.versionCode) {
			ToastUtils.show(this.owner.context, R.string.version_good);
		} else {
			Navigator.showUpdateDialog(this.owner.context, versionEntity);
			Log.d("SettingFragment", "url:" + versionEntity.url);
		}
	}
}
