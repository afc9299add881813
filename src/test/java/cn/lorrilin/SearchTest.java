/*
 * Robolectric tests of the app's search features: name and phone search with paged results, error
 * retry and the no-result dialog, the contacts list with its letter index and SMS invite, and
 * binding a Weibo account from the search tab, settings or login. Each test starts from setUp,
 * which takes the test server from TestEnv and clears any kept Weibo token and scripted Weibo
 * account. A test then seeds users or Weibo data on the server, signs in, and drives activities
 * built by Robolectric. Helpers carry the common steps: searchTab opens the tab, next checks the
 * next started intent, rows waits for a list to fill, and row finds a position's view after
 * layout. Static state outlives a test, namely Contacts.rows and the Weibo account or code set
 * through Weibo.
 */
package cn.lorrilin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import cn.lorrilin.activity.BindWeiboActivity;
import cn.lorrilin.activity.ContactListActivity;
import cn.lorrilin.activity.LoginActivity;
import cn.lorrilin.activity.SearchActivity;
import cn.lorrilin.activity.SearchResultActivity;
import cn.lorrilin.activity.SettingActivity;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.activity.WeiboUserActivity;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.fragment.BaseFeedFragment;
import cn.lorrilin.widget.LoadMoreButton;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * The server the app talks to here; tests add users, Weibo codes and friends to it and read
	 * back stored user fields such as sina_weibo_token.
	 */
	private ReplacementServer server;

	@Before
	public void setUp() {
		server = TestEnv.server();
		// No Weibo token kept and no Weibo account to sign in with, unless a test sets them.
		AccessTokenKeeper.clear(RuntimeEnvironment.getApplication());
		Weibo.setAccount(null, null, null);
	}

	/** The search tab (a local activity of the tab host) for a signed-in user. */
	private static Activity searchTab(String user) {
		// The sign-in comes before the host is built, so the tab opens for that user.
		TestEnv.signIn(user);
		PhotoSaSa host = TestEnv.host(null);
		// The click switches the host to its search tab, and idling the main looper runs the
		// posted work so the tab's local activity exists.
		host.findViewById(R.id.search_button).performClick();
		shadowOf(getMainLooper()).idle();
		// Drops any intents the host started while opening, so a later next() sees only what the
		// test itself triggers.
		shadowOf(host).clearNextStartedActivities();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Pops the next started intent and asserts its target class by name; if nothing was started,
	 * the null intent fails with a NullPointerException rather than an assertion.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list of a PullToRefresh page, once its adapter holds count rows. */
	private static ListView rows(Activity activity, int count) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list's adapter is a HeaderViewListAdapter holding header and footer views, so the
		// count of results is read from the wrapped adapter; using at least count lets a test wait
		// for a page even if more rows have arrived.
		TestEnv.waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= count);
		return list;
	}

	/** As on a phone, the user's touches keep lists free of a selection. */
	private static void touchMode() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	/** The view of a list position, after a layout pass. */
	private static View row(ListView list, int position) {
		// Running 50 ms of main-looper work lets a pending layout place the list's children.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		// getChildAt counts only views on screen, so the adapter position is shifted by the first
		// visible one; for example position 12 with 12 first visible is child 0.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void searchByNameOrPhoneOpensResultsAndProfile() {
		String found = server.addUser("srch_n1", "pw", "Quillon Vex", "srch_n1@mail.example", "");
		// Only this user has a phone number, so the later phone search can only find Phoebe Nox.
		String byPhone = server.addUser("srch_p1", "pw", "Phoebe Nox", "srch_p1@mail.example", "13900001111");
		Activity tab = searchTab("srch_a1");
		EditText field = (EditText) tab.findViewById(R.id.text_search);

		// Empty text does nothing.
		tab.findViewById(R.id.name_search).performClick();
		// A null next intent means the empty field started no activity.
		assertNull(shadowOf(tab).getNextStartedActivity());

		// A name: the button runs /user/search_by_name; a row opens the profile.
		field.setText("quillon");
		tab.findViewById(R.id.name_search).performClick();
		Intent intent = next(tab, SearchResultActivity.class);
		assertEquals("quillon", intent.getStringExtra("key"));
		// setup() takes the activity through create, start and resume, which begins the search for
		// the key extra.
		Activity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = rows(results, 1);
		// Exactly one row for "quillon" although the name is "Quillon Vex", so the name search is
		// expected to match regardless of case.
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Position 0 is the list's header, so the first result is position 1.
		row(list, 1).findViewById(R.id.username).performClick();
		assertEquals(found, next(results, UserActivity.class).getStringExtra("user_uuid"));

		// A phone number: the keyboard's search action runs /user/search_by_phone.
		field.setText("139 0000 1111");
		// Stands in for the keyboard's search key; the spaced number is expected to match the
		// stored 13900001111.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		results = Robolectric.buildActivity(SearchResultActivity.class, next(tab, SearchResultActivity.class))
				.setup().get();
		list = rows(results, 1);
		assertEquals("Phoebe Nox", ((TextView) row(list, 1).findViewById(R.id.username)).getText().toString());
		row(list, 1).findViewById(R.id.user_image).performClick();
		assertEquals(byPhone, next(results, UserActivity.class).getStringExtra("user_uuid"));

		// Opened from a title bar, search's back button closes it.
		Activity standalone = Robolectric.buildActivity(SearchActivity.class).setup().get();
		standalone.findViewById(R.id.button1).performClick();
		assertTrue(standalone.isFinishing());
	}

	/** Shows the list's last row and drags it, as a finger brings the end of a list to rest. */
	private static void dragAtEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		row(list, list.getCount() - 1);
		// From the middle of the top row shown, which even a short list holds.
		float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2F;
		TestEnv.drag(list, y, y - 100);
	}

	@Test
	public void nameResultsPageAtTheEndAndPhoneResultsAreSentOnce() {
		Set<String> zeds = new HashSet<>();
		// 35 users, so the first page of 30 leaves 5 for a second page; the usernames share the
		// search key srch_zed.
		for (int i = 0; i < 35; i++)
			zeds.add(server.addUser("srch_zed" + i, "pw", "Zed " + i, "srch_zed" + i + "@mail.example", ""));
		server.addUser("srch_p3", "pw", "Phone Three", "srch_p3@mail.example", "13900003333");
		TestEnv.signIn("srch_a4");
		touchMode();

		// A name: the end of the first 30 results loads the other 5, each user once.
		Activity results = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("key", "srch_zed")).setup().get();
		ListView list = rows(results, 30);
		dragAtEnd(list);
		rows(results, 35);
		Adapter users = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Together with the count of 35, matching the set of shown uuids to the 35 added ids
		// proves every user appears and none twice.
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < users.getCount(); i++)
			shown.add(((SmallUserEntity) users.getItem(i)).uuid);
		assertEquals(35, users.getCount());
		assertEquals(zeds, shown);

		// A phone number has no pages: its end sends no second search.
		results = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("key", "13900003333")).setup().get();
		list = rows(results, 1);
		dragAtEnd(list);
		// The result screen's fragment sits in android.R.id.content; a further page would leave
		// isLoading true after the drag.
		BaseFeedFragment search = (BaseFeedFragment) ((FragmentActivity) results).getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		assertFalse(search.isLoading());
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Nor does its footer offer more.
		assertEquals(View.GONE, results.findViewById(R.id.load_more_button).getVisibility());
	}

	@Test
	public void aReplyWithAnErrorCodeShowsRetryWhichSearchesAgain() {
		// One user is found by both keys below, the phone number and the display name.
		server.addUser("srch_p5", "pw", "Phone Five", "srch_p5@mail.example", "13900005555");
		TestEnv.signIn("srch_a5");
		for (String[] search : new String[][] {{"/user/search_by_phone", "13900005555"}, {"/user/search_by_name", "Phone Five"}}) {
			// The server's next reply on this path carries status 500 instead of results.
			server.answerNextWith(search[0], 500);
			Activity results = Robolectric.buildActivity(SearchResultActivity.class,
					new Intent().putExtra("key", search[1])).setup().get();
			LoadMoreButton footer = (LoadMoreButton) results.findViewById(R.id.load_more_button);
			// Child 3 of the footer is its retry view; clicking it repeats the search, which now
			// succeeds, and rows waits for the one result.
			TestEnv.waitFor(() -> footer.getDisplayedChild() == 3);
			footer.getChildAt(3).performClick();
			rows(results, 1);
		}
	}

	@Test
	public void phoneKeyGoesToPhoneSearchAndNoResultDialogClosesScreen() {
		// This user's name holds the digits, so only the name search would find them.
		server.addUser("srch_13811112222", "pw", "Digits Name", "srch_d1@mail.example", "");
		// The entered text is all digits, so even the name button is expected to run a phone
		// search, which finds no one and shows the no-result dialog.
		Activity tab = searchTab("srch_a2");
		((EditText) tab.findViewById(R.id.text_search)).setText("13811112222");
		tab.findViewById(R.id.name_search).performClick();
		Activity results = Robolectric.buildActivity(SearchResultActivity.class, next(tab, SearchResultActivity.class))
				.setup().get();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(results.getString(R.string.no_result),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The dialog's button is expected to close the result screen as well.
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(results.isFinishing());
	}

	/** Robolectric has no contacts provider: this one answers the Phone query from a fixed list. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is {display name, number, sort key}; static so a test can fill it before
		 * Robolectric creates the provider, and not reset between tests.
		 */
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow whatever projection the app asks for; selection, arguments and sort
			// order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Sorting a copy by sort key leaves the static array in the test's order; "ZHANG 张 SAN
			// 三" sorts after the upper-case Latin keys, so the Chinese contact comes last.
			String[][] sorted = rows.clone();
			Arrays.sort(sorted, (a, b) -> a[2].compareTo(b[2]));
			for (int i = 0; i < sorted.length; i++) {
				Object[] values = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					String column = projection[c];
					// Number maps to index 1, display name to index 0, contact id to the row's
					// place in sorted order, and any other column to the sort key.
					values[c] = column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? sorted[i][1]
							: column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? sorted[i][0]
							: column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? (Object) i
							: sorted[i][2];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No write or type lookup is needed: these return null or zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsListUnderLettersWithIndexBarAndSmsInvite() {
		String[][] rows = new String[25][];
		String[] names = {"Anna", "Bert", "Cleo", "Dora", "Emil"};
		// i / 5 % 5 gives five rows each to Anna, Bert, Cleo and Dora and four to Emil (i 20 to
		// 23), each suffixed a to x; i = 0 gives "Anna a" with "+8613800001000".
		for (int i = 0; i < 24; i++) {
			String name = names[i / 5 % 5] + " " + (char) ('a' + i);
			rows[i] = new String[] {name, "+861380000" + (1000 + i), name.toUpperCase()};
		}
		// Its sort key starts with ZHANG, so it is expected under z.
		rows[24] = new String[] {"张三", "13900002222", "ZHANG 张 SAN 三"};
		Contacts.rows = rows;
		// Registers the provider under the contacts authority the app queries.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		Activity tab = searchTab("srch_a3");
		tab.findViewById(R.id.contact_search).performClick();
		touchMode();
		Activity contacts = Robolectric.buildActivity(ContactListActivity.class, next(tab, ContactListActivity.class))
				.setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.list);
		// More than one row means contacts have arrived beyond the footer alone.
		TestEnv.waitFor(() -> list.getAdapter().getCount() > 1);
		// 25 contacts under a, b, c, d, e and z, then the footer.
		assertEquals(25 + 6 + 1, list.getAdapter().getCount());
		assertEquals("a", ((TextView) row(list, 0).findViewById(R.id.letter)).getText().toString());
		assertEquals("Anna a", ((TextView) row(list, 1).findViewById(R.id.username)).getText().toString());
		// The number is expected without its +86 prefix.
		assertEquals("13800001000", ((TextView) row(list, 1).findViewById(R.id.phone_number)).getText().toString());

		// Touching "C" on the index bar (27 slots, "#" then A-Z) jumps to the c separator.
		float x = list.getWidth() - 5;
		// Slot 3 ("#" 0, A 1, B 2, C 3) spans 3/27 to 4/27 of the height, and 3.5/27 is its
		// middle.
		float y = list.getHeight() * 3.5F / 27;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// While touched, the bar shows the letter in a bubble of the title bar's colour.
		List<Integer> fills = new ArrayList<>();
		// The canvas records the colour of each rounded rectangle instead of drawing it, so the
		// bubble's fill can be checked.
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				fills.add(paint.getColor());
			}
		});
		assertTrue(fills.contains(contacts.getColor(R.color.title_bar)));
		// Lifting the finger 10 ms later ends the touch; idling runs the jump.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idle();
		// Separator a and five Annas fill 0 to 5, b and the Berts 6 to 11, so c is position 12.
		assertEquals(12, list.getFirstVisiblePosition());
		assertEquals("c", ((TextView) row(list, 12).findViewById(R.id.letter)).getText().toString());

		// A row's invite button opens the SMS composer with the invite text.
		row(list, 13).findViewById(R.id.invate_button).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:13800001010", sms.getDataString());
		assertEquals(contacts.getString(R.string.sms_invite_word), sms.getStringExtra("sms_body"));
	}

	private static boolean tokenKept() {
		// Reads the kept token and reports whether its session is valid.
		return AccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication()).isSessionValid();
	}

	private static String bindRow(Activity settings) {
		// The row's text reads bind_weibo while unbound and binded_weibo once bound.
		return ((TextView) settings.findViewById(R.id.setting_bind_weibo)).getText().toString();
	}

	/** Taps the search tab's Weibo button, which opens BindWeiboActivity for a result. */
	private static ShadowActivity.IntentForResult weiboButton(Activity tab) {
		tab.findViewById(R.id.weibo_search).performClick();
		// The Weibo button starts for a result, so the intent is taken from that queue and then
		// cleared so later next() calls see only later starts.
		ShadowActivity.IntentForResult bind = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(BindWeiboActivity.class.getName(), bind.intent.getComponent().getClassName());
		shadowOf(tab).clearNextStartedActivities();
		return bind;
	}

	@Test
	public void bindWeiboFromSearchTabKeepsTokenTellsServerAndOpensFriends() {
		// Scripts the Weibo sign-in to return this uid, token and expiry; setUp clears it for the
		// next test.
		Weibo.setAccount("wb_b1", "tok_b1", "3600");
		Activity tab = searchTab("srch_b1");
		String uuid = server.userByName("srch_b1");
		ShadowActivity.IntentForResult bind = weiboButton(tab);
		Activity activity = Robolectric.buildActivity(BindWeiboActivity.class, bind.intent).setup().get();
		// BindWeiboActivity finishes on its own once the sign-in ends.
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(tokenKept());
		assertEquals("wb_b1", SharedPrefs.getWeiboUid(activity));
		// The server's copy is polled, so the check allows the update to land after the activity
		// has finished.
		TestEnv.waitFor(() -> "wb_b1".equals(server.user(uuid).get("sina_weibo_uid")));
		assertEquals("tok_b1", server.user(uuid).get("sina_weibo_token"));

		// The result goes back to the search tab, which now opens the Weibo friends.
		shadowOf(tab).receiveResult(bind.intent, Activity.RESULT_OK, null);
		next(tab, WeiboUserActivity.class);
		// Settings' row reads bound.
		assertEquals(activity.getString(R.string.binded_weibo),
				bindRow(Robolectric.buildActivity(SettingActivity.class).setup().get()));
	}

	@Test
	public void cancelledWeiboSignInBindsNothing() {
		// With no Weibo account scripted, the sign-in ends cancelled.
		Activity tab = searchTab("srch_b2");
		ShadowActivity.IntentForResult bind = weiboButton(tab);
		Activity activity = Robolectric.buildActivity(BindWeiboActivity.class, bind.intent).setup().get();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(tokenKept());
		shadowOf(tab).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(tab).getNextStartedActivity());
		// The server's stored uid stays the empty string.
		assertEquals("", server.user(server.userByName("srch_b2")).get("sina_weibo_uid"));
	}

	@Test
	public void signInAnsweringACodeTradesItForAToken() {
		// The server will trade this code for the uid and token, and Weibo.setCode makes the
		// sign-in answer with the code instead of a token.
		server.addWeiboCode("code_b3", "wb_b3", "tok_b3", 3600);
		Weibo.setCode("code_b3");
		Activity tab = searchTab("srch_b3");
		String uuid = server.userByName("srch_b3");
		Activity activity = Robolectric.buildActivity(BindWeiboActivity.class, weiboButton(tab).intent).setup().get();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(tokenKept());
		assertEquals("wb_b3", SharedPrefs.getWeiboUid(activity));
		TestEnv.waitFor(() -> "tok_b3".equals(server.user(uuid).get("sina_weibo_token")));
	}

	@Test
	public void settingsBindRowBindsThenUnbinds() {
		// signIn returns the signed-in user's uuid.
		String uuid = TestEnv.signIn("srch_u1");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals(settings.get().getString(R.string.bind_weibo), bindRow(settings.get()));

		// Bind: the Weibo sign-in's token is kept and sent to the server.
		settings.get().findViewById(R.id.setting_bind_weibo_btn).performClick();
		Intent intent = next(settings.get(), BindWeiboActivity.class);
		// While unbound the button asks for a bind; once bound the same button sets cancel_bind to
		// true.
		assertFalse(intent.getBooleanExtra("cancel_bind", false));
		// The account is scripted before the activity is built, which is when the sign-in runs.
		Weibo.setAccount("wb_u1", "tok_u1", "3600");
		Activity activity = Robolectric.buildActivity(BindWeiboActivity.class, intent).setup().get();
		TestEnv.waitFor(activity::isFinishing);
		TestEnv.waitFor(() -> "tok_u1".equals(server.user(uuid).get("sina_weibo_token")));
		// Pausing and resuming has the settings screen read the binding again into its row.
		settings.pause().resume();
		assertEquals(settings.get().getString(R.string.binded_weibo), bindRow(settings.get()));

		// Unbind: the token is revoked at Weibo and no longer kept.
		settings.get().findViewById(R.id.setting_bind_weibo_btn).performClick();
		intent = next(settings.get(), BindWeiboActivity.class);
		assertTrue(intent.getBooleanExtra("cancel_bind", false));
		activity = Robolectric.buildActivity(BindWeiboActivity.class, intent).setup().get();
		TestEnv.waitFor(() -> !tokenKept());
		TestEnv.waitFor(activity::isFinishing);
		assertEquals("", server.user(uuid).get("sina_weibo_token"));
		settings.pause().resume();
		assertEquals(settings.get().getString(R.string.bind_weibo), bindRow(settings.get()));
	}

	@Test
	public void weiboFriendsPageByCursorAndInvitePostsStatus() {
		Weibo.setAccount("wb_f1", "tok_f1", "3600");
		// 101 friends: the first page is expected to hold 100 and the last one comes from the next
		// cursor.
		for (int i = 0; i < 101; i++) {
			server.addWeiboFriend("wb_f1", "wf" + i, "Friend" + i);
		}
		Activity tab = searchTab("srch_f1");
		// Bound through the search tab's Weibo button.
		ShadowActivity.IntentForResult bind = weiboButton(tab);
		Activity activity = Robolectric.buildActivity(BindWeiboActivity.class, bind.intent).setup().get();
		TestEnv.waitFor(activity::isFinishing);
		shadowOf(tab).receiveResult(bind.intent, Activity.RESULT_OK, null);

		touchMode();
		Activity friends = Robolectric.buildActivity(WeiboUserActivity.class, next(tab, WeiboUserActivity.class))
				.setup().get();
		ListView list = rows(friends, 100);
		// Position 1 is the first friend, after the header.
		assertEquals("Friend0", ((TextView) row(list, 1).findViewById(R.id.username)).getText().toString());

		// Scrolling to the end loads the next page from the cursor.
		dragAtEnd(list);
		rows(friends, 101);
		assertEquals(101, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("Friend100", ((TextView) row(list, 101).findViewById(R.id.username)).getText().toString());

		// A row's button posts the invite to Weibo.
		list.setSelection(1);
		row(list, 1).findViewById(R.id.row_user_button).performClick();
		// The invite is expected as "@" plus the friend's name, a comma, then the invite text.
		String status = "@Friend0," + friends.getString(R.string.weibo_invite_word);
		TestEnv.waitFor(() -> server.statuses().contains(status));
	}

	@Test
	public void loginKeepsServersWeiboBindingSoWeiboButtonOpensFriends() {
		String uuid = server.addUser("srch_l1", "pw_l1", "Login One", "srch_l1@mail.example", "");
		// The binding lives only on the server; login is expected to copy it to the kept token and
		// SharedPrefs.
		server.setWeiboBinding(uuid, "wb_l1", "tok_l1", 3600);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email)).setText("srch_l1");
		((EditText) login.findViewById(R.id.password)).setText("pw_l1");
		login.findViewById(R.id.login_button).performClick();
		TestEnv.waitFor(login::isFinishing);
		assertTrue(tokenKept());
		assertEquals("wb_l1", SharedPrefs.getWeiboUid(login));

		Activity tab = searchTab("srch_l1");
		// With a token already kept, the Weibo button opens the friends list directly instead of
		// BindWeiboActivity.
		tab.findViewById(R.id.weibo_search).performClick();
		next(tab, WeiboUserActivity.class);
	}
}
