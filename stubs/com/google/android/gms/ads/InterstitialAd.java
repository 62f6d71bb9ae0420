// Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen ad that loads
// without a network. The load reports on the main thread, loaded, or failed without a unit id;
// show reports the ad opened, then closed as if the user dismissed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public final class InterstitialAd {
	private final Handler mainHandler;
	private String adUnitId;
	private AdListener adListener;
	private AdRequest adRequest;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		this.adRequest = adRequest;
		loading = true;
		loaded = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				if (adUnitId == null || adUnitId.isEmpty()) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			adListener.onAdOpened();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					adListener.onAdClosed();
				}
			});
		}
	}

	/**
	 * The request of the last load, for tests to read.
	 */
	public AdRequest getAdRequest() {
		return adRequest;
	}
}
