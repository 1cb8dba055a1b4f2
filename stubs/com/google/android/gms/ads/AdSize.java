/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no 300×250 size, unlike the SDK's constant.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
