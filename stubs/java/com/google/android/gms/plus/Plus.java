/*
 * Stand-in for Google+ (sign-in service, not rebuilt). The account name is the signed-in Google
 * account's; the person id is issued once for that account and kept in its AccountManager data.
 * Clearing the default account and revoking access sign the client out.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

import java.util.UUID;

public final class Plus {
	public static final Api API = new Api("Plus.API");

	public static final class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			Account account = client.getAccount();
			return account == null ? null : account.name;
		}

		public static void clearDefaultAccount(GoogleApiClient client) {
			client.disconnect();
		}

		public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
			return new PendingResult<Status>(new Status());
		}
	}

	public static final class PeopleApi {
		private static final String PERSON_ID = "plus_person_id";

		public static synchronized Person getCurrentPerson(GoogleApiClient client) {
			Account account = client.getAccount();
			if (account == null) {
				return null;
			}
			AccountManager accountManager = AccountManager.get(client.getContext());
			String id = accountManager.getUserData(account, PERSON_ID);
			if (id == null) {
				id = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
				accountManager.setUserData(account, PERSON_ID, id);
			}
			return new Person(id);
		}
	}
}
