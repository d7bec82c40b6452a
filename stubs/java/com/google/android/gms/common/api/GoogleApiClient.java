/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in service, not rebuilt). connect()
 * signs in with the first Google account ("com.google") that the device's AccountManager holds and
 * reports onConnected on the main thread; with no such account it reports onConnectionFailed with
 * a result whose resolution asks the user for an account.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context m_context;
		private ConnectionCallbacks m_callbacks;
		private OnConnectionFailedListener m_listener;

		public Builder(Context context) {
			m_context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			m_callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			m_listener = listener;
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(m_context, m_callbacks, m_listener);
		}
	}

	private final Context m_context;
	private final ConnectionCallbacks m_callbacks;
	private final OnConnectionFailedListener m_listener;
	private Account m_account;
	private boolean m_isConnecting;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
		m_context = context;
		m_callbacks = callbacks;
		m_listener = listener;
	}

	public void connect() {
		if (m_isConnecting || m_account != null) {
			return;
		}
		m_isConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A disconnect before this runs cancels the attempt.
				if (!m_isConnecting) {
					return;
				}
				m_isConnecting = false;
				Account[] accounts = AccountManager.get(m_context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
				if (accounts.length > 0) {
					m_account = accounts[0];
					m_callbacks.onConnected(null);
				} else {
					m_listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		m_isConnecting = false;
		m_account = null;
	}

	public boolean isConnected() {
		return m_account != null;
	}

	public boolean isConnecting() {
		return m_isConnecting;
	}

	/** The signed-in account, or null; the stand-in's Plus and Games read it. */
	public Account getAccount() {
		return m_account;
	}

	public Context getContext() {
		return m_context;
	}
}
