/*
 * Singleton that, when first created, loads the persisted pending media into PendingMediaStore,
 * and later writes back each entry that is not yet uploaded. getInstance creates it lazily under a
 * class lock.
 */
package cn.lorrilin.service;

import android.content.Context;

import cn.lorrilin.AppContext;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.entity.PendingMediaEntities;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private static MediaManager instance;
    private final Context context;

    private MediaManager() {
        this.context = AppContext.getContext();
        PendingMediaEntities pendingStored = SharedPrefs.loadPendingMedia(this.context);
        PendingMediaStore.getInstance().loadAll(pendingStored.items);
    }

    public static MediaManager getInstance() {
        if (instance == null)
            createInstance();
        return instance;
    }

    private static void createInstance() {
        synchronized (MediaManager.class) {
            if (instance == null)
                instance = new MediaManager();
        }
    }

    public void flushPending() {
        List<PendingMedia> data = new ArrayList<PendingMedia>();
        // FAILD and UPLOADING entries are kept, so the next constructor loads them again; UPLOADED
        // ones drop out of storage.
        for (PendingMedia m : PendingMediaStore.getInstance().items.values()) {
            if (m.status != UploadStatus.UPLOADED)
                data.add(m);
        }
        SharedPrefs.savePendingMedia(context, data);
    }
}
