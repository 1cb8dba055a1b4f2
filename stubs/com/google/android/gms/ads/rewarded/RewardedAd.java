/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad that loads at once and, when shown, grants one reward and is dismissed. The load answers on the main
 * thread after load returns, as a network SDK does.
 */
public class RewardedAd {
    private static boolean failNextLoad;
    private static boolean closeNextShow;
    private static boolean failNextShow;

    private FullScreenContentCallback callback;

    /** For tests: the next load fails with a LoadAdError. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: the next shown ad is closed by the user before the reward is earned. */
    public static void closeNextShow() {
        closeNextShow = true;
    }

    /** For tests: the next ad fails to show. */
    public static void failNextShow() {
        failNextShow = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Ignores the context, unit id and request and never fetches over the network as the SDK
        // does; a posted main-looper answer comes instead.
        boolean fail = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Displays nothing and ignores the activity: the reward and the dismissal arrive synchronously
     * inside show.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        boolean close = closeNextShow;
        boolean fail = failNextShow;
        closeNextShow = false;
        failNextShow = false;
        if (fail) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can't be shown."));
            }
            return;
        }
        if (!close) {
            listener.onUserEarnedReward(new RewardItem() {
            });
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
