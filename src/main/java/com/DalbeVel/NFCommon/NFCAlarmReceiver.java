/*
 * Turns an alarm broadcast into a notification for the package named in its extras, but only when
 * the top activity of the most recent task belongs to some other package. The title comes from
 * ApplicationName, the text from alarm_message, and the icon from a drawable named ic_push in that
 * package. Tapping the notification brings that package's launcher activity to the front.
 */
package com.DalbeVel.NFCommon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;
import java.util.StringTokenizer;

public class NFCAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)  {
		Log.e("Moderato", "Broadcast Received");

		String applicationPackageName = intent.getStringExtra("ApplicationPackageName");
		String applicationName = intent.getStringExtra("ApplicationName");

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested, and its top activity's package is
		// compared with the extra, ignoring case.
		List< RunningTaskInfo > taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		// Only notify when the application is not in the foreground
		if ( !componentInfo.getPackageName().equalsIgnoreCase(applicationPackageName) ) {
			// getIdentifier returns 0 when the package has no drawable named ic_push.
			int ic_push = context.getResources().getIdentifier("ic_push", "drawable", applicationPackageName);

			long when = System.currentTimeMillis();
			String title = applicationName;

			Bundle bundle = intent.getExtras();
			String message = bundle.getString("alarm_message" );

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(ic_push)
			.setContentTitle(title)
			.setContentText(message)
			.setTicker(message);

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.setBigContentTitle(title);

			String delims = "\n";
			// For example, "Event\nStarts now" gives two inbox lines, and the ticker becomes
			// "Event".
			StringTokenizer st = new StringTokenizer(message, delims);

			boolean isFirstLine = true;
			while(st.hasMoreElements())
			{
				String lineText = st.nextElement().toString();
				inboxStyle.addLine(lineText);
				if(isFirstLine == true)
				{
					mBuilder.setTicker(lineText);
					isFirstLine = false;
				}
			}

			mBuilder.setAutoCancel(true);

			PackageManager pm = context.getPackageManager(); 
			Intent launchIntent = pm.getLaunchIntentForPackage(applicationPackageName); 
			String className = launchIntent.getComponent().getClassName();

			Class launcherClass;
			try {
				// Class.forName resolves through this receiver's class loader. If the launcher
				// class cannot be found there, no notification is posted at all.
				launcherClass = Class.forName(className);
			} catch(ClassNotFoundException err) {
				Log.e("Moderato", "Cannot find launch class");
				return;
			}

			Intent newintent = new Intent(context, launcherClass);
			// These flags bring an existing instance of the activity forward instead of stacking a
			// new copy.
			newintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			newintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent, while the notification ids still differ by time.
			PendingIntent pending = PendingIntent.getActivity(context, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pending);
			mBuilder.setStyle(inboxStyle);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify((int)when, mBuilder.build());
		}
	}

}
