/*
 * Checks the page, mail, SMS, share and social calls of MainActivity by reading the intents they
 * start. These are an in-app web page, a chooser over ACTION_SEND text, and, for the social calls,
 * a web URL unless the package manager reports their app, which resolvable arranges.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SharingTest extends LaunchedActivity {

	@Test
	public void pageOpensInsideTheAppAndItsButtonClosesIt() {
		MainActivity.OpenURLByPage("Notice", "Back", "http://example.com/notice", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		URLActivity page = Robolectric.buildActivity(URLActivity.class, intent).setup().get();
		// The page's root layout holds the back button at index 0 and the WebView at index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/notice", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		Button back = (Button) layout.getChildAt(0);
		assertEquals("Back", back.getText().toString());
		back.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void mailSmsAndShareOfferAChooserOverPlainText() {
		// The Java literal holds two backslashes, which the mail text turns into a line break; the
		// URL follows on its own line, and each call returns 1.
		assertEquals(1, MainActivity.OpenPlatformMailDialog("Come\\\\play", "http://example.com", "Invite"));
		assertSend("Invite", "Come\nplay\nhttp://example.com");
		assertEquals(1, MainActivity.OpenPlatformSMSDialog("Hi", "http://example.com", "Text"));
		assertSend("Text", "Hi\nhttp://example.com");
		assertEquals(1, MainActivity.OpenPlatformShareDialog("Join", "http://example.com"));
		// The share call takes no subject argument, so the subject is the fixed one asserted here.
		assertSend("ElBrisaJapan", "Join\nhttp://example.com");
	}

	@Test
	public void twitterAndLineUseTheirAppWhenInstalledAndTheWebOtherwise() {
		MainActivity.OpenPlatformTwitterDialog("Won\\\\big", "http://example.com");
		IntentForResult tweet = shadowOf(m_activity).getNextStartedActivityForResult();
		// With no app, the tweet goes to the web intent; the two backslashes become a space,
		// encoded "+", and the URL is percent-encoded.
		assertEquals("https://twitter.com/intent/tweet?text=Won+big&url=http%3A%2F%2Fexample.com", tweet.intent.getDataString());
		assertNull(tweet.intent.getPackage());
		// Registering an activity for that exact intent makes the next call target the app's
		// package.
		resolvable(tweet.intent, "com.twitter.android");
		MainActivity.OpenPlatformTwitterDialog("Won\\\\big", "http://example.com");
		assertEquals("com.twitter.android", shadowOf(m_activity).getNextStartedActivityForResult().intent.getPackage());

		MainActivity.OpenPlatformLineDialog("Hi", "http://example.com");
		// Text and URL are joined by a newline, encoded %0A, after a "?".
		String query = "?Hi%0Ahttp%3A%2F%2Fexample.com";
		assertEquals("http://line.me/R/msg/text/" + query, shadowOf(m_activity).getNextStartedActivity().getDataString());
		// Once the app scheme resolves, the app URI is started for a result instead of the web
		// one.
		resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + query)), "jp.naver.line.android");
		MainActivity.OpenPlatformLineDialog("Hi", "http://example.com");
		assertEquals("line://msg/text/" + query, shadowOf(m_activity).getNextStartedActivityForResult().intent.getDataString());
	}

	@Test
	public void lobiOpensItsAppWhenInstalledAndTheWebOtherwise() {
		MainActivity.OpenLobiCommunity();
		assertEquals("https://web.lobi.co/special/community-lp/elbrisa?backScheme=elbrisajapan://",
				shadowOf(m_activity).getNextStartedActivityForResult().intent.getDataString());
		// The community call checks for the app's launcher activity, and once that resolves, the
		// app scheme replaces the web page.
		resolvable(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kayac.nakamap"), "com.kayac.nakamap");
		MainActivity.OpenLobiCommunity();
		assertEquals("lobi://game_community?gameId=elbrisa&backScheme=elbrisajapan://",
				shadowOf(m_activity).getNextStartedActivityForResult().intent.getDataString());
	}

	/**
	 * Reads the next started intent, which must be a chooser wrapping a plain-text ACTION_SEND
	 * with this subject and text.
	 */
	private void assertSend(String subject, String text) {
		Intent chooser = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Makes the shadow package manager resolve this intent to an activity in packageName, so code
	 * that checks for an installed app takes its app branch.
	 */
	private void resolvable(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
