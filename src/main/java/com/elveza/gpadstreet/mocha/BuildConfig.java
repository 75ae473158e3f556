package com.elveza.gpadstreet.mocha;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
