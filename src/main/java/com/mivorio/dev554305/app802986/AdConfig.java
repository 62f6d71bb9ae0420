package com.mivorio.dev554305.app802986;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad settings, made once when the application starts. A network that networkEnabled
 * does not name counts as enabled.
 */
public final class AdConfig {
	private static AdConfig instance;

	public final Map<String, Boolean> networkEnabled = new HashMap<String, Boolean>();

	private AdConfig() {
	}

	public static void initialize() {
		instance = new AdConfig();
	}

	public static AdConfig getInstance() {
		return instance;
	}
}
