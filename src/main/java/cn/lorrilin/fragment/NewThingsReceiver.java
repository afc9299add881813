/*
 * Routes broadcasts, registered for in NewThingsFragment.onCreate, to that fragment by action
 * string. A new action comes as JSON in the "action" extra and is parsed and prepended, and a
 * pending-media change resyncs the upload header. GET_TOP closes the host activity, and
 * delete_media removes the photo named by the "uuid" extra. Any other action does nothing.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.Entity;

class NewThingsReceiver extends BroadcastReceiver {

	final NewThingsFragment owner;

	NewThingsReceiver(NewThingsFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// New media broadcasts are ignored here.
		if (!action
				.equals("cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_MEDIA")) {
			if (action
					.equals("cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_ACTION")) {
				String actionJson = intent.getStringExtra("action");
				ActionEntity actionEntity = Entity.parse(actionJson)
						.toActionEntity();
				owner.addPublishedItem(actionEntity);
			} else if (action
					.equals("PendingMediaStore.INTENT_ACTION_PENDING_MEDIA_CHANGED")) {
				owner.refreshPendingMedia();
			} else if (action.equals("GET_TOP")) {
				owner.getActivity().finish();
			} else if (action.equals("delete_media")) {
				Log.d("NewThingsFragment", "delete photo from newthings");
				String uuid = intent.getStringExtra("uuid");
				owner.removeMediaByUuid(uuid);
			}
		}
	}
}
