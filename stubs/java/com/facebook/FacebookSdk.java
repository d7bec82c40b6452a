/*
 * Stand-in for the Facebook SDK's entry point (sign-in service, not rebuilt). The stand-in keeps
 * the current access token in memory, so there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
	}
}
