package cn.lorrilin.service;

import android.content.Intent;

import cn.lorrilin.AppContext;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of the uploads, keyed by media path. items and mediaMap are the same map.
 * Every change is announced with INTENT_ACTION_PENDING_MEDIA_CHANGED.
 */
public class PendingMediaStore {
	public static final String INTENT_ACTION_PENDING_MEDIA_CHANGED = "PendingMediaStore.INTENT_ACTION_PENDING_MEDIA_CHANGED";

	private static PendingMediaStore instance;

	/** The service thread and the main thread both use it, so it is a concurrent map. */
	final Map<String, PendingMedia> items = new ConcurrentHashMap<String, PendingMedia>();
	public final Map mediaMap = items;

	private PendingMediaStore() {
	}

	public static synchronized PendingMediaStore getInstance() {
		if (instance == null) {
			instance = new PendingMediaStore();
		}
		return instance;
	}

	/**
	 * Runs at application start, before MediaManager loads the saved list: makes the store and
	 * marks any upload still UPLOADING as FAILD, since no request is running for it any more.
	 */
	public static void restore() {
		getInstance().failInterrupted();
	}

	private void failInterrupted() {
		for (PendingMedia media : items.values()) {
			if (media.status == UploadStatus.UPLOADING) {
				media.setStatus(UploadStatus.FAILD);
			}
		}
	}

	/**
	 * Adds the saved uploads. One saved while UPLOADING was cut off with the app, so it comes back
	 * FAILD and can be retried.
	 */
	public void loadAll(List<PendingMedia> list) {
		for (PendingMedia media : list) {
			items.put(media.getMediaPath(), media);
		}
		failInterrupted();
		notifyChanged();
	}

	public void put(String path, PendingMedia media) {
		items.put(path, media);
		notifyChanged();
	}

	public PendingMedia get(String path) {
		return items.get(path);
	}

	public void remove(String path) {
		items.remove(path);
		notifyChanged();
	}

	/** Stores the uploads that are not finished and announces the new states. */
	public void save() {
		MediaManager.getInstance().flushPending();
		notifyChanged();
	}

	/** Announces the current states again, so views showing them catch up. */
	public void refresh() {
		notifyChanged();
	}

	private void notifyChanged() {
		AppContext.getContext().sendBroadcast(new Intent(INTENT_ACTION_PENDING_MEDIA_CHANGED));
	}
}
