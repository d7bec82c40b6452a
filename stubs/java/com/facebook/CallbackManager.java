/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt). Screens started
 * for a result register a callback under their request code; the activity hands results on here.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final HashMap<Integer, Callback> m_callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		m_callbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = m_callbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
