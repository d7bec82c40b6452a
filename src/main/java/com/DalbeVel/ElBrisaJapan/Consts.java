/*
 * Mirrors the build's debug flag as a constant for the app's code.
 */
package com.DalbeVel.ElBrisaJapan;

public class Consts {
	public final static boolean DEBUG = BuildConfig.DEBUG;
}
