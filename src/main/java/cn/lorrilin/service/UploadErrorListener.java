package cn.lorrilin.service;

import android.util.Log;

import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;

import com.a.a.aa;
import com.a.a.t;

/**
 * Any request error marks the media FAILD and persists it. Since flushPending keeps non-UPLOADED
 * items, it remains in the stored pending list.
 */
class UploadErrorListener implements t {
    final UploadMediaService service;
    final PendingMedia media;

    UploadErrorListener(UploadMediaService service, PendingMedia media) {
        this.service = service;
        this.media = media;
    }

    @Override
    public void a(aa error) {
        Log.d(UploadMediaService.TAG, "upload faild");
        media.setStatus(UploadStatus.FAILD);
        UploadMediaService.mediaStore.save();
        UploadMediaService.mediaManager.flushPending();
        service.stopSelf(0);

    }
}
