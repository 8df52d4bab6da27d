/*
 * Drives the store screen the way a user reaches it, from the coin popup of MainActivity, and
 * checks the prices, toasts, balance and saved purchase flags it shows. Billing answers come from
 * the static lists and queue of X0.c_2. So each test fills the catalogue or owned lists before
 * opening the store, and queues launch answers before the tap that launches a purchase.
 */
package com.norsatra.pick3rundowns;

import static com.norsatra.pick3rundowns.Ui.purchaseFlag;
import static com.norsatra.pick3rundowns.Ui.savedCoins;
import static com.norsatra.pick3rundowns.Ui.start;
import static com.norsatra.pick3rundowns.Ui.tap;
import static com.norsatra.pick3rundowns.Ui.tapInPopup;
import static com.norsatra.pick3rundowns.Ui.text;
import static com.norsatra.pick3rundowns.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import X0.c_2;
import X0.p_2;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Before
    public void emptyBilling() {
        // The billing lists and answer queue are static, so without clearing, one test's products
        // or queued answers would reach the next.
        c_2.clear();
    }

    private static store openStore() {
        MainActivity pick3 = start(MainActivity.class);
        tap(pick3, R.id.coin);
        tapInPopup(R.id.getCoins);
        // The store is built from the intent MainActivity started, and Ui.controller settles so
        // that billing answers posted during setup have landed.
        return Ui.controller(store.class, Ui.nextStarted(pick3)).get();
    }

    /**
     * The JSON carries one product id, a purchaseState (0, 1 or 2 here) and a token made from the
     * id, for example "token-500coins".
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productIds\": [\"" + sku + "\"], \"purchaseState\": " + state
                + ", \"purchaseToken\": \"token-" + sku + "\"}", "c2lnbmF0dXJl");
    }

    /**
     * Ids and types must match what the store asks for, because X0.c_2 returns only details whose
     * id and type both match.
     */
    private static void catalogue() {
        c_2.catalogue.addAll(Arrays.asList(new p_2("500coins", "inapp", "$0.99", "USD"),
                new p_2("pick3pro", "subs", "$4.99", "USD"), new p_2("yearlypro", "subs", "$39.99", "USD")));
    }

    @Test
    public void theStoreShowsTheSavedBalanceAndReadsItOnReturn() {
        MainActivity pick3 = start(MainActivity.class);
        ScreensTest.earnRewards(pick3, R.id.coin, R.id.watch_ad, 1);
        tap(pick3, R.id.coin);
        tapInPopup(R.id.getCoins);
        ActivityController<store> upgrade = Ui.controller(store.class, Ui.nextStarted(pick3));
        assertEquals("Upgrade", upgrade.get().getSupportActionBar().getTitle());
        // One reward brings the balance to 25, and with an empty catalogue the store reports that
        // no items were found.
        assertEquals("25", text(upgrade.get(), R.id.coinCount));
        assertEquals("Purchase Items not Found", toast());

        // Stopping the store and restarting it after a second reward shows that it rereads the
        // balance on return: 25 + 25 = 50, which is also the saved value after the pause.
        upgrade.pause().stop();
        ScreensTest.earnRewards(pick3, R.id.coin, R.id.watch_ad, 1);
        upgrade.restart().resume();
        assertEquals("50", text(upgrade.get(), R.id.coinCount));
        upgrade.pause();
        assertEquals(50, savedCoins());
    }

    @Test
    public void aCatalogueShowsItsPricesAndItsItemsLaunchPurchases() {
        catalogue();
        store upgrade = openStore();
        assertEquals("500 coin pack: $0.99 USD", text(upgrade, R.id.proLabelUrgent));
        assertEquals(" Pro Monthly: \nbilled Monthly until canceled $4.99 USD", text(upgrade, R.id.proMonthlyButt));
        assertEquals(" Pro Yearly: \nbilled Yearly until canceled $39.99 USD", text(upgrade, R.id.proYearlyButt));
        // With nothing queued, each launch answers code 1, "User canceled", which the store
        // reports as canceled.
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Purchase Canceled", toast());
        tap(upgrade, R.id.proMonthlyButt);
        assertEquals("Purchase Canceled", toast());
        // The toast shows this button names 1500coins, which is absent from the catalogue.
        tap(upgrade, R.id.proLabelTimePeriods);
        assertEquals("Purchase Item 1500coins not Found", toast());
    }

    @Test
    public void openingTheStoreClearsFlagsOfItemsNotOwnedAndRefusesUnverifiedOnes() throws Exception {
        // p2 and yearlypro are flagged but not owned, while p1 and pick3pro are owned in state 1
        // but refused as unverified, so all four flags are expected false and no coins are
        // granted.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("p2", true).putBoolean("yearlypro", true).commit();
        c_2.ownedInApp.add(purchase("p1", 1));
        c_2.ownedSubs.add(purchase("pick3pro", 1));
        openStore();
        assertEquals("Error : Invalid Purchase", toast());
        for (String sku : new String[] {"p1", "p2", "pick3pro", "yearlypro"}) {
            assertFalse(sku, purchaseFlag(sku));
        }
        assertEquals(0, savedCoins());
    }

    @Test
    public void unsubOpensTheSubscriptionsPage() {
        store upgrade = openStore();
        tap(upgrade, "Manage subscriptions");
        Intent page = Ui.nextStarted(upgrade);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions?"), page.getData());
    }

    @Test
    public void aPurchasesStateDecidesWhatHappens() throws Exception {
        catalogue();
        store upgrade = openStore();
        // Queued answers are used one per launch, in queue order, so each one must be queued
        // before its tap.
        c_2.queueLaunchAnswer(new a_2(0, ""), Collections.singletonList(purchase("500coins", 2)));
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Purchase Item 500coins Purchase is Pending. Please complete Transaction", toast());
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("p1", true).commit();
        // State 0 gives the unknown-status toast and clears the flag that was set just before.
        c_2.queueLaunchAnswer(new a_2(0, ""), Collections.singletonList(purchase("p1", 0)));
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Purchase Item p1 Purchase Status Unknown", toast());
        assertFalse(purchaseFlag("p1"));
        // State 1 is refused as invalid, and the balance stays 0 instead of gaining the pack.
        c_2.queueLaunchAnswer(new a_2(0, ""), Collections.singletonList(purchase("500coins", 1)));
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Error : Invalid Purchase", toast());
        assertEquals("0", text(upgrade, R.id.coinCount));
    }

    @Test
    public void aPurchasesResponseCodeDecidesWhatHappens() throws Exception {
        catalogue();
        store upgrade = openStore();
        c_2.ownedInApp.add(purchase("500coins", 2));
        // Code 7 comes with no purchases, so the pending toast shows that the store looked up the
        // owned 500coins purchase itself.
        c_2.queueLaunchAnswer(new a_2(7, "Item already owned"), null);
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Purchase Item 500coins Purchase is Pending. Please complete Transaction", toast());
        c_2.queueLaunchAnswer(new a_2(6, "Service error"), null);
        tap(upgrade, R.id.proLabelUrgent);
        // Code 6 shows "Error " followed by the result's message.
        assertEquals("Error Service error", toast());
        // The queue is now empty, so this launch falls back to the canceled answer.
        tap(upgrade, R.id.proLabelUrgent);
        assertEquals("Purchase Canceled", toast());
    }
}
