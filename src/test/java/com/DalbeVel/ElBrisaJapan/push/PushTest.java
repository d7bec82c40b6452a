/*
 * Checks the push path: after launch the app registers with GCM, passes the registration id to the
 * game as its only native call and marks it registered on the server, and unregistering undoes all
 * three. A received push message becomes one notification. Started services run only through
 * Host.runStartedServices, and a broadcast reaches its receiver only after the main looper is
 * idled, so the tests always idle first and then run the services.
 */
package com.DalbeVel.ElBrisaJapan.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.DalbeVel.ElBrisaJapan.LaunchedActivity;
import com.DalbeVel.ElBrisaJapan.R;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.NativeGame;

public class PushTest extends LaunchedActivity {

	@Test
	public void launchRegistersWithThePushServiceAndUnregisterUndoesIt() throws Exception {
		// The listener gathers each status change; it is removed in finally because the GCMManager
		// instance outlives the test.
		final List<Boolean> heard = new ArrayList<Boolean>();
		GCMManager.IStatusListener listener = new GCMManager.IStatusListener() {
			public void onStatusChanged(boolean registered) {
				heard.add(registered);
			}
		};
		GCMManager.getInstance().addListener(listener);
		try {
			// Registration runs in the services that the launch started, so running them produces
			// the token and the true status.
			Host.runStartedServices();
			String regId = GCMRegistrar.getRegistrationId(m_activity);
			assertFalse(regId.isEmpty());
			assertEquals(Arrays.asList("nativeOnReceivePushToken " + regId), NativeGame.calls());
			assertTrue(GCMRegistrar.isRegisteredOnServer(m_activity));
			assertEquals(Arrays.asList(true), heard);

			// Unregistering needs both steps: idling lets the posted work start a service, and
			// running that service finishes it, which gives the false status and an empty
			// registration id.
			GCMManager.getInstance().unregister(m_activity);
			shadowOf(Looper.getMainLooper()).idle();
			Host.runStartedServices();
			assertEquals(Arrays.asList(true, false), heard);
			assertFalse(GCMRegistrar.isRegisteredOnServer(m_activity));
			assertEquals("", GCMRegistrar.getRegistrationId(m_activity));
		} finally {
			GCMManager.getInstance().removeListener(listener);
		}
	}

	@Test
	public void pushMessageBecomesANotificationWithOneLinePerTextLine() throws Exception {
		NotificationManager manager = (NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message with no message extra posts no notification.
		push(null);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// The blank line is dropped, so the ticker is the first line and the expanded lines are
		// first and second.
		push("first\n\nsecond");
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		assertEquals("ElBrisaJapan", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("first", notification.tickerText.toString());
		assertEquals(R.drawable.ic_push, notification.getSmallIcon().getResId());
		assertArrayEquals(new CharSequence[] { "first", "second" }, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
	}

	/** The push service delivers a message to the app, and the system runs the service it starts. */
	private void push(String message) throws Exception {
		String packageName = m_activity.getPackageName();
		// setPackage limits delivery to this app, and the category carries the package name, as
		// GCM messages do.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(packageName).addCategory(packageName);
		if (message != null) {
			intent.putExtra("message", message);
		}
		m_activity.sendBroadcast(intent);
		// The receiver runs on the idle and starts the service, which only runs in the next step.
		shadowOf(Looper.getMainLooper()).idle();
		Host.runStartedServices();
	}
}
