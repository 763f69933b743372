/*
 * Robolectric tests that drive MainActivity and AdsController, then read which ad events reached
 * the game from the messages logged under the UnityPlayer tag. Each test sets the Wi-Fi state,
 * lets loads finish by advancing the fake main-looper clock through runUntil, and compares
 * events() in order. Some tests replace the FAN and AdMob ad objects with Mockito mocks, to check
 * which network a show call reaches and how often each ad reloads after a close.
 */
package com.braranex.pluginads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braranex.pluginads.controller.AdsController;
import com.braranex.pluginads.manager.AdmobManager;
import com.braranex.pluginads.manager.FANManager;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void forgetUnityAdsGame() throws Exception {
        // The Unity Ads stand-in keeps its game in a static field, which outlives a test.
        Field gameId = UnityAds.class.getDeclaredField("gameId");
        gameId.setAccessible(true);
        // With a null game id isReady answers false for every placement, so each test starts with
        // Unity unready.
        gameId.set(null, null);
    }

    @Test
    public void startLoadsOnWifiAndButtonsShowTheUnityAds() {
        // Wi-Fi goes on before the activity is created, since this test waits for the loads the
        // activity starts when it is created.
        wifiOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // No network here: both FAN loads fail and start the AdMob loads, which fail too.
        runUntil(() -> events().containsAll(Arrays.asList("onAdmobInterLoadFalse", "onAdmobVideoLoadFalse")));
        // Checked as a set, because the order in which the three networks report is not asserted.
        assertTrue(events().containsAll(Arrays.asList("onFanInterLoadFalse", "onFanVideoLoadFalse",
                "onAdmobInterLoadFalse", "onAdmobVideoLoadFalse", "onUnityInterLoaded", "onUnityVideoLoaded")));

        // Events up to this index belong to start-up; only the slice after it is compared, so the
        // click must add exactly one event.
        int before = events().size();
        activity.findViewById(R.id.btn_inter).performClick();
        // One idle runs the posted show and also the finish event the SDK posts in turn.
        shadowOf(getMainLooper()).idle();
        // FAN and AdMob both failed to load above, so the click reaches Unity, whose interstitial
        // reports only its close.
        assertEquals(Arrays.asList("onUnityInterClose"), events().subList(before, events().size()));

        before = events().size();
        activity.findViewById(R.id.btn_video).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("onUnityVideoReward", "onUnityVideoClose"),
                events().subList(before, events().size()));
    }

    @Test
    public void withoutWifiNothingLoadsAndButtonsShowNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A condition that never holds runs all 120 steps, i.e. 120 s of fake time, giving any
        // load that did start the chance to report.
        runUntil(() -> false);
        activity.findViewById(R.id.btn_inter).performClick();
        activity.findViewById(R.id.btn_video).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(new ArrayList<String>(), events());
        // The FAN ad objects are still null, so the FAN loads were never started, not merely
        // failed.
        assertNull(activity.adsController.fanManager.interstitialAd);
        assertNull(activity.adsController.fanManager.rewardedVideoAd);
        // Index 3 is the fourth AdsController log entry, so this depends on the order of
        // AdsController's logging during start-up.
        assertEquals("initUnityAds: not contected - not init Unity",
                ShadowLog.getLogsForTag("PLUGINADS-AdsController").get(3).msg);
    }

    @Test
    public void emptyUnityGameIdFailsBothPlacements() {
        // The activity starts with Wi-Fi off, so it loads nothing itself; Wi-Fi goes on only for
        // the controller built below.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        wifiOn();
        AdsController controller = new AdsController();
        controller.initAds(activity, "YOUR_PLACEMENT_ID", "YOUR_PLACEMENT_ID", "", "", "");
        controller.initUnityAds();
        // The empty id makes initialize report one error, which UnityManager turns into both
        // load-false events.
        runUntil(() -> events().contains("onUnityVideoLoadFalse"));

        // An exact list: nothing but the Unity error reaches the game here.
        assertEquals(Arrays.asList("onUnityInterLoadFalse", "onUnityVideoLoadFalse"), events());
        assertFalse(controller.unityManager.isUnityInterLoaded());
    }

    @Test
    public void callShowTakesFanThenUnityThenAdmob() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AdsController controller = activity.adsController;
        FANManager fan = controller.fanManager;
        AdmobManager admob = controller.admobManager;
        // Mockito's default leaves FAN's isAdLoaded false, while the AdMob ads are forced loaded
        // below.
        fan.interstitialAd = mock(com.facebook.ads.InterstitialAd.class);
        fan.rewardedVideoAd = mock(com.facebook.ads.RewardedVideoAd.class);
        admob.interstitialAd = mock(com.google.android.gms.ads.InterstitialAd.class);
        admob.rewardedVideoAd = mock(RewardedVideoAd.class);
        when(admob.interstitialAd.isLoaded()).thenReturn(true);
        when(admob.rewardedVideoAd.isLoaded()).thenReturn(true);

        // Unity has no game yet and FAN is not loaded, so both shows fall through to AdMob.
        showBoth(controller);
        verify(admob.interstitialAd).show();
        verify(admob.rewardedVideoAd).show();

        // The test runs on the main thread, so runOnUiThread runs initialize at once and Unity is
        // ready for the next round, which stops there.
        controller.unityManager.initUnityAds(activity, "YOUR_UNITY_GAME_ID");
        showBoth(controller);
        assertTrue(events().containsAll(Arrays.asList("onUnityInterClose", "onUnityVideoClose")));
        // The default count of one still holds: this round's shows never reached AdMob.
        verify(admob.interstitialAd).show();
        verify(admob.rewardedVideoAd).show();

        // Once FAN reports loaded it wins over Unity, and the mocked show logs no event, so the
        // count stays unchanged.
        when(fan.interstitialAd.isAdLoaded()).thenReturn(true);
        when(fan.rewardedVideoAd.isAdLoaded()).thenReturn(true);
        int before = events().size();
        showBoth(controller);
        verify(fan.interstitialAd).show();
        verify(fan.rewardedVideoAd).show();
        assertEquals(before, events().size());
    }

    @Test
    public void closedAdsReloadFan() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AdsController controller = activity.adsController;
        RewardedVideoAd admobVideo = mock(RewardedVideoAd.class);
        // Every FAN ad and AdMob interstitial built inside this block is a mock, and the AdMob
        // rewarded video comes from the mocked MobileAds static.
        try (MockedConstruction<com.facebook.ads.InterstitialAd> fanInters =
                     mockConstruction(com.facebook.ads.InterstitialAd.class);
             MockedConstruction<com.facebook.ads.RewardedVideoAd> fanVideos =
                     mockConstruction(com.facebook.ads.RewardedVideoAd.class);
             MockedConstruction<com.google.android.gms.ads.InterstitialAd> admobInters =
                     mockConstruction(com.google.android.gms.ads.InterstitialAd.class);
             MockedStatic<MobileAds> mobileAds = mockStatic(MobileAds.class)) {
            mobileAds.when(() -> MobileAds.getRewardedVideoAdInstance(any())).thenReturn(admobVideo);
            controller.fanManager.initFANInter(activity, "YOUR_PLACEMENT_ID");
            controller.fanManager.initFANVideo(activity, "YOUR_PLACEMENT_ID");
            controller.admobManager.initAdmobInter(activity, "inter");
            controller.admobManager.initAdmobVideo(activity, "video");
            com.facebook.ads.InterstitialAd fanInter = fanInters.constructed().get(0);
            com.facebook.ads.RewardedVideoAd fanVideo = fanVideos.constructed().get(0);
            com.google.android.gms.ads.InterstitialAd admobInter = admobInters.constructed().get(0);

            ArgumentCaptor<InterstitialAdListener> fanInterListener = ArgumentCaptor.forClass(InterstitialAdListener.class);
            verify(fanInter).setAdListener(fanInterListener.capture());
            // The captured listener is called by hand to act out a dismissal.
            fanInterListener.getValue().onInterstitialDismissed(fanInter);
            controller.onUnityInterClose();
            ArgumentCaptor<AdListener> admobInterListener = ArgumentCaptor.forClass(AdListener.class);
            verify(admobInter).setAdListener(admobInterListener.capture());
            admobInterListener.getValue().onAdClosed();
            // The first load, then one for each close.
            verify(fanInter, times(4)).loadAd();
            // The AdMob interstitial loads only once: each of the three closes reloads the FAN
            // interstitial, not this one.
            verify(admobInter, times(1)).loadAd(any());

            ArgumentCaptor<RewardedVideoAdListener> fanVideoListener = ArgumentCaptor.forClass(RewardedVideoAdListener.class);
            verify(fanVideo).setAdListener(fanVideoListener.capture());
            fanVideoListener.getValue().onRewardedVideoClosed();
            controller.onUnityVideoReward();
            controller.onUnityVideoClose();
            ArgumentCaptor<com.google.android.gms.ads.reward.RewardedVideoAdListener> admobVideoListener =
                    ArgumentCaptor.forClass(com.google.android.gms.ads.reward.RewardedVideoAdListener.class);
            verify(admobVideo).setRewardedVideoAdListener(admobVideoListener.capture());
            admobVideoListener.getValue().onRewardedVideoAdClosed();
            // The Unity video reloads FAN on its reward, not on its close; the AdMob video reloads
            // itself too.
            verify(fanVideo, times(4)).loadAd();
            // Two loads: the one from initAdmobVideo, then the reload after its own close.
            verify(admobVideo, times(2)).loadAd(eq("video"), any(AdRequest.class));
        }
    }

    private static void showBoth(AdsController controller) {
        controller.callShowInter();
        controller.callShowVideo();
        // A single idle delivers whatever both shows posted.
        shadowOf(getMainLooper()).idle();
    }

    private static void wifiOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager then returns this connected Wi-Fi entry to
        // getNetworkInfo(TYPE_WIFI).
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Loads start on worker threads and end after seconds of fake time: advance the clock a
     * second at a time, for at most two minutes.
     */
    private static void runUntil(BooleanSupplier done) {
        // The condition is checked before each step, so one that already holds costs no time;
        // after 120 steps the loop ends silently and the caller's asserts decide.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            try {
                // Real time for the worker threads to post their results before the fake clock
                // moves.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The method names of the messages that reached UnitySendMessage, in order. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Each entry has the form "object method message"; this fixes the object and the
            // message text, so word 1 is the method.
            assertTrue(item.msg.startsWith("AdsReceiver ") && item.msg.endsWith(" message output"));
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }
}
