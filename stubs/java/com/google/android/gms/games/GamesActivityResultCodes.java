/*
 * Stand-in for Google Play games' activity result codes (game service, not rebuilt), with the value
 * that Google gives it.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_SIGN_IN_FAILED = 10002;
}
