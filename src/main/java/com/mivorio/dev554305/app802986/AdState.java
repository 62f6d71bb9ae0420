package com.mivorio.dev554305.app802986;

/**
 * When InterstitialHelperBase.show runs the caller's action, as a helper's getState gives it.
 */
final class AdState {
	/**
	 * No ad is shown, so the action runs at once.
	 */
	static final int NONE = 0;
	static final int CALLBACK_BEFORE_SHOW = 1;
	static final int CALLBACK_AFTER_SHOW = 2;
	static final int CALLBACK_ON_CLOSE = 3;
	static final int CALLBACK_ON_CLOSE_OR_SKIP = 4;
	/**
	 * AdMob's mode: the action waits until the ad closes, or runs when it fails to load.
	 */
	static final int ADMOB = CALLBACK_ON_CLOSE_OR_SKIP;

	private AdState() {
	}
}
