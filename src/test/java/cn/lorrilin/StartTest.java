/*
 * Checks how the tab host PhotoSaSa starts: with no saved session it starts WelcomeActivity for a
 * result with request code 0, and with a session saved through TestEnv.signIn it selects the
 * new-things tab, holds one child in its container and starts no other activity.
 */
package cn.lorrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lorrilin.activity.WelcomeActivity;
import cn.lorrilin.session.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void withoutSessionOpensWelcomeForRequestZero() {
		// Clearing the saved preferences first means no user session exists when setup runs.
		UserSessionManager.getInstance().clearPreferences();
		PhotoSaSa host = Robolectric.buildActivity(PhotoSaSa.class).setup().get();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(WelcomeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
	}

	@Test
	public void withSessionShowsNewThingsTabSelected() {
		TestEnv.signIn("starter");
		// Built through TestEnv.host rather than Robolectric directly, because with a session the
		// host launches a tab.
		PhotoSaSa host = TestEnv.host(null);
		assertTrue(host.findViewById(R.id.newthings_button).isSelected());
		assertEquals(1, ((android.view.ViewGroup) host.findViewById(R.id.activity_container)).getChildCount());
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(null, next);
	}
}
