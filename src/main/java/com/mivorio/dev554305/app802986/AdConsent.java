package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * The user's stored consent to personalized ads, the banner loader of every screen, and the
 * hand-off that lets the resumed screen load its ads once an interstitial has finished.
 */
public final class AdConsent {
	static final String PREFERENCES = "ad_consent";
	static final String KEY_USER_CONSENT = "user_consent";

	private static boolean userConsent;
	private static final BannerHelperBase bannerHelper = new NullBannerAdHelper();
	/**
	 * Set while a MivorioActivity is resumed.
	 */
	static WeakReference<MivorioActivity> resumedActivity = new WeakReference<MivorioActivity>(null);

	private AdConsent() {
	}

	public static void initialize(Application application) {
		userConsent = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_USER_CONSENT, false);
	}

	public static boolean hasUserConsent() {
		return userConsent;
	}

	public static void onInterstitialFinished() {
		MivorioActivity activity = resumedActivity.get();
		if (activity != null) {
			activity.onDelayedAdLoad();
		}
	}

	/**
	 * The layout shows only a banner that the helper attached and showed; otherwise it stays gone.
	 */
	public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
		boolean shown = bannerHelper.attachBanner(activity, layout, placement.ordinal())
				&& bannerHelper.isReady() && bannerHelper.showBanner(activity, layout);
		layout.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
