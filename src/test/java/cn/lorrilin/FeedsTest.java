/*
 * Robolectric tests that drive the PhotoSaSa tab host through its tab screens against a
 * ReplacementServer taken from TestEnv. They check the tab bar, the New things rows, the Discover
 * grid, paging, pull to refresh, retry footers, the offline JSON cache and image loading. Each
 * test signs a user in, seeds the server or a cache file, and picks Wi-Fi or a mobile network
 * before it starts the host. The helpers read the current tab from the host's LocalActivityManager
 * and count rows through the wrapped adapter, so list headers and footers are left out. While
 * waiting they move the main looper on in fixed steps, because loads finish on later frames.
 */
package cn.lorrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.activity.NewThingsActivity;
import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.activity.PhotoListActivity;
import cn.lorrilin.activity.SearchActivity;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.cache.CacheDirectories;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.holder.InstanceHolder;
import cn.lorrilin.holder.IntHolder;
import cn.lorrilin.widget.LoadMoreButton;
import cn.lorrilin.widget.WImageView;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Tabs and feeds (issue #5): the tab bar, New things, Discover, paging, pull to refresh, retry, the
 * offline cache and tab-aware image loading, through the app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	/**
	 * Every test seeds users, photos, follows and canned error replies on this one server. Each
	 * test signs in under its own name prefix.
	 */
	private final ReplacementServer server = TestEnv.server();

	/** Records the tab indexes posted on the app's bus. */
	public static class TabRecorder {
		/**
		 * Holds indexes in the order they were posted, so the test can compare the whole sequence
		 * at once.
		 */
		final List<Integer> tabs = new ArrayList<>();

		/**
		 * The bus calls this once for each IntHolder posted while the recorder is registered.
		 */
		@Subscribe
		public void onTab(IntHolder holder) {
			tabs.add(holder.value);
		}
	}

	/**
	 * Clicks the four bottom buttons in turn. After each click it checks that the tab holds the
	 * matching screen and that the container has exactly one child, that screen's decor view. It
	 * also checks that only the clicked button is selected.
	 */
	@Test
	public void bottomButtonsSwapTabsPostTheirIndexAndBackCloses() {
		String me = TestEnv.signIn("feed_tabs");
		PhotoSaSa host = TestEnv.host(null);
		TabRecorder recorder = new TabRecorder();
		// The recorder is registered before the first click so that it catches every post. The
		// finally block unregisters it even when an assertion fails.
		InstanceHolder.getInstance().register(recorder);
		int[] buttons = {R.id.discover_button, R.id.search_button, R.id.user_button, R.id.newthings_button};
		Class<?>[] screens = {PhotoListActivity.class, SearchActivity.class, UserActivity.class, NewThingsActivity.class};
		try {
			for (int i = 0; i < buttons.length; i++) {
				host.findViewById(buttons[i]).performClick();
				Activity tab = current(host);
				assertEquals(screens[i], tab.getClass());
				ViewGroup container = host.findViewById(R.id.activity_container);
				assertEquals(1, container.getChildCount());
				assertSame(tab.getWindow().getDecorView(), container.getChildAt(0));
				for (int b : buttons)
					assertEquals(b == buttons[i], host.findViewById(b).isSelected());
				// The user tab is started for the signed-in user and carries a "tab" extra of 3.
				if (tab instanceof UserActivity) {
					assertEquals(me, tab.getIntent().getStringExtra("user_uuid"));
					assertEquals(3, tab.getIntent().getIntExtra("tab", -1));
				}
			}
		} finally {
			InstanceHolder.getInstance().unregister(recorder);
		}
		// Buttons are clicked in the order discover, search, user, new things. The recorded 1, 2,
		// 3, 0 shows that each screen posts its own index, not the click count.
		assertEquals(Arrays.asList(1, 2, 3, 0), recorder.tabs);

		// The camera button opens a dialog whose list offers the camera first and the gallery
		// second.
		host.findViewById(R.id.camera_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView sources = dialog.findViewById(R.id.list);
		assertEquals(host.getString(R.string.from_camera), sources.getAdapter().getItem(0));
		assertEquals(host.getString(R.string.from_gallary), sources.getAdapter().getItem(1));
		dialog.dismiss();

		// Back on the host finishes it, with no tab history to step through.
		host.onBackPressed();
		assertTrue(host.isFinishing());
	}

	/**
	 * The viewer follows Bee, Bee likes Cee's photo and then publishes her own photo. The viewer's
	 * New things therefore shows two rows, newest first: the like, then the publish with Cee's
	 * comment.
	 */
	@Test
	public void newThingsShowsPublishAndLikeRowsAndTapsOpenProfileOrPhoto() throws Exception {
		String me = TestEnv.signIn("feed_new1");
		String bee = server.addUser("feed_new1_bee", "pw", "Bee", "bee@new1.example", "");
		String cee = server.addUser("feed_new1_cee", "pw", "Cee", "cee@new1.example", "");
		server.follow(me, bee);
		String liked = server.addPhoto(cee, "", TestEnv.jpeg());
		String posted = server.addPhoto(bee, "at the sea", TestEnv.jpeg());
		// Cee is not followed by the viewer, yet her comment appears under Bee's post.
		api("/photo/comment/upload", "photo", posted, "user", cee, "content", "lovely");
		api("/photo/like", "photo", liked, "user", bee);
		TestEnv.wifi();
		PhotoSaSa host = TestEnv.host(null);
		ListView feed = list(current(host));
		// Waits for exactly two rows, one for each of Bee's actions.
		await(() -> rows(feed) == 2);

		View like = row(feed, 0);
		assertEquals("Bee", text(like, R.id.username));
		// A like row with one photo shows a count of "1", the first thumbnail and no second one.
		assertEquals("1", text(like, R.id.count));
		assertEquals(View.VISIBLE, like.findViewById(R.id.image_1).getVisibility());
		assertEquals(View.GONE, like.findViewById(R.id.image_2).getVisibility());
		like.findViewById(R.id.username).performClick();
		assertOpened(host, UserActivity.class, "user_uuid", bee);
		WImageView thumb = like.findViewById(R.id.image_1);
		thumb.performClick();
		// The detail intent carries the liked photo and the thumbnail's cache key, so the detail
		// screen can show the thumbnail at once.
		Intent detail = assertOpened(host, PhotoDetailActivity.class, null, null);
		assertEquals(liked, ((PhotoEntity) detail.getSerializableExtra("entity")).uuid);
		assertEquals(thumb.getKey(), detail.getStringExtra("holder-image"));

		View post = row(feed, 1);
		assertEquals("Bee", text(post, R.id.username));
		assertTrue(text(post, R.id.create_time).length() > 0);
		assertEquals("at the sea", text(post, R.id.photo_desc));
		View comment = ((ViewGroup) post.findViewById(R.id.comments_content)).getChildAt(0);
		assertEquals("lovely", text(comment, R.id.row_comment_textview_comment));
		assertEquals("Cee", text(comment, R.id.row_comment_textview_author));
		comment.findViewById(R.id.row_comment_textview_author).performClick();
		assertOpened(host, UserActivity.class, "user_uuid", cee);
		post.findViewById(R.id.photo).performClick();
		detail = assertOpened(host, PhotoDetailActivity.class, null, null);
		assertEquals(posted, ((PhotoEntity) detail.getSerializableExtra("entity")).uuid);
	}

	/**
	 * Grouping is traced on this data as follows. Row 0 holds Bee's likes at 12:00:30, 12:00:00
	 * and 11:59:40, so the count is 3 and image_4 is hidden. Row 1 is Dee's like and row 2 is the
	 * publish. The like at 11:58:00 is 100 s before 11:59:40, so it starts row 3 with a count of
	 * 1.
	 */
	@Test
	public void newThingsGroupsOneUsersLikesLessThanAMinuteApart() throws Exception {
		TestEnv.signIn("feed_group1");
		// Newest first, as the server sends them: Bee's second like joins her first (the list's
		// index 0), Dee's like and a publish stay apart, a like 50 s after Bee's first joins it past
		// them, and one over a minute before the row before it starts a new row.
		String json = "[" + action("photolike", "12:00:30", "bee", "Bee", "p1") + ","
				+ action("photolike", "12:00:00", "bee", "Bee", "p2") + ","
				+ action("photolike", "11:59:50", "dee", "Dee", "p1") + ","
				+ action("photopublish", "11:59:45", "bee", "Bee", "p3") + ","
				+ action("photolike", "11:59:40", "bee", "Bee", "p4") + ","
				+ action("photolike", "11:58:00", "bee", "Bee", "p5") + "]";
		// The feed is written straight into the cache file. On the mobile network set next, the
		// screen shows this file instead of asking the server.
		Files.write(new File(cacheDirs().getCacheDir(), "newthings.json").toPath(),
				json.getBytes(StandardCharsets.UTF_8));
		TestEnv.network(ConnectivityManager.TYPE_MOBILE);
		PhotoSaSa host = TestEnv.host(null);
		ListView feed = list(current(host));
		await(() -> rows(feed) > 0);

		// Six actions collapse into four rows.
		assertEquals(4, rows(feed));
		View first = row(feed, 0);
		assertEquals("3", text(first, R.id.count));
		assertEquals(View.VISIBLE, first.findViewById(R.id.image_3).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.image_4).getVisibility());
		assertEquals("Dee", text(row(feed, 1), R.id.username));
		assertEquals("photopublish", item(feed, 2).type);
		assertEquals("1", text(row(feed, 3), R.id.count));
		assertEquals("p5", item(feed, 3).photo.uuid);
	}

	/**
	 * Four photos are added oldest first. The grid shows them newest first, three to a row: row 0
	 * holds photos[3], photos[2] and photos[1], and row 1 starts with photos[0].
	 */
	@Test
	public void discoverFillsAGridOfThreeAndATapOpensThatPhoto() throws Exception {
		String me = TestEnv.signIn("feed_disc1");
		String[] photos = new String[4];
		for (int i = 0; i < photos.length; i++)
			photos[i] = server.addPhoto(me, "d" + i, TestEnv.jpeg());
		TestEnv.wifi();
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.discover_button).performClick();
		ListView grid = list(current(host));
		await(() -> rows(grid) >= 2);

		View first = row(grid, 0);
		for (int col = 0; col < 3; col++)
			assertEquals(photos[3 - col], ((PhotoEntity) cell(first, col).getTag()).uuid);
		assertEquals(photos[0], ((PhotoEntity) cell(row(grid, 1), 0).getTag()).uuid);

		// Column 1 of row 0 is photos[2], whose description is "d2".
		WImageView tapped = cell(row(grid, 0), 1);
		tapped.performClick();
		Intent intent = assertOpened(host, PhotoDetailActivity.class, null, null);
		assertEquals(tapped.getKey(), intent.getStringExtra("holder-image"));
		Activity detail = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		assertEquals("d2", text(detail.getWindow().getDecorView(), R.id.photo_desc));
	}

	/**
	 * With 31 photos, the first load fills 30 rows. Reaching the end loads one more row, the
	 * oldest photo. Pulling down then reloads from the start, back to 30 rows with the newest
	 * photo first.
	 */
	@Test
	public void endOfListLoadsTheNextPageAndPullingReloadsFromZero() throws Exception {
		String me = TestEnv.signIn("feed_page1");
		List<String> mine = new ArrayList<>();
		for (int i = 0; i < 31; i++)
			mine.add(server.addPhoto(me, "", TestEnv.jpeg()));
		TestEnv.wifi();
		// A finger on the screen puts the window in touch mode, where the list can show its top header.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		PhotoSaSa host = TestEnv.host(null);
		ListView feed = list(current(host));
		await(() -> rows(feed) == 30);
		scrollToEnd(feed);
		await(() -> rows(feed) == 31);
		assertEquals(mine.get(0), item(feed, 30).photo.uuid);

		String newer = server.addPhoto(me, "", TestEnv.jpeg());
		pullDown(feed);
		// Pulling does not add to the 31 rows. The list drops back to 30 with the new photo on
		// top, so the reload replaces the old rows.
		await(() -> rows(feed) == 30 && newer.equals(item(feed, 0).photo.uuid));

		host.findViewById(R.id.discover_button).performClick();
		ListView grid = list(current(host));
		// Discover shows 10 rows here with the newest photo in the first cell. After a second pull
		// it still has 10 rows, now led by the next new photo.
		await(() -> rows(grid) == 10 && newer.equals(((PhotoEntity) cell(row(grid, 0), 0).getTag()).uuid));
		String newest = server.addPhoto(me, "", TestEnv.jpeg());
		pullDown(grid);
		await(() -> newest.equals(((PhotoEntity) cell(row(grid, 0), 0).getTag()).uuid));
		assertEquals(10, rows(grid));
	}

	/**
	 * A profile with one photo first shows the footer. Scrolling to the end fetches an empty page,
	 * which hides the footer and leaves the single row.
	 */
	@Test
	public void profileGridAndDiscoverStopOnAnEmptyPage() throws Exception {
		String me = TestEnv.signIn("feed_empty1");
		server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.wifi();
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.user_button).performClick();
		Activity profile = current(host);
		ListView grid = list(profile);
		await(() -> rows(grid) == 1 && !loading(profile));
		assertEquals(View.VISIBLE, footer(profile).getVisibility());
		scrollToEnd(grid);
		await(() -> footer(profile).getVisibility() == View.GONE);
		assertEquals(1, rows(grid));

		host.findViewById(R.id.discover_button).performClick();
		Activity discover = current(host);
		ListView photos = list(discover);
		await(() -> rows(photos) > 0 && !loading(discover));
		// Pages through Discover until the footer hides. The cap of 50 turns a footer that never
		// hides into a failed assertion below instead of an endless loop.
		for (int pages = 0; footer(discover).getVisibility() == View.VISIBLE && pages < 50; pages++) {
			scrollToEnd(photos);
			await(() -> !loading(discover));
		}
		assertEquals(View.GONE, footer(discover).getVisibility());
	}

	/**
	 * The proxy port is pointed at a port that was just bound and released, so nothing listens
	 * there and the first load fails. Footer child 3 is the retry view.
	 */
	@Test
	public void aFailedLoadShowsRetryInTheFooterAndTappingItLoadsAgain() throws Exception {
		String me = TestEnv.signIn("feed_retry1");
		server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.wifi();
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		PhotoSaSa host;
		try {
			host = TestEnv.host(null);
			await(() -> footer(current(host)).getDisplayedChild() == 3);
		} finally {
			// The port is restored before the retry tap, so the second load reaches the server.
			System.setProperty("http.proxyPort", port);
		}
		LoadMoreButton footer = footer(current(host));
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(0, rows(list(current(host))));
		// Tapping the retry view loads the page again and brings the one photo in.
		footer.getChildAt(3).performClick();
		await(() -> rows(list(current(host))) == 1);
		// More may follow: the footer offers its more view, which loads the next page.
		assertEquals(2, footer.getDisplayedChild());
	}

	/**
	 * answerNextWith makes the next request on a path get HTTP 500. New things retries after its
	 * failure. Discover and the profile then each show the retry view.
	 */
	@Test
	public void aReplyWithAnErrorCodeShowsRetryInNewThingsDiscoverAndProfile() throws Exception {
		String me = TestEnv.signIn("feed_code1");
		server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.wifi();
		server.answerNextWith("/user/get_new_things", 500);
		PhotoSaSa host = TestEnv.host(null);
		await(() -> footer(current(host)).getDisplayedChild() == 3);
		footer(current(host)).getChildAt(3).performClick();
		await(() -> rows(list(current(host))) == 1);

		server.answerNextWith("/photos", 500);
		host.findViewById(R.id.discover_button).performClick();
		await(() -> footer(current(host)).getDisplayedChild() == 3);
		assertEquals(0, rows(list(current(host))));

		server.answerNextWith("/user_photos", 500);
		host.findViewById(R.id.user_button).performClick();
		await(() -> footer(current(host)).getDisplayedChild() == 3);
	}

	/**
	 * The first host runs online on all three tabs so that their caches fill. The profile's file
	 * under the user directory is awaited before the second host starts.
	 */
	@Test
	public void offTheWifiFeedsAndProfileShowWhatWasSaved() throws Exception {
		String me = TestEnv.signIn("feed_off1");
		String saved = server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.wifi();
		PhotoSaSa online = TestEnv.host(null);
		await(() -> rows(list(current(online))) == 1);
		online.findViewById(R.id.discover_button).performClick();
		await(() -> rows(list(current(online))) > 0);
		online.findViewById(R.id.user_button).performClick();
		File userFile = new File(cacheDirs().getUserDir(), "user-" + me + ".json");
		await(() -> rows(list(current(online))) == 1 && userFile.exists());

		// A second photo is added before going off Wi-Fi. Seeing only one row proves that the feed
		// comes from the saved copy.
		server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.network(ConnectivityManager.TYPE_MOBILE);
		PhotoSaSa host = TestEnv.host(null);
		ListView feed = list(current(host));
		await(() -> rows(feed) > 0);
		assertEquals(1, rows(feed));
		assertEquals(saved, item(feed, 0).photo.uuid);

		host.findViewById(R.id.discover_button).performClick();
		ListView grid = list(current(host));
		await(() -> rows(grid) > 0);
		assertEquals(saved, ((PhotoEntity) cell(row(grid, 0), 0).getTag()).uuid);

		host.findViewById(R.id.user_button).performClick();
		ListView mine = list(current(host));
		await(() -> rows(mine) > 0);
		assertEquals(saved, ((PhotoEntity) cell(row(mine, 0), 0).getTag()).uuid);
		// The saved profile row has a single photo, so its second cell is hidden.
		assertEquals(View.GONE, cell(row(mine, 0), 1).getVisibility());
	}

	/**
	 * Twelve user files and twelve photo files are made. Only the user files get times, one hour
	 * ahead and one second apart, so index 0 is the oldest of the twelve.
	 */
	@Test
	public void atStartTheTenMostRecentlyUsedUserFilesStay() throws Exception {
		File dir = cacheDirs().getUserDir();
		long future = System.currentTimeMillis() + 3600_000;
		File[] users = new File[12];
		File[] photos = new File[12];
		for (int i = 0; i < 12; i++) {
			users[i] = new File(dir, "user-trim" + i + ".json");
			photos[i] = new File(dir, "photo-trim" + i + ".json");
			Files.write(users[i].toPath(), "{}".getBytes(StandardCharsets.UTF_8));
			Files.write(photos[i].toPath(), "{}".getBytes(StandardCharsets.UTF_8));
			users[i].setLastModified(future + i * 1000);
		}
		try {
			// Running the application's onCreate again trims the directory. Users 0 and 1 go, and
			// so do the photo files with the same suffix.
			RuntimeEnvironment.getApplication().onCreate();
			for (int i = 0; i < 12; i++) {
				assertEquals("user file " + i, i >= 2, users[i].exists());
				assertEquals("photo file " + i, i >= 2, photos[i].exists());
			}
		} finally {
			// The files are removed even on failure, so later tests do not find them in the shared
			// directory.
			for (int i = 0; i < 12; i++) {
				users[i].delete();
				photos[i].delete();
			}
		}
	}

	/**
	 * Posting another tab's index stops a grid cell's pending image. When the user tab comes back,
	 * its index loads the cell again.
	 */
	@Test
	public void gridImagesStopWhenAnotherTabIsPostedAndLoadAgainWhenTheirsReturns() throws Exception {
		String me = TestEnv.signIn("feed_img1");
		server.addPhoto(me, "", TestEnv.jpeg());
		TestEnv.wifi();
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.user_button).performClick();
		ListView grid = list(current(host));
		await(() -> rows(grid) == 1);
		// Bound just now: its picture is still on the way when another tab's index is posted.
		WImageView cell = cell(row(grid, 0), 0);
		assertNull(cell.getDrawable());
		InstanceHolder.getInstance().post(new IntHolder(1));
		// Eight rounds of 250 ms on the looper plus a real 50 ms sleep give loader threads time to
		// finish. The cell must still have no picture after that.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
		assertNull(cell.getDrawable());

		// Back on the user tab its own index reloads the cell at once (from the memory cache),
		// before the list lays itself out again.
		host.findViewById(R.id.discover_button).performClick();
		host.findViewById(R.id.user_button).performClick();
		waitForImage(cell);
		Object shown = cell.getDrawable();
		// A second return to the tab sets a new drawable instance on the cell even though the
		// picture is the same.
		host.findViewById(R.id.discover_button).performClick();
		host.findViewById(R.id.user_button).performClick();
		assertNotSame(shown, cell.getDrawable());
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static Activity current(PhotoSaSa host) {
		// The host runs each tab as an embedded activity, and this returns the one shown.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(android.R.id.list);
	}

	private static LoadMoreButton footer(Activity screen) {
		return screen.findViewById(R.id.load_more_button);
	}

	/** True while the footer shows its spinner. */
	private static boolean loading(Activity screen) {
		// Footer child 1 is the spinner view.
		return footer(screen).getVisibility() == View.VISIBLE && footer(screen).getDisplayedChild() == 1;
	}

	/** Rows of the screen's own adapter, without the list's headers and footer. */
	private static int rows(ListView list) {
		// The cast holds only while the list has header or footer views, because ListView wraps
		// the adapter in that case.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Row indexes count from the first data row, so the header count is added before the lookup.
	 */
	private static ActionEntity item(ListView list, int row) {
		return (ActionEntity) list.getItemAtPosition(list.getHeaderViewsCount() + row);
	}

	/** Brings the row on screen and returns its view. */
	private static View row(ListView list, int row) {
		// An off-screen row has no child view, so the list is moved to it and laid out first. The
		// child index is relative to the first visible position.
		int position = list.getHeaderViewsCount() + row;
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Runs the looper over the next frames, where requested layouts happen. */
	private static void layout() {
		// 50 ms covers about three 16 ms frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Each grid row holds one child per column. The image sits at photo_item inside that child.
	 */
	private static WImageView cell(View row, int column) {
		return ((ViewGroup) row).getChildAt(column).findViewById(R.id.photo_item);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call checks the
	 * next start. A null extra skips the extra check.
	 */
	private static Intent assertOpened(PhotoSaSa host, Class<?> screen, String extra, String value) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (extra != null)
			assertEquals(value, intent.getStringExtra(extra));
		return intent;
	}

	/** Waits for the condition while the clock moves on a frame at a time (the screens load 100 ms after they open). */
	private static void await(BooleanSupplier condition) {
		// TestEnv.waitFor polls the lambda. Each poll first moves the clock 16 ms, about one
		// frame, so delayed loads can run.
		TestEnv.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return condition.getAsBoolean();
		});
	}

	/**
	 * Waits until a real bitmap replaces any placeholder or empty drawable, moving the looper 250
	 * ms each time.
	 */
	private static void waitForImage(WImageView view) {
		TestEnv.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return view.getDrawable() instanceof BitmapDrawable;
		});
	}

	/** Jumps near the end, then drags the list up and lets go, so its scroll comes to rest at the end. */
	private static void scrollToEnd(ListView list) {
		// The drag goes from y 300 to y 100, upward, so the list settles at its last row.
		list.setSelection(list.getCount() - 1);
		layout();
		TestEnv.drag(pullToRefresh(list), 300, 100);
	}

	/** Pulls the list down from its top past the refresh distance. */
	private static void pullDown(ListView list) {
		// The drag goes from y 20 down to y 300, starting at the top.
		list.setSelection(0);
		layout();
		TestEnv.drag(pullToRefresh(list), 20, 300);
	}

	/** The pull-to-refresh view that holds the list (in a frame of its own) and takes the drags. */
	private static View pullToRefresh(ListView list) {
		// The list sits in a frame inside the pull-to-refresh view, which is two parents up.
		return (View) list.getParent().getParent();
	}

	private static CacheDirectories cacheDirs() {
		return CacheDirectories.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds one action as JSON, all on one fixed day. The user's realname and the photo's
	 * user_name are both set to name, and the comments list is empty.
	 */
	private static String action(String type, String time, String user, String name, String photo) {
		return "{\"type\":\"" + type + "\",\"time\":\"2024-05-01T" + time + "\",\"user\":{\"uuid\":\"" + user
				+ "\",\"realname\":\"" + name + "\"},\"photo\":{\"uuid\":\"" + photo + "\",\"user_name\":\"" + name
				+ "\",\"publish_time\":\"2024-05-01T" + time + "\",\"comments\":[]}}";
	}

	/** Posts a form to the app's API host, as another user's app would. */
	private static void api(String path, String... params) throws Exception {
		// Parameters come in name and value pairs, and only values are URL-encoded. An odd count
		// indexes past the end of the array.
		String body = "";
		for (int i = 0; i < params.length; i += 2)
			body += (i == 0 ? "" : "&") + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.photo-app.example" + path)
				.openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Only the status is checked. The reply body is never read.
		assertEquals(200, connection.getResponseCode());
	}
}
