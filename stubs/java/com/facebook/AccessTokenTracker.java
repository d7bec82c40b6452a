/*
 * Stand-in for the Facebook SDK's AccessTokenTracker (sign-in service, not rebuilt). A tracker
 * hears every change of the current token from its creation until stopTracking.
 */
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
	private static final CopyOnWriteArrayList<AccessTokenTracker> ms_trackers = new CopyOnWriteArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		ms_trackers.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		ms_trackers.remove(this);
	}

	static void currentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		for (AccessTokenTracker tracker : ms_trackers) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
