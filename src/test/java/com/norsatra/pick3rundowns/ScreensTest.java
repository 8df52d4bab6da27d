/*
 * Drives each of the four game screens under Robolectric. It covers the splash handoff, each
 * rundown's output text, input checks, clearing and help, and the coin cost of the pro screens. It
 * also covers navigation and menus, the coin popups, and a coin balance shared between screens.
 * Coins come only from rewarded ads, so earnRewards retries watch-ad taps until enough rewards are
 * granted.
 */
package com.norsatra.pick3rundowns;

import static com.norsatra.pick3rundowns.Ui.nextScreen;
import static com.norsatra.pick3rundowns.Ui.popup;
import static com.norsatra.pick3rundowns.Ui.savedCoins;
import static com.norsatra.pick3rundowns.Ui.start;
import static com.norsatra.pick3rundowns.Ui.tap;
import static com.norsatra.pick3rundowns.Ui.tapInPopup;
import static com.norsatra.pick3rundowns.Ui.text;
import static com.norsatra.pick3rundowns.Ui.toast;
import static com.norsatra.pick3rundowns.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Digit fields of each screen, in the order type fills them; the pro screens take two numbers,
     * so they have twice as many fields.
     */
    private static final int[] PICK3 = {R.id.Num1, R.id.Num2, R.id.Num3};
    private static final int[] PICK4 = {R.id.firstDigit, R.id.secondDigit, R.id.thirdDigit, R.id.fourthDigit};
    private static final int[] PICK3_PRO = {R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5, R.id.digit_6};
    private static final int[] PICK4_PRO = {R.id.inputBox, R.id.inputBox1, R.id.inputBox2, R.id.inputBox3,
            R.id.inputBox4, R.id.inputBox5, R.id.inputBox6, R.id.inputBox7};

    @Test
    public void launcherShowsTheSplashThenPick3AfterTwoSeconds() {
        Activity splash = start(splashScreen1.class);
        // The splash opens nothing until two seconds pass, then starts Pick 3 and finishes itself.
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pick3RunsARundown() {
        MainActivity screen = start(MainActivity.class);
        assertEquals("Pick 3", screen.getSupportActionBar().getTitle());
        type(screen, PICK3, "456");
        tap(screen, "123");
        // A plain run lists nine picks in three rows of three under the run number.
        assertEquals("123\nHot Picks\n\n579    - 692    - 715   \n838    - 951    - 074   \n197    - 210    - 333   \n",
                text(screen, R.id.hotpicks));
        // Choosing the mirror table adds Mirror to the header and changes the picks.
        tap(screen, R.id.mirror);
        tap(screen, "123");
        assertTrue(text(screen, R.id.hotpicks).startsWith("123 Mirror\nHot Picks\n\n024    - 147"));
    }

    @Test
    public void pick4RunsARundown() {
        Dashboard screen = start(Dashboard.class);
        assertEquals("Pick 4", screen.getSupportActionBar().getTitle());
        type(screen, PICK4, "5280");
        tap(screen, "1234");
        String picks = text(screen, R.id.resultView);
        // Only the start and the end of the longer Pick 4 list are pinned.
        assertTrue(picks, picks.startsWith("1234\nHot Picks\n\n  6414\n"));
        assertTrue(picks, picks.endsWith(" - 4056  \n"));
        tap(screen, R.id.radio_mirror);
        // The mirror radio adds mirror, in lower case, to the header.
        tap(screen, "1234");
        assertTrue(text(screen, R.id.resultView).startsWith("1234 mirror\nHot Picks\n\n  1969\n"));
    }

    @Test
    public void eachRundownTableMapsTheRunsDigits() {
        MainActivity screen = start(MainActivity.class);
        // With the same input, each table gives a different first pick for run 111, so the chosen
        // table is what changes the result.
        type(screen, PICK3, "000");
        int[] rundowns = {R.id.mirror, R.id.carry, R.id.flip};
        String[] firstPicks = {"111 Mirror\nHot Picks\n\n666", "111 Carry\nHot Picks\n\n555", "111 Flip\nHot Picks\n\n888"};
        for (int i = 0; i < rundowns.length; i++) {
            // Tapping a table's control selects it for the next run.
            tap(screen, rundowns[i]);
            tap(screen, "111");
            assertTrue(text(screen, R.id.hotpicks).startsWith(firstPicks[i]));
        }
    }

    @Test
    public void anEmptyFieldAsksForAValidNumber() {
        MainActivity pick3 = start(MainActivity.class);
        // Two digits in three fields leave one empty, which asks for a valid number; a non-digit
        // such as - gets its own message instead.
        type(pick3, PICK3, "45");
        tap(pick3, "777");
        assertEquals("\n\nPlease enter a valid 3 digit number!", text(pick3, R.id.hotpicks));
        Dashboard pick4 = start(Dashboard.class);
        type(pick4, PICK4, "528");
        tap(pick4, "7777");
        assertEquals("\n\n\nPlease enter a valid 4 digit number!", text(pick4, R.id.resultView));
        type(pick4, PICK4, "52-0");
        tap(pick4, "7777");
        assertEquals("\n\n\nInvalid input! Please enter digits only.", text(pick4, R.id.resultView));
    }

    @Test
    public void clearEmptiesTheScreenAndHowToUseWishesLuck() {
        Object[][] screens = {
                {MainActivity.class, PICK3, R.id.hotpicks}, {Dashboard.class, PICK4, R.id.resultView},
                {pick3pro.class, PICK3_PRO, R.id.results}, {pick4pro.class, PICK4_PRO, R.id.resultView}};
        // Clear must empty every field and the result view; How to use then opens a dialog whose
        // neutral button closes it with a Good Luck! toast.
        for (Object[] s : screens) {
            Activity screen = start((Class<? extends Activity>) s[0]);
            type(screen, (int[]) s[1], "12345678");
            tap(screen, "Clear");
            for (int id : (int[]) s[1]) {
                assertEquals("", ((EditText) screen.findViewById(id)).getText().toString());
            }
            assertEquals("", text(screen, (int) s[2]));
            tap(screen, "How to use");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
            assertFalse(dialog.isShowing());
            assertEquals("Good Luck!", toast());
        }
    }

    @Test
    public void pick3ProNeedsCoinsThenRunsAndTakesThem() {
        pick3pro screen = start(pick3pro.class);
        assertEquals("Pick 3 pro", screen.getSupportActionBar().getTitle());
        type(screen, PICK3_PRO, "123472");
        // A run without 100 coins opens the reward popup instead of running.
        tap(screen, "Run (100 coins)");
        assertNotNull(popup().getContentView().findViewById(R.id.reward_button));
        // Four rewards at 25 coins each make up the 100 that a run costs.
        earnRewards(screen, R.id.coinButton, R.id.watch_ad, 4);
        assertEquals("100", text(screen, R.id.coins));
        // Five digits leave the last field empty, so the run is refused and the coins are kept.
        type(screen, PICK3_PRO, "12347");
        tap(screen, "Run (100 coins)");
        assertEquals("\n\nPlease enter a valid 3 digit number in each field", text(screen, R.id.results));
        type(screen, PICK3_PRO, "123472");
        tap(screen, "Run (100 coins)");
        // The header shows the number from the second set of fields, 472, and the run spends all
        // 100 coins.
        assertTrue(text(screen, R.id.results).startsWith("472\nHot Picks\n\n595    - 967"));
        assertEquals("0", text(screen, R.id.coins));
        assertEquals(0, savedCoins());
    }

    @Test
    public void pick4ProNeedsCoinsThenRunsAndTakesThem() {
        pick4pro screen = start(pick4pro.class);
        assertEquals("Pick 4 pro", screen.getSupportActionBar().getTitle());
        tap(screen, "Run (100 coins)");
        assertNotNull(popup().getContentView().findViewById(R.id.freeAd));
        earnRewards(screen, R.id.coinrun, R.id.rewardAdBtn, 4);
        tap(screen, R.id.radioCarry);
        type(screen, PICK4_PRO, "33337777");
        tap(screen, "Run (100 coins)");
        assertTrue(text(screen, R.id.resultView).startsWith("7777 Carry\nHot Picks\n\n  4444\n"));
        assertEquals(0, savedCoins());
    }

    /** Taps the coin button and its watch-ad button until that many rewards are granted. */
    static void earnRewards(Activity screen, int coinButton, int watchAd, int rewards) {
        // A reward is granted only when an ad has loaded, so taps that get no reward are repeated;
        // failing after four taps per reward stops the loop from running forever.
        for (int granted = 0, taps = 0; granted < rewards; taps++) {
            assertTrue("no rewarded ad after " + taps + " taps", taps < 4 * rewards);
            tap(screen, coinButton);
            tapInPopup(watchAd);
            if ("Reward granted".equals(toast())) {
                granted++;
            }
        }
    }

    @Test
    public void navigationAndMenusOpenTheOtherScreens() {
        // Each row lists a screen, three navigation items, then its store and share menu items;
        // opened holds the screens those three items must start, in the same order.
        Object[][] screens = {
                {MainActivity.class, R.id.pick3, R.id.pick4Pro, R.id.pick3Pro, R.id.getProFromStore, R.id.shareItemSelection},
                {Dashboard.class, R.id.nav_home, R.id.nav_p3pro, R.id.nav_p3number_pro, R.id.action_store, R.id.action_share},
                {pick3pro.class, R.id.scratch, R.id.dashboard, R.id.pick4, R.id.getCoins, R.id.menu_account},
                {pick4pro.class, R.id.pick3, R.id.rundowns, R.id.lowpro, R.id.chooseplan, R.id.shareapp}};
        String[][] opened = {
                {Dashboard.class.getName(), pick3pro.class.getName(), pick4pro.class.getName()},
                {MainActivity.class.getName(), pick3pro.class.getName(), pick4pro.class.getName()},
                {MainActivity.class.getName(), Dashboard.class.getName(), pick4pro.class.getName()},
                {MainActivity.class.getName(), Dashboard.class.getName(), pick3pro.class.getName()}};
        for (int i = 0; i < screens.length; i++) {
            AppCompatActivity screen = start((Class<? extends AppCompatActivity>) screens[i][0]);
            for (int item = 0; item < 3; item++) {
                tap(screen, (int) screens[i][1 + item]);
                assertEquals(opened[i][item], nextScreen(screen));
            }
            // The store item opens the store screen, and share opens a chooser that wraps an
            // ACTION_SEND intent.
            shadowOf(screen).clickMenuItem((int) screens[i][4]);
            assertEquals(store.class.getName(), nextScreen(screen));
            shadowOf(screen).clickMenuItem((int) screens[i][5]);
            Intent share = Ui.nextStarted(screen);
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
    }

    @Test
    public void coinPopupsCloseOpenTheStoreOrShowTheRewardedAd() {
        // Each row lists a screen's coin button, then its popup's close, store and watch-ad
        // buttons.
        Object[][] screens = {
                {MainActivity.class, R.id.coin, R.id.dismissPopup, R.id.getCoins, R.id.watch_ad},
                {Dashboard.class, R.id.coinButton, R.id.bt_close, R.id.bt_settings, R.id.imgButton},
                {pick3pro.class, R.id.coinButton, R.id.cancel_button, R.id.buy_button, R.id.watch_ad},
                {pick4pro.class, R.id.coinrun, R.id.closeP, R.id.openShop, R.id.rewardAdBtn}};
        for (Object[] s : screens) {
            Activity screen = start((Class<? extends Activity>) s[0]);
            tap(screen, (int) s[1]);
            assertTrue(popup().isShowing());
            tapInPopup((int) s[2]);
            assertFalse(popup().isShowing());
            tap(screen, (int) s[1]);
            tapInPopup((int) s[3]);
            assertFalse(popup().isShowing());
            assertEquals(store.class.getName(), nextScreen(screen));
            tap(screen, (int) s[1]);
            // The watch-ad button is tapped only once per screen, so the first rewarded ad there
            // is expected to be granted.
            tapInPopup((int) s[4]);
            assertFalse(popup().isShowing());
            assertEquals("Reward granted", toast());
        }
    }

    @Test
    public void theCoinBalanceFollowsAcrossScreens() {
        // Coins earned on one screen show on every other screen: 25 after one reward, 50 after
        // two.
        MainActivity pick3 = start(MainActivity.class);
        earnRewards(pick3, R.id.coin, R.id.watch_ad, 1);
        assertEquals("25", text(pick3, R.id.coinAmountTV));
        Dashboard pick4 = start(Dashboard.class);
        assertEquals("25", text(pick4, R.id.coinsView));
        earnRewards(pick4, R.id.coinButton, R.id.imgButton, 1);
        assertEquals("50", text(pick4, R.id.coinsView));
        assertEquals("50", text(start(pick4pro.class), R.id.coinView1));
        assertEquals("50", text(start(pick3pro.class), R.id.coins));
    }
}
