/*
 * Drives the welcome, login, sign-up, logout and update-check flows under Robolectric, with
 * TestEnv's replacement server answering the app's requests. A test usually starts PhotoSaSa,
 * either with no saved session so choose can walk the welcome screen, or after TestEnv.signIn. It
 * builds each screen from the intent the previous screen started, fills fields with type and
 * clicks buttons. submit and expectAlert wait for the outcome, the finished screen or the matching
 * alert. Results are checked in the shared preferences file "main.preferences" and on the server.
 * openSettings records the profile it opened in a field, and checkedToday pre-dates the start
 * update check so it does not interfere.
 */
package cn.lorrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.activity.LoginActivity;
import cn.lorrilin.activity.NewThingsActivity;
import cn.lorrilin.activity.PhotoListActivity;
import cn.lorrilin.activity.RegisterActivity;
import cn.lorrilin.activity.SettingActivity;
import cn.lorrilin.activity.WelcomeActivity;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.module.crop.CropImage;
import cn.lorrilin.service.UpdateService;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import server.ReplacementServer;

/**
 * Welcome, log in, sign up, log out, session restore and the update check and download, each
 * followed through the app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * One hour in milliseconds. The update tests set the last check time to 23, 25 or 48 of these
	 * before now, to fall on either side of the one-day threshold.
	 */
	private static final long HOUR = 3600 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test adds users and releases here under names of its own, for example acc_login or
	 * acc_reg.
	 */
	private final ReplacementServer server = TestEnv.server();
	/** The own profile openSettings went through. */
	private Activity profile;

	/**
	 * The session and the version-check time are read back from this file: username, realname,
	 * useruuid, avatar and last_version_check_time.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("main.preferences", 0);
	}

	/**
	 * setup() takes the screen through create, start and resume until it is visible, so its views
	 * exist and clicks reach their listeners.
	 */
	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The showing dialog of AlertDialogBuilder's layout whose message or title is this text. */
	private static Dialog dialogWith(String text) {
		// Only the latest dialog is inspected, so this must be called while the wanted alert is
		// the most recent one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null rather than failing, so TestEnv.waitFor can poll it until the alert
		// appears; the blocking LoadingDialog is never taken for an alert.
		if (dialog == null || !dialog.isShowing() || dialog instanceof LoadingDialog) {
			return null;
		}
		TextView message = dialog.findViewById(R.id.message);
		TextView title = dialog.findViewById(R.id.alertTitle);
		// A title counts only when visible, so an alert whose title view is hidden matches by its
		// message alone.
		boolean match = text.contentEquals(message.getText())
				|| title.getVisibility() == View.VISIBLE && text.contentEquals(title.getText());
		return match ? dialog : null;
	}

	/** Starts the tab host with no saved session. */
	private PhotoSaSa hostWithoutSession() {
		// With no stored session PhotoSaSa opens the welcome screen for a result instead of
		// showing its tabs.
		UserSessionManager.getInstance().clearPreferences();
		return TestEnv.host(null);
	}

	/**
	 * Follows PhotoSaSa's welcome screen (request 0) to the choice, hands its result back and
	 * returns the screen PhotoSaSa opens for request 1.
	 */
	private IntentForResult choose(PhotoSaSa host, int button) {
		IntentForResult welcome = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
		assertEquals(0, welcome.requestCode);
		WelcomeActivity screen = build(WelcomeActivity.class, welcome.intent);
		// Without a calling activity the welcome screen's result would have nowhere to go, and
		// receiveResult below needs its code and data.
		shadowOf(screen).setCallingActivity(host.getComponentName());
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// Feeding the result to the host is what makes it start login or register, with request
		// code 1.
		shadowOf(host).receiveResult(welcome.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		return next;
	}

	/** Clicks the button; the blocking dialog shows until the screen finishes with its result. */
	private static void submit(FragmentActivity screen, int button) {
		screen.findViewById(button).performClick();
		// Checked straight after the click, while the request is still running, so the loading
		// dialog must already be up.
		Dialog blocking = blockingDialog(screen);
		// The screen finishes only after the server answers; by then the blocking dialog must be
		// gone.
		TestEnv.waitFor(screen::isFinishing);
		assertFalse(blocking.isShowing());
	}

	/** The blocking dialog a click put up under the tag "dialog". */
	private static Dialog blockingDialog(FragmentActivity screen) {
		// DialogFragment.show commits asynchronously, so without running the pending transactions
		// findFragmentByTag would still return null right after the click.
		screen.getSupportFragmentManager().executePendingTransactions();
		Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(dialog instanceof LoadingDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Clicks the button and expects the alert with this message; the screen stays open. */
	private static void expectAlert(Activity screen, int button, int messageId) {
		screen.findViewById(button).performClick();
		String text = screen.getString(messageId);
		// Polls because the alert may come after a server round trip, for example for a wrong
		// password or a taken name.
		TestEnv.waitFor(() -> dialogWith(text) != null);
		dialogWith(text).findViewById(R.id.button1).performClick();
		// After the alert is dismissed no blocking dialog may stay behind, otherwise the screen
		// would remain unusable.
		assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("dialog"));
		assertFalse(screen.isFinishing());
	}

	/** Hands the login or register result to PhotoSaSa, which shows Discover in its container. */
	private static void assertDiscoverAfter(PhotoSaSa host, IntentForResult started, Activity screen) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Both login and register answer with type 0, which PhotoSaSa takes as a request to show
		// Discover.
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("type", -1));
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		Activity tab = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof PhotoListActivity);
		ViewGroup container = host.findViewById(R.id.activity_container);
		// The tab activity is embedded: its decor view must be the first child of the host's
		// container, not a separate window.
		assertSame(tab.getWindow().getDecorView(), container.getChildAt(0));
	}

	private void assertSessionOf(String username, String realname) {
		assertEquals(username, prefs().getString("username", null));
		assertEquals(realname, prefs().getString("realname", null));
		// useruuid must be the uuid the server assigned to this name, and avatar must be the
		// server's gravatar value, so both come from the server's own records.
		assertEquals(server.userByName(username), prefs().getString("useruuid", null));
		assertEquals(server.user(server.userByName(username)).get("gravatar"), prefs().getString("avatar", null));
	}

	/** Signs in, opens the user tab's own profile and its more button: the Settings screen. */
	private SettingActivity openSettings(String username) {
		TestEnv.signIn(username);
		// Run before the host starts, so its start update check finds a fresh time and makes no
		// request.
		checkedToday();
		PhotoSaSa host = TestEnv.host(null);
		host.findViewById(R.id.user_button).performClick();
		profile = host.getLocalActivityManager().getCurrentActivity();
		// On the own profile button4 is the more button, which starts the Settings screen with a
		// plain startActivity.
		profile.findViewById(R.id.button4).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return build(SettingActivity.class, next);
	}

	private Dialog waitForUpdateDialog() {
		// The update offer is recognised by its title, the R.string.update text, whatever its
		// message says.
		String title = app.getString(R.string.update);
		TestEnv.waitFor(() -> dialogWith(title) != null);
		return dialogWith(title);
	}

	/** Marks the start check as done now, so a host started in a test does not run it. */
	private void checkedToday() {
		// The time is stored as a string of epoch milliseconds, the form the start check compares
		// against.
		prefs().edit().putString("last_version_check_time", String.valueOf(System.currentTimeMillis())).commit();
	}

	@Test
	public void welcomeChoiceOpensLoginOrRegister() {
		assertEquals(LoginActivity.class.getName(),
				choose(hostWithoutSession(), R.id.welcome_login).intent.getComponent().getClassName());
		assertEquals(RegisterActivity.class.getName(),
				choose(hostWithoutSession(), R.id.welcome_sign_up).intent.getComponent().getClassName());
	}

	@Test
	public void loginSavesSessionAndShowsDiscover() {
		server.addUser("acc_login", "pw-login", "Acc Login", "acc_login@mail.example", "");
		PhotoSaSa host = hostWithoutSession();
		IntentForResult started = choose(host, R.id.welcome_login);
		LoginActivity login = build(LoginActivity.class, started.intent);
		type(login, R.id.email, "acc_login");
		type(login, R.id.password, "pw-login");
		submit(login, R.id.login_button);
		assertSessionOf("acc_login", "Acc Login");
		// The password went over HTTPS.
		assertTrue(server.receivedOverTls("/login"));
		assertDiscoverAfter(host, started, login);
	}

	@Test
	public void loginErrorsShowTheirAlerts() {
		server.addUser("acc_login_err", "right", "Acc Err", "acc_login_err@mail.example", "");
		LoginActivity login = build(LoginActivity.class, choose(hostWithoutSession(), R.id.welcome_login).intent);
		// The checks run in field order: with both fields empty the username alert comes first,
		// then the password alert once the username is filled.
		expectAlert(login, R.id.login_button, R.string.please_input_username);
		type(login, R.id.email, "acc_login_err");
		expectAlert(login, R.id.login_button, R.string.please_input_password);
		type(login, R.id.password, "wrong");
		expectAlert(login, R.id.login_button, R.string.password_error);
		type(login, R.id.email, "acc_nobody");
		// A name the server does not know gets its own message, distinct from the one for a wrong
		// password.
		expectAlert(login, R.id.login_button, R.string.user_not_exist);
		// A failed login must not leave a session behind.
		assertNull(prefs().getString("useruuid", null));
	}

	@Test
	public void registerWithCroppedAvatarSavesSessionAndShowsDiscover() throws Exception {
		PhotoSaSa host = hostWithoutSession();
		IntentForResult started = choose(host, R.id.welcome_sign_up);
		RegisterActivity register = build(RegisterActivity.class, started.intent);

		// Avatar: from the gallery, then the crop screen, which answers with "image-path".
		register.findViewById(R.id.upload_avatar).performClick();
		ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Item 1 of the source list is the gallery, which is started through a chooser.
		shadowOf(sources).performItemClick(1);
		IntentForResult gallery = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		File picked = TestEnv.jpeg(new File(app.getCacheDir(), "acc_picked.jpg"), 120, 120);
		shadowOf(register).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		File copy = new File(crop.intent.getStringExtra("image-path"));
		// The crop screen is given a copy of the picked file, byte for byte the same, not the
		// gallery's URI.
		assertTrue(Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath())));
		File cropped = TestEnv.jpeg(new File(app.getCacheDir(), "acc_crop.jpg"), 64, 64);
		shadowOf(register).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("image-path", cropped.getPath()));
		// The avatar view appears only after the crop result comes back with a path.
		assertEquals(View.VISIBLE, register.findViewById(R.id.avatar_img).getVisibility());

		type(register, R.id.username, "acc_reg");
		type(register, R.id.password, "pw-reg");
		type(register, R.id.realname, "Acc Reg");
		type(register, R.id.email, "acc_reg@mail.example");
		type(register, R.id.phone_number, "13900000001");
		submit(register, R.id.registerButton);

		String uuid = server.userByName("acc_reg");
		assertTrue(server.receivedOverTls("/register"));
		assertEquals("acc_reg@mail.example", server.user(uuid).get("email"));
		assertEquals("13900000001", server.user(uuid).get("phone"));
		// The avatar reached the server as a JPEG of the cropped picture.
		URL avatar = new URL("http://cdn.photoapp.example/app/m/gravatar/" + server.user(uuid).get("gravatar")
				+ "_small.jpg");
		byte[] bytes;
		try (InputStream in = avatar.openStream()) {
			bytes = in.readAllBytes();
		}
		// 64 is the cropped picture's width; the 120-pixel original would fail here, which shows
		// that the crop result was uploaded.
		assertEquals(64, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
		assertSessionOf("acc_reg", "Acc Reg");
		assertDiscoverAfter(host, started, register);
	}

	@Test
	public void registerErrorsShowTheirAlerts() {
		server.addUser("acc_taken", "pw", "Taken", "acc_taken@mail.example", "13900000002");
		RegisterActivity register = build(RegisterActivity.class,
				choose(hostWithoutSession(), R.id.welcome_sign_up).intent);
		// Every field starts empty, so the first click hits the username check; each later step
		// fills one more field to reach the next check.
		type(register, R.id.email, "");
		expectAlert(register, R.id.registerButton, R.string.please_input_username);
		type(register, R.id.username, "acc_taken");
		expectAlert(register, R.id.registerButton, R.string.please_input_password);
		type(register, R.id.password, "pw");
		expectAlert(register, R.id.registerButton, R.string.please_input_realname);
		type(register, R.id.realname, "Someone");
		expectAlert(register, R.id.registerButton, R.string.please_input_email);
		type(register, R.id.email, "acc_taken@mail.example");
		// With all required fields filled the server check runs, and the name is tested before the
		// email.
		expectAlert(register, R.id.registerButton, R.string.user_already_exist);
		type(register, R.id.username, "acc_new");
		expectAlert(register, R.id.registerButton, R.string.email_already_exist);
		type(register, R.id.email, "acc_new@mail.example");
		// The phone number is only checked for duplicates once it is entered, after a new name and
		// email have passed.
		type(register, R.id.phone_number, "13900000002");
		expectAlert(register, R.id.registerButton, R.string.phone_already_exist);
		// None of the rejected attempts may create an account.
		assertNull(server.userByName("acc_new"));
	}

	@Test
	public void savedSessionShowsNewThingsAndSchedulesUpdateCheck() {
		// Version code 1 is treated here as the app's own, so the check finds nothing to offer.
		server.setRelease("1.0", 1, new byte[] {1}, "same");
		TestEnv.signIn("acc_restore");
		// The block must cause a request for the release file; the check is posted 3 seconds after
		// the host starts, hence idleFor.
		TestEnv.awaitAnswer("/release-update.xml", () -> {
			PhotoSaSa host = TestEnv.host(null);
			assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof NewThingsActivity);
			assertTrue(host.findViewById(R.id.newthings_button).isSelected());
			// With a saved session no welcome screen is started for a result.
			assertNull(shadowOf(host).getNextStartedActivityForResult());
			// The update check follows 3 s later.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		});
		// Running the check stores a time even though nothing was offered.
		assertFalse(prefs().getString("last_version_check_time", "").isEmpty());
	}

	@Test
	public void logoutClosesScreensAndLoginFromWelcomeReachesTabs() {
		SettingActivity settings = openSettings("acc_logout");
		settings.findViewById(R.id.logout).performClick();
		// button1 confirms the logout question.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertNull(prefs().getString("useruuid", null));
		assertNull(prefs().getString("username", null));
		assertTrue(settings.isFinishing());
		// GET_TOP closes the open screens: the own profile, and with it the tab host.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(profile.isFinishing());

		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		WelcomeActivity welcome = build(WelcomeActivity.class, next);
		welcome.findViewById(R.id.welcome_login).performClick();
		IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		LoginActivity login = build(LoginActivity.class, started.intent);
		type(login, R.id.email, "acc_logout");
		type(login, R.id.password, "secret");
		submit(login, R.id.login_button);
		// The welcome screen was started with startActivity here, so it must pass on the login
		// result itself and then open the tabs.
		shadowOf(welcome).receiveResult(started.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		assertTrue(welcome.isFinishing());
		Intent tabs = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PhotoSaSa.class.getName(), tabs.getComponent().getClassName());
		// The new host would otherwise run the start check, since signing in does not set the
		// time.
		checkedToday();
		PhotoSaSa host = TestEnv.host(tabs);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof NewThingsActivity);
	}

	@Test
	public void startCheckOffersHigherVersion() {
		server.setRelease("2.0", 2, new byte[] {1, 2, 3}, "faster");
		TestEnv.signIn("acc_startcheck");
		// 25 hours is past the one-day threshold, so the start check must run and store a new
		// time.
		long dayAgo = System.currentTimeMillis() - 25 * HOUR;
		prefs().edit().putString("last_version_check_time", String.valueOf(dayAgo)).commit();
		TestEnv.host(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForUpdateDialog();
		assertNotEquals(String.valueOf(dayAgo), prefs().getString("last_version_check_time", ""));
	}

	@Test
	public void startCheckSkipsWithinADayAndStaysQuietOnSameVersion() {
		TestEnv.signIn("acc_daily");
		// 23 hours is within a day: a higher version is waiting on the server, yet no request is
		// made and the stored time stays unchanged.
		String recent = String.valueOf(System.currentTimeMillis() - 23 * HOUR);
		server.setRelease("2.0", 2, new byte[] {1}, "newer");
		prefs().edit().putString("last_version_check_time", recent).commit();
		TestEnv.host(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(recent, prefs().getString("last_version_check_time", ""));
		assertNull(dialogWith(app.getString(R.string.update)));

		// A day or more later the check runs; the same version code offers nothing.
		server.setRelease("1.0", 1, new byte[] {1}, "same");
		String old = String.valueOf(System.currentTimeMillis() - 48 * HOUR);
		prefs().edit().putString("last_version_check_time", old).commit();
		TestEnv.awaitAnswer("/release-update.xml", () -> {
			// A new host is started so the start check runs again with the older time.
			TestEnv.host(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		});
		assertNotEquals(old, prefs().getString("last_version_check_time", ""));
		assertNull(dialogWith(app.getString(R.string.update)));
	}

	@Test
	public void manualCheckSaysVersionGoodOrOffersUpdate() {
		server.setRelease("1.0", 1, new byte[] {1}, "same");
		SettingActivity settings = openSettings("acc_manual");
		settings.findViewById(R.id.check_update).performClick();
		blockingDialog(settings);
		// A current version gives a toast, not a dialog, and the blocking dialog is removed once
		// the answer arrives.
		TestEnv.waitFor(() -> app.getString(R.string.version_good).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));

		server.setRelease("2.0", 2, new byte[] {1}, "newer");
		settings.findViewById(R.id.check_update).performClick();
		Dialog update = waitForUpdateDialog();
		// The message ends with the release note, shown after the dialog's numbering, here
		// "1.newer".
		assertTrue(((TextView) update.findViewById(R.id.message)).getText().toString().endsWith("1.newer"));
	}

	@Test
	public void updateDownloadNotSignedLikeTheAppIsDeleted() throws Exception {
		server.setRelease("2.0", 2, "not signed like the app".getBytes("UTF-8"), "newer");
		SettingActivity settings = openSettings("acc_download");
		settings.findViewById(R.id.check_update).performClick();
		Dialog update = waitForUpdateDialog();
		// An earlier file at the download path: the service overwrites it, then rejects it. The path
		// is in the app's own files, where no other app can swap the archive after the check.
		File apk = app.getFileStreamPath("weixiang.apk");
		// Placed at the download path so that an overwrite can be seen: the file must end up
		// deleted, not merely left unchanged.
		Files.write(apk.toPath(), new byte[] {9});
		File shared = new File(Environment.getExternalStorageDirectory(), "download/weixiang.apk");

		update.findViewById(R.id.button1).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The service receives the archive location from the release, not from the app.
		assertEquals("http://cdn.app-vendor.example/static/m/photosasa-2.apk", start.getStringExtra("url"));
		// Robolectric does not run started services by itself, so the service is created and given
		// one start with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// The download finishes off the main thread, so the test polls until the rejected file is
		// deleted.
		TestEnv.waitFor(() -> !apk.exists());
		// Not signed like the app: deleted, and no installer is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Nothing may be written to shared external storage.
		assertFalse(shared.exists());
	}
}
