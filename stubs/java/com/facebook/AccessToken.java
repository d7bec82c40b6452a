/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt). The current token
 * is kept in memory, and every AccessTokenTracker is told when it changes.
 */
package com.facebook;

public final class AccessToken {
	private static AccessToken ms_current;

	private final String m_token;
	private final String m_userId;
	private final long m_expiresAt;

	public AccessToken(String token, String userId, long expiresAt) {
		m_token = token;
		m_userId = userId;
		m_expiresAt = expiresAt;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return ms_current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old;
		synchronized (AccessToken.class) {
			old = ms_current;
			ms_current = token;
		}
		AccessTokenTracker.currentAccessTokenChanged(old, token);
	}

	public String getToken() {
		return m_token;
	}

	public String getUserId() {
		return m_userId;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= m_expiresAt;
	}
}
