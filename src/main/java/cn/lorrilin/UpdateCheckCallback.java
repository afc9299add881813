/*
 * Handles the update check result. On success it compares the installed versionCode with the
 * server's and shows the update dialog only when the server's is higher; start and failure do
 * nothing.
 */
package cn.lorrilin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.VersionEntity;
import cn.lorrilin.util.Navigator;

class UpdateCheckCallback implements ApiCallback {
	final PhotoSaSa activity;
	UpdateCheckCallback(PhotoSaSa activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(Entity entity) {
		VersionEntity ent = (VersionEntity) entity;
		int versionCode = 0;
		
		try {
			PackageManager manager = activity.context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (NameNotFoundException e) {
			// A failed lookup gives -1, so any server code of 0 or more offers the update. For
			// example, installed 12 against server 13 shows the dialog, while 13 against 13 does
			// not.
			versionCode = -1;
		}
		//new version.
		if (versionCode < ent.versionCode) {
			Navigator.showUpdateDialog(activity.context, ent);
		}
	}

}
