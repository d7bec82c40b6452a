/*
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in service, not rebuilt). It issues a
 * token for a Google account that the device holds and keeps it in the AccountManager, so the same
 * account and scope get the same token until it is invalidated.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		AccountManager accountManager = AccountManager.get(context);
		for (Account account : accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				String token = accountManager.peekAuthToken(account, scope);
				if (token == null) {
					token = UUID.randomUUID().toString();
					accountManager.setAuthToken(account, scope, token);
				}
				return token;
			}
		}
		throw new GoogleAuthException("BadUsername");
	}
}
