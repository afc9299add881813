/*
 * IntentService that uploads pending media as multipart posts through Volley and records each
 * item's status in the shared PendingMediaStore. The static enqueueUpload and cancelUpload send an
 * intent with the action and the media path, which is the store key. onHandleIntent looks the
 * media up on the worker thread and either submits it or removes it. Submitting only queues the
 * request: the result arrives later in UploadSuccessListener or UploadErrorListener, which set
 * UPLOADED or FAILD, save, and persist through MediaManager. Every status change is followed by
 * flushPending, so the persisted list tracks the store.
 */
package cn.lorrilin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.lorrilin.AppContext;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.WeixinUtil;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.MultipartRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class UploadMediaService extends IntentService {
    /**
     * Extra holding the media path, which is also the PendingMediaStore key.
     */
    static final String ARG_MEDIA_KEY = "cn.lorrilin.service.UploadMediaService.INTENT_EXTRA_PENDING_MEDIA_KEY";
    static final String ARG_ACTION = "cn.lorrilin.service.UploadMediaService.INTENT_EXTRA_MEDIA_ACTION";
    /**
     * Broadcast carrying the server's reply in its "action" extra, sent by UploadSuccessListener.
     */
    static final String BROADCAST_NEW_ACTION = "cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_ACTION";
    /**
     * Broadcast carrying the media path in its "key" extra, sent when an upload starts.
     */
    static final String BROADCAST_NEW_MEDIA = "cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_MEDIA";
    static final String TAG = "UploadMediaService";

    /**
     * 0 is also the default read in onHandleIntent, so an intent without an action extra uploads.
     */
    static final int ACTION_UPLOAD = 0;
    static final int ACTION_CANCEL = 1;

    static final PendingMediaStore mediaStore;
    static MediaManager mediaManager;

    static {
        // MediaManager comes first because its constructor loads the persisted media into the
        // store, so the store is filled before any intent is handled.
        mediaManager = MediaManager.getInstance();
        mediaStore = PendingMediaStore.getInstance();
    }

    RequestQueue requestQueue;

    public UploadMediaService() {
        super("UploadMediaService");
        // Each service instance builds its own Volley queue on the application context.
        requestQueue = Volley.newRequestQueue(AppContext.getContext());
    }

    public static void enqueueUpload(Context context, PendingMedia media) {
        Log.d(TAG, "uploadImageMedia");
        // Stored under its path before the intent is sent, so onHandleIntent can find it.
        mediaStore.put(media.getMediaPath(), media);
        sendIntent(context, media, ACTION_UPLOAD);
    }

    /** Asks the service to drop the media from the store (ACTION_CANCEL). */
    public static void cancelUpload(Context context, PendingMedia media) {
        // The media must already be in the store; otherwise onHandleIntent only logs it.
        sendIntent(context, media, ACTION_CANCEL);
    }

    private static void sendIntent(Context context, PendingMedia media, int action) {
        Log.d(TAG, "startService");
        context = context.getApplicationContext();
        Intent intent = new Intent(context, UploadMediaService.class);
        intent.putExtra(ARG_ACTION, action);
        intent.putExtra(ARG_MEDIA_KEY, media.getMediaPath());
        context.startService(intent);
    }

    private void broadcastNewMedia(String key) {
        Intent intent = new Intent(BROADCAST_NEW_MEDIA);
        // Receivers read the media path back from "key".
        intent.putExtra("key", key);
        this.sendBroadcast(intent);
    }

    private void handleCancel(PendingMedia media) {
        Log.d(TAG, "handleCancelIntent");
        // Only the store entry goes; the finally in onHandleIntent then persists the list without
        // it.
        mediaStore.remove(media.getMediaPath());
    }

    private void handleUpload(final PendingMedia media) {
        Log.d(TAG, "handleUploadIntent");
        // Stamped on every upload intent, before the request is built.
        media.submitTime = new Date();
        submitMedia(media);
    }

    /**
     * The request only completes later, in UploadSuccessListener or UploadErrorListener. UPLOADING
     * is saved and persisted before the broadcast, so receivers see the new status, and before the
     * request is queued, so a quick answer's status is not overwritten.
     */
    private void submitMedia(final PendingMedia media) {
        Log.d(TAG, "desc:" + media.mediaDesc);
        HashMap<String, String> params = new HashMap<String, String>();
        params.clear();
        params.put("desc", media.mediaDesc);
        // The session's uuid is sent as user.
        params.put("user", UserSessionManager.getInstance().getUuid());
        // The Sina Weibo flag is sent as "1" or "0".
        params.put("sync_sina_weibo", media.syncSinaWeibo ? "1" : "0");
        HashMap<String, File> files = new HashMap<String, File>();
        // The image goes as the _f_content part of the multipart body.
        files.put("_f_content", new File(media.mediaPath));
        MultipartRequest request = new MultipartRequest("http://api.app.example/upload",
                files, params, new UploadSuccessListener(this, media), new UploadErrorListener(this, media));
        media.setStatus(UploadStatus.UPLOADING);
        mediaStore.save();
        mediaManager.flushPending();
        broadcastNewMedia(media.getMediaPath());
        requestQueue.add(request);
    }

    /**
     * When syncWeixin is set, writes a JPEG copy at quality 20 to a fixed file on external
     * storage, hands its path to WeixinUtil, and deletes the file in the finally block.
     */
    public void syncToWeixin(final PendingMedia media) {
        Log.d(TAG, "sync weixin:" + media.syncWeixin);
        if (media.syncWeixin) {
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File file = new File(storagePath, "weixin_image.jpg");
            OutputStream outputStream = null;
            try {
                // Any earlier copy is removed first, so the new one replaces it.
                if (file.exists())
                    file.delete();
                Log.d(TAG, "weixin path:" + file.getPath());
                outputStream = new FileOutputStream(file);
                Bitmap bitmap = BitmapFactory.decodeFile(media.mediaPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
                outputStream.flush();
                outputStream.close();
                WeixinUtil weixinUtil = new WeixinUtil();
                weixinUtil.registerApp();
                weixinUtil.sendImage(file.getPath());
            } catch (IOException e) {
            } finally {
                file.delete();
            }
        }
    }

    public boolean isIdle(){
        boolean idle = true;
        // False when any stored media is UPLOADING; an empty store counts as idle.
        Collection<PendingMedia> pendingMedias = PendingMediaStore.getInstance().items.values();
        for (PendingMedia m: pendingMedias){
            if(m.status == UploadStatus.UPLOADING)
                idle = false;
        }
        return idle;
    }
    /**
     * These lifecycle overrides only log and defer to IntentService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // super.onDestroy always runs, so the worker looper quits; an upload in flight completes
        // on the request queue's own threads.
        super.onDestroy();
        Log.d(TAG, "real onDestroy()");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "on handle:" + intent);
        try {
            int action = intent.getIntExtra(ARG_ACTION, 0);
            String mediaKey = intent.getStringExtra(ARG_MEDIA_KEY);
            // The key is the path sent by enqueueUpload or cancelUpload.
            PendingMedia media = mediaStore.get(mediaKey);
            if (media == null) {
                Log.d(TAG, "have not such media!");
                return;
            }
            if (action == ACTION_UPLOAD) {
                handleUpload(media);
            } else if (action == ACTION_CANCEL) {
                handleCancel(media);
            }
        } finally {
            Log.d(TAG, "finally");
            // Runs even for unknown media or a thrown exception, so the store is persisted after
            // every intent.
            mediaManager.flushPending();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        Log.d(TAG, "setIntentRedelivery()");
        super.setIntentRedelivery(enabled);
    }
}
