/*
 * Requests and shows an AdMob interstitial for the ad unit id given at construction, through the
 * InterstitialHelperBase hooks. canShow builds a request with fixed test device ids, marks it
 * non-personalized when AdConsent reports no user consent, creates a new InterstitialAd and starts
 * loading it. The listener then calls onCompleted after the ad closes, or onSkipped if loading
 * fails. isAdLoaded and attemptShow read the shared interstitialAd field, which the listener
 * callbacks and loadAd reset to null. The admob entry in AdConfig's networkEnabled map gates
 * canShow and attemptShow.
 */
package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

public final class AdmobInterstitialHelper extends InterstitialHelperBase {

	String adUnitId;
	/**
	 * Null before the first request and after a close, a load failure or loadAd, so every reader
	 * checks for null first.
	 */
	InterstitialAd interstitialAd;

	public AdmobInterstitialHelper(String adUnitId_) {
		adUnitId = adUnitId_;
	}

	/**
	 * Adds each id to builder_ in list order and returns the same builder; a null builder comes
	 * back untouched, and ids_ itself must not be null.
	 */
	private static AdRequest.Builder addTestDevices(AdRequest.Builder builder_, List<String> ids_) {
		if(builder_ != null) {
			if(!ids_.isEmpty()) {
				for(int i = 0; i < ids_.size(); ++i) {
					builder_.addTestDevice(ids_.get(i));
				}
			}
		}
		return builder_;
	}

	@Override
	public String getPlaceholderKey() {
		return "admob";
	}

	@Override
	protected boolean canShow(Activity activity_){
		if(activity_ != null && isNetworkEnabled()) {
			// An ad that is still loading is kept; an idle or already loaded one is replaced by a
			// new request. The method returns true whichever branch runs.
			if(interstitialAd == null || !interstitialAd.isLoading()) {
				AdRequest.Builder builder = new AdRequest.Builder();
				builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

				String[] testDeviceIds = { "C3A07D917FB812C0D983BB0E8D5D9AF5", "54ECB63777CA3A9837821C6F65597541", "39AC1E0681DF6192A1296E1C7D59C841", "EE6ADD045A3DB3B101625D6445959A80", "62D023E4E59CB4BA182D1FE9D285D0E5", "227AC149C3E11155016989EEA03C7765", "40D0E80D3564CD8BAB1502DD480FCC84", "E478379C828DDE4B9ED70FA2DF3EA108", "C51A0605F37ACDBBE2B50644DF698F1B" };
				builder = addTestDevices(builder, Arrays.asList(testDeviceIds));
				// Comma-separated list of additional test device ids
				String extraTestDeviceIds = "";
				if(!extraTestDeviceIds.isEmpty()) {
					// Splits on commas and the whitespace around them, so "A , B" yields A and B.
					builder = addTestDevices(builder, Arrays.asList(extraTestDeviceIds.split("\\s*,\\s*")));
				}
				boolean hasUserConsent = AdConsent.hasUserConsent();
				if(!hasUserConsent) {
					// Request non-personalized ads
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
				}
				AdRequest adRequest = builder.build();
				// Each request gets a new InterstitialAd, which replaces whatever instance the
				// field held before.
				interstitialAd = new InterstitialAd(activity_.getApplicationContext());
				interstitialAd.setAdUnitId(adUnitId);
				interstitialAd.setAdListener(new AdListener() {
					/**
					 * Called when the ad is dismissed.
					 */
					@Override
					public void onAdClosed() {
						// Dropping the shown ad means the next canShow builds a new request.
						interstitialAd = null;
						appContext = null;
						onCompleted();
					}

					/**
					 * Called when an ad is loaded.
					 */
					@Override
					public void onAdLoaded() {
					}

					/**
					 * Called when an ad request failed.
					 */
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// A failed load leaves no instance, so isAdLoaded is false until a later
						// canShow succeeds.
						interstitialAd = null;
						onSkipped();
					}

					/**
					 * Called when the ad is opened.
					 */
					@Override
					public void onAdOpened() {
					}
				});
				interstitialAd.loadAd(adRequest);
			}
		}
		return true;
	}

	@Override
	protected boolean isNetworkEnabled(){
		Boolean b = AdConfig.getInstance().networkEnabled.get("admob");
		// A missing map entry counts as enabled, so admob is on unless AdConfig stores false for
		// it.
		return b == null ? true : b;
	}

	@Override
	protected int getState(){return AdState.ADMOB;}

	@Override
	protected boolean isAdLoaded(){
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	@Override
	protected boolean attemptShow() {
		if(isNetworkEnabled())
		{
			if(interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void loadAd() {
		// Discards the current ad without requesting another; the next canShow call creates and
		// loads the replacement.
		if(interstitialAd != null)
		{
			interstitialAd = null;
		}
	}
}
