/*
 * Interstitial helper with no backing network: all boolean checks return false, getState reports
 * AdState.NONE, and loadAd performs no work, so nothing displays.
 */
package com.mivorio.dev554305.app802986;

import android.app.Activity;

public final class NullInterstitialHelperSecond extends InterstitialHelperBase {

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
