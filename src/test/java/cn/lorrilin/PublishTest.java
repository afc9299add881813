/*
 * Drives photo publishing under Robolectric: the source dialog, the camera or gallery result,
 * CropImage, ImageFilterActivity, PhotoPublishActivity, then UploadMediaService and the pending
 * rows on the new-things tab. Robolectric only records results and service starts, so the tests
 * play the other side. They write the camera's file, hand results back with receiveResult, and run
 * the service on its own looper with runService. setUp renews MediaManager's singleton and
 * registers a provider under the media store authority, so that camera output Uris resolve to
 * files. Pending items are checked both in PendingMediaStore's map and in SharedPrefs, which is
 * what an app restart reloads.
 */
package cn.lorrilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.lorrilin.activity.GrapPhotoActivity;
import cn.lorrilin.activity.ImageFilterActivity;
import cn.lorrilin.activity.PhotoPublishActivity;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;
import cn.lorrilin.module.crop.CropImage;
import cn.lorrilin.service.MediaManager;
import cn.lorrilin.service.PendingMediaStore;
import cn.lorrilin.service.UploadMediaService;
import cn.lorrilin.util.CameraUtil;
import cn.lorrilin.util.StoragePaths;
import cn.lorrilin.widget.PendingMediaView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Publishing a photo: source pick, crop, filter, publish, the upload service, pending uploads and the
 * WeChat share, through the app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	private Application app;
	/**
	 * Registered under MediaStore.AUTHORITY in setUp; tests use it to find the file behind a
	 * camera output Uri.
	 */
	private MediaStoreStandIn mediaStore;
	/**
	 * Every service controller built by runService, so tearDown can destroy each one and its
	 * worker looper.
	 */
	private final ArrayList<ServiceController<UploadMediaService>> services = new ArrayList<>();

	@Before
	public void setUp() {
		TestEnv.server();
		app = RuntimeEnvironment.getApplication();
		// The app makes the folder at its first start only (CacheDirectories); a later test's is new.
		new File(StoragePaths.pendingDir).mkdirs();
		// MediaManager keeps the first test's context; give it this test's one, as a fresh start would.
		ReflectionHelpers.setStaticField(MediaManager.class, "instance", null);
		// The service keeps its own static reference, so it must be pointed at the new instance
		// too, or it would keep using the old one.
		ReflectionHelpers.setStaticField(UploadMediaService.class, "mediaManager", MediaManager.getInstance());
		// Registered under the real media store authority, so the app's inserts and scans reach
		// this provider.
		mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		// The store lives as long as the JVM: leave it empty for other tests.
		PendingMediaStore.getInstance().mediaMap.clear();
		// Stops any service a test left running.
		services.forEach(ServiceController::destroy);
	}

	@Test
	public void cameraTabTakesPictureOrGalleryPickIntoCropForPublish() throws Exception {
		TestEnv.signIn("pub_source");
		PhotoSaSa host = TestEnv.host(null);
		// The camera tab shows the source dialog that pickSource answers.
		host.findViewById(R.id.camera_button).performClick();
		File taken = new File(assertCropForPublish(pickSource(host, 0)));
		// CameraUtil opens the new file to every app (chmod 0666) so the camera can write it.
		TestEnv.waitFor(() -> permissions(taken).contains(PosixFilePermission.OTHERS_WRITE));

		host.findViewById(R.id.camera_button).performClick();
		// A gallery pick reaches the crop screen as a path containing "tmp_avatar_", not as the
		// picked file's own path.
		assertTrue(assertCropForPublish(pickSource(host, 1)).contains("tmp_avatar_"));

		// The tab host is recreated while the camera is open: the picture still reaches the crop screen.
		ActivityController<PhotoSaSa> controller = Robolectric.buildActivity(PhotoSaSa.class).setup();
		controller.get().findViewById(R.id.camera_button).performClick();
		// Item 0 is the camera, so this records an IMAGE_CAPTURE start with an output Uri.
		clickItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		// Writes the camera's picture at the file behind the output Uri before the activity is
		// recreated.
		File shot = TestEnv.jpeg(mediaStore.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 320, 240);
		controller.recreate();
		// Like a camera given EXTRA_OUTPUT, the result carries no data intent; the new activity
		// must find the file by itself.
		shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The crop must receive the very file that was shot, so the output location survived
		// recreation.
		assertEquals(shot.getPath(), assertCropForPublish(shadowOf(controller.get()).getNextStartedActivity()));
	}

	@Test
	public void cropMovesAndResizesSquareAndOpensFilterScreen() throws Exception {
		File source = TestEnv.jpeg(new File(app.getCacheDir(), "source.jpg"), 400, 400);
		CropImage crop = Robolectric.buildActivity(CropImage.class,
				CameraUtil.createCropIntentWithPublish(app, source, true)).setup().get();
		ImageView view = (ImageView) crop.findViewById(R.id.crop_image);
		// Gives the image load 500 ms of looper time before the drawable is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(view.getDrawable());
		// The crop handle is private, so its rectangles are read by reflection; cropRect is copied
		// because later drags change it in place.
		Object handle = ReflectionHelpers.getField(crop, "selectedHandle");
		RectF start = new RectF((RectF) ReflectionHelpers.getField(handle, "cropRect"));
		// The initial crop area is square to within half a pixel.
		assertEquals(start.width(), start.height(), 0.5F);

		Rect screen = ReflectionHelpers.getField(handle, "drawRect");
		// Dragging from the centre moves the square: 30 px to the right raises left while the
		// width stays the same.
		drag(view, screen.centerX(), screen.centerY(), 30);
		RectF moved = new RectF((RectF) ReflectionHelpers.getField(handle, "cropRect"));
		assertTrue(moved.left > start.left);
		assertEquals(start.width(), moved.width(), 0.5F);

		screen = ReflectionHelpers.getField(handle, "drawRect");
		// Dragging the right edge 30 px inward makes the square smaller, and it stays square.
		drag(view, screen.right, screen.centerY(), -30);
		// Not copied: it is read once, after both drags.
		RectF resized = ReflectionHelpers.getField(handle, "cropRect");
		assertTrue(resized.width() < moved.width());
		assertEquals(resized.width(), resized.height(), 0.5F);

		crop.findViewById(R.id.crop_save).performClick();
		TestEnv.waitFor(crop::isFinishing);
		Intent filter = started(crop, ImageFilterActivity.class);
		// image-path still names the source, kept for a later recrop, while org-image-path names
		// the new square crop.
		assertEquals(source.getPath(), filter.getStringExtra("image-path"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Reads only the size from the file header, without decoding pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filter.getStringExtra("org-image-path"), size);
		assertTrue(size.outWidth > 0);
		assertEquals(size.outWidth, size.outHeight);
	}

	@Test
	public void cropForAvatarReturnsImagePathAndCancelReturnsCanceled() throws Exception {
		Intent intent = CameraUtil.createCropIntent(app, TestEnv.jpeg(new File(app.getCacheDir(), "avatar.jpg"), 300, 200));
		CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		crop.findViewById(R.id.crop_save).performClick();
		TestEnv.waitFor(crop::isFinishing);
		// In this mode the crop returns its file as a result and starts nothing.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertNotNull(BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image-path")));
		assertNull(shadowOf(crop).getNextStartedActivity());

		// The same intent again; cancelling finishes at once with RESULT_CANCELED, so no wait is
		// needed.
		crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		crop.findViewById(R.id.crop_cancel).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

		// Closed while its crop is being written, the screen lets go of the progress task.
		ActivityController<CropImage> closing = Robolectric.buildActivity(CropImage.class, intent).setup();
		closing.get().findViewById(R.id.crop_save).performClick();
		// Tearing down right after save must not throw; this test asserts nothing further here.
		closing.pause().stop().destroy();
	}

	@Test
	public void filterScreenAppliesChosenFilterNextPublishesBackRecrops() throws Exception {
		// The source path names no real file; it is only checked as the recrop target.
		Activity filter = filterScreen(TestEnv.jpeg(new File(StoragePaths.pendingDir, "crop_f.jpg"), 200, 200), "/src/f.jpg");
		ViewGroup row = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.fragment_filter_picker)).getChildAt(0);
		// The picker row shows 15 filters, and the child at index 3 applies RiseFilter to the
		// preview.
		assertEquals(15, row.getChildCount());
		row.getChildAt(3).performClick();
		ImageView shown = (ImageView) filter.findViewById(R.id.fragment_filter_imageview);
		assertNotNull(shown.getDrawable());
		assertEquals(com.gpuimage.RiseFilter.class, ReflectionHelpers.getField(shown, "filter").getClass());

		filter.findViewById(R.id.button4).performClick();
		// The filtered copy is saved off the main thread, so the test waits until the publish
		// screen has been started.
		TestEnv.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
		File saved = new File(started(filter, PhotoPublishActivity.class).getStringExtra("path"));
		// The copy sent to publishing is placed in the pending folder.
		assertEquals(new File(StoragePaths.pendingDir), saved.getParentFile());
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

		filter.findViewById(R.id.button1).performClick();
		Intent recrop = started(filter, CropImage.class);
		assertEquals("/src/f.jpg", recrop.getStringExtra("image-path"));
		assertTrue(recrop.getBooleanExtra("gopublish", false));
		// Going back starts a recrop of the original source in publish mode and closes the filter
		// screen.
		assertTrue(filter.isFinishing());
	}

	@Test
	public void publishQueuesUploadClosesFilterScreenAndBackDeletesFile() throws Exception {
		TestEnv.signIn("pub_publish");
		// Starts with the weibo sync off, so that the click on the sina icon below is what turns
		// it on.
		SharedPrefs.setWeiboState(app, false);
		File cropped = TestEnv.jpeg(new File(StoragePaths.pendingDir, "crop_p.jpg"), 200, 200);
		Activity filter = filterScreen(cropped, cropped.getPath());
		filter.findViewById(R.id.button4).performClick();
		Intent next = started(filter, PhotoPublishActivity.class);
		String path = next.getStringExtra("path");
		// No filter chosen: the crop is copied as it is.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(new File(path).toPath()));
		// A crop that is gone by then gives no copy, and nothing is published.
		File gone = TestEnv.jpeg(new File(app.getCacheDir(), "crop_gone.jpg"), 50, 50);
		Activity stale = filterScreen(gone, gone.getPath());
		// Deleted after the screen was built but before next is pressed.
		gone.delete();
		stale.findViewById(R.id.button4).performClick();
		// With the crop gone, next starts nothing.
		assertNull(shadowOf(stale).getNextStartedActivity());

		Activity publish = Robolectric.buildActivity(PhotoPublishActivity.class, next).setup().get();
		assertNotNull(((ImageView) publish.findViewById(R.id.upload_image)).getDrawable());
		ImageView sina = (ImageView) publish.findViewById(R.id.sync_sine_weibo_icon);
		// Before any click the sina icon shows the publisher_sync_sina resource.
		assertEquals(R.drawable.publisher_sync_sina, shadowOf(sina.getDrawable()).getCreatedFromResId());
		sina.performClick();
		publish.findViewById(R.id.sync_weixin_icon).performClick();
		((EditText) publish.findViewById(R.id.image_desc)).setText("harbour at dusk");
		publish.findViewById(R.id.uploadButton).performClick();
		// Runs posted main-thread work before checking that both screens have closed.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(publish.isFinishing());
		assertTrue(filter.isFinishing());
		// PendingMediaStore keys items by the picture's path.
		PendingMedia media = (PendingMedia) PendingMediaStore.getInstance().mediaMap.get(path);
		assertEquals("harbour at dusk", media.mediaDesc);
		assertTrue(media.syncSinaWeibo && media.syncWeixin);
		// The service start is only recorded here; nothing runs it in this test.
		assertEquals(UploadMediaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(SharedPrefs.isWeiboEnabled(app));

		// A second publish screen for an unrelated file; back must delete that file and close the
		// screen.
		File other = TestEnv.jpeg(new File(StoragePaths.pendingDir, "discard.jpg"), 50, 50);
		publish = Robolectric.buildActivity(PhotoPublishActivity.class,
				new Intent(app, PhotoPublishActivity.class).putExtra("path", other.getPath())).setup().get();
		publish.findViewById(R.id.button1).performClick();
		assertFalse(other.exists());
		assertTrue(publish.isFinishing());
	}

	@Test
	public void uploadShowsInNewThingsThenGoesToTopOfFeedAndSharesToWeixin() throws Exception {
		String uuid = TestEnv.signIn("pub_upload");
		PhotoSaSa host = TestEnv.host(null);
		// Discover is shown first, so the selected new-things button later can only come from the
		// finished upload.
		host.findViewById(R.id.discover_button).performClick();
		File photo = TestEnv.jpeg(new File(StoragePaths.pendingDir, "up.jpg"), 120, 120);
		PendingMedia media = publish(photo, "first light", true);
		// Runs the service only until its request is sent; the upload goes on from there.
		runService();
		// The request is out: the item is UPLOADING, and saved so.
		assertEquals(UploadStatus.UPLOADING, media.status);
		assertEquals(UploadStatus.UPLOADING, saved(photo).status);
		// The service ends with its request still out: its worker thread ends, and the upload goes on.
		Looper worker = ReflectionHelpers.getField(services.get(0).get(), "mServiceLooper");
		services.remove(0).destroy();
		// Waits up to 5 s for the worker thread to end after destroy.
		worker.getThread().join(5000);
		assertFalse(worker.getThread().isAlive());

		// The upload completes after the service is gone, and the status reaching UPLOADED shows
		// it.
		TestEnv.waitFor(() -> media.status == UploadStatus.UPLOADED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.findViewById(R.id.newthings_button).isSelected());
		View newThings = newThings(host);
		// Once uploaded, the pending row is hidden.
		assertEquals(View.GONE, pendingView(newThings, photo).getVisibility());
		ListView list = find(newThings, ListView.class, v -> true);
		// The first item after the header views is the top of the feed, which must be the new
		// photo by this user.
		ActionEntity top = (ActionEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("first light", top.photo.desc);
		assertEquals(uuid, top.user.uuid);
		assertTrue(TestEnv.server().photoExists(top.photo.uuid));
		// A finished upload is removed from the saved pending list.
		assertNull(saved(photo));
		// WeChat gets the small JPEG through WeixinUtil.
		assertTrue(ShadowLog.getLogsForTag("WXApi").stream()
				.anyMatch(l -> l.msg.startsWith("sendReq") && l.msg.contains("weixin_image.jpg")));
	}

	@Test
	public void failedUploadIsSavedAndRowOffersRetryAndCancel() throws Exception {
		TestEnv.signIn("pub_failed");
		PhotoSaSa host = TestEnv.host(null);
		// The server answers 400 for an empty picture.
		File retried = new File(StoragePaths.pendingDir, "empty1.jpg");
		File dropped = new File(StoragePaths.pendingDir, "empty2.jpg");
		// A zero-length file is published and the service run, so each item fails on the server's
		// answer.
		PendingMedia first = publishEmpty(retried);
		PendingMedia second = publishEmpty(dropped);
		// FAILD is the enum constant's own spelling; both items must fail before any row is
		// checked.
		TestEnv.waitFor(() -> first.status == UploadStatus.FAILD && second.status == UploadStatus.FAILD);
		assertEquals(UploadStatus.FAILD, saved(retried).status);
		View newThings = newThings(host);
		assertEquals(app.getString(R.string.pending_failed), statusText(newThings, retried));
		// The screen's view is made again: the pending items show in the new one.
		FragmentManager fragments = ((FragmentActivity) host.getLocalActivityManager().getCurrentActivity())
				.getSupportFragmentManager();
		// The new-things screen is the fragment placed in android.R.id.content of the current tab
		// activity.
		Fragment screen = fragments.findFragmentById(android.R.id.content);
		// Detaching and attaching destroys and rebuilds the fragment's view, and each transaction
		// is executed at once.
		fragments.beginTransaction().detach(screen).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(screen).commit();
		fragments.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The old views are gone, so the root is looked up again.
		newThings = newThings(host);
		assertEquals(app.getString(R.string.pending_failed), statusText(newThings, retried));

		// Writes a real picture at the failed path, so the retry can succeed.
		TestEnv.jpeg(retried, 80, 80);
		pendingView(newThings, retried).performClick();
		// In the row's dialog item 0 retries and item 1 cancels, and each choice starts the
		// service again.
		clickItem(0);
		runService();
		TestEnv.waitFor(() -> first.status == UploadStatus.UPLOADED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, pendingView(newThings, retried).getVisibility());

		pendingView(newThings, dropped).performClick();
		clickItem(1);
		runService();
		// Cancelling drops the item from both memory and saved preferences and hides its row.
		assertFalse(PendingMediaStore.getInstance().mediaMap.containsKey(dropped.getPath()));
		assertNull(saved(dropped));
		assertEquals(View.GONE, pendingView(newThings, dropped).getVisibility());
	}

	@Test
	public void itemSavedWhileUploadingComesBackFailedAtStart() throws Exception {
		TestEnv.signIn("pub_restore");
		File photo = TestEnv.jpeg(new File(StoragePaths.pendingDir, "cut.jpg"), 60, 60);
		// The weixin sync is off, and the service is never run, so the upload never starts.
		PendingMedia media = publish(photo, "cut off", false);
		// Saved as the service saves it when its request goes out; then the app is gone.
		media.setStatus(UploadStatus.UPLOADING);
		// Writes the pending list with the status UPLOADING, as the service would save it.
		MediaManager.getInstance().flushPending();
		PendingMediaStore.getInstance().mediaMap.clear();
		// Clearing the map and the singleton leaves only the saved copy, so onCreate below has to
		// reload from preferences.
		ReflectionHelpers.setStaticField(MediaManager.class, "instance", null);

		app.onCreate();
		PendingMedia restored = (PendingMedia) PendingMediaStore.getInstance().mediaMap.get(photo.getPath());
		// An item saved mid-upload comes back failed rather than uploading, so it can be retried;
		// its description is kept.
		assertEquals(UploadStatus.FAILD, restored.status);
		assertEquals("cut off", restored.mediaDesc);
		View newThings = newThings(TestEnv.host(null));
		// The reloaded row shows a thumbnail as its first child and the failed status as its
		// second.
		assertNotNull(((ImageView) pendingView(newThings, photo).getChildAt(0)).getDrawable());
		assertEquals(app.getString(R.string.pending_failed), statusText(newThings, photo));
	}

	@Test
	public void grapPhotoScreenLeadsToCropForPublishAndClosesOnClearPhotoJob() throws Exception {
		// The screen opens with the source dialog already shown, which pickSource answers.
		GrapPhotoActivity grap = Robolectric.buildActivity(GrapPhotoActivity.class).setup().get();
		assertCropForPublish(pickSource(grap, 0));
		grap = Robolectric.buildActivity(GrapPhotoActivity.class).setup().get();
		assertCropForPublish(pickSource(grap, 1));
		// The broadcast closes the screen once the main looper runs its receiver.
		app.sendBroadcast(new Intent("CLEAR_PHOTO_JOB"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grap.isFinishing());

		grap = Robolectric.buildActivity(GrapPhotoActivity.class).setup().get();
		// Cancelling the source dialog also closes the screen.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grap.isFinishing());
	}

	// ---- helpers ------------------------------------------------------------------------------

	/**
	 * The system's media store as an app with legacy storage has it (Robolectric's own refuses the
	 * _data column): a row per file inserted or scanned, named by a content Uri.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Position i holds the path of the row with id i + 1.
		 */
		private final ArrayList<String> files = new ArrayList<String>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The row id is the new list size, so the first insert is id 1 and file() maps it back
			// to files.get(0).
			files.add(values.getAsString(MediaStore.MediaColumns.DATA));
			return ContentUris.withAppendedId(uri, files.size());
		}

		/** "scan_file": Android scans a file Uri that an IMAGE_CAPTURE intent names. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The path arrives in the call's second argument; the file gets the next id, just as
			// an insert does.
			files.add(path);
			Bundle out = new Bundle();
			// The new content Uri goes back to the caller in EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
			return out;
		}

		File file(Uri uri) {
			// Fails with IndexOutOfBoundsException for an id this provider never handed out.
			return new File(files.get((int) ContentUris.parseId(uri) - 1));
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * Picks item which (0 camera, 1 gallery) in the shown source dialog, plays the other app (the
	 * camera writes its file, the gallery hands back a picture) and returns the next started intent.
	 */
	private Intent pickSource(Activity activity, int which) throws IOException {
		// Clicks the item first, so the dialog must already be showing.
		clickItem(which);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		Intent result = null;
		if (which == 0) {
			// The camera is started with request code 3 and the gallery with request code 4.
			assertEquals(3, asked.requestCode);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			// Writes a 320x240 picture where the camera would, at the file behind the output Uri.
			TestEnv.jpeg(mediaStore.file(asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 320, 240);
		} else {
			assertEquals(4, asked.requestCode);
			// The gallery request is a chooser that wraps a GET_CONTENT intent.
			Intent get = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
			result = new Intent().setData(Uri.fromFile(TestEnv.jpeg(new File(app.getCacheDir(), "picked.jpg"), 240, 320)));
		}
		// For the camera the result data stays null, and for the gallery it is the picked file's
		// Uri.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Checks the crop screen's intent for publishing and returns the picture's path. */
	private static String assertCropForPublish(Intent crop) {
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("gopublish", false));
		// aspectX and aspectY are both 2, so the crop is fixed to a square.
		assertEquals(2, crop.getIntExtra("aspectX", 0));
		assertEquals(2, crop.getIntExtra("aspectY", 0));
		// The path must point to a decodable picture.
		assertNotNull(BitmapFactory.decodeFile(crop.getStringExtra("image-path")));
		return crop.getStringExtra("image-path");
	}

	private static Intent started(Activity activity, Class<? extends Activity> type) {
		// Consumes the next recorded start, so a second call sees the start after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks an item of the shown AlertDialogBuilder list. */
	private static void clickItem(int which) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, which, which);
	}

	private Activity filterScreen(File cropped, String source) {
		// org-image-path is the crop to filter, and image-path is the source used for a recrop.
		Intent intent = new Intent(app, ImageFilterActivity.class).putExtra("org-image-path", cropped.getPath())
				.putExtra("image-path", source);
		return Robolectric.buildActivity(ImageFilterActivity.class, intent).setup().get();
	}

	/** Publishes the picture from its publish screen and returns the queued item. */
	private PendingMedia publish(File photo, String desc, boolean weixin) {
		Activity publish = Robolectric.buildActivity(PhotoPublishActivity.class,
				new Intent(app, PhotoPublishActivity.class).putExtra("path", photo.getPath())).setup().get();
		// Only a weixin share needs the extra click; the sina icon is left as it is.
		if (weixin) {
			publish.findViewById(R.id.sync_weixin_icon).performClick();
		}
		((EditText) publish.findViewById(R.id.image_desc)).setText(desc);
		publish.findViewById(R.id.uploadButton).performClick();
		// The item is looked up by path, and this returns null if nothing was queued.
		return (PendingMedia) PendingMediaStore.getInstance().mediaMap.get(photo.getPath());
	}

	private PendingMedia publishEmpty(File file) throws IOException {
		// Leaves an empty file at the path, which the server answers with 400.
		file.createNewFile();
		PendingMedia media = publish(file, "nothing", false);
		runService();
		return media;
	}

	/** Runs the service for the intent the app started, up to where its request is sent. */
	private void runService() {
		// Consumes the recorded start and delivers it with flags 0 and start id 1.
		ServiceController<UploadMediaService> controller = Robolectric.buildService(UploadMediaService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		services.add(controller);
		// IntentService works on its own looper thread: wait until that is idle again.
		Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
		// Returns once the worker has nothing left to run, which is after the request has been
		// sent.
		shadowOf(worker).idle();
	}

	/** The item as saved in the app's preferences, or null. */
	private PendingMedia saved(File photo) {
		// Reads the list as saved in preferences and matches items by path.
		for (Object o : SharedPrefs.loadPendingMedia(app).items) {
			if (((PendingMedia) o).mediaPath.equals(photo.getPath())) {
				return (PendingMedia) o;
			}
		}
		return null;
	}

	private static View newThings(PhotoSaSa host) {
		// The whole window of the current tab, so that searches also reach views outside the
		// fragment.
		return host.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
	}

	private static PendingMediaView pendingView(View root, File photo) {
		return find(root, PendingMediaView.class, v -> v.getMedia().mediaPath.equals(photo.getPath()));
	}

	private static String statusText(View root, File photo) {
		// Child 1 of a pending row is its status text, and child 0 is its thumbnail.
		return ((TextView) pendingView(root, photo).getChildAt(1)).getText().toString();
	}

	/** The first view of the type under root that passes the test, or null. */
	private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static java.util.Set<PosixFilePermission> permissions(File file) {
		// Wraps IOException in AssertionError so the helper can be called inside a BooleanSupplier
		// lambda.
		try {
			return Files.getPosixFilePermissions(file.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger goes down at (x, y), moves dx to the side in steps, and lifts; then any zoom ends. */
	private static void drag(View view, float x, float y, float dx) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Three moves at thirds of dx, 10 ms apart: with dx 30 the finger goes to x+10, x+20 and
		// x+30, then lifts at 40 ms.
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 3, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
		// 500 ms of looper time lets any zoom started by the gesture finish before the rectangles
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
