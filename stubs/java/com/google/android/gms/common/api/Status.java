/*
 * Stand-in for Google Play services' Status (sign-in service, not rebuilt): the result handed to a
 * ResultCallback once a call has finished.
 */
package com.google.android.gms.common.api;

public final class Status {
}
