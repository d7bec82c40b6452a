/*
 * Stand-in for the Facebook SDK's app event logger (ad and analytics service, not rebuilt): the
 * events would go to Facebook's servers, which are not here, so nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
