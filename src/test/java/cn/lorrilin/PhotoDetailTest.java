/*
 * Robolectric tests of the photo detail screen, each reaching it as a user does. A tab host
 * started on Wi-Fi shows New things, a tap records a start intent, and the test builds
 * PhotoDetailActivity from that intent. Other users' likes and comments are posted straight to the
 * API with post(), and the tests sign the viewer in after the owner. The checks cover the cached
 * thumbnail and header, sending and resending comments, double-tap likes and likers, the owner and
 * reporter menus, and comments that survive the cache and a parcel.
 */
package cn.lorrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.activity.UserListActivity;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.widget.WImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Photo detail (issue #6): open, comments, like, likers, delete own photo, report; each job from
 * New things against the replacement server. A tall screen keeps comment rows laid out below the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PhotoDetailTest {
	/**
	 * Tests seed photos, follows and likes here and read back comments, likers and whether a photo
	 * exists.
	 */
	private final ReplacementServer server = TestEnv.server();

	/**
	 * The viewer follows the liker, so New things shows the liker's like row with the photo as a
	 * thumbnail.
	 */
	@Test
	public void opensFromLikeRowWithCachedThumbThenFillsHeaderCommentsAndLikers() throws Exception {
		String owner = TestEnv.signIn("detail_open_o");
		String photo = server.addPhoto(owner, "sunset", TestEnv.jpeg());
		String liker = TestEnv.signIn("detail_open_l");
		post("/photo/like", "user", liker, "photo", photo);
		post("/photo/comment/upload", "user", liker, "photo", photo, "content", "nice one");
		server.follow(TestEnv.signIn("detail_open_v"), liker);

		ListView feed = newThings();
		WImageView thumb = feed.findViewById(R.id.image_1);
		// The static bitmap cache is keyed by the thumbnail's key. The tap waits for that entry so
		// that the intent's key finds a bitmap.
		waitImages(() -> ImageLoader.bitmapCache.get(thumb.getKey()) != null);
		thumb.performClick();
		Intent intent = nextStarted(feed);
		String key = intent.getStringExtra("holder-image");
		assertNotNull(ImageLoader.bitmapCache.get(key));
		ActivityController<PhotoDetailActivity> controller = Robolectric
				.buildActivity(PhotoDetailActivity.class, intent).create().start();
		ImageView photoView = controller.get().findViewById(R.id.photo);
		// Before resume, the photo view already shows the very bitmap cached for the thumbnail.
		assertSame(ImageLoader.bitmapCache.get(key), ((BitmapDrawable) photoView.getDrawable()).getBitmap());
		Activity detail = controller.postCreate(null).resume().visible().get();

		assertEquals("detail_open_o Real", text(detail, R.id.username));
		assertEquals("sunset", text(detail, R.id.photo_desc));
		assertTrue(text(detail, R.id.create_time).matches("just now|\\d+ seconds? ago"));
		assertEquals(detail.getString(R.string.num_comment, 1), text(detail, R.id.comment_num));
		ListView comments = detail.findViewById(R.id.list_view);
		// The count of 2 is the photo header plus one comment.
		TestEnv.waitFor(() -> comments.getCount() == 2 && likeAvatars(detail).getChildCount() == 1);
		assertEquals("nice one", comment(comments, 1).body);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_layout).getVisibility());
		// Passes once the photo view no longer shows the cached thumbnail bitmap, that is, once
		// another image has replaced it.
		waitImages(() -> !(photoView.getDrawable() instanceof BitmapDrawable)
				|| ((BitmapDrawable) photoView.getDrawable()).getBitmap() != ImageLoader.bitmapCache.get(key));
	}

	/**
	 * A send with empty input adds nothing, so the list holds only its header. Sent text shows at
	 * position 1 with a spinner before the server answers.
	 */
	@Test
	public void emptyCommentIsIgnoredAndTextShowsAtOnceWithSpinnerThenIsSent() throws Exception {
		Activity detail = openOthersPhoto("detail_send");
		String photo = photoOf(detail);
		ListView comments = detail.findViewById(R.id.list_view);
		detail.findViewById(R.id.layout_comment_thread_button_send).performClick();
		settle();
		assertEquals(1, comments.getCount());

		EditText input = detail.findViewById(R.id.layout_comment_thread_edittext);
		input.setText("lovely light");
		detail.findViewById(R.id.layout_comment_thread_button_send).performClick();
		// The input is cleared at once, not after the reply.
		assertEquals("", input.getText().toString());
		assertEquals("lovely light", comment(comments, 1).body);
		assertEquals(View.VISIBLE, row(comments).findViewById(R.id.row_comment_progressbar).getVisibility());
		// isNew turns false when the reply arrives, and the server then holds exactly that one
		// comment.
		TestEnv.waitFor(() -> !comment(comments, 1).isNew);
		assertEquals(Collections.singletonList("lovely light"), server.comments(photo));
		settle();
		assertEquals(View.GONE, row(comments).findViewById(R.id.row_comment_progressbar).getVisibility());
		assertEquals(View.GONE, row(comments).findViewById(R.id.row_comment_button_failed).getVisibility());
	}

	/**
	 * A refused comment is marked isDeleted and its row shows the failed button. Tapping it marks
	 * the comment new again and resends it.
	 */
	@Test
	public void refusedCommentShowsFailedButtonWhichSendsItAgain() throws Exception {
		Activity detail = openOthersPhoto("detail_fail");
		ListView comments = detail.findViewById(R.id.list_view);
		// The app sends blank text; the server answers 400 for it.
		((EditText) detail.findViewById(R.id.layout_comment_thread_edittext)).setText("   ");
		detail.findViewById(R.id.layout_comment_thread_button_send).performClick();
		TestEnv.waitFor(() -> comment(comments, 1).isDeleted);
		settle();
		View failed = row(comments).findViewById(R.id.row_comment_button_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());

		failed.performClick();
		assertTrue(comment(comments, 1).isNew);
		assertEquals(View.VISIBLE, row(comments).findViewById(R.id.row_comment_progressbar).getVisibility());
		assertEquals(View.GONE, row(comments).findViewById(R.id.row_comment_button_failed).getVisibility());
		TestEnv.waitFor(() -> comment(comments, 1).isDeleted);
		settle();
		assertEquals(View.VISIBLE, row(comments).findViewById(R.id.row_comment_button_failed).getVisibility());
		// The resend reuses the same row, so the list still holds the header and one comment.
		assertEquals(2, comments.getCount());
	}

	/**
	 * Two down and up pairs at the same point, 150 ms apart, make the double tap. The heart view
	 * gets an animation straight away.
	 */
	@Test
	public void doubleTapLikesAndTheLikeReachesLikersAndFollowersNewThings() throws Exception {
		Activity detail = openOthersPhoto("detail_like");
		String photo = photoOf(detail);
		// Signs the viewer's name in again to get the uuid that the like should carry.
		String liker = TestEnv.signIn("detail_like_v");
		View photoView = detail.findViewById(R.id.photo);
		long t = SystemClock.uptimeMillis();
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
		assertNotNull(detail.findViewById(R.id.tap_heart).getAnimation());
		TestEnv.waitFor(() -> server.likers(photo).contains(liker));

		// A user who follows the liker sees the like in New things. The screen opened from it
		// lists one liker.
		server.follow(TestEnv.signIn("detail_like_f"), liker);
		ListView feed = newThings();
		assertEquals("detail_like_v Real", ((TextView) feed.findViewById(R.id.username)).getText().toString());
		feed.findViewById(R.id.image_1).performClick();
		Activity second = Robolectric.buildActivity(PhotoDetailActivity.class, nextStarted(feed)).setup().get();
		assertEquals(photo, photoOf(second));
		TestEnv.waitFor(() -> likeAvatars(second).getChildCount() == 1);
	}

	/**
	 * Eight users like the photo, but the strip shows only six avatars.
	 */
	@Test
	public void likerStripShowsSixAndShowAllListsEveryLiker() throws Exception {
		String owner = TestEnv.signIn("detail_likers_o");
		String photo = server.addPhoto(owner, "", TestEnv.jpeg());
		for (int i = 0; i < 8; i++) {
			post("/photo/like", "user", TestEnv.signIn("detail_likers_" + i), "photo", photo);
		}
		Activity detail = open("detail_likers_v", owner);
		TestEnv.waitFor(() -> likeAvatars(detail).getChildCount() > 0);
		assertEquals(6, likeAvatars(detail).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_layout).getVisibility());

		detail.findViewById(R.id.show_all_likes).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), intent.getComponent().getClassName());
		// The likers screen gets type 1 and the photo's uuid. It then loads all eight users.
		assertEquals(1, intent.getIntExtra("type", -1));
		assertEquals(photo, intent.getStringExtra("uuid"));
		Activity likers = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) likers.findViewById(R.id.list)).getRefreshableView();
		TestEnv.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 8);
		assertEquals(likers.getString(R.string.like), text(likers, R.id.title));
	}

	/**
	 * Two detail screens are built from one intent. The first deletes the photo. The second tries
	 * again, fails because the photo is gone, shows a toast and stays open.
	 */
	@Test
	public void ownerMenuDeletesPhotoFromServerNewThingsAndCacheOrToastsWhenAlreadyGone() throws Exception {
		String owner = TestEnv.signIn("detail_delete_o");
		String photo = server.addPhoto(owner, "", TestEnv.jpeg());
		ListView feed = newThings();
		feed.findViewById(R.id.photo).performClick();
		Intent intent = nextStarted(feed);
		Activity detail = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		Activity other = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();

		ListView menu = openMenu(detail);
		assertEquals(1, menu.getCount());
		assertEquals(detail.getString(R.string.photo_delete), menu.getItemAtPosition(0));
		// performItemClick is given a freshly made row view for position 0.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		TestEnv.waitFor(detail::isFinishing);
		assertFalse(server.photoExists(photo));
		settle();
		// After deletion the open feed has no rows left, and the cached New things holds no action
		// for the photo.
		assertEquals(0, ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter().getCount());
		for (Object cached : DataStore.getInstance(detail).loadNewThings().actions) {
			assertFalse(photo.equals(((ActionEntity) cached).photo.uuid));
		}

		// The same photo, already deleted: the server answers 404.
		menu = openMenu(other);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// Waits for any toast, so no other toast may appear earlier in this test.
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(other.getString(R.string.delete_photo_error), ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
	}

	/**
	 * Another user's photo offers only a report item.
	 */
	@Test
	public void othersMenuOffersOnlyReportWhichShowsToast() throws Exception {
		Activity detail = openOthersPhoto("detail_report");
		ListView menu = openMenu(detail);
		assertEquals(1, menu.getCount());
		assertEquals(detail.getString(R.string.photo_report), menu.getItemAtPosition(0));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// The toast is checked with no wait, so it shows before any reply. The photo stays on the
		// server.
		assertEquals(detail.getString(R.string.report_photo_message), ShadowToast.getTextOfLatestToast());
		assertTrue(server.photoExists(photoOf(detail)));
		assertFalse(detail.isFinishing());
	}

	/**
	 * The comment time read from the live feed must equal, as a Date, the time read back from the
	 * cache when the host starts on a mobile network.
	 */
	@Test
	public void newThingsReadFromCacheKeepCommentTimes() throws Exception {
		String owner = TestEnv.signIn("detail_cache_o");
		String photo = server.addPhoto(owner, "", TestEnv.jpeg());
		post("/photo/comment/upload", "user", owner, "photo", photo, "content", "first");
		server.follow(TestEnv.signIn("detail_cache_v"), owner);
		Date sent = feedComment(newThings()).publishTime;

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network makes the next host read New things from the cache.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ListView cached = ((PullToRefreshListView) TestEnv.host(null).getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.list)).getRefreshableView();
		TestEnv.waitFor(() -> ((HeaderViewListAdapter) cached.getAdapter()).getWrappedAdapter().getCount() > 0);
		assertEquals("first", feedComment(cached).body);
		assertEquals(sent, feedComment(cached).publishTime);
	}

	/**
	 * A comment made in memory, with only a body, is added to the feed's photo before the tap. It
	 * must come through the intent's parcel round trip.
	 */
	@Test
	public void aPhotoHoldingACommentWrittenHereCrossesToItsScreen() throws Exception {
		String owner = TestEnv.signIn("detail_parcel_o");
		server.addPhoto(owner, "", TestEnv.jpeg());
		server.follow(TestEnv.signIn("detail_parcel_v"), owner);
		ListView feed = newThings();
		CommentEntity mine = new CommentEntity();
		mine.body = "written here";
		((ActionEntity) feed.getItemAtPosition(2)).photo.comments.comments.add(mine);
		feed.findViewById(R.id.photo).performClick();
		// The photo is written out and read back, as when the intent crosses to another process.
		Parcel parcel = Parcel.obtain();
		// The read position is reset to 0 after writing, so the Intent is read from the start of
		// the parcel.
		nextStarted(feed).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PhotoEntity crossed = (PhotoEntity) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("entity");
		assertEquals("written here", crossed.comments.comments.get(0).body);
	}

	/** Opens, from the viewer's New things, a new photo of another user the viewer follows. */
	private Activity openOthersPhoto(String name) throws Exception {
		// The owner's photo is added before the viewer signs in and follows.
		String owner = TestEnv.signIn(name + "_o");
		server.addPhoto(owner, "", TestEnv.jpeg());
		return open(name + "_v", owner);
	}

	/** Signs the viewer in, follows owner and opens owner's newest photo from New things. */
	private Activity open(String viewer, String owner) throws Exception {
		// The follow comes before New things is opened, so the owner's photo is in the feed.
		server.follow(TestEnv.signIn(viewer), owner);
		ListView feed = newThings();
		feed.findViewById(R.id.photo).performClick();
		Intent intent = nextStarted(feed);
		// The comments it loads first would replace any sent before they arrive.
		Activity[] detail = new Activity[1];
		// The array lets the lambda hand the built screen back.
		TestEnv.awaitAnswer("/photo/comment/read",
				() -> detail[0] = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get());
		return detail[0];
	}

	/** Starts the tab host on Wi-Fi and waits for New things to show its first row. */
	private static ListView newThings() throws Exception {
		// Each call starts a new host, which shows New things first.
		TestEnv.wifi();
		Activity tab = TestEnv.host(null).getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.list)).getRefreshableView();
		TestEnv.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return list;
	}

	private static Intent nextStarted(View view) {
		// The view's context is the tab activity that started the intent. The call removes that
		// intent from the queue.
		Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String photoOf(Activity detail) {
		return ((cn.lorrilin.entity.PhotoEntity) detail.getIntent().getSerializableExtra("entity")).uuid;
	}

	private static CommentEntity feedComment(ListView feed) {
		// Reads the first comment of the photo in the action at list position 2.
		return ((ActionEntity) feed.getItemAtPosition(2)).photo.comments.comments.get(0);
	}

	private static ListView openMenu(Activity detail) {
		// button4 opens the menu dialog, and the newest dialog is taken as that menu.
		detail.findViewById(R.id.button4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.list);
	}

	private static CommentEntity comment(ListView comments, int position) {
		// Position 0 is the photo header, so comments start at position 1.
		return (CommentEntity) comments.getItemAtPosition(position);
	}

	/** The laid-out row of the newest comment (list position 1, under the photo header). */
	private static View row(ListView comments) {
		// Measuring and laying out at the list's current size makes it create the rows on screen.
		// The child index is relative to the first visible position.
		comments.measure(View.MeasureSpec.makeMeasureSpec(comments.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(comments.getHeight(), View.MeasureSpec.EXACTLY));
		comments.layout(comments.getLeft(), comments.getTop(), comments.getRight(), comments.getBottom());
		return comments.getChildAt(1 - comments.getFirstVisiblePosition());
	}

	private static LinearLayout likeAvatars(Activity detail) {
		return detail.findViewById(R.id.photo_like_avatars);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void settle() {
		// Runs the main-looper tasks that are due, without moving the clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits while letting Picasso hand over finished loads. */
	private static void waitImages(java.util.function.BooleanSupplier condition) {
		// Moves the clock 250 ms each time, so finished image loads reach their views.
		TestEnv.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return condition.getAsBoolean();
		});
	}

	/** Posts a form to the app's API host, as another user's phone does. */
	private static String post(String path, String... kv) throws Exception {
		// Parameters come in name and value pairs, and only values are URL-encoded.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.photo-app.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// Returns the reply body. For an error status, HttpURLConnection's getInputStream throws
		// instead, so a refused post fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
