/*
 * Stand-in for the push service behind GCM (a server that commands other machines, not rebuilt).
 * It issues a new registration id for each registration and delivers it, or the matching
 * unregistration, as the REGISTRATION broadcast to the app's receiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

final class PushService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";

	static void register(Context context, String... senderIds) {
		deliver(context, EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID().toString().replace("-", ""));
	}

	static void unregister(Context context, String regId) {
		deliver(context, EXTRA_UNREGISTERED, regId);
	}

	private static void deliver(Context context, String extra, String value) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(packageName).addCategory(packageName);
		context.sendBroadcast(intent.putExtra(extra, value));
	}
}
