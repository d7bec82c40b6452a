/*
 * Tells the GCM broadcast receiver to hand intents to GCMIntentService.
 */
package com.DalbeVel.ElBrisaJapan.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
    protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
