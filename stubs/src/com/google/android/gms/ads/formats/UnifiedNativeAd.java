// Stand-in for Google Mobile Ads' UnifiedNativeAd (used as a type only).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
