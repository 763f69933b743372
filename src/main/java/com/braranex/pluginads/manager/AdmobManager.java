/*
 * Wraps the AdMob interstitial and rewarded video. Each init method builds its ad, attaches a
 * listener that forwards load, failure, close and reward events to the OnAdmobListener, and starts
 * loading on the UI thread. The listener is called without a null check, so setOnAdmobListener has
 * to come first. Callers check isAdmobInterLoaded or isAdmobVideoLoaded before showing. The
 * rewarded video reloads itself after closing; the interstitial is reloaded only through
 * reloadAdmobInter.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobManager {
    private static final String TAG = "PLUGINADS-AdmobManager";

    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    public OnAdmobListener onAdmobListener;

    public void initAdmobInter(final Activity activity, final String admobInterId) {
        // Each call builds a new interstitial and listener, replacing the previous one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admobInterId);
        // Only the closed, failed and loaded events reach the listener; the other overrides just
        // call super.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: admob inter");
                onAdmobListener.onAdmobInterClosed();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "onAdFailedToLoad: admob inter");
                onAdmobListener.onAdmobInterLoadFalse();
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: admob inter");
                onAdmobListener.onAdmobInterLoaded();
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        // The load is posted to the UI thread because AdsController calls this method from a
        // background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The precondition is that initAdmobInter has run, since interstitialAd is still null before
     * that.
     */
    public void reloadAdmobInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public boolean isAdmobInterLoaded() {
        // The null check gives false before initAdmobInter has run.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * There is no loaded check here; callShowInter checks isAdmobInterLoaded first.
     */
    public void showAdmobInter() {
        interstitialAd.show();
    }

    public void initAdmobVideo(final Activity activity, final String admobVideoId) {
        // The instance is fetched on the calling thread, but its listener and its first load are
        // set on the UI thread below.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded: admob video");
                        onAdmobListener.onAdmobVideoLoaded();
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d(TAG, "onRewardedVideoAdClosed: admob video");
                        onAdmobListener.onAdmobVideoClosed();
                        // Loading again right after close means the next callShowVideo can find an
                        // ad; it reuses the ID captured by this method.
                        reloadAdmobVideo(activity, admobVideoId);
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Log.d(TAG, "onRewarded: admob video");
                        onAdmobListener.onAdmobVideoRewarded();
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        Log.d(TAG, "onRewardedVideoAdFailedToLoad: admob video");
                        // A failure is only reported; there is no retry here.
                        onAdmobListener.onAdmobVideoLoadFalse();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Log.d(TAG, "onRewardedVideoCompleted: admob video");
                    }
                });
                rewardedVideoAd.loadAd(admobVideoId, new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The precondition is that initAdmobVideo has run and set rewardedVideoAd and its listener.
     */
    public void reloadAdmobVideo(final Activity activity, final String admobVideoId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.loadAd(admobVideoId, new AdRequest.Builder().build());
            }
        });
    }

    public boolean isAdmobVideoLoaded() {
        // The null check gives false before initAdmobVideo has run.
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void showAdmobVideo() {
        rewardedVideoAd.show();
    }

    public void setOnAdmobListener(OnAdmobListener onAdmobListener) {
        this.onAdmobListener = onAdmobListener;
    }

    public interface OnAdmobListener {
        void onAdmobInterLoaded();

        void onAdmobInterClosed();

        void onAdmobInterLoadFalse();

        void onAdmobVideoLoaded();

        void onAdmobVideoRewarded();

        void onAdmobVideoClosed();

        void onAdmobVideoLoadFalse();
    }
}
