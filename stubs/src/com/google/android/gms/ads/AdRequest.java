// Stand-in for Google Mobile Ads' AdRequest (used as a type only).
package com.google.android.gms.ads;

public class AdRequest {
}
