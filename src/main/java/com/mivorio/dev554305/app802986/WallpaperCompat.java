package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * How a photo is set as wallpaper on this device: through the system's Set As targets, or the
 * wallpaper picker to fall back on.
 */
public final class WallpaperCompat {
	private WallpaperCompat() {
	}

	private static PackageManager packageManager() {
		return MivorioApplication.getAppContext().getPackageManager();
	}

	/**
	 * True where some activity takes an image through ACTION_ATTACH_DATA.
	 */
	public static boolean useSetAsChooser() {
		return !packageManager().queryIntentActivities(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"), 0).isEmpty();
	}

	/**
	 * True where the system has a wallpaper picker.
	 */
	public static boolean hasFallbackHandler() {
		return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
	}

	public static void launchFallbackHandler(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
