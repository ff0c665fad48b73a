// Stand-in for the Mobile Ads InterstitialAd (play-services-ads), which is not rebuilt here: only
// the type that recordutils holds.
package com.google.android.gms.ads.interstitial;

/**
 * Lacks the real class's static load and its show.
 */
public abstract class InterstitialAd {
}
