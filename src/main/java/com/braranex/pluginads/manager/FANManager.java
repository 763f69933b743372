/*
 * Wraps the FAN interstitial and rewarded video. Each init method replaces any earlier ad,
 * attaches a listener that forwards events to the OnFanListener, and posts the load to the UI
 * thread. After an ad is dismissed or closed, the same ad object loads again. The show and reload
 * methods also post to the UI thread. They rely on the matching init method having created the ad
 * first.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FANManager {
    private static final String TAG = "PLUGINADS-FANManager";

    public InterstitialAd interstitialAd;
    public OnFanListener onFanListener;
    public RewardedVideoAd rewardedVideoAd;

    public void initFANInter(final Activity activity, String fanInterId) {
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // Each call replaces any earlier interstitial along with its listener, destroying it first
        // so that it lets go of its resources and the activity.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(activity, fanInterId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "onInterstitialDismissed: ");
                // The close is forwarded first, then the same ad object loads again with its
                // listener unchanged.
                onFanListener.onFanInterClose();
                reloadFANInter(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FAN inter");
                // Any onError, including a load failure, is reported; AdsController responds by
                // loading the AdMob interstitial.
                onFanListener.onFanInterLoadFalse();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FAN inter");
                onFanListener.onFanInterLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // AdsController calls init from a background thread, so the load is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        });
    }

    public boolean isFANInterLoaded() {
        // The null check gives false before initFANInter has run.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void showFANInter(final Activity activity) {
        // There is no loaded check here; callShowInter checks isFANInterLoaded before calling
        // through AdsController.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    public void initFANVideo(final Activity activity, String fanVideoId) {
        // A repeat call destroys the old video ad before replacing it.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        rewardedVideoAd = new RewardedVideoAd(activity, fanVideoId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "onRewardedVideoCompleted: ");
                // Completing the video counts as the reward and is forwarded as
                // onFanVideoRewarded.
                onFanListener.onFanVideoRewarded();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed: ");
                onFanListener.onFanVideoClosed();
                // Reloading after close means the next callShowVideo can find a FAN video ready.
                reloadFANVideo(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FAN video");
                // A video error makes AdsController start the AdMob video load.
                onFanListener.onFanVideoLoadFalse();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FAN Video");
                onFanListener.onFanVideoLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd();
            }
        });
    }

    public boolean isFANVideoLoaded() {
        // The null check gives false before initFANVideo has run.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    public void showFANVideo(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
    }

    /**
     * This reuses the existing interstitial and its listener, so initFANInter must have run.
     * AdsController calls it when Unity or AdMob interstitials close.
     */
    public void reloadFANInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * Same precondition for the video: initFANVideo must have created rewardedVideoAd.
     */
    public void reloadFANVideo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd();
            }
        });
    }

    public void setOnFanListener(OnFanListener onFanListener) {
        this.onFanListener = onFanListener;
    }

    public interface OnFanListener {
        void onFanInterLoaded();

        void onFanInterLoadFalse();

        void onFanInterClose();

        void onFanVideoLoaded();

        void onFanVideoRewarded();

        void onFanVideoClosed();

        void onFanVideoLoadFalse();
    }
}
