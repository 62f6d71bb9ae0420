package com.mivorio.dev554305.app802986;

import android.content.Context;

/**
 * Layout sizes, from the configuration and the display metrics.
 */
public final class DisplayUtils {
	/**
	 * Width in dp from which a layout counts as wide.
	 */
	private static final int WIDE_LAYOUT_WIDTH_DP = 600;
	/**
	 * Width in dp of a standard phone layout.
	 */
	private static final int STANDARD_WIDTH_DP = 360;

	private DisplayUtils() {
	}

	public static boolean isWideLayout(Context context) {
		return context.getResources().getConfiguration().screenWidthDp >= WIDE_LAYOUT_WIDTH_DP;
	}

	/**
	 * The standard layout width in pixels.
	 */
	public static int getStandardWidth(Context context) {
		return (int) (STANDARD_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}
}
