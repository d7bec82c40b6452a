/*
 * Stand-in for Google Play services' ConnectionResult (sign-in service, not rebuilt). Its only
 * failure is a missing Google account, resolved by asking the user to choose or add one.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.auth.GoogleAuthUtil;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int m_errorCode;

	public ConnectionResult(int errorCode) {
		m_errorCode = errorCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public boolean hasResolution() {
		return m_errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE }, null, null, null, null), requestCode);
	}
}
