package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner network's helper. AdConsent.loadBannerAd attaches its banner to the layout and shows it
 * once it is ready.
 */
public abstract class BannerHelperBase {

	protected abstract boolean isReady();

	protected abstract boolean showBanner(Activity activity_, View rootView_);

	public abstract boolean attachBanner(Activity activity_, ViewGroup rootView_, int bannerRuleId_);

	protected abstract int getBannerHeight();
}
