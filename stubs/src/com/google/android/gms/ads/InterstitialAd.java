// Stand-in for Google Mobile Ads' InterstitialAd (used as a type only).
package com.google.android.gms.ads;

public class InterstitialAd {
}
