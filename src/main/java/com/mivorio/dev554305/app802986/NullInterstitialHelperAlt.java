/*
 * Interstitial helper that never shows anything: canShow, isNetworkEnabled, isAdLoaded and
 * attemptShow all return false, getState gives AdState.NONE, and loadAd is empty.
 */
package com.mivorio.dev554305.app802986;

import android.app.Activity;

public final class NullInterstitialHelperAlt extends InterstitialHelperBase {

	@Override
	protected boolean canShow(Activity activity_) {
		return false;
	}

	@Override
	protected boolean isNetworkEnabled(){
		return false;
	}

	@Override
	protected int getState(){return AdState.NONE;}

	@Override
	protected boolean isAdLoaded(){
		return false;
	}

	@Override
	protected boolean attemptShow() {
		return false;
	}

	@Override
	protected void loadAd() {
	}
}
