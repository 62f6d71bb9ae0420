package com.mivorio.dev554305.app802986;

/**
 * Where an ad goes in the app.
 */
public final class AdSettings {
	private AdSettings() {
	}

	public enum Placement {
		CONTENT
	}
}
