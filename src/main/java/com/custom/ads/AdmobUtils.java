/*
 * Wraps one AdMob interstitial. initInterstitial creates an ad for an ad unit, starts loading it
 * and keeps it in a static field. showInterstitialAd shows a loaded ad and holds back the caller's
 * continuation until the ad closes, or runs the continuation at once. destroy drops the listener
 * and the static reference.
 */
package com.custom.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtils {

    private static InterstitialAd interstitialAd;

    public static InterstitialAd initInterstitial(String adId, Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /** Runs {@code afterAd} once the ad is closed, or at once when no ad can be shown. */
    public static void showInterstitialAd(InterstitialAd ad, Boolean isRunning, Activity activity, Runnable afterAd) {
        // If any of these holds, the ad is skipped and the continuation runs directly, so the
        // caller goes on even when no ad is shown.
        if (ad == null || !isRunning || !ad.isLoaded()) {
            afterAd.run();
            return;
        }
        // Setting a listener replaces any earlier one on this ad, so only the latest continuation
        // runs when the ad closes.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                afterAd.run();
            }
        });
        ad.show();
    }

    public static void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }
}
