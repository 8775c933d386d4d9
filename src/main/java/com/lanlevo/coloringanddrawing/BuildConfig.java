package com.lanlevo.coloringanddrawing;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
