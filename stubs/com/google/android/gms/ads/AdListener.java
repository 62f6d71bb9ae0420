// Stand-in for the Google Mobile Ads SDK, which is not served here: the callbacks of an ad's
// life, each empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
