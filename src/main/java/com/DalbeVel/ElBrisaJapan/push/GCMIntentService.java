/*
 * Handles GCM callbacks for the app. Registration and unregistration results are passed to
 * GCMManager through a Handler, errors are only logged, and any message carrying a "message" extra
 * has its extras logged and is shown as a notification. The notification is built with the static
 * ms_this as its Context, so onMessage must set that field before calling generateNotification.
 */
package com.DalbeVel.ElBrisaJapan.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.DalbeVel.ElBrisaJapan.MainActivity;
import com.DalbeVel.ElBrisaJapan.R;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Set;
import java.util.StringTokenizer;

public class GCMIntentService extends GCMBaseIntentService {

	private static GCMIntentService ms_this;
	/**
	 * The Handler is created when the service object is constructed, so the posted Runnables run
	 * on that thread's looper, not on the thread delivering the GCM callback.
	 */
	private Handler handler = new Handler();

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.i("Moderato", "regid " + registrationId);
				// registerPush hands the id to native code and marks it as registered on the
				// server.
				GCMManager.getInstance().registerPush(context, registrationId);
			}
		});
	}

	@Override
	protected void onUnregistered(final Context context, final String registrationId) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				GCMManager.getInstance().unregisterPush(context, registrationId);
			}
		});

	}
	@Override
	protected void onError(Context context, String errorId) {
		Log.i("Moderato", "Received error: " + errorId);
	}


	@Override
	protected void onMessage(Context context, Intent intent) {
		// Intents without a "message" extra are ignored entirely: nothing is logged and no
		// notification is shown.
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		
		if(message != null) {
			Bundle bundle = intent.getExtras();
			Set<String> keys = bundle.keySet();
			Log.i("Moderato", "==========================================================");
			for(String key : keys) {
				Log.i("Moderato", key + " : " + bundle.getString(key));
			}
			Log.i("Moderato", "==========================================================");
			
			// generateNotification is static and reads ms_this for the builder and the
			// PendingIntent, so this assignment has to happen before the call.
			ms_this = this;
			generateNotification(context, message);
		}
	}

	private static void generateNotification(Context context, String message) {
		// The current time is cast to int and used as both the PendingIntent request code and the
		// notification id. Two messages in the same millisecond therefore share an id, and the
		// second replaces the first.
		long when = System.currentTimeMillis();
		String title = context.getString(R.string.app_name);
				
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(ms_this)
		        .setSmallIcon(R.drawable.ic_push)
		        .setContentTitle(title)
		        .setContentText(message);
		
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle(title);
		
		String delims = "\n";
		// StringTokenizer skips empty tokens, so "Sale\n\nToday" adds two inbox lines, "Sale" and
		// "Today". Only the first of them becomes the ticker.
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

		Intent intent = new Intent(ms_this, MainActivity.class);
		
		PendingIntent pending = PendingIntent.getActivity(ms_this, (int)when, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(pending);
		mBuilder.setStyle(inboxStyle);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify((int)when, mBuilder.build());
	}
}
