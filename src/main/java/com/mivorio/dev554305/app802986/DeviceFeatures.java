package com.mivorio.dev554305.app802986;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device offers, as its system services tell.
 */
public final class DeviceFeatures {
	private DeviceFeatures() {
	}

	/**
	 * True where the device has no wallpaper, or does not let this app set it.
	 */
	public static boolean isWallpaperUnsupported() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
		}
		return false;
	}
}
