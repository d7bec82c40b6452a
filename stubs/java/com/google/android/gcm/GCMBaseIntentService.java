/*
 * Stand-in for the GCM client library's GCMBaseIntentService, which no registry serves. Each
 * intent it is started with goes to onRegistered (the id is stored first), onUnregistered (the id
 * is cleared first), onError or onMessage.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {

	protected GCMBaseIntentService(String... senderIds) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context context = getApplicationContext();
		if (PushService.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(PushService.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(PushService.EXTRA_UNREGISTERED);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else {
				onError(context, intent.getStringExtra("error"));
			}
		} else if (PushService.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
