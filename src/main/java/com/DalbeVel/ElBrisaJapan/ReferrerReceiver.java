package com.DalbeVel.ElBrisaJapan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stores the Play Store's install referrer in the "pref" preferences, where GetReferrer reads it.
 */
public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("referrer", intent.getStringExtra("referrer")).commit();
	}
}
