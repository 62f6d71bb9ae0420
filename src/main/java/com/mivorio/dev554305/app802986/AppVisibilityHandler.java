package com.mivorio.dev554305.app802986;

import android.content.Context;

/**
 * Keeps whether the app is in the foreground, as MivorioApplication reports it.
 */
public final class AppVisibilityHandler {
	private static boolean inForeground;

	private AppVisibilityHandler() {
	}

	static void onForeground() {
		inForeground = true;
	}

	static void onBackground(Context context) {
		inForeground = false;
	}

	public static boolean isInForeground() {
		return inForeground;
	}
}
