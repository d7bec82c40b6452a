/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.DalbeVel.ElBrisaJapan;

public final class Manifest {
    public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.DalbeVel.ElBrisaJapan.permission.C2D_MESSAGE";
	}
}
