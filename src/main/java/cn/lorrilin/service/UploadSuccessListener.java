/*
 * Volley success callback for one upload: parses the reply into an Entity, and treats code 200 as
 * success and any other code as a failure.
 */
package cn.lorrilin.service;

import android.content.Intent;
import android.util.Log;

import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;

import com.android.volley.Response;

class UploadSuccessListener implements Response.Listener<String> {
    final UploadMediaService service;
    final PendingMedia media;

    UploadSuccessListener(UploadMediaService service, final PendingMedia media) {
        this.service = service;
        this.media = media;
    }

    @Override
    public void onResponse(String result) {
        handleResponse(result);
    }

    public void handleResponse(String response) {
        Entity entity = Entity.parse(response);
        Log.d(UploadMediaService.TAG, "got publish code :" + entity.getCode());
        // A non-200 code is handled like a network error: FAILD, saved, persisted, then
        // stopSelf(0).
        if (entity.getCode() != 200) {
            Log.d(UploadMediaService.TAG, "upload ok :" + entity.getCode());
            media.setStatus(UploadStatus.FAILD);
            UploadMediaService.mediaStore.save();
            UploadMediaService.mediaManager.flushPending();
            service.stopSelf(0);
        } else {
            // The reply is broadcast first, as Entity.toString in the "action" extra.
            Intent intent = new Intent(UploadMediaService.BROADCAST_NEW_ACTION);
            intent.putExtra("action", entity.toString());
            service.sendBroadcast(intent);
            media.setStatus(UploadStatus.UPLOADED);
            UploadMediaService.mediaStore.save();
            // flushPending leaves out UPLOADED entries, so the media drops out of the persisted
            // list.
            UploadMediaService.mediaManager.flushPending();
            // The Weixin share runs in this callback, after the status is saved.
            service.syncToWeixin(media);
            service.stopSelf(0);
        }
    }
}
