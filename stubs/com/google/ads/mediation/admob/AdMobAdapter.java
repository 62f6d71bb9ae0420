// Stand-in for the Google Mobile Ads SDK, which is not served here: the key of AdMob's network
// extras in an AdRequest. It serves no ads.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
