/*
 * Hosts the main screen as an ActivityGroup: a row of tab buttons swaps child activities into one
 * container, and the camera button starts a capture or gallery flow. Startup depends on whether a
 * stored user session loads. With one, it opens the new-things tab and schedules a once-a-day
 * update check through MainHandler. Without one, it chains the welcome, then login or register
 * screens by request code through onActivityResult. SourcePickListener and UpdateCheckCallback
 * read the package-private fields context and photoFile directly. A new-media broadcast receiver
 * stays registered from onCreate to onDestroy.
 */
package cn.lorrilin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.lorrilin.activity.LoginActivity;
import cn.lorrilin.activity.NewThingsActivity;
import cn.lorrilin.activity.PhotoListActivity;
import cn.lorrilin.activity.RegisterActivity;
import cn.lorrilin.activity.SearchActivity;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.activity.WelcomeActivity;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.holder.InstanceHolder;
import cn.lorrilin.holder.IntHolder;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.CameraUtil;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.widget.AlertDialogBuilder;

import java.io.File;
import java.util.Date;

public class PhotoSaSa extends ActivityGroup implements OnClickListener {
	/**
	 * Hosts the current tab's decor view; replaceContent keeps it at a single child.
	 */
	private LinearLayout activityContainer = null;
	private View newThingsButton = null;
	private View discoverButton = null;
	private View userButton = null;
	private View searchButton = null;
	private View cameraButton = null;

	private boolean initialized = false;



	/**
	 * Set to this activity in onCreate; the helper callbacks and the CameraUtil calls use it, so
	 * it is null before onCreate runs.
	 */
	Context context;
	/**
	 * Camera output file. SourcePickListener assigns it before starting request 3, and
	 * onSaveInstanceState and onCreate carry it across recreation.
	 */
	File photoFile;

	/**
	 * Registered in onCreate for the upload service's new-media action and unregistered in
	 * onDestroy; those two calls must stay paired.
	 */
	BroadcastReceiver receiver = new NewMediaReceiver(this);
	/**
	 * Carries message 2, which runs checkUpdate; onStop drops any pending one.
	 */
	Handler handler = new MainHandler(this);
	/**
	 * clear button selection state.
	 */
	private void clearSelection() {
		newThingsButton.setSelected(false);
		discoverButton.setSelected(false);
		searchButton.setSelected(false);
		userButton.setSelected(false);
	}

	final void checkUpdate() {
		//check update every day
		String lastTimes = SharedPrefs.getString(this, 
				"last_version_check_time", "");
		long now = new Date().getTime();

		// An empty stored value means no check has been made yet, so the request goes out at once.
		if (!TextUtils.isEmpty(lastTimes)) {
			long lasttime = Long.parseLong(lastTimes);
			Log.d("SaSa", "last:" + lasttime);
			// Integer division floors the elapsed days. For example, 30 hours gives 108000000 /
			// 86400000 = 1 and the check proceeds, while 20 hours gives 0 and the method returns.
			long days = (now-lasttime) / (1000*3600*24);
			Log.d("SaSa", "days:" + days);
			if (days < 1) {
				return ;
			}
		}

		// The timestamp is stored before the request, so a failed or unanswered check still waits
		// a full day before the next one.
		SharedPrefs.putString(this, "last_version_check_time", 
				String.valueOf(now));

		ApiClient.getInstance()
		.checkUpdate(new UpdateCheckCallback(this));
	}

	/**
	 * Replace the content for the container.
	 * @param view content view
	 * @return old content view
	 */
	public View replaceContent(View view) {
		// This is null when the container is empty, as on the first tab shown; startInContainer
		// ignores the returned view.
		View oldContent = activityContainer.getChildAt(0);
		activityContainer.removeAllViews();

		activityContainer.addView(view,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		return oldContent;
	}
	/**
	 * Show take photo source chose dialog.
	 */
	public void showPhotoSourceDialog() {
		// Item order fixes the index SourcePickListener receives: 0 is the camera, 1 the gallery.
		String[] items = new String[] {
				getString(R.string.from_camera),
				getString(R.string.from_gallary)
		};

		new AlertDialogBuilder(this)
		.setItems(items, new SourcePickListener(this))
		.create().show();
	}

	public void startInContainer(Intent intent) {
		View view = startLocalActivity(intent);
		replaceContent(view);
	}

	/**
	 * Start a local activity, return it's content view. 
	 * @param intent
	 * @return
	 */
	public View startLocalActivity(Intent intent) {
		// The component's short class name is the local activity id, so each tab class has one id,
		// and every caller must pass an explicit component. With SINGLE_TOP set, reopening a tab
		// can reuse the running child.
		return getLocalActivityManager()
				.startActivity(intent.getComponent().getShortClassName(),
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView();
	}

	public void showNewThings() {
		Intent intent = new Intent(this, NewThingsActivity.class);

		startInContainer(intent);
		// Resets the four tab buttons; the camera button is never marked selected.
		clearSelection();
		newThingsButton.setSelected(true);

		// Posts the tab index to the shared holder: 0 here, 1 for discover, 2 for search, 3 for
		// the user tab.
		InstanceHolder.getInstance().post(new IntHolder(0));
	}

	public void showDiscover() {
		Intent intent = new Intent(this, PhotoListActivity.class);

		startInContainer(intent);
		clearSelection();
		discoverButton.setSelected(true);

		InstanceHolder.getInstance().post(new IntHolder(1));
	}

	public void showSearch() {
		Intent intent = new Intent(this, SearchActivity.class);

		startInContainer(intent);
		clearSelection();
		searchButton.setSelected(true);

		InstanceHolder.getInstance().post(new IntHolder(2));
	}

	public void showUser() {
		Intent intent = new Intent(this, UserActivity.class);
		// The user tab shows the signed-in user's own profile, using the uuid from the session
		// loaded in onCreate.
		intent.putExtra("user_uuid", 
				UserSessionManager.getInstance().getUuid());
		intent.putExtra("tab", 3);

		startInContainer(intent);
		clearSelection();
		userButton.setSelected(true);

		InstanceHolder.getInstance().post(new IntHolder(3));
	}



	/**
	 * Keeps the camera's file, so a result that reaches a recreated activity still finds it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo_file", photoFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SaSa", "got code");
		// A cancelled child screen is ignored for every request code; for example, backing out of
		// the welcome screen leads to no login screen.
		if (resultCode != Activity.RESULT_OK) {
			return ;
		}

		Intent intent;

		// Request codes: 0 is the welcome screen, 1 login or register, 3 camera capture and 4
		// gallery pick; the last two come from SourcePickListener.
		switch (requestCode) {
		case 0:
			Log.d("SaSa", "welcome_page");
			//welcome page request
			int what = data.getIntExtra("action", 0);
			if (what == 0) {
				//login
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				//register
				intent = new Intent();
				intent.setClass(this, RegisterActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case 1:
			Log.d("SaSa", "login ret");
			//login or register callback.
			int type = data.getIntExtra("type", 0);
			if (type == 0) {
				Log.d("SaSa", "login ok");
				//success, show the photo list.
				intent = new Intent();
				intent.setClass(this, PhotoListActivity.class);
				startInContainer(intent);
			}
			break;

		case 3:
			// SourcePickListener sets photoFile before it starts the camera with code 3; it is kept
			// in the saved state.
			Log.d("SaSa", photoFile.getPath());
			// The crop-and-publish screen starts as a normal activity, outside the tab container.
			intent = CameraUtil.createCropIntentWithPublish(context, photoFile, true);
			startActivity(intent);

			break;

		case 4:
			intent = data;
			// The picked image is copied to a temporary file so it takes the same crop-and-publish
			// path as a camera shot.
			File file = CameraUtil.saveUriToTempFile(context.getContentResolver(), intent);
			intent = CameraUtil.createCropIntentWithPublish(context, file, true);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.newthings_button:
			showNewThings();
			break;

		case R.id.discover_button:
			showDiscover();
			break;

		case R.id.camera_button:
			showPhotoSourceDialog();
			break;

		case R.id.search_button:
			showSearch();
			break;

		case R.id.user_button:
			showUser();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFile = (File) savedInstanceState.getSerializable("photo_file");
		}

		context = this;
		ApiClient.getInstance().setActivity(this);

		setContentView(R.layout.main);

		activityContainer = (LinearLayout) findViewById(R.id.activity_container);
		newThingsButton = findViewById(R.id.newthings_button);
		discoverButton = findViewById(R.id.discover_button);
		cameraButton = findViewById(R.id.camera_button);
		searchButton = findViewById(R.id.search_button);
		userButton = findViewById(R.id.user_button);

		newThingsButton.setOnClickListener(this);
		discoverButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		userButton.setOnClickListener(this);

		Intent intent = new Intent();
		UserSessionManager mgr = UserSessionManager.getInstance();

		// A stored session skips the welcome flow. The 3000 ms update check is scheduled only on
		// this branch, so a fresh sign-in gets no check until the next start.
		if (mgr.loadFromPreferences()) {
			Log.d("SaSa", "user gotted");
			showNewThings();

			handler.sendEmptyMessageDelayed(2, 3000);

		} else {
			Log.d("SaSa", "user not got");
			//welcome page
			intent.setClass(this, WelcomeActivity.class);
			// The result returns to onActivityResult as request 0.
			startActivityForResult(intent, 0);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lorrilin.service.UploadMediaService.BROADCAST_INTENT_NEW_MEDIA");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);

		System.gc();
		ImageLoader.clearBitmapCache();
		Log.d("SaSa", "call onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		com.flurry.android.FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_KEY");

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("SaSa", "onStop");
		// Drops a still-pending update check; nothing reschedules it when the activity starts
		// again.
		handler.removeMessages(2);
		com.flurry.android.FlurryAgent.onEndSession(this);
	}
}
