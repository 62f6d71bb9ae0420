/*
 * Robolectric tests of the ad code. The first opens a gallery screen and checks that its content
 * banner layout stays empty and gone, also after AdConsent reports a finished interstitial to the
 * resumed screen. A local InterstitialHelperBase subclass logs, as one space-separated string,
 * where the caller's action runs relative to the display and to close or skip events in each
 * callback mode. The AdMob tests check the request's npa extra against stored consent, and check
 * that turning AdMob off in AdConfig loads nothing.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content banner, and the interstitial rules: when the caller's action runs, consent and the
 * AdMob switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void theContentBannerStaysEmptyAndGoneAlsoAfterAnInterstitial() throws Exception {
		Activity gallery = StartApp.show(Robolectric.buildActivity(Gallery226908_Content.class));
		ViewGroup banner = gallery.findViewById(R.id.contentAdLayout);
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());

		// Forcing the layout visible means the following check shows what the screen's delayed ad
		// load leaves, not the state from creation.
		banner.setVisibility(View.VISIBLE);
		AdConsent.onInterstitialFinished();
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** An interstitial that shows when told to, logging when the action runs. */
	private static final class Interstitial extends InterstitialHelperBase {
		final int state;
		final boolean shows;
		final StringBuilder log = new StringBuilder();

		Interstitial(int state, boolean shows) {
			this.state = state;
			this.shows = shows;
		}

		/**
		 * Calls the base show with an action that logs "action", then replays each event: "closed"
		 * calls onCompleted and any other word calls onSkipped. For example, CALLBACK_ON_CLOSE
		 * with "skipped", "closed" gives "shown skipped closed action".
		 */
		String show(String... events) {
			show(() -> log.append("action "));
			for (String event : events) {
				log.append(event).append(' ');
				if (event.equals("closed")) {
					onCompleted();
				} else {
					onSkipped();
				}
			}
			return log.toString().trim();
		}

		@Override
		protected boolean attemptShow() {
			// "shown" is logged only when this helper displays, so the log places the display
			// against the action.
			log.append(shows ? "shown " : "");
			return shows;
		}

		@Override
		protected int getState() {
			return state;
		}

		@Override
		protected boolean canShow(Activity activity) {
			return shows;
		}

		@Override
		protected void loadAd() {
		}

		@Override
		protected boolean isAdLoaded() {
			return false;
		}

		@Override
		protected boolean isNetworkEnabled() {
			return shows;
		}
	}

	@Test
	public void eachCallbackModeRunsTheActionOnceAtItsTime() {
		// In each expected string, the place of "action" relative to "shown" and the events is
		// that mode's timing. The last case never displays, so the action comes before any event.
		assertEquals("action shown closed", new Interstitial(AdState.CALLBACK_BEFORE_SHOW, true).show("closed"));
		assertEquals("shown action closed", new Interstitial(AdState.CALLBACK_AFTER_SHOW, true).show("closed"));
		assertEquals("shown skipped closed action", new Interstitial(AdState.CALLBACK_ON_CLOSE, true).show("skipped", "closed"));
		// This mode runs the action on the skip, and the later close adds no second action.
		assertEquals("shown skipped action closed", new Interstitial(AdState.CALLBACK_ON_CLOSE_OR_SKIP, true).show("skipped", "closed"));
		assertEquals("action closed", new Interstitial(AdState.ADMOB, false).show("closed"));
	}

	@Test
	public void withoutStoredConsentTheRequestAsksForNonPersonalizedAds() throws Exception {
		Activity launcher = Robolectric.buildActivity(PhotoGridActivity.class).setup().get();
		AdmobInterstitialHelper admob = new AdmobInterstitialHelper("unit");
		// With no consent stored, the request built here carries the AdMob adapter extra npa set
		// to "1".
		admob.canShow(launcher);
		assertEquals("1", admob.interstitialAd.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

		// Writing the preference changes nothing until AdConsent.initialize reads it again, which
		// is why initialize follows.
		RuntimeEnvironment.getApplication().getSharedPreferences(AdConsent.PREFERENCES, 0).edit().putBoolean(AdConsent.KEY_USER_CONSENT, true).commit();
		AdConsent.initialize(RuntimeEnvironment.getApplication());
		admob = new AdmobInterstitialHelper("unit");
		admob.canShow(launcher);
		// With consent, the request carries no AdMob adapter extras at all.
		assertNull(admob.interstitialAd.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
	}

	@Test
	public void admobSwitchedOffLoadsNothingAndRunsTheActionAtOnce() throws Exception {
		// A false entry turns AdMob off, unlike an unnamed network, which counts as enabled.
		// canShow then creates no interstitial.
		AdConfig.getInstance().networkEnabled.put("admob", false);
		AdmobInterstitialHelper admob = new AdmobInterstitialHelper("unit");
		admob.canShow(Robolectric.buildActivity(PhotoGridActivity.class).setup().get());
		assertNull(admob.interstitialAd);
		StringBuilder ran = new StringBuilder();
		// show returns false when nothing is displayed, and the action has already run by the time
		// it returns.
		assertFalse(admob.show(() -> ran.append("action")));
		assertEquals("action", ran.toString());
	}
}
