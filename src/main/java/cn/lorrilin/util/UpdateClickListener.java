/*
 * Button listener for the update dialog. It starts UpdateService with the version's url as the
 * "url" extra and ignores which button fired it; Navigator attaches it only to the positive
 * button.
 */
package cn.lorrilin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.lorrilin.entity.VersionEntity;
import cn.lorrilin.service.UpdateService;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final VersionEntity updateInfo;
	UpdateClickListener(Context context, VersionEntity updateInfo) {
       this.context = context;
       this.updateInfo = updateInfo;
    }
	
    public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", updateInfo.url);
		context.startService(intent);
    }
}
