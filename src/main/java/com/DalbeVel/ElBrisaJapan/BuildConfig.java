package com.DalbeVel.ElBrisaJapan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
