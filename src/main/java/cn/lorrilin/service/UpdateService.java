/*
 * IntentService that downloads an updated APK from the url extra, shows its progress in an ongoing
 * notification, and opens the system installer. It first checks that the archive is signed with
 * the app's own certificates. onHandleIntent builds the notification and its custom view first,
 * and downloadApk, called from there on the same worker thread, relies on those fields being set.
 * One notification id is reused throughout, and the notification is cancelled after the installer
 * handoff or on an error.
 */
package cn.lorrilin.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.lorrilin.PhotoSaSa;
import cn.lorrilin.R;
import cn.lorrilin.module.crop.CropUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends IntentService {
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	/**
	 * One fixed id, so each progress update replaces the same notification and cancel removes it.
	 */
	private int notificationId = 1234;

	public UpdateService() {
		super("UpdateService");
	}

	public void downloadApk(String path) {
		HttpURLConnection urlConnection = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(path);

			// create the new connection
			urlConnection = (HttpURLConnection) url
					.openConnection();
			// Ten seconds to connect and, separately, ten for any read to block.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();

			// The file always goes to weixiang.apk in the app's own files folder, replacing any
			// earlier download. No other app can write there, so the archive that is checked is
			// the one the installer opens; it is made readable so that the installer can.
			File temp = getFileStreamPath("weixiang.apk");
			Log.d("UpdateService", "download path:" + temp);

			// -1 when the server sends no length.
			int contentLength = urlConnection.getContentLength();
			Log.d("UpdateService", "file size:" + contentLength);

			fos = openFileOutput(temp.getName(), Context.MODE_WORLD_READABLE);
			is = urlConnection.getInputStream();
			int downloadProgress = 0;
			byte[] buffer = new byte[1024];
			int read = 0 ;
			long timeInfo = System.currentTimeMillis();
			long timeUsed = 0;
			while ((read = is.read(buffer)) != -1) {
				downloadProgress += read;
				// timeUsed is the time since the last update, measured after each write, so the
				// bar refreshes at most about once a second and not on the first buffer.
				if(timeUsed>1000){
					timeInfo = System.currentTimeMillis();
					// Long arithmetic, so large files don't overflow; an unknown length shows an
					// indeterminate bar.
					int progress = contentLength > 0 ? (int) (downloadProgress * 100L / contentLength) : 0;
					notification.contentView.setProgressBar(R.id.noti_progress, 100, progress,
							contentLength <= 0);
					notificationManager.notify(notificationId, notification);
				}
				fos.write(buffer, 0, read);
				timeUsed = System.currentTimeMillis() - timeInfo;
			}
			// Both streams are closed before installApk, so the archive on disk is complete when
			// it is checked and opened.
			fos.close();
			is.close();

			installApk(temp.getPath());
			notificationManager.cancel(notificationId);
		} catch (IOException e) {
			// Any network or file error removes the progress notification and shows a long toast,
			// and no install is tried.
			notificationManager.cancel(notificationId);
			Toast.makeText(getApplicationContext(), "Update error!",
					Toast.LENGTH_LONG).show();
		} finally {
			CropUtils.closeQuietly(fos);
			CropUtils.closeQuietly(is);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

	}

	/**
	 * A missing file is only logged; an archive whose signatures differ from the installed app's
	 * is deleted and not opened.
	 */
	public void installApk(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			Log.d("UpdateService", "there is not file:" + filePath);
			return;
		}
		if (!hasOwnSignature(file)) {
			Log.d("UpdateService", "signature mismatch:" + filePath);
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A new task is needed because the installer is started from a service, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The service stops once the installer has been launched.
		stopSelf();
	}

	/**
	 * Reads the archive's signatures without installing it and compares them, by count and order,
	 * with the installed package's own. An archive that can't be parsed, an archive with no
	 * signatures, or a missing own package gives false.
	 */
	private boolean hasOwnSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * These lifecycle overrides only log and defer to IntentService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("UpdateService", "onBind()");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		Log.d("UpdateService", "onCreate()");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d("UpdateService", "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("UpdateService", "on handle:" + intent);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Custom view with the title and a 0..100 progress bar, which downloadApk updates.
		remoteViews = new RemoteViews(getPackageName(), R.layout.layout_update_bar);
		Context context = UpdateService.this;
		// Tapping the notification opens PhotoSaSa.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, PhotoSaSa.class), 0);
		
		notification = new Notification();
		notification.icon = R.drawable.notify_download;
		notification.tickerText = "微象更新";
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中  
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentView = remoteViews;
		notification.contentView.setTextViewText(R.id.noti_title, "微象更新下载");
		notification.contentView.setProgressBar(R.id.noti_progress, 100, 0,
				false);
		notification.contentIntent = contentIntent;
		// Posted before the download starts, so the bar shows 0 from the outset.
		notificationManager.notify(notificationId, notification);
		String url = intent.getStringExtra("url");
		Log.d("UpdateService", "url:" + url);
		// Without a url extra, only the notification is shown.
		if (url != null) {
			downloadApk(url);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("UpdateService", "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("UpdateService", "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		Log.d("UpdateService", "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}
}
