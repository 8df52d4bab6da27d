/*
 * Drives the app's screens under Robolectric against an ad config and checks what the ad helper
 * does with it: the unit lists and modes it parses, the partner each percentage picks, which unit
 * fills a banner or an interstitial, the coins granted on interstitial dismissal and on rewards,
 * and its small utilities. Each config starts from the shipped file and is varied as JSON. It then
 * either goes through the remote-config file, which a screen fetches when it starts, or goes
 * straight to AdHelperConfig. The shadow MobileAds takes sets of units that get no fill or fail to
 * show. Shown interstitials are read from its log under the MobileAds tag.
 */
package com.norsatra.pick3rundowns;

import static com.norsatra.pick3rundowns.Ui.savedCoins;
import static com.norsatra.pick3rundowns.Ui.start;
import static com.norsatra.pick3rundowns.Ui.tap;
import static com.norsatra.pick3rundowns.Ui.tapInPopup;
import static com.norsatra.pick3rundowns.Ui.text;
import static com.norsatra.pick3rundowns.Ui.toast;
import static com.norsatra.pick3rundowns.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.velredex.adhelper.core.AdHelperConfig;
import com.velredex.adhelper.interstitial.InterstitialAdHelper;
import com.velredex.adhelper.log.LogManager;
import com.velredex.adhelper.log.RemoteLog;
import com.velredex.adhelper.native_banner.NativeAdvancedModelHelper;
import com.velredex.adhelper.utils.AdHelperUtilsKt;
import com.velredex.adhelper.utils.AdPartner;
import com.velredex.adhelper.utils.AdRequestMode;
import com.velredex.adhelper.utils.NativeAdsSize;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * The three Pick 3 digit fields, in the order type fills them.
     */
    private static final int[] PICK3 = {R.id.Num1, R.id.Num2, R.id.Num3};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The interstitial map and the held native ad live in singleton objects that outlive a test,
     * so each test starts with none loaded; otherwise a unit being waited for could already be
     * present from an earlier test.
     */
    @Before
    public void forgetAdsOfEarlierTests() {
        InterstitialAdHelper.INSTANCE.getInterstitialAdMap$pick3rundowns().clear();
        com.velredex.adhelper.native_banner.NativeAdvancedHelper.INSTANCE.setMNativeAdOrAdManagerAdView$pick3rundowns(null);
    }

    /**
     * Undoes what tests set: the no-fill and fail-to-show unit sets, and the remote-config file
     * property, which tests may point elsewhere.
     */
    @After
    public void restore() {
        MobileAds.noFillUnits.clear();
        MobileAds.failShowUnits.clear();
        System.setProperty("remoteconfig.file", Ui.SHIPPED_CONFIG);
    }

    /** The shipped dw_sdk_config, to vary. */
    private static JSONObject shippedAdConfig() throws Exception {
        // The file holds the ad config as a JSON string under dw_sdk_config, so it is parsed
        // twice: once for the file, once for that string.
        String file = new String(Files.readAllBytes(Paths.get(Ui.SHIPPED_CONFIG)));
        return new JSONObject(new JSONObject(file).getString("dw_sdk_config"));
    }

    private static void serve(JSONObject adConfig) throws Exception {
        // Wraps the config back into a string under dw_sdk_config, the shape the shipped file has,
        // so a screen's fetch reads it the same way.
        Ui.remoteConfig(new JSONObject().put("dw_sdk_config", adConfig.toString()).toString());
    }

    private void initialize(JSONObject adConfig) {
        // Skips the fetch: the config goes straight to AdHelperConfig with an empty backup, so the
        // parsed lists and partners can be read at once.
        AdHelperConfig.with(app).setAdConfig(adConfig.toString()).setBackupConfig("{}").initialize();
    }

    private static JSONObject percentages(JSONObject config, int admob, int applovin, int ironsource) throws Exception {
        // Sets the same three percentages for each of the three formats, so one call moves every
        // format to the same partner.
        for (String format : new String[] {"interstitial", "native", "reward"}) {
            config.put("admob_percent_" + format, admob).put("applovin_percent_" + format, applovin)
                    .put("ironsource_percent_" + format, ironsource);
        }
        return config;
    }

    /**
     * Builds objects with the screen_id and unit keys that the Unit model reads, one per unit, in
     * the given order.
     */
    private static JSONArray units(String screenId, String... units) throws Exception {
        JSONArray list = new JSONArray();
        for (String unit : units) {
            list.put(new JSONObject().put("screen_id", screenId).put("unit", unit));
        }
        return list;
    }

    private static void waitForInterstitial(String unit) {
        // An interstitial counts as loaded once its unit is a key of the helper's map.
        Ui.waitFor(() -> InterstitialAdHelper.INSTANCE.getInterstitialAdMap$pick3rundowns().containsKey(unit));
    }

    private static List<String> shownInterstitials() {
        return ShadowLog.getLogsForTag("MobileAds").stream().map(log -> log.msg).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void aScreenInitialisesTheHelperFromTheConfig() {
        // Starting a screen fetches the shipped config, which is expected to give two units per
        // format and the modes and partner checked below.
        start(MainActivity.class);
        assertEquals(2, AdHelperUtilsKt.getInterstitialAdUnitList().size());
        assertEquals(2, AdHelperUtilsKt.getNativeBannerAdUnitList().size());
        assertEquals(2, AdHelperUtilsKt.getRewardAdUnitList().size());
        assertEquals(AdRequestMode.BatchRequest, AdHelperUtilsKt.getNativeScreenMapping().get("P3DroidBanner"));
        assertEquals(AdRequestMode.Waterfall, AdHelperUtilsKt.getRewardScreenMapping().get("P3DroidRewarded"));
        assertEquals(AdPartner.Admob, AdHelperUtilsKt.getActiveAdServerInterstitial());

        // An empty config empties the lists rather than keeping the earlier ones.
        AdHelperConfig.with(app).setAdConfig("{}").setBackupConfig("{}").initialize();
        assertTrue(AdHelperUtilsKt.getInterstitialAdUnitList().isEmpty());
        assertTrue(AdHelperUtilsKt.getNativeBannerAdUnitList().isEmpty());
        assertTrue(AdHelperUtilsKt.getRewardAdUnitList().isEmpty());
    }

    @Test
    public void eachFormatsPartnerFollowsThePercentageThresholds() throws Exception {
        // Applovin at 100 takes all three formats, with every percentage at 0 the choice falls to
        // IronSource, and Admob at 100 takes rewarded.
        initialize(percentages(shippedAdConfig(), 0, 100, 0));
        assertEquals(AdPartner.Applovin, AdHelperUtilsKt.getActiveAdServerNative());
        assertEquals(AdPartner.Applovin, AdHelperUtilsKt.getActiveAdServerRewarded());
        assertEquals(AdPartner.Applovin, AdHelperUtilsKt.getActiveAdServerInterstitial());
        initialize(percentages(shippedAdConfig(), 0, 0, 0));
        assertEquals(AdPartner.IronSource, AdHelperUtilsKt.getActiveAdServerNative());
        assertEquals(AdPartner.IronSource, AdHelperUtilsKt.getActiveAdServerInterstitial());
        initialize(percentages(shippedAdConfig(), 100, 0, 0));
        assertEquals(AdPartner.Admob, AdHelperUtilsKt.getActiveAdServerRewarded());
    }

    @Test
    public void screenModesMapOneToWaterfallAndAnyOtherToBatch() throws Exception {
        JSONObject config = shippedAdConfig();
        // Mode 0 maps to BatchRequest and 1 to Waterfall, as AdRequestMode describes.
        config.getJSONObject("interstitial").put("screen_mode_mapping", new JSONObject().put("a", 0).put("b", 1));
        initialize(config);
        assertEquals(AdRequestMode.BatchRequest, AdHelperUtilsKt.getInterstitialScreenMapping().get("a"));
        assertEquals(AdRequestMode.Waterfall, AdHelperUtilsKt.getInterstitialScreenMapping().get("b"));
        // An unlisted mode such as 2 falls back to BatchRequest, and replacing the rewarded units
        // with a single entry leaves exactly one.
        config.getJSONObject("interstitial").put("screen_mode_mapping", new JSONObject().put("c", 2));
        config.getJSONObject("reward").put("units", units("d", "r-d"));
        initialize(config);
        assertEquals(AdRequestMode.BatchRequest, AdHelperUtilsKt.getInterstitialScreenMapping().get("c"));
        assertEquals(1, AdHelperUtilsKt.getRewardAdUnitList().size());
    }

    @Test
    public void aScreensNativeBannerLandsInItsContainer() {
        MainActivity screen = start(MainActivity.class);
        // Lets two seconds of posted main-thread work run before looking for the banner and its
        // log line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowLog.getLogsForTag("AdHelperSDK").stream()
                .anyMatch(log -> log.msg.equals("Banner ad view child count: 1")));
        FrameLayout banner = screen.findViewById(R.id.applovinNativeAdBannerSmall);
        // An AdManagerAdView as the child means the Right side of the Either was delivered and
        // added to the container as it came, not wrapped in a NativeAdView.
        assertEquals("p3-native-1", ((AdManagerAdView) banner.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void everySecondRunShowsAnInterstitialWhoseDismissalGrantsFiveCoins() {
        MainActivity screen = start(MainActivity.class);
        type(screen, PICK3, "456");
        // The first run shows nothing; interstitials show on every second run.
        tap(screen, "123");
        assertTrue(shownInterstitials().isEmpty());
        // The second run can only show an ad that has already loaded, so the unit must be in the
        // map first.
        waitForInterstitial("p3-interstitial-1");
        tap(screen, "123");
        assertEquals(Collections.singletonList("Interstitial shown: p3-interstitial-1"), shownInterstitials());
        // Dismissing it adds five coins, both on screen and in storage.
        assertEquals("5", text(screen, R.id.coinAmountTV));
        assertEquals(5, savedCoins());
        // The rejected run still counts as a run: the fourth tap below is an even run and shows
        // the second ad, bringing the coins to ten.
        type(screen, PICK3, "4-6");
        tap(screen, "369");
        assertEquals("\n\nInvalid input! Please enter digits only.", text(screen, R.id.hotpicks));
        type(screen, PICK3, "456");
        waitForInterstitial("p3-interstitial-1");
        tap(screen, "369");
        assertEquals(2, shownInterstitials().size());
        assertEquals(10, savedCoins());
    }

    @Test
    public void interstitialDismissalGrantsCoinsWhicheverPartnerServes() throws Exception {
        // Three partner setups: Applovin with a unit, Applovin with no unit added, and IronSource
        // with an app key; in each, two runs must add exactly five coins.
        JSONObject applovin = percentages(shippedAdConfig(), 0, 100, 0).put("applovin_interstitial_unit", "al-interstitial");
        JSONObject applovinUnfilled = percentages(shippedAdConfig(), 0, 100, 0);
        JSONObject ironsource = percentages(shippedAdConfig(), 0, 0, 100).put("is_key", "is-app-key");
        for (JSONObject config : Arrays.asList(applovin, applovinUnfilled, ironsource)) {
            serve(config);
            int before = savedCoins();
            Dashboard screen = start(Dashboard.class);
            type(screen, new int[] {R.id.firstDigit, R.id.secondDigit, R.id.thirdDigit, R.id.fourthDigit}, "5280");
            tap(screen, "1234");
            tap(screen, "1234");
            assertEquals(before + 5, savedCoins());
        }
    }

    @Test
    public void batchAndWaterfallShowTheFirstUnitInTheScreensOrderThatLoaded() throws Exception {
        // The first unit of each list never fills, so in both modes the expected ad is the second
        // unit, never the third, even though the third may also load.
        MobileAds.noFillUnits.addAll(Arrays.asList("i-a", "n-a"));
        for (int mode = 0; mode <= 1; mode++) {
            // Each mode starts with no loaded ads and an empty log, so only this pass's shows are
            // counted.
            forgetAdsOfEarlierTests();
            ShadowLog.clear();
            JSONObject config = shippedAdConfig();
            config.getJSONObject("interstitial").put("units", units("P3DroidInterstitial", "i-a", "i-b", "i-c"))
                    .put("screen_mode_mapping", new JSONObject().put("P3DroidInterstitial", mode));
            config.getJSONObject("native_banner").put("units", units("P3DroidBanner", "n-a", "n-b", "n-c"))
                    .put("screen_mode_mapping", new JSONObject().put("P3DroidBanner", mode));
            serve(config);
            MainActivity screen = start(MainActivity.class);
            FrameLayout banner = screen.findViewById(R.id.applovinNativeAdBannerSmall);
            assertEquals("n-b", ((AdManagerAdView) banner.getChildAt(0)).getAdUnitId());
            type(screen, PICK3, "456");
            waitForInterstitial("i-b");
            tap(screen, "123");
            tap(screen, "123");
            assertEquals(Collections.singletonList("Interstitial shown: i-b"), shownInterstitials());

            // When the loaded ad fails to show, the even run still adds five coins, and the unit
            // is loaded again afterward.
            MobileAds.failShowUnits.add("i-b");
            waitForInterstitial("i-b");
            int before = savedCoins();
            tap(screen, "123");
            tap(screen, "123");
            assertEquals(before + 5, savedCoins());
            waitForInterstitial("i-b");
            MobileAds.failShowUnits.clear();
        }
    }

    @Test
    public void screensRequestingInQuickSuccessionEachLoadTheirOwnUnits() throws Exception {
        JSONObject config = shippedAdConfig();
        config.getJSONObject("interstitial").put("units", units("A", "i-a").put(units("B", "i-b").get(0)).put(units("C", "i-c").get(0)));
        config.getJSONObject("native_banner").put("units", units("A", "n-a").put(units("B", "n-b").get(0)));
        serve(config);
        MainActivity screen = start(MainActivity.class);
        // A's load settles first; B and C are then requested back to back with no settling between
        // them, and the two native requests go into separate containers in the same way.
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(screen, "A", () -> kotlin.Unit.INSTANCE);
        Ui.settle();
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(screen, "B", () -> kotlin.Unit.INSTANCE);
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(screen, "C", () -> kotlin.Unit.INSTANCE);
        FrameLayout first = new FrameLayout(screen);
        FrameLayout second = new FrameLayout(screen);
        new NativeAdvancedModelHelper(screen).loadNativeAdvancedAd(NativeAdsSize.Small, first, "A");
        new NativeAdvancedModelHelper(screen).loadNativeAdvancedAd(NativeAdsSize.Small, second, "B");
        Ui.settle();
        // Every screen's unit must end up loaded and each container must hold its own screen's
        // unit, so a later request never takes over an earlier one.
        assertTrue(InterstitialAdHelper.INSTANCE.getInterstitialAdMap$pick3rundowns().keySet().containsAll(Arrays.asList("i-a", "i-b", "i-c")));
        assertEquals("n-a", ((AdManagerAdView) first.getChildAt(0)).getAdUnitId());
        assertEquals("n-b", ((AdManagerAdView) second.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void aPersistedNativeAdMovesToTheNextScreen() throws Exception {
        // Without persistence, the Pick 4 screen gets a different view from the one Pick 3 showed.
        MainActivity first = start(MainActivity.class);
        View fresh = ((FrameLayout) first.findViewById(R.id.applovinNativeAdBannerSmall)).getChildAt(0);
        Dashboard second = start(Dashboard.class);
        assertNotSame(fresh, ((FrameLayout) second.findViewById(R.id.native_bottom)).getChildAt(0));

        JSONObject config = shippedAdConfig();
        // With enable_persisted, the very view shown on Pick 3 moves to Pick 4's container and
        // Pick 3's is left empty, since the helper removes the view from its old parent before
        // adding it.
        config.getJSONObject("native_banner").put("enable_persisted", true);
        serve(config);
        FrameLayout pick3Banner = start(MainActivity.class).findViewById(R.id.applovinNativeAdBannerSmall);
        View persisted = pick3Banner.getChildAt(0);
        FrameLayout pick4Banner = start(Dashboard.class).findViewById(R.id.native_bottom);
        assertSame(persisted, pick4Banner.getChildAt(0));
        assertEquals(0, pick3Banner.getChildCount());
    }

    @Test
    public void watchingARewardedAdGrantsTwentyFiveCoinsOnlyWhenOneIsLoaded() {
        MainActivity screen = start(MainActivity.class);
        tap(screen, R.id.coin);
        // The first watch finds a loaded ad and grants 25 coins.
        tapInPopup(R.id.watch_ad);
        assertEquals("Reward granted", toast());
        assertEquals("25", text(screen, R.id.coinAmountTV));
        assertEquals(25, savedCoins());
        tap(screen, R.id.coin);
        // Showing uses up the loaded ad, so a second watch right after gets no reward and the
        // balance stays at 25.
        tapInPopup(R.id.watch_ad);
        assertEquals("Reward not granted", toast());
        assertEquals(25, savedCoins());

        // A fresh screen's rewarded unit fails to show, which also reports no reward; the toast
        // record is reset so the earlier refusal cannot satisfy the check.
        MobileAds.failShowUnits.add("p3-rewarded-1");
        MainActivity next = start(MainActivity.class);
        ShadowToast.reset();
        tap(next, R.id.coin);
        tapInPopup(R.id.watch_ad);
        assertEquals("Reward not granted", toast());
    }

    @Test
    public void publicUtilitiesDoWhatTheirCommentsSay() {
        // The given ids follow a fixed test device id, and a call with none leaves only the fixed
        // one, so ids do not pile up across calls.
        AdHelperUtilsKt.setTestDeviceIds("device-1");
        assertEquals(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "device-1"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        AdHelperUtilsKt.setTestDeviceIds();
        assertEquals(Collections.singletonList("B3EEABB8EE11C2BE770B684D95219ECB"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());

        View view = new View(app);
        // The visibility helpers return the same view after setting its visibility.
        assertSame(view, AdHelperUtilsKt.getGetInvisible(view));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.GONE, AdHelperUtilsKt.getGetGone(view).getVisibility());
        assertEquals(View.VISIBLE, AdHelperUtilsKt.getGetVisible(view).getVisibility());

        assertEquals("Pick 3 Rundowns", AdHelperUtilsKt.getStringRes(app, R.string.app_name));
        // Time stamps give a four-digit year, month and day, then hours, minutes and seconds.
        assertTrue(AdHelperUtilsKt.getCurrentTimeStamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // isOnline follows the active network's internet capability: true with it, false once
        // capabilities without it are set.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertTrue(AdHelperUtilsKt.isOnline(app));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(AdHelperUtilsKt.isOnline(app));

        ShadowLog.clear();
        // Verbose and error entries reach Logcat under their tag, the error one at error priority,
        // while the entry at level 7 is dropped.
        LogManager.INSTANCE.addLog(new RemoteLog(0, "AdLog", LogManager.LOG_LEVEL_VERBOSE, "verbose", ""));
        LogManager.INSTANCE.addLog(new RemoteLog(0, "AdLog", LogManager.LOG_LEVEL_ERROR, "error", ""));
        LogManager.INSTANCE.addLog(new RemoteLog(0, "AdLog", 7, "dropped", ""));
        assertEquals(Arrays.asList("verbose", "error"),
                ShadowLog.getLogsForTag("AdLog").stream().map(log -> log.msg).collect(java.util.stream.Collectors.toList()));
        assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("AdLog").get(1).type);
    }
}
