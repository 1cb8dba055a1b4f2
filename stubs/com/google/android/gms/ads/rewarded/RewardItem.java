/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.rewarded;

/**
 * Has no amount or type, unlike the SDK's.
 */
public interface RewardItem {
}
