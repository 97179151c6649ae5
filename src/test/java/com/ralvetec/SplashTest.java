/*
 * Checks SplashActivity's routing. A first launch stores the "first" flag as "1", posts one
 * install log and opens login, and a later launch in the same test posts no second log. Stored
 * user_id and user_phone instead send it to the main screen and are copied into App. Preferences
 * and StandIn's request log outlast each activity within a test, which the second-launch check
 * relies on.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvetec.app.App;
import com.ralvetec.ui.LoginActivity;
import com.ralvetec.ui.RALVETECActivity;
import com.ralvetec.ui.SplashActivity;
import com.ralvetec.utils.TSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends StandIn.AppTest {

	/**
	 * Polls until the activity has started a screen, returning that intent. Getting it also
	 * removes it from the shadow's queue.
	 */
	private Intent nextStarted(SplashActivity activity) {
		Intent[] next = new Intent[1];
		StandIn.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstLaunchPostsTheInstallLogOnceAndOpensLogin() {
		App.phone = "13900000001";
		// Requests are matched on this exact phone text, spacing included, so only this test's
		// install log is counted.
		String mine = "\"phone\": \"13900000001\"";
		ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("1", TSharedPreferences.getParam(first.get(), "first", ""));
		assertEquals(LoginActivity.class.getName(), nextStarted(first.get()).getComponent().getClassName());
		StandIn.waitUntil(() -> StandIn.requests("postInstallLog", mine).size() == 1);

		// The second splash sees the stored flag. Waiting for its navigation makes sure its
		// startup has finished before the count is checked again.
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		nextStarted(second);
		assertEquals(1, StandIn.requests("postInstallLog", mine).size());
	}

	@Test
	public void aStoredUserOpensTheMainScreen() {
		// Stored before the build so the splash reads them at startup.
		TSharedPreferences.setParam(RuntimeEnvironment.getApplication(), "user_id", "1042");
		TSharedPreferences.setParam(RuntimeEnvironment.getApplication(), "user_phone", "13900000042");
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(RALVETECActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals("1042", App.user_id);
		assertEquals("13900000042", App.phone);
	}
}
