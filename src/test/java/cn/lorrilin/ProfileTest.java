/*
 * Drives the profile, follow-list, profile-edit, settings and search screens under Robolectric
 * against a test server. Each test seeds users, photos, comments and follows through the server,
 * signs in with TestEnv, and reaches screens by clicking views on the tab host. It then checks
 * both the views and what the server stored. Robolectric only records started activities, so next
 * and build turn the latest recorded intent into a running activity. A test must therefore consume
 * each intent before the next click records another. Loads finish asynchronously, so every wait
 * goes through settle, which advances the main looper's clock in 250 ms steps until its condition
 * holds.
 */
package cn.lorrilin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.lorrilin.activity.FeedbackActivity;
import cn.lorrilin.activity.PhotoDetailActivity;
import cn.lorrilin.activity.PhotoListActivity;
import cn.lorrilin.activity.ProfileSettingActivity;
import cn.lorrilin.activity.SearchActivity;
import cn.lorrilin.activity.SettingActivity;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.activity.UserListActivity;
import cn.lorrilin.adapter.PhotoFeedAdapter;
import cn.lorrilin.adapter.PhotoGridAdapter;
import cn.lorrilin.cache.CacheDirectories;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.module.crop.CropImage;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Profiles and settings (issue #7): own and others' profiles, grid and list, follow, followers and
 * followings, profile edit, settings, clear cache, feedback and search from the title bars.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Set fresh in setUp for each test; used both to seed data and to read back what the app sent.
	 */
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.server();
		TestEnv.wifi();
	}

	@Test
	public void userTabShowsOwnProfileWithPhotosAndCellOpensDetail() {
		// The owner is added directly, while the fan is created through signIn; what matters is
		// which user signs in last.
		String me = server.addUser("prof_tab", "secret", "Tab Owner", "prof_tab@mail.example", "");
		String fan = TestEnv.signIn("prof_tab_fan");
		server.follow(fan, me);
		String photo = server.addPhoto(me, "tab photo", TestEnv.jpeg());
		// The tab host opens the profile of whoever signed in last, so the owner signs in after
		// the fan and the seeding are done.
		TestEnv.signIn("prof_tab");
		Activity profile = ownProfile();

		// Username, counts and photos arrive asynchronously, so the first check waits; by then the
		// counts have loaded too: one follower from the fan, no followings.
		settle(() -> "Tab Owner".equals(text(profile, R.id.username)));
		assertEquals("1", text(profile, R.id.follower));
		assertEquals("0", text(profile, R.id.following));
		// The own profile refreshes the saved session.
		UserSessionManager.getInstance().user = null;
		// The in-memory user was cleared just above, so this name has to come from the session as
		// saved, not from a leftover object.
		assertEquals("Tab Owner", UserSessionManager.getInstance().getRealname());
		assertEquals(profile.getString(R.string.edit), text(profile, R.id.profile_button));
		// On the own profile the right title button has an icon and the left one has none;
		// followButtonOnAnothersProfileFollowsAndUnfollows checks the reverse for another user's
		// profile.
		assertNotNull(((ImageView) profile.findViewById(R.id.button4)).getDrawable());
		assertNull(((ImageView) profile.findViewById(R.id.button1)).getDrawable());
		// The first page holds the photo; a swipe to the end asks for the next, empty one, which ends paging.
		settle(() -> shown(profile).getCount() == 1);
		// A real drag is needed because paging is triggered by scrolling the list, not by calling
		// the adapter.
		swipeUp(profile.findViewById(R.id.list));
		// The load-more footer goes away once a page comes back empty, and the count staying at 1
		// shows that the empty page added nothing.
		settle(() -> profile.findViewById(R.id.load_more_button).getVisibility() == View.GONE);
		assertEquals(1, shown(profile).getCount());

		// findViewById returns the first matching cell in the tree, which is the only photo here.
		settle(() -> profile.findViewById(R.id.photo_item) != null);
		profile.findViewById(R.id.photo_item).performClick();
		Intent detail = shadowOf(profile).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole PhotoEntity as a serializable extra; its uuid must
		// be the seeded photo's.
		assertEquals(photo, ((PhotoEntity) detail.getSerializableExtra("entity")).uuid);
	}

	@Test
	public void viewButtonsSwitchBetweenGridAndListAsPhotosArrive() {
		String me = TestEnv.signIn("prof_grid");
		String critic = server.addUser("prof_grid_critic", "secret", "Critic", "prof_grid_critic@mail.example", "");
		server.addPhoto(me, "first", TestEnv.jpeg());
		// Only the second photo gets a comment, so its list row is the one that shows a clickable
		// comment author.
		server.addComment(server.addPhoto(me, "second", TestEnv.jpeg()), critic, "nice");
		Activity profile = ownProfile();
		// Switched to the list before the photos arrive: the list must be told of them.
		profile.findViewById(R.id.view_list_buttons).performClick();
		assertTrue(shown(profile) instanceof PhotoFeedAdapter);
		// A one-element array, because the anonymous observer may only capture effectively final
		// locals yet must report back to the test.
		boolean[] told = {false};
		shown(profile).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		// Both photos in list mode, and the observer above must have fired, proving the adapter
		// notified its observers when the data came in.
		settle(() -> shown(profile).getCount() == 2);
		assertTrue(told[0]);
		assertTrue(profile.findViewById(R.id.view_list_buttons).isSelected());
		// Waits until the first description in the tree reads "second"; the author view clicked
		// next is looked up the same first-match way.
		settle(() -> "second".equals(text(profile, R.id.photo_desc)));
		// A comment's author opens that user's profile.
		profile.findViewById(R.id.row_comment_textview_author).performClick();
		// The author link starts UserActivity with the commenter's uuid as the user_uuid extra.
		assertEquals(critic, shadowOf(profile).getNextStartedActivity().getStringExtra("user_uuid"));

		profile.findViewById(R.id.view_grid_buttons).performClick();
		assertTrue(shown(profile) instanceof PhotoGridAdapter);
		// Two photos give a grid count of 1, so the grid adapter does not keep one entry per
		// photo.
		assertEquals(1, shown(profile).getCount());
		assertFalse(profile.findViewById(R.id.view_list_buttons).isSelected());
	}

	@Test
	public void followButtonOnAnothersProfileFollowsAndUnfollows() {
		String other = server.addUser("prof_star", "secret", "Star", "prof_star@mail.example", "");
		String me = TestEnv.signIn("prof_follower");
		// The star follows me so that the star appears in my followers list, which is the only
		// route followersProfile takes to another user's profile.
		server.follow(other, me);
		Activity profile = followersProfile("Star");
		settle(() -> "Star".equals(text(profile, R.id.username)));
		// Another's profile shows back and follow.
		assertNotNull(((ImageView) profile.findViewById(R.id.button1)).getDrawable());
		assertNull(((ImageView) profile.findViewById(R.id.button4)).getDrawable());
		assertEquals(profile.getString(R.string.follow), text(profile, R.id.profile_button));

		profile.findViewById(R.id.profile_button).performClick();
		// The label flips only after the server call returns, so the wait is on the label; then
		// the server's follow table is checked.
		settle(() -> profile.getString(R.string.unfollow).equals(text(profile, R.id.profile_button)));
		assertTrue(server.isFollowing(me, other));
		profile.findViewById(R.id.profile_button).performClick();
		settle(() -> profile.getString(R.string.follow).equals(text(profile, R.id.profile_button)));
		assertFalse(server.isFollowing(me, other));
	}

	@Test
	public void followerAndFollowingListsFollowFromTheirRows() {
		String me = TestEnv.signIn("prof_lists");
		String fan = server.addUser("prof_lists_fan", "secret", "Fan", "prof_lists_fan@mail.example", "");
		// Fan gets an avatar and Fan Two none, so that one recycled row can later show both an
		// image and the default.
		server.setAvatar(fan, TestEnv.jpeg());
		String idol = server.addUser("prof_lists_idol", "secret", "Idol", "prof_lists_idol@mail.example", "");
		server.follow(fan, me);
		server.follow(server.addUser("prof_lists_fan2", "secret", "Fan Two", "prof_lists_fan2@mail.example", ""), me);
		server.follow(me, idol);
		Activity profile = ownProfile();
		settle(() -> "2".equals(text(profile, R.id.follower)));

		profile.findViewById(R.id.followers_layout).performClick();
		Activity followers = next(UserListActivity.class);
		// The followers list is started with type 2 and the followings list with type 3; these are
		// the only two values checked.
		assertEquals(2, followers.getIntent().getIntExtra("type", 0));
		Button row = rowButton(followers, "Fan");
		assertEquals(followers.getString(R.string.follow), row.getText().toString());
		row.performClick();
		settle(() -> followers.getString(R.string.unfollow).equals(row.getText().toString()));
		assertTrue(server.isFollowing(me, fan));
		// A rebound row keeps the new label.
		ListView list = ((PullToRefreshListView) followers.findViewById(R.id.list)).getRefreshableView();
		BaseAdapter users = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		users.notifyDataSetChanged();
		settle(() -> followers.getString(R.string.unfollow).equals(rowButton(followers, "Fan").getText().toString()));
		// Fan's row, bound again for Fan Two, who has no avatar, shows the default avatar.
		ImageView avatar = (ImageView) findRow(list, "Fan").findViewById(R.id.user_image);
		// The loaded avatar must be in place before rebinding, or the later check could pass
		// without any reset having happened.
		settle(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Rebinds Fan's existing row view as position 1, the row of Fan Two. The row's avatar has
		// to be replaced by the default resource rather than keep Fan's bitmap.
		users.getView(1, findRow(list, "Fan"), list);
		assertEquals(R.drawable.accounts_glyph_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		profile.findViewById(R.id.following_layout).performClick();
		Activity following = next(UserListActivity.class);
		assertEquals(3, following.getIntent().getIntExtra("type", 0));
		Button idolRow = rowButton(following, "Idol");
		assertEquals(following.getString(R.string.unfollow), idolRow.getText().toString());
		idolRow.performClick();
		settle(() -> following.getString(R.string.follow).equals(idolRow.getText().toString()));
		assertFalse(server.isFollowing(me, idol));

		// A row's name opens that user's profile.
		following.findViewById(R.id.username).performClick();
		Intent opened = shadowOf(following).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(idol, opened.getStringExtra("user_uuid"));
	}

	@Test
	public void followingOneselfFromARowShowsTheRequestError() {
		String me = TestEnv.signIn("prof_self");
		String star = server.addUser("prof_self_star", "secret", "Self Star", "prof_self_star@mail.example", "");
		server.follow(me, star);
		server.follow(star, me);
		// Mutual follows put the star in my followers list and put me in the star's followers
		// list, where my own row appears.
		Activity profile = followersProfile("Self Star");
		settle(() -> "1".equals(text(profile, R.id.follower)));
		profile.findViewById(R.id.followers_layout).performClick();
		Activity followers = next(UserListActivity.class);
		// signIn users show as their username plus " Real", which is how my own row is found.
		Button row = rowButton(followers, "prof_self Real");
		row.performClick();
		// The server answers 400 for following oneself.
		settle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(followers.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
		// After the error the row keeps its follow label; the failed request did not flip it.
		assertEquals(followers.getString(R.string.follow), row.getText().toString());
	}

	@Test
	public void editSavesProfileWithCroppedAvatarAndProfileReloads() throws Exception {
		String me = TestEnv.signIn("prof_edit");
		Activity profile = ownProfile();
		settle(() -> "prof_edit Real".equals(text(profile, R.id.username)));
		// On the own profile this button means edit, and the edit screen is started for a result
		// that the test hands back later.
		profile.findViewById(R.id.profile_button).performClick();
		ShadowActivity.IntentForResult editIntent = shadowOf(profile).getNextStartedActivityForResult();
		Activity edit = build(ProfileSettingActivity.class, editIntent.intent);
		settle(() -> "prof_edit@mail.example".equals(text(edit, R.id.email)));
		assertEquals("prof_edit Real", text(edit, R.id.realname));

		// Avatar: gallery, then crop, each handed back as its screen would.
		File picked = TestEnv.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "prof_pick.jpg"), 64, 64);
		edit.findViewById(R.id.upload_avatar).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// Only the file lengths are compared, so the crop may receive the picked file itself or a
		// copy of it.
		assertEquals(picked.length(), new File(crop.intent.getStringExtra("image-path")).length());
		// The crop screen writes its square picture and hands back its path.
		Intent cropped = new Intent().putExtra("image-path", TestEnv.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "prof_crop.jpg"), 64, 64).getPath());
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		assertNotNull(((ImageView) edit.findViewById(R.id.avatar_img)).getDrawable());

		((TextView) edit.findViewById(R.id.realname)).setText("Edited Name");
		((TextView) edit.findViewById(R.id.location)).setText("Harbin");
		((TextView) edit.findViewById(R.id.desp)).setText("About me");
		edit.findViewById(R.id.saveButton).performClick();
		// The screen finishes only after the server accepted the save, so finishing is the signal
		// that the stored fields can be read.
		settle(edit::isFinishing);
		Map<String, String> stored = server.user(me);
		assertEquals("Edited Name", stored.get("realname"));
		assertEquals("Harbin", stored.get("location"));
		assertEquals("About me", stored.get("about"));
		// A non-empty gravatar shows that the cropped avatar was uploaded along with the text
		// fields.
		assertFalse(stored.get("gravatar").isEmpty());

		// Robolectric does not deliver results on its own, so the edit screen's result code and
		// intent are passed to the profile by hand.
		shadowOf(profile).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		settle(() -> "Edited Name".equals(text(profile, R.id.username)));
		assertEquals("Harbin", text(profile, R.id.location));
		assertEquals("About me", text(profile, R.id.description));
		settle(() -> ((ImageView) profile.findViewById(R.id.user_avatar)).getDrawable() != null);
		// The session must hold the same avatar value as the server.
		assertEquals(stored.get("gravatar"), UserSessionManager.getInstance().getAvatar());
	}

	@Test
	public void editShowsAlertsForMissingFieldsAndTakenEmailOrPhone() {
		String other = server.addUser("prof_taken", "secret", "Taken", "prof_taken@mail.example", "13900000007");
		// A user whose email is another's, and one without email.
		server.addUser("prof_dup", "secret", "Dup", "prof_taken@mail.example", "");
		server.addUser("prof_noemail", "secret", "No Email", "", "");

		Activity edit = editScreen("prof_dup", "Dup");
		((TextView) edit.findViewById(R.id.realname)).setText("");
		// Each assertAlert presses save once and expects one alert; an empty real name is checked
		// before the email.
		assertAlert(edit, R.string.please_input_realname);
		((TextView) edit.findViewById(R.id.realname)).setText("Dup");
		assertAlert(edit, R.string.email_already_exist);

		Activity noEmail = editScreen("prof_noemail", "No Email");
		// A form with an empty email is refused before any server check.
		assertAlert(noEmail, R.string.please_input_email);

		Activity phone = editScreen("prof_edit_phone", "prof_edit_phone Real");
		((TextView) phone.findViewById(R.id.phone_number)).setText(server.user(other).get("phone"));
		assertAlert(phone, R.string.phone_already_exist);
		// Since the save was refused, the screen stays open.
		assertFalse(phone.isFinishing());
	}

	@Test
	public void settingsClearCacheAndSendFeedback() throws Exception {
		String me = TestEnv.signIn("prof_settings");
		Activity profile = ownProfile();
		profile.findViewById(R.id.button4).performClick();
		Activity settings = next(SettingActivity.class);

		// Chooses the image cache folder according to whether external storage is mounted, so the
		// planted file is in the folder that clear cache empties.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(StoragePaths.cacheImageDir)
				: CacheDirectories.getInstance(settings).getImageDir();
		dir.mkdirs();
		File cached = new File(dir, "prof_cached.jpg");
		// createNewFile returning true proves the file is new, so its absence afterwards can only
		// come from the clear.
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.cache_clear).performClick();
		// Checked with no wait: clearing the cache is complete by the time the click returns.
		assertFalse(cached.exists());
		assertEquals(settings.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.feedback).performClick();
		Activity feedback = next(FeedbackActivity.class);
		// This category choice is what makes the server store type "2" below.
		feedback.findViewById(R.id.feedback_error).performClick();
		((TextView) feedback.findViewById(R.id.feedback_edit)).setText("photos load slowly");
		feedback.findViewById(R.id.button4).performClick();
		assertEquals(feedback.getString(R.string.feedback_gotted), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The screen finishes and toasts before the upload completes, so the server's feedback
		// list is polled until my entry appears.
		settle(() -> server.feedback().stream().anyMatch(f -> me.equals(f.get("user_uuid"))));
		Map<String, String> sent = server.feedback().stream().filter(f -> me.equals(f.get("user_uuid"))).findFirst().get();
		assertEquals("2", sent.get("type"));
		assertEquals("photos load slowly", sent.get("content"));
	}

	@Test
	public void searchButtonsOfDiscoverAndOwnProfileOpenSearch() {
		TestEnv.signIn("prof_search");
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.discover_button).performClick();
		// Tab content runs as child activities, and the LocalActivityManager gives the one
		// currently shown.
		Activity discover = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(discover instanceof PhotoListActivity);
		discover.findViewById(R.id.button4).performClick();
		// A child activity's start is recorded on the host, so the intent is read from the host's
		// shadow.
		assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		host.findViewById(R.id.user_button).performClick();
		Activity own = host.getLocalActivityManager().getCurrentActivity();
		// On the own profile the search button is button3, while Discover uses button4.
		own.findViewById(R.id.button3).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** One's own profile: the user tab of the tab host. */
	private Activity ownProfile() {
		// Each call builds a new tab host, so every test starts from a fresh one.
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.user_button).performClick();
		Activity profile = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(profile instanceof UserActivity);
		return profile;
	}

	/** Another's profile, opened from one's own followers list by tapping that user's name. */
	private Activity followersProfile(String name) {
		Activity own = ownProfile();
		// Waits for a non-zero follower count, otherwise the followers list could open before it
		// has any rows.
		settle(() -> !"0".equals(text(own, R.id.follower)));
		own.findViewById(R.id.followers_layout).performClick();
		Activity followers = next(UserListActivity.class);
		// Called only to wait until the named row is shown; its result is discarded.
		rowButton(followers, name);
		findRow(followers.findViewById(R.id.list), name).findViewById(R.id.username).performClick();
		return next(UserActivity.class);
	}

	/** Signs in and opens the edit screen from one's own profile, waiting for the form. */
	private Activity editScreen(String username, String realname) {
		TestEnv.signIn(username);
		Activity profile = ownProfile();
		profile.findViewById(R.id.profile_button).performClick();
		// The edit screen is started for a result, so its intent is taken from the for-result
		// record.
		Activity edit = build(ProfileSettingActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
		settle(() -> realname.equals(text(edit, R.id.realname)));
		return edit;
	}

	private void assertAlert(Activity edit, int message) {
		// The previous dialog is remembered so the wait below ends only when a new alert appears,
		// not when an old one is still there.
		Dialog before = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.saveButton).performClick();
		settle(() -> ShadowDialog.getLatestDialog() != before);
		assertEquals(edit.getString(message), text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
		// Dismissed so that the next call sees this alert as the old dialog.
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Builds the activity the last started intent names, after checking its class. */
	private Activity next(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Takes the next recorded start and fails if it names another class; either way that
		// intent is used up.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return build(type, intent);
	}

	private Activity build(Class<? extends Activity> type, Intent intent) {
		// setup runs create, start, resume and makes the window visible, so views can be clicked
		// right away.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The row button of the user shown under this name, once the list shows it. */
	private Button rowButton(Activity list, String name) {
		settle(() -> findRow(list.findViewById(R.id.list), name) != null);
		return (Button) findRow(list.findViewById(R.id.list), name).findViewById(R.id.row_user_button);
	}

	/**
	 * Depth-first search for a username TextView with exactly this text. It returns that view's
	 * parent, so the row must be the direct parent of its name, and it returns null when nothing
	 * matches.
	 */
	private View findRow(View view, String name) {
		if (view.getId() == R.id.username && name.equals(text(view)))
			return (View) view.getParent();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findRow(group.getChildAt(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A finger drag upwards over the view, as a user scrolls to the end of a list. */
	private static void swipeUp(View view) {
		// All events share this down time, so the list reads them as a single gesture.
		long start = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Four points from 80% to 20% of the height; for a height of 1000 they are 800, 600, 400
		// and 200, a drag upward.
		float[] ys = {view.getHeight() * 0.8f, view.getHeight() * 0.6f, view.getHeight() * 0.4f, view.getHeight() * 0.2f};
		for (int i = 0; i < ys.length; i++) {
			// The first point is the press and the last the release; the middle points are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 50 ms apart, so the whole drag lasts 150 ms.
			MotionEvent event = MotionEvent.obtain(start, start + 50 * i, action, x, ys[i], 0);
			view.dispatchTouchEvent(event);
			// obtain takes an event from a shared pool, and recycle gives it back once dispatched.
			event.recycle();
		}
	}

	/** The adapter the profile's list shows (without its header and footer). */
	private static android.widget.ListAdapter shown(Activity profile) {
		// R.id.list is the pull-to-refresh wrapper, and the real ListView inside it has
		// android.R.id.list.
		ListView list = (ListView) profile.findViewById(R.id.list).findViewById(android.R.id.list);
		// Unwraps the HeaderViewListAdapter, so counts leave out the header and the load-more
		// footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View view) {
		// Returns null rather than failing when the view is missing, so conditions can be polled
		// before the view exists.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Waits, letting the main looper's clock run so that delayed posts and image loads finish. */
	private static void settle(BooleanSupplier condition) {
		TestEnv.waitFor(() -> {
			// Every poll advances 250 ms of looper time before testing, so posted delays and image
			// loads get time to run.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
			return condition.getAsBoolean();
		});
	}
}
