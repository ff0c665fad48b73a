/*
 * Holds two static interstitial ads and their loading flags, shared by every instance in the
 * process.
 */
package com.selbeno.tripeaksesp;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class recordutils extends Activity{

    static InterstitialAd interstitial;

    static boolean isloading=false;

    static InterstitialAd interstitial4;

    static boolean isloading4=false;

}
