/*
 * Checks the remote-config path a screen starts from. A successful fetch sets up the ads, and a
 * failing or empty config leaves the screen working with no ads. A repeat fetch within the fetch
 * interval reuses the values already read.
 */
package com.norsatra.pick3rundowns;

import static com.norsatra.pick3rundowns.Ui.start;
import static com.norsatra.pick3rundowns.Ui.tap;
import static com.norsatra.pick3rundowns.Ui.text;
import static com.norsatra.pick3rundowns.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.android.gms.tasks.Task;
import com.velredex.adhelper.utils.AdHelperUtilsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @After
    public void restore() {
        // Tests here unset the property or point it at other files, so the shipped config is put
        // back for the tests that follow.
        System.setProperty("remoteconfig.file", Ui.SHIPPED_CONFIG);
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("AdHelperSDK").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void aScreenInitialisesItsAdsFromTheFetchedConfig() {
        // Starting the screen fetches the config, loads its units and shows a banner in
        // bannerAdView.
        pick3pro screen = start(pick3pro.class);
        assertTrue(logged("Fetch and activate succeeded"));
        assertEquals(2, AdHelperUtilsKt.getInterstitialAdUnitList().size());
        assertEquals(1, ((FrameLayout) screen.findViewById(R.id.bannerAdView)).getChildCount());
    }

    @Test
    public void withoutAUsableConfigTheScreenStartsWithAnEmptyOne() throws Exception {
        String[] failures = {"unset", "/nonexistent/remote_config.json", "empty value"};
        for (String failure : failures) {
            ShadowLog.clear();
            // Covers a missing property, a file that does not exist, and a config whose ad entry
            // is an empty string.
            if (failure.equals("unset")) {
                System.clearProperty("remoteconfig.file");
            } else if (failure.equals("empty value")) {
                Ui.remoteConfig("{\"dw_sdk_config\": \"\"}");
            } else {
                System.setProperty("remoteconfig.file", failure);
            }
            Dashboard screen = start(Dashboard.class);
            // The missing and nonexistent cases log a failed fetch; the empty value is read as an
            // empty JSON object.
            assertTrue(failure, logged(failure.equals("empty value") ? "Firebase ad config fetched: {}" : "Fetch failed"));
            assertTrue(AdHelperUtilsKt.getNativeBannerAdUnitList().isEmpty());
            assertEquals(0, ((FrameLayout) screen.findViewById(R.id.native_bottom)).getChildCount());
            type(screen, new int[] {R.id.firstDigit, R.id.secondDigit, R.id.thirdDigit, R.id.fourthDigit}, "5280");
            tap(screen, "1234");
            // With no ads at all, the Pick 4 rundown still runs.
            assertTrue(text(screen, R.id.resultView).startsWith("1234\nHot Picks"));
        }
    }

    @Test
    public void aFetchWithinTheIntervalReusesTheValuesItRead() throws Exception {
        RemoteConfig config = RemoteConfig.getInstance();
        // A 60-second fetch interval makes a second fetch inside it report false and keep the old
        // values.
        config.setConfigSettings(new RemoteConfigSettings.Builder().setFetchInterval(60).build());
        Ui.remoteConfig("{\"greeting\": \"one\"}");
        Task<Boolean> first = config.fetchAndActivate();
        assertTrue(first.getResult());
        assertEquals("one", config.getString("greeting"));
        // A key the config lacks reads as an empty string.
        assertEquals("", config.getString("absent"));

        Files.write(Paths.get(System.getProperty("remoteconfig.file")), "{\"greeting\": \"two\"}".getBytes());
        assertFalse(config.fetchAndActivate().getResult());
        assertEquals("one", config.getString("greeting"));
        // Once 61 seconds have passed, the fetch reads the rewritten file and reports true.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(config.fetchAndActivate().getResult());
        assertEquals("two", config.getString("greeting"));
    }
}
