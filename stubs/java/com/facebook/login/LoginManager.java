/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt). Logging in starts
 * the stand-in's login screen for a result. The user's answer, handed on through
 * CallbackManager.onActivityResult, becomes onSuccess with a newly issued token when it is OK and
 * names the user's id (EXTRA_USER_ID), onCancel when it is cancelled, and onError otherwise.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_USER_ID = "user_id";
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private static LoginManager ms_instance;

	public static synchronized LoginManager getInstance() {
		if (ms_instance == null) {
			ms_instance = new LoginManager();
		}
		return ms_instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
				if (resultCode == Activity.RESULT_OK && userId != null) {
					AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
							System.currentTimeMillis() + TOKEN_LIFETIME_MS);
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("Login failed"));
				}
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
