/*
 * Stand-in for Google Play services' PendingResult (sign-in service, not rebuilt). The stand-in's
 * calls finish at once, so the callback gets the result as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R m_result;

	public PendingResult(R result) {
		m_result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(m_result);
	}
}
