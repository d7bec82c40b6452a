/*
 * Checks that NFCAlarmReceiver posts a notification only when the top task belongs to another
 * package. onTop fakes the running tasks through the ActivityManager shadow, and alarm calls the
 * receiver directly with the extras that it reads. The notification's title, text and tap intent
 * are then read back.
 */
package com.DalbeVel.NFCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.DalbeVel.ElBrisaJapan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NFCAlarmReceiverTest {
	/**
	 * No activity is launched; the receiver gets only the application context.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();

	@Test
	public void alarmNotifiesOnlyWhileAnotherAppIsOnTop() {
		NotificationManager manager = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the app's own package on top, the alarm posts nothing.
		onTop(m_app.getPackageName());
		alarm();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		onTop("com.example.other");
		alarm();
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		// The title comes from ApplicationName and the text is alarm_message unchanged, newline
		// included; tapping starts MainActivity with REORDER_TO_FRONT, which brings a running
		// instance forward.
		assertEquals("Brisa", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Stamina is full\nCome back", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The two cases differ only in the package of the top activity.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) m_app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private void alarm() {
		Intent intent = new Intent(m_app, NFCAlarmReceiver.class)
				.putExtra("ApplicationPackageName", m_app.getPackageName())
				.putExtra("ApplicationName", "Brisa")
				.putExtra("alarm_message", "Stamina is full\nCome back");
		new NFCAlarmReceiver().onReceive(m_app, intent);
	}
}
