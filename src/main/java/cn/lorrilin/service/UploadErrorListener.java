/*
 * Volley error callback for one upload: marks the media FAILD, saves the store, persists it as
 * still pending, then calls stopSelf(0) on the service.
 */
package cn.lorrilin.service;

import android.util.Log;

import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadErrorListener implements Response.ErrorListener {
    final UploadMediaService service;
    final PendingMedia media;

    UploadErrorListener(UploadMediaService service, PendingMedia media) {
        this.service = service;
        this.media = media;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(UploadMediaService.TAG, "upload faild");
        media.setStatus(UploadStatus.FAILD);
        UploadMediaService.mediaStore.save();
        // flushPending leaves out only UPLOADED entries, so the failed media stays persisted.
        UploadMediaService.mediaManager.flushPending();
        service.stopSelf(0);

    }
}
