/*
 * Coordinates FAN, Unity and AdMob ads for one activity. initAds stores the activity and IDs,
 * creates any missing managers and registers itself as their listener. The init methods then load
 * ads on background threads, but only on Wi-Fi. callShowInter and callShowVideo show whichever
 * network has an ad ready. Every manager callback is forwarded to the Unity object "AdsReceiver"
 * under the callback's own name, and some callbacks also start loads: a FAN load failure starts
 * the matching AdMob load, and some Unity and AdMob close or reward events reload the matching FAN
 * ad.
 */
package com.braranex.pluginads.controller;

import android.app.Activity;
import android.util.Log;

import com.braranex.pluginads.manager.AdmobManager;
import com.braranex.pluginads.manager.FANManager;
import com.braranex.pluginads.manager.UnityManager;
import com.braranex.pluginads.util.AnotherUtil;
import com.unity3d.player.UnityPlayer;

public class AdsController implements FANManager.OnFanListener, UnityManager.OnUnityListen, AdmobManager.OnAdmobListener {
    private static final String TAG = "PLUGINADS-AdsController";
    /**
     * The public manager fields stay null until initAds runs, which is why the show methods check
     * them for null.
     */
    public FANManager fanManager;
    public String fanInterId, fanVideoId;
    public UnityManager unityManager;
    public String unityId;
    public AdmobManager admobManager;
    public String admobInterId, admobVideoId;
    public Activity activity;

    public void initAds(final Activity activity,
                        final String FANInterId,
                        final String FANVideoId,
                        final String UnityId,
                        final String admobInterId,
                        final String admobVideoId) {
        Log.d(TAG, "initAds: ");
        // The activity from the first call is kept, even if a later call passes another one, while
        // the IDs below are overwritten on every call.
        if (this.activity == null) this.activity = activity;

        this.fanInterId = FANInterId;
        this.fanVideoId = FANVideoId;
        this.unityId = UnityId;
        this.admobInterId = admobInterId;
        this.admobVideoId = admobVideoId;

        // Managers are created once and reused on repeated calls, so any ads they already hold are
        // kept.
        if (fanManager == null) fanManager = new FANManager();
        if (unityManager == null) unityManager = new UnityManager();
        if (admobManager == null) admobManager = new AdmobManager();

        // The managers call their listener without a null check, so this registration must run
        // before any init method.
        fanManager.setOnFanListener(this);
        unityManager.setOnUnityListen(this);
        admobManager.setOnAdmobListener(this);
    }

    public void initInterFAN() {
        // When AnotherUtil.isWifiConnected is false, only a log line is written and this method
        // does not retry.
        if (AnotherUtil.isWifiConnected(activity)) {
            // Each call starts a new thread; FANManager then posts the actual loadAd to the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fanManager.initFANInter(activity, fanInterId);
                }
            }).start();
        } else {
            Log.d(TAG, "initInterFAN: not contected - not init interFan");
        }
    }

    public void showInterFAN() {
        fanManager.showFANInter(activity);
    }

    public void initVideoFAN() {
        // Same Wi-Fi check and background start as the interstitial, using fanVideoId.
        if (AnotherUtil.isWifiConnected(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fanManager.initFANVideo(activity, fanVideoId);
                }
            }).start();
        } else {
            Log.d(TAG, "initVideoFAN: not contected - not init videoFAN");
        }
    }

    public void showVideoFAN() {
        fanManager.showFANVideo(activity);
    }

    public void initUnityAds() {
        // Unity loading follows the same Wi-Fi rule and starts with unityId.
        if (AnotherUtil.isWifiConnected(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    unityManager.initUnityAds(activity, unityId);
                }
            }).start();
        } else {
            Log.d(TAG, "initUnityAds: not contected - not init Unity");
        }
    }

    public void showUnityInter() {
        unityManager.showUnityInter(activity);
    }

    public void showUnityVideo() {
        unityManager.showUnityVideo(activity);
    }

    public void initInterAdmob() {
        // Called from onFanInterLoadFalse, so AdMob becomes the interstitial source after a FAN
        // failure.
        if (AnotherUtil.isWifiConnected(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    admobManager.initAdmobInter(activity, admobInterId);
                }
            }).start();
        } else {
            Log.d(TAG, "initInterAdmob: not contected - not init interAdmob");
        }
    }

    public void initVideoAdmob() {
        // Called from onFanVideoLoadFalse, making AdMob the rewarded-video source after a FAN
        // failure.
        if (AnotherUtil.isWifiConnected(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    admobManager.initAdmobVideo(activity, admobVideoId);
                }
            }).start();
        } else {
            Log.d(TAG, "initVideoAdmob: not contected - not init videoAdmob");
        }
    }

    /**
     * This does not post to the UI thread itself; callShowInter calls it from inside
     * runOnUiThread.
     */
    public void showAdmobInter() {
        admobManager.showAdmobInter();
    }

    public void showAdmobVideo() {
        admobManager.showAdmobVideo();
    }

    // Shows the first loaded interstitial: FAN, then Unity, then AdMob.
    public void callShowInter() {
        Log.d(TAG, "callShowInter: ");
        // Example: if FAN has no ad but Unity does, the Unity ad is shown and AdMob is never
        // checked.
        if (fanManager != null &&
                fanManager.isFANInterLoaded()) {
            showInterFAN();
        } else if (unityManager != null &&
                unityManager.isUnityInterLoaded()) {
            showUnityInter();
        } else if (admobManager != null) {
            // The AdMob check and the show run together on the UI thread. If no AdMob ad is
            // loaded, the call ends without showing anything.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (admobManager.isAdmobInterLoaded()) {
                        showAdmobInter();
                    }
                }
            });
        }
    }

    // Shows the first loaded rewarded video: FAN, then Unity, then AdMob.
    public void callShowVideo() {
        Log.d(TAG, "callShowVideo: ");
        if (fanManager != null &&
                fanManager.isFANVideoLoaded()) {
            showVideoFAN();
        } else if (unityManager != null &&
                unityManager.isUnityVideoLoaded()) {
            showUnityVideo();
        } else if (admobManager != null) {
            // As with the interstitial, nothing is shown when AdMob has no video loaded either.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (admobManager.isAdmobVideoLoaded()) {
                        showAdmobVideo();
                    }
                }
            });
        }
    }

    @Override
    public void onFanInterLoaded() {
        sendUnityMessage("AdsReceiver", "onFanInterLoaded");
    }

    @Override
    public void onFanInterLoadFalse() {
        // The AdMob load starts before Unity is told about the failure.
        initInterAdmob();
        sendUnityMessage("AdsReceiver", "onFanInterLoadFalse");
    }

    @Override
    public void onFanInterClose() {
        sendUnityMessage("AdsReceiver", "onFanInterClose");
    }

    @Override
    public void onFanVideoLoaded() {
        sendUnityMessage("AdsReceiver", "onFanVideoLoaded");
    }

    @Override
    public void onFanVideoRewarded() {
        sendUnityMessage("AdsReceiver", "onFanVideoRewarded");
    }

    @Override
    public void onFanVideoClosed() {
        sendUnityMessage("AdsReceiver", "onFanVideoClosed");
    }

    @Override
    public void onFanVideoLoadFalse() {
        initVideoAdmob();
        sendUnityMessage("AdsReceiver", "onFanVideoLoadFalse");
    }

    @Override
    public void onUnityInterLoaded() {
        sendUnityMessage("AdsReceiver", "onUnityInterLoaded");
    }

    @Override
    public void onUnityInterLoadFalse() {
        sendUnityMessage("AdsReceiver", "onUnityInterLoadFalse");
    }

    @Override
    public void onUnityInterClose() {
        // After a Unity interstitial closes, the existing FAN interstitial loads again so FAN can
        // be tried first next time.
        fanManager.reloadFANInter(activity);
        sendUnityMessage("AdsReceiver", "onUnityInterClose");
    }

    @Override
    public void onUnityVideoLoaded() {
        sendUnityMessage("AdsReceiver", "onUnityVideoLoaded");
    }

    @Override
    public void onUnityVideoLoadFalse() {
        sendUnityMessage("AdsReceiver", "onUnityVideoLoadFalse");
    }

    @Override
    public void onUnityVideoReward() {
        // The FAN video reload is triggered by the Unity reward event, not by onUnityVideoClose.
        fanManager.reloadFANVideo(activity);
        sendUnityMessage("AdsReceiver", "onUnityVideoReward");
    }

    @Override
    public void onUnityVideoClose() {
        sendUnityMessage("AdsReceiver", "onUnityVideoClose");
    }

    @Override
    public void onAdmobInterLoaded() {
        sendUnityMessage("AdsReceiver", "onAdmobInterLoaded");
    }

    @Override
    public void onAdmobInterClosed() {
        // Closing an AdMob interstitial also reloads FAN; AdmobManager does not reload its own
        // interstitial.
        fanManager.reloadFANInter(activity);
        sendUnityMessage("AdsReceiver", "onAdmobInterClosed");
    }

    @Override
    public void onAdmobInterLoadFalse() {
        sendUnityMessage("AdsReceiver", "onAdmobInterLoadFalse");
    }

    @Override
    public void onAdmobVideoLoaded() {
        sendUnityMessage("AdsReceiver", "onAdmobVideoLoaded");
    }

    @Override
    public void onAdmobVideoRewarded() {
        sendUnityMessage("AdsReceiver", "onAdmobVideoRewarded");
    }

    @Override
    public void onAdmobVideoClosed() {
        // AdmobManager reloads its own video on close as well, so both networks start loading.
        fanManager.reloadFANVideo(activity);
        sendUnityMessage("AdsReceiver", "onAdmobVideoClosed");
    }

    @Override
    public void onAdmobVideoLoadFalse() {
        sendUnityMessage("AdsReceiver", "onAdmobVideoLoadFalse");
    }

    /**
     * Every event goes to the same receiver with the same constant argument, so the Unity side can
     * tell events apart only by method name.
     */
    public void sendUnityMessage(String objectName, String methodName) {
        UnityPlayer.UnitySendMessage(objectName, methodName, "message output");
    }
}
