/*
 * Robolectric tests that drive the Google, Facebook, AppLovin and Tapjoy ad facades through their
 * static entry points and check the JSON results the engine records. Each test builds a fresh
 * activity and clears Engine.received before it starts. call() invokes an entry point by
 * reflection and then runs the main looper, so UI work the call posted has run before any
 * assertion. The ad networks share checkAdJobs, which runs the same sequence on each: show before
 * load, banner load and failure, banner visibility, then interstitial and rewarded load and use.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ZalreNix.engine.Engine;
import com.ZalreNix.lib.AppLovin.AdvertiseCompat;
import com.ZalreNix.lib.AppLovin.AdvertiseMAX;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Results an interstitial or rewarded channel is expected to send when an ad becomes ready
     * (available 1) and when it has been used up (available 0).
     */
    static final String AVAILABLE = "{\"action\":\"content\",\"available\":1}";
    static final String UNAVAILABLE = "{\"action\":\"content\",\"available\":0}";

    /**
     * Builds and sets up an activity so ZalreNixActivity.getInstance() in checkAdJobs returns one,
     * and clears received so results from earlier tests cannot satisfy lastResult.
     */
    @Before
    public void start() {
        Robolectric.buildActivity(ZalreNixActivity.class).setup();
        Engine.received.clear();
    }

    /** Calls the engine's entry point on a facade, then runs the UI thread. */
    static void call(Class<?> facade, String name, Object... args) throws Exception {
        // Every declared method with that name and argument count is invoked statically with a
        // null receiver, so overloads of equal arity would all run; boxed arguments such as true
        // or 8 are unboxed by Method.invoke for primitive parameters.
        for (Method method : facade.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.invoke(null, args);
            }
        }
        // Runs whatever the call posted to the main looper, so results sent from the UI thread are
        // recorded before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each received entry is read as native name, class name, info string; the infos of every
     * nativeSendResult addressed to clazz, such as "Rewarded@GoogleAd", are returned in arrival
     * order.
     */
    static List<String> results(String clazz) {
        List<String> infos = new ArrayList<String>();
        for (Object[] call : Engine.received) {
            if (call[0].equals("nativeSendResult") && call[1].equals(clazz)) infos.add((String) call[2]);
        }
        return infos;
    }

    /** The banner, interstitial and rewarded jobs of a facade whose plugin is initialised. */
    static void checkAdJobs(Class<?> facade, String network, Runnable failNextLoad, String failedBanner, String played)
            throws Exception {
        // With results cleared and nothing loaded yet, showing an interstitial or a banner must
        // send no interstitial result.
        Engine.received.clear();
        call(facade, "showInterstitialAd");
        call(facade, "showBannerAd", true);
        assertTrue(results("Interstitial@" + network).isEmpty());

        call(facade, "loadBannerAd", 8);
        WindowManager windowManager = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The banner is taken as the most recently added window view, so this relies on the banner
        // load adding its window last.
        View banner = views.get(views.size() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
        // A successful banner load must report result 1 together with a 320 by 50 size.
        assertEquals("{\"action\":\"request\",\"result\":1,\"width\":320,\"height\":50}", Engine.lastResult("Banner@" + network));
        // The failure is armed only for the next load, and the reload with argument 0 must report
        // result 0 with the network's own error text, passed in as failedBanner.
        failNextLoad.run();
        call(facade, "loadBannerAd", 0);
        assertEquals(failedBanner, Engine.lastResult("Banner@" + network));
        // Hiding and showing act on the view found after the first load, which must switch between
        // GONE and VISIBLE even after the failed reload.
        call(facade, "showBannerAd", false);
        assertEquals(View.GONE, banner.getVisibility());
        call(facade, "showBannerAd", true);
        assertEquals(View.VISIBLE, banner.getVisibility());

        call(facade, "loadInterstitialAd");
        assertEquals(AVAILABLE, Engine.lastResult("Interstitial@" + network));
        // Showing the loaded interstitial uses it up, so the last result falls back to
        // UNAVAILABLE.
        call(facade, "showInterstitialAd");
        assertEquals(UNAVAILABLE, Engine.lastResult("Interstitial@" + network));

        call(facade, "loadRewardedAd");
        assertEquals(AVAILABLE, Engine.lastResult("Rewarded@" + network));
        // Playing can send several rewarded results, so only those after the last AVAILABLE are
        // checked; for example [AVAILABLE, played, UNAVAILABLE] is cut to [played, UNAVAILABLE],
        // and both must appear, in any order.
        call(facade, "playRewardedAd");
        List<String> rewarded = results("Rewarded@" + network);
        rewarded = rewarded.subList(rewarded.lastIndexOf(AVAILABLE) + 1, rewarded.size());
        // The list's text becomes the failure message, showing what was actually sent.
        assertTrue(rewarded.toString(), rewarded.contains(played) && rewarded.contains(UNAVAILABLE));
    }

    @Test
    public void adMob() throws Exception {
        // An empty AppId must leave the SDK without an app id, and later loads must send nothing
        // at all.
        ZalreNixGoogleAd.initAd("{\"AppId\":\"\",\"BannerId\":\"b\",\"RewardedId\":\"r\",\"InterstitialId\":\"i\"}");
        ShadowLooper.idleMainLooper();
        call(ZalreNixGoogleAd.class, "loadInterstitialAd");
        call(ZalreNixGoogleAd.class, "loadRewardedAd");
        assertNull(MobileAds.getAppId());
        assertTrue(Engine.received.isEmpty());

        // With an app id given, the play result must carry the reward set on MobileAds, "coins"
        // and 5, and the failed banner must name the code 3 passed to failNextLoad.
        ZalreNixGoogleAd.initAd("{\"AppId\":\"app\",\"BannerId\":\"b\",\"RewardedId\":\"r\",\"InterstitialId\":\"i\"}");
        MobileAds.setReward("r", "coins", 5);
        checkAdJobs(ZalreNixGoogleAd.class, "GoogleAd", () -> MobileAds.failNextLoad(3),
                "{\"action\":\"request\",\"result\":0,\"error\":\"AdRequest.ErrorCode:3\"}",
                "{\"action\":\"play\",\"currency\":\"coins\",\"amount\":5}");
    }

    @Test
    public void facebook() throws Exception {
        // No app id is given; the failed banner must carry the message passed to failNextLoad, "No
        // Fill", and with no reward set here play must report currency "Currency" with amount 0.
        ZalreNixFBAd.initPlugin("{\"BannerId\":\"b\",\"RewardedId\":\"r\",\"InterstitialId\":\"i\"}");
        checkAdJobs(ZalreNixFBAd.class, "Facebook", () -> com.facebook.ads.AudienceNetworkAds.failNextLoad(1001, "No Fill"),
                "{\"action\":\"request\",\"result\":0,\"error\":\"AdRequest.ErrorCode:No Fill\"}",
                "{\"action\":\"play\",\"currency\":\"Currency\",\"amount\":0}");
    }

    @Test
    public void appLovinCompatAndMax() throws Exception {
        // mAdvertisePlugin is reset through reflection before each initAd, so every call starts
        // with no plugin left from the previous call or pass.
        Field plugin = ZalreNixAppLovin.class.getDeclaredField("mAdvertisePlugin");
        plugin.setAccessible(true);
        // The whole check runs once with CompatMode true and once with false; the mode must decide
        // whether the plugin is an AdvertiseCompat or an AdvertiseMAX.
        for (boolean compat : new boolean[] {true, false}) {
            String ids = "\"CompatMode\":" + compat + ",\"BannerId\":\"b\",\"RewardedId\":\"r\",\"InterstitialId\":\"i\"";
            plugin.set(null, null);
            // An empty SdkKey must not initialise the SDK, so the count taken before initAd stays
            // unchanged.
            int initializations = AppLovinSdk.getInitializations();
            ZalreNixAppLovin.initAd("{\"SdkKey\":\"\"," + ids + "}");
            ShadowLooper.idleMainLooper();
            assertEquals(initializations, AppLovinSdk.getInitializations());

            plugin.set(null, null);
            ZalreNixAppLovin.initAd("{\"SdkKey\":\"key\"," + ids + "}");
            ShadowLooper.idleMainLooper();
            assertEquals(compat ? AdvertiseCompat.class : AdvertiseMAX.class, plugin.get(null).getClass());
            // A non-empty key must initialise the SDK exactly once more.
            assertEquals(initializations + 1, AppLovinSdk.getInitializations());
            AppLovinSdk.setReward("gold", 3);
            checkAdJobs(ZalreNixAppLovin.class, "AppLovin", () -> AppLovinSdk.failNextLoad(204),
                    "{\"action\":\"request\",\"result\":0,\"error\":\"Banner failed to load with error code 204\"}",
                    "{\"action\":\"play\",\"currency\":\"gold\",\"amount\":3}");
        }
    }

    @Test
    public void tapjoy() throws Exception {
        // With the first connect set to fail, init is expected to report initSDK result 1, playing
        // before any load must send no rewarded result, and checkConnectState must then report
        // initSDK result 0.
        Tapjoy.failNextConnect();
        ZalreNixTapjoy.initAd("{\"SdkKey\":\"key\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"action\":\"initSDK\",\"result\":1}", Engine.lastResult("Tapjoy"));
        call(ZalreNixTapjoy.class, "playRewardedAd");
        assertTrue(results("Rewarded@Tapjoy").isEmpty());
        call(ZalreNixTapjoy.class, "checkConnectState");
        assertEquals("{\"action\":\"initSDK\",\"result\":0}", Engine.lastResult("Tapjoy"));

        // A successful load reports request result 1; playing with a reward of 15 set must send
        // both a finish with points 15 and a dismiss.
        call(ZalreNixTapjoy.class, "loadRewardedAd");
        assertEquals("{\"action\":\"request\",\"result\":1}", Engine.lastResult("Rewarded@Tapjoy"));
        Tapjoy.setReward("gems", 15);
        call(ZalreNixTapjoy.class, "playRewardedAd");
        List<String> rewarded = results("Rewarded@Tapjoy");
        assertTrue(rewarded.toString(), rewarded.contains("{\"action\":\"finish\",\"result\":1,\"points\":15}"));
        assertTrue(rewarded.contains("{\"action\":\"dismiss\"}"));
        // A load failure with code -1 must report result 0 with only the message, "no fill", as
        // its error text.
        Tapjoy.failNextLoad(-1, "no fill");
        call(ZalreNixTapjoy.class, "loadRewardedAd");
        assertEquals("{\"action\":\"request\",\"result\":0,\"error\":\"no fill\"}", Engine.lastResult("Rewarded@Tapjoy"));
    }
}
