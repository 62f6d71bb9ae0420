/*
 * Native ad helper that supplies nothing: isReady, showBanner and attachBanner all return false,
 * and getBannerHeight returns zero, so no space is reserved.
 */
package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullNativeAdHelperAlt extends BannerHelperBase {

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean showBanner(Activity activity_, View rootView_) {
		return false;
	}

	@Override
	public boolean attachBanner(Activity activity_, ViewGroup rootView_, int bannerRuleId_) {
		return false;
	}

	@Override
	protected int getBannerHeight(){
		return 0;
	}
}
