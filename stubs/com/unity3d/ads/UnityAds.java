/*
 * Makes "video" and "rewardedVideo" ready at once with no download, and a show only calls start
 * and finish, unlike Unity Ads, which loads ads over the network and plays them on screen.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK, which no registry serves. A game initialized with a non-empty id
 * has its placements "video" and "rewardedVideo" ready; showing one plays through at once. Every
 * listener call is posted to the UI thread.
 */
public class UnityAds {
    /**
     * Only COMPLETED exists here, whereas Unity Ads also finishes with SKIPPED or ERROR.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static String gameId;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        if (gameId == null || gameId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                }
            });
            return;
        }
        for (final String placement : PLACEMENTS) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsReady(placement);
                }
            });
        }
    }

    public static boolean isReady(String placementId) {
        if (gameId == null || gameId.isEmpty()) return false;
        for (String placement : PLACEMENTS) {
            if (placement.equals(placementId)) return true;
        }
        return false;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener listener = UnityAds.listener;
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready: " + placementId);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
