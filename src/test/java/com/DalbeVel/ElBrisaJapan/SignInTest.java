/*
 * Drives MainActivity's sign-in and social calls: Google Play Games login, scores, achievements
 * and logout; Facebook login, a cached session, logout and the share dialog; and the events sent
 * to the ad SDK. A login screen's answer is fed back with callOnActivityResult, and work posted to
 * the main thread runs only when idle drains the main looper.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

import jp.co.eeline.eeafsdk.EeafSdkMain;

public class SignInTest extends LaunchedActivity {

	/**
	 * The Facebook session would outlive a test, so it is logged out to keep a granted login from
	 * skipping the login screen in the next test.
	 */
	@After
	public void signOut() {
		LoginManager.getInstance().logOut();
	}

	@Test
	public void googleSignInAsksForAnAccountThenSubmitsAndShowsAndSignsOut() throws Exception {
		// Before any login the state is LOGIN_FAILED, and submitting a score is refused with 0.
		idle();
		assertEquals("LOGIN_FAILED", m_activity.GooglePlusGetCurrentState());
		assertEquals(0, m_activity.GooglePlusSubmitScore("board", 10));

		m_activity.GooglePlusLogIn();
		IntentForResult chooser = shadowOf(m_activity).getNextStartedActivityForResult();
		// The account chooser is started for result with request code 20000, and cancelling it
		// leaves the state LOGIN_FAILED.
		assertEquals(20000, chooser.requestCode);
		shadowOf(m_activity).callOnActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("LOGIN_FAILED", m_activity.GooglePlusGetCurrentState());

		// The user adds an account on the screen that the resolution starts.
		shadowOf(AccountManager.get(m_activity)).addAccount(new Account("player@example.com", "com.google"));
		m_activity.GooglePlusLogIn();
		chooser = shadowOf(m_activity).getNextStartedActivityForResult();
		shadowOf(m_activity).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
		// Login ends asynchronously, so the loop polls up to 200 times at 25 ms (5 seconds),
		// idling each round so that callbacks on the main thread can run.
		for (int i = 0; i < 200 && !"LOGIN_SUCCESS".equals(m_activity.GooglePlusGetCurrentState()); i++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals("LOGIN_SUCCESS", m_activity.GooglePlusGetCurrentState());
		assertEquals("player@example.com", m_activity.GooglePlusGetAccount());
		assertFalse(m_activity.GooglePlusGetId().isEmpty());
		assertFalse(m_activity.GooglePlusGetToken().isEmpty());

		// Once logged in, submits return 1; the leaderboard intent carries the submitted score 10
		// as a Long, and the achievements intent lists the unlocked id.
		assertEquals(1, m_activity.GooglePlusSubmitScore("board", 10));
		assertEquals(1, m_activity.GooglePlusSubmitAchievement("first_win"));
		m_activity.GooglePlusShowLeaderboard("board");
		IntentForResult board = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.intent.getAction());
		assertEquals(10L, board.intent.getSerializableExtra("score"));
		m_activity.GooglePlusShowAchievement();
		Intent achievements = shadowOf(m_activity).getNextStartedActivityForResult().intent;
		assertTrue(achievements.getStringArrayListExtra("unlocked").contains("first_win"));

		// LogOut alone sets LOGOUT and clears the account and the token; the id is checked only
		// after CompleteLogOut.
		m_activity.GooglePlusLogOut();
		assertEquals("LOGOUT", m_activity.GooglePlusGetCurrentState());
		assertEquals("", m_activity.GooglePlusGetAccount());
		assertEquals("", m_activity.GooglePlusGetToken());
		m_activity.GooglePlusCompleteLogOut();
		assertEquals("LOGOUT", m_activity.GooglePlusGetCurrentState());
		assertEquals("", m_activity.GooglePlusGetId());
	}

	@Test
	public void facebookLoginCancelledThenGrantedThenCachedThenLoggedOut() {
		m_activity.FacebookLogIn();
		IntentForResult login = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		// A cancelled Facebook login leaves the state RETRIEVING_INFO with an empty token, not a
		// failure state.
		shadowOf(m_activity).callOnActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("RETRIEVING_INFO", m_activity.FacebookGetCurrentState());
		assertEquals("", m_activity.FacebookGetToken());

		m_activity.FacebookLogIn();
		login = shadowOf(m_activity).getNextStartedActivityForResult();
		shadowOf(m_activity).callOnActivityResult(login.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_USER_ID, "100042"));
		assertEquals("SUCCESS", m_activity.FacebookGetCurrentState());
		assertEquals("100042", m_activity.FacebookGetId());
		assertFalse(m_activity.FacebookGetToken().isEmpty());

		// With the session from the granted login cached, logging in again starts no login screen.
		m_activity.FacebookLogIn();
		assertNull(shadowOf(m_activity).getNextStartedActivityForResult());

		m_activity.FacebookLogOut();
		assertEquals("", m_activity.FacebookGetId());
		assertEquals("", m_activity.FacebookGetToken());
	}

	@Test
	public void facebookShareShowsTheLinkWithTheAppNameAndLines() {
		// The Java literal holds two backslashes between the lines, which the dialog turns into a
		// newline; the title is the app name and the call returns 1.
		assertEquals(1, m_activity.OpenPlatformFacebookDialog("Won!\\\\Join me", "http://example.com/game"));
		Intent share = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
		assertEquals("http://example.com/game", share.getStringExtra("link"));
		assertEquals("ElBrisaJapan", share.getStringExtra("title"));
		assertEquals("Won!\nJoin me", share.getStringExtra("description"));
	}

	@Test
	public void adEventsReachTheAdSdk() {
		MainActivity.RegisterEeafUser();
		MainActivity.SendEeafCPIEvent();
		MainActivity.SendEeafCPAEvent(3, "user", 120);
		// The three calls leave these four events last in this order; only the tail is compared,
		// so events sent earlier in the shared list do not matter.
		List<String> events = EeafSdkMain.getSentEvents();
		assertEquals(Arrays.asList("adInit", "sendConversion 0 ", "sendActiveUser", "sendConversion 3 user 120"),
				events.subList(events.size() - 4, events.size()));
	}

	/**
	 * Runs every task posted to the main looper, such as Google sign-in callbacks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
