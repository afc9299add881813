package cn.lorrilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.android.volley.RequestQueue;

import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.UserDetailEntity;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.NetworkUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import server.ReplacementServer;

/**
 * Shared test helper: starts the replacement server once and points the app's hosts at it through the
 * JVM's proxy settings (trusting its HTTPS certificate), and waits for answers while running the main
 * looper.
 */
public final class TestEnv {
	private static ReplacementServer server;
	private static Application requestsApp;

	public static synchronized ReplacementServer server() {
		if (server == null) {
			try {
				server = ReplacementServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
		}
		// Each test gets its own ApiClient and request queue: Volley holds a cacheable GET back while
		// another for its URL is on its way, and one sent as a test ends is never finished.
		if (RuntimeEnvironment.getApplication() != requestsApp) {
			ApiClient previous = ReflectionHelpers.getStaticField(ApiClient.class, "instance");
			if (previous != null) {
				ReflectionHelpers.<RequestQueue>getField(previous, "requestQueue").stop();
				ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
			}
			requestsApp = RuntimeEnvironment.getApplication();
		}
		return server;
	}

	/** Runs the action and waits until the answer from the URL ending so is handled. */
	public static void awaitAnswer(String urlEnd, Runnable action) {
		List<String> answered = new CopyOnWriteArrayList<>();
		RequestQueue queue = ReflectionHelpers.getField(ApiClient.getInstance(), "requestQueue");
		RequestQueue.RequestFinishedListener<Object> listener = request -> answered.add(request.getUrl());
		queue.addRequestFinishedListener(listener);
		try {
			action.run();
			waitFor(() -> answered.stream().anyMatch(url -> url.endsWith(urlEnd)));
		} finally {
			queue.removeRequestFinishedListener(listener);
		}
	}

	/**
	 * Adds a user to the server (when missing) and saves the app's session for it, as a login does.
	 */
	public static String signIn(String username) {
		String uuid = server().userByName(username);
		if (uuid == null) {
			uuid = server().addUser(username, "secret", username + " Real", username + "@mail.example", "");
		}
		UserDetailEntity user = new UserDetailEntity();
		user.uuid = uuid;
		user.username = username;
		user.realname = username + " Real";
		user.gravatar = "";
		UserSessionManager.getInstance().setUser(user);
		return uuid;
	}

	/**
	 * Starts the tab host. Robolectric's ActivityThread has no system context, which real Android's
	 * LocalActivityManager (the tabs of PhotoSaSa) reads for an SDK-sandbox check when it launches a
	 * tab; that check is turned off here.
	 */
	public static PhotoSaSa host(Intent intent) {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return Robolectric.buildActivity(PhotoSaSa.class, intent).setup().get();
	}

	/** Makes the active network Wi-Fi (the feeds load from the server only on Wi-Fi). */
	public static void wifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Makes the active network one of this type. */
	public static void network(int type) throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		// NetworkUtil keeps the first manager it was given; point it at this test's one.
		java.lang.reflect.Field cached = NetworkUtil.class.getDeclaredField("connectivityManager");
		cached.setAccessible(true);
		cached.set(null, manager);
	}

	/** A JPEG of one colour, as another phone would upload it. */
	public static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture(64, 64).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Writes a JPEG of one colour and this size to the file, as the camera or the gallery would. */
	public static File jpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		return bitmap;
	}

	/** A slow one-finger drag (no fling), then the looper runs until the list has settled. */
	public static void drag(View view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int step = 1; step <= 10; step++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * step / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Runs the main looper until the condition holds; fails after twenty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
