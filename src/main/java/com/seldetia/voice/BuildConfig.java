package com.seldetia.voice;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
