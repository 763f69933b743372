/*
 * Bridges Unity Ads to one OnUnityListen object by turning each SDK event, keyed by placement id,
 * into an interstitial or rewarded-video callback. initUnityAds has to run before any show, and
 * the listener has to be set before the SDK reports anything, since every callback dereferences
 * it. Readiness checks ask the SDK directly on the caller's thread, while shows report back only
 * later, through the listener.
 */
package com.braranex.pluginads.manager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Wraps the Unity Ads interstitial ("video" placement) and rewarded video ("rewardedVideo"
 * placement). Init may run on a worker thread, but init and every show are posted to the UI thread.
 */
public class UnityManager {
    private static final String TAG = "PLUGINADS-UnityManager";
    private static final String INTER_PLACEMENT = "video";
    private static final String VIDEO_PLACEMENT = "rewardedVideo";

    /**
     * Read each time an event arrives, not captured at init, so replacing it redirects later
     * events; while it is null, any SDK callback throws.
     */
    public OnUnityListen onUnityListen;

    public void initUnityAds(final Activity activity, final String unityId) {
        final IUnityAdsListener listener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                Log.d(TAG, "onUnityAdsReady: " + placementId);
                // Placement ids other than the two constants fall through with no callback.
                if (INTER_PLACEMENT.equals(placementId)) {
                    onUnityListen.onUnityInterLoaded();
                } else if (VIDEO_PLACEMENT.equals(placementId)) {
                    onUnityListen.onUnityVideoLoaded();
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                Log.d(TAG, "onUnityAdsFinish: " + placementId + " " + finishState);
                if (INTER_PLACEMENT.equals(placementId)) {
                    // The interstitial reports its close whatever the finish state was.
                    onUnityListen.onUnityInterClose();
                } else if (VIDEO_PLACEMENT.equals(placementId)) {
                    // Only a video watched to the end earns the reward; the close follows either way.
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        onUnityListen.onUnityVideoReward();
                    }
                    onUnityListen.onUnityVideoClose();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.d(TAG, "onUnityAdsError: " + error + " " + message);
                // The error names no placement, so both count as failed.
                onUnityListen.onUnityInterLoadFalse();
                onUnityListen.onUnityVideoLoadFalse();
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAds.initialize(activity, unityId, listener);
            }
        });
    }

    public boolean isUnityInterLoaded() {
        // Answers at once on the caller's thread; initUnityAds only posts initialize, so a check
        // made straight after it from another thread can run before the SDK is initialized.
        return UnityAds.isReady(INTER_PLACEMENT);
    }

    public void showUnityInter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No readiness check first, so a caller that needs a ready ad tests
                // isUnityInterLoaded; the outcome arrives only through the listener.
                UnityAds.show(activity, INTER_PLACEMENT);
            }
        });
    }

    public boolean isUnityVideoLoaded() {
        // Same rule as isUnityInterLoaded, for the rewarded placement.
        return UnityAds.isReady(VIDEO_PLACEMENT);
    }

    public void showUnityVideo(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAds.show(activity, VIDEO_PLACEMENT);
            }
        });
    }

    public void setOnUnityListen(OnUnityListen onUnityListen) {
        this.onUnityListen = onUnityListen;
    }

    /**
     * For a completed rewarded video, onUnityVideoReward comes before onUnityVideoClose; one SDK
     * error fires both load-false methods, inter first.
     */
    public interface OnUnityListen {
        void onUnityInterLoaded();

        void onUnityInterLoadFalse();

        void onUnityInterClose();

        void onUnityVideoLoaded();

        void onUnityVideoLoadFalse();

        void onUnityVideoReward();

        void onUnityVideoClose();
    }
}
