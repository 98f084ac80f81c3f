// Stand-in for Google Mobile Ads' UnifiedNativeAdView (used as a type only).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAdView {
}
