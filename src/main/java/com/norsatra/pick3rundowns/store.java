/*
 * Runs the upgrade screen, selling two coin packs and two subscriptions through the billing client
 * and mirroring the results into SharedPreferences flags that the labels and banners read. Once
 * onCreate's connection callback reports 0, it queries prices and existing "inapp" and "subs"
 * purchases, clearing the flags of products not returned. Purchase updates reach m, which passes
 * the lists to handleInAppPurchases and handleSubscriptionPurchases. These check signatures
 * against licenseKey, then consume coin packs or acknowledge other products, and the listener and
 * task classes finish on the UI thread. The coin balance lives in a separate "coins" file that
 * onPause writes and onResume reads.
 */
package com.norsatra.pick3rundowns;

import X0.j_2;
import X0.l_2;
import X0.m_2;
import X0.p_2;
import X0.q_2;
import X0.s_2;
import X0.t_2;
import X0.u_2;
import X0.v_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class store extends AppCompatActivity implements t_2 {


    /**
     * Base64 text of an X.509-encoded RSA public key. verifySignature passes it to
     * SignatureVerifier for every purchase check, and decodePublicKey parses it again on each
     * call.
     */
    public static String licenseKey = "MIIBIjANBgkqhkiG9w0DXGMLVSPFFG3WNBORCaQVNODUc8BHQZ2q8QaAB/OuF5KDhbdZvJ1egrkkUrxZrnnrEBTR3dPQ+3iNZImj99pFJzu8QNocKa1gvORZpXqZfE0dNIebMzwD6aLYn8noWAj76cGqsNj4vtpVVLAxsSzE1JEEViK/I8eQeAyPdcAqvSZ/bpEcr6ZvWFtcg5aHi6uY+iMC8M+5I3KSvfL72oMWlb1gQN9uuT17ZNq31fs9KkOHeLAxdp03Q587zpyPpqYE+g+uk3pSg74myMXMRcX/9A3/hBo5EopGR76WExiYvcRCzkkH60pHzd2i0qWMSsgXe140MlEwpKrDa41g6WceCSak/BgsDKpo0LYkNYOfXRYOMpHFXWGH";

    public static String coins500Sku = "500coins";
    public static String coins1500Sku = "1500coins";
    public static String nonConsumableSku1 = "p1";
    public static String nonConsumableSku2 = "p2";
    public static String pick3ProSku = "pick3pro";
    public static String yearlyProSku = "yearlypro";
    /**
     * Order matters: CoinConsumeListener and CoinGrantTask carry a position in this list, and
     * CoinGrantTask treats the entry that is the coins500Sku object as the 500 pack and any other
     * entry as the 1500 pack. The lists are raw, double-brace-initialised anonymous subclasses, so
     * callers cast elements to String or call toString.
     */
    public static ArrayList coinSkus = new ArrayList() {
        {
            add(coins500Sku);
            add(coins1500Sku);
        }
    };
    /**
     * A position here is the skuIndex carried by PurchaseAckListener, and each string is also its
     * own boolean key in the "MyPref" file.
     */
    public static ArrayList nonConsumableSkus = new ArrayList() {
        {
            add(nonConsumableSku1);
            add(nonConsumableSku2);
        }
    };
    /**
     * Queried with type "subs" by refreshPrices and reconciled in onCreate. Positions are the
     * skuIndex of SubscriptionAckListener, and the strings double as boolean keys in "MyPref".
     */
    public static ArrayList subscriptionSkus = new ArrayList() {
        {
            add(pick3ProSku);
            add(yearlyProSku);
        }
    };
    public static String nonConsumable1PurchasedText = "Non Consumable Item 1 : purchased";
    public static String nonConsumable1UnpurchasedText = "Non Consumable Item 1 : unpurchased";
    public static String  nonConsumable2PurchasedText = "Non Consumable Item 2 : purchased";
    public static String  nonConsumable2UnpurchasedText = "Non Consumable Item 2 : unpurchased";
    /**
     * refreshPriceLabels shows the subscribed form while the matching flag is set; the
     * unsubscribed form gets a space and the fetched price appended.
     */
    public static String  proMonthlySubscribedText = " Pro Monthly: subscribed\nbilled Monthly until canceled";
    public static String  proMonthlyUnsubscribedText = " Pro Monthly: \nbilled Monthly until canceled";
    public static String  proYearlySubscribedText = " Pro Yearly: subscribed\nbilled Yearly until canceled";
    public static String  proYearlyUnsubscribedText = " Pro Yearly: \nbilled Yearly until canceled";
    /**
     * These are static, so a fetched price outlives the activity instance. Each starts empty and
     * is filled only by a successful refreshPrices callback.
     */
    public static String coin500Price = "";
    public static  String coin1500Price = "";
    public static String proMonthlyPrice = "";
    public static  String proYearlyPrice = "";

    /**
     * All are assigned in onCreate. refreshPriceLabels and onPause dereference them, so neither
     * may run before setContentView and these lookups.
     */
    public TextView coinCountLabel, coin500Label, coin1500Label, proBanner1, proBanner2, proBanner3, proMonthlyLabel, proYearlyLabel;
    /**
     * Coin balance held in memory. onResume loads it from key "rewardCoin" of the "coins" file,
     * onPause writes it back, and CoinGrantTask adds 500 or 1500 before forcing that round trip.
     */
    public int rewardCoins = 0;
    /**
     * Replaced by a new connected client when startInAppPurchase or startSubscriptionPurchase
     * finds d() false. Callbacks read this field when they run, so they use whichever client is
     * current at that moment.
     */
    public X0.c_2 billingClient;

    /**
     * Purchase flags and coin pack counts share the private "MyPref" file, keyed by the product
     * string itself; the coin balance uses the separate "coins" file.
     */
    private SharedPreferences getPrefs(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", store.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Returns a new editor per call, so each save method below writes exactly one key.
     */
    public final SharedPreferences.Editor getPrefsEditor(){
        SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("MyPref", store.MODE_PRIVATE).edit();
        return prefsEditor;
    }

    /**
     * commit() writes synchronously and its boolean result is ignored. A read right after, such as
     * refreshPriceLabels calling isSubscribed, already sees the new value.
     */
    public final void savePurchaseFlag(String flagName, boolean flag){
        getPrefsEditor().putBoolean(flagName, flag).commit();
    }

    public final void saveSubscriptionFlag(String flagName, boolean flag){
        getPrefsEditor().putBoolean(flagName, flag).commit();
    }

    /**
     * Stores the per-pack purchase count that CoinGrantTask increments; name is a coinSkus string.
     */
    public final void saveInt(String name, int flag){
        getPrefsEditor().putInt(name, flag).commit();
    }

    /**
     * Looks the three views up again, so it only needs setContentView to have run. It can only
     * hide: with neither subscription flag set it leaves visibility as it was, which is why
     * onCreate makes them visible first. INVISIBLE keeps their layout space.
     */
    public void hideProBanners(){

        boolean pro1sub = isSubscribed(pick3ProSku);
        boolean pro2sub = isSubscribed(yearlyProSku);


        if(pro1sub || pro2sub){
            proBanner1 = findViewById(R.id.proLabelUrgent);
            proBanner2 = findViewById(R.id.proLabelTimePeriods);
            proBanner3 = findViewById(R.id.proLabelTimeRollover);
            proBanner1.setVisibility(View.INVISIBLE);
            proBanner2.setVisibility(View.INVISIBLE);
            proBanner3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 0 for a key never written. CoinGrantTask reads this value, adds one and saves it
     * back under the same coinSkus string.
     */
    public int getCoinPurchaseCount(String nonConsumableItem){

        int count = getPrefs().getInt(nonConsumableItem, 0);

        return count;
    }

    /**
     * Returns false until a handler or onCreate's reconciliation stores true for that string in
     * "MyPref".
     */
    public boolean isNonConsumablePurchased(String nonConsumableItem){

        boolean purchased = getPrefs().getBoolean(nonConsumableItem, false);

        return purchased;
    }

    /**
     * Reads only the local flag and never asks the billing client, so the result is only as fresh
     * as the last reconciliation or acknowledgement.
     */
    public boolean isSubscribed(String subscriptionItem){

        boolean subscribed = getPrefs().getBoolean(subscriptionItem, false);

        return subscribed;
    }

    /**
     * Each purchase is tested against every coinSkus entry and then every nonConsumableSkus entry
     * with contains() on its b() collection, so one purchase can match several products and each
     * match is processed. A c() of 1 needs a valid signature before anything else. Coins then go
     * to billingClient.b with a CoinConsumeListener, and non-consumables go to billingClient.a
     * with a PurchaseAckListener unless f() is already true. Toasts, flag writes and label
     * refreshes are posted with runOnUiThread, so they run on the UI thread whichever thread
     * delivers the list.
     */
    public void handleInAppPurchases(List purchases) {

        // Purchase states: 1 = purchased, 2 = pending, 0 = unspecified
        for (int j = 0; j < purchases.size(); j++) {

            for (int i = 0; i < coinSkus.size(); i++) {

                if (((Purchase) purchases.get(j)).b().contains(coinSkus.get(i))) {

                    // Copy of i for the anonymous Runnables, which can only capture effectively
                    // final locals.
                    final int index = i;

                    if (((Purchase) purchases.get(j)).c() == 1) {

                        // a() is passed as the signed data and e() as the signature. A failed
                        // check only shows a toast, so nothing is consumed and no count changes.
                        boolean verified = verifySignature(((Purchase) purchases.get(j)).a(), ((Purchase) purchases.get(j)).e());

                        if(!verified){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else{

                            // The purchase's d() value goes into the m_2 params. CoinGrantTask
                            // adds coins only when the consume callback gets a zero b(), so a
                            // failed request leaves the balance unchanged.
                            m_2 consumeParams = m_2.b()
                                    .b(((Purchase) purchases.get(j)).d())
                                    .a();

                            CoinConsumeListener consumeListener = new CoinConsumeListener(this, i);

                            billingClient.b(consumeParams, consumeListener);

                        }

                    } else if (((Purchase) purchases.get(j)).c() == 2) {

                        // A c() of 2 saves nothing and only shows a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Item " + coinSkus.get(index) + " Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (((Purchase) purchases.get(j)).c() == 0) {

                        // For a c() of 0 the coin branch changes no stored value; it only shows a
                        // toast and refreshes the labels.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Item " + coinSkus.get(index) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                                refreshPriceLabels();
                            }
                        });
                    }

                }

            }

            // Runs for the same purchase after the coin loop, whether or not a coin string
            // matched.
            for (int i = 0; i < nonConsumableSkus.size(); i++) {

                if (((Purchase) purchases.get(j)).b().contains(nonConsumableSkus.get(i))) {

                    final int index = i;

                    if (((Purchase) purchases.get(j)).c() == 1) {

                        boolean verified = verifySignature(((Purchase) purchases.get(j)).a(), ((Purchase) purchases.get(j)).e());

                        if(!verified){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else{

                            // When f() is false, the acknowledge request is sent and
                            // PurchaseAckTask sets the flag only after a zero result. When f() is
                            // true, no request is made and the flag is set here, but only if it is
                            // not already set, so handling the same list twice does not repeat the
                            // toast.
                            if (!((Purchase) purchases.get(j)).f()) {

                                X0.a_2 acknowledgePurchaseParams = X0.a_2.b()
                                        .b(((Purchase) purchases.get(j)).d())
                                        .a();

                                PurchaseAckListener acknowledgePurchaseListener = new PurchaseAckListener(this, i);

                                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseListener);

                            }else{

                                if(!isNonConsumablePurchased(nonConsumableSkus.get(i).toString())){

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            savePurchaseFlag(nonConsumableSkus.get(index).toString(), true);

                                            Toast.makeText(getApplicationContext(), "Purchase Item " + nonConsumableSkus.get(index) + " is Purchased.", Toast.LENGTH_SHORT).show();
                                            refreshPriceLabels();
                                        }
                                    });

                                }
                            }

                        }

                    } else if (((Purchase) purchases.get(j)).c() == 2) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Item " + nonConsumableSkus.get(index) + " Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (((Purchase) purchases.get(j)).c() == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Unlike the coin branch, a c() of 0 clears the stored flag, so
                                // isNonConsumablePurchased returns false afterwards.
                                savePurchaseFlag(nonConsumableSkus.get(index).toString(), false);
                                Toast.makeText(getApplicationContext(), "Purchase Item " + nonConsumableSkus.get(index) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                                refreshPriceLabels();
                            }
                        });
                    }

                }

            }

        }

    }

    /**
     * Mirrors the non-consumable half of handleInAppPurchases over subscriptionSkus. A c() of 1
     * with a valid signature is acknowledged through SubscriptionAckListener when f() is false, or
     * flagged directly when f() is true. A c() of 2 only toasts, and a c() of 0 clears the
     * subscription flag. Nothing is consumed here.
     */
    public void handleSubscriptionPurchases(List purchases) {

        // Purchase states: 1 = purchased, 2 = pending, 0 = unspecified
        for (int j = 0; j < purchases.size(); j++) {


            for (int i = 0; i < subscriptionSkus.size(); i++) {

                if (((Purchase) purchases.get(j)).b().contains(subscriptionSkus.get(i))) {

                    final int index = i;

                    if (((Purchase) purchases.get(j)).c() == 1) {

                        boolean verified = verifySignature(((Purchase) purchases.get(j)).a(), ((Purchase) purchases.get(j)).e());

                        if(!verified){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else{

                            // Subscriptions follow the same acknowledge-or-flag rule as
                            // non-consumables, with SubscriptionAckTask storing the flag after a
                            // zero result.
                            if (!((Purchase) purchases.get(j)).f()) {

                                X0.a_2 acknowledgePurchaseParams = X0.a_2.b()
                                        .b(((Purchase) purchases.get(j)).d())
                                        .a();

                                SubscriptionAckListener acknowledgePurchaseListener = new SubscriptionAckListener(this, i);

                                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseListener);

                            }else{


                                // The isSubscribed check stops repeated deliveries of an already
                                // acknowledged subscription from toasting again.
                                if(!isSubscribed(subscriptionSkus.get(i).toString())){

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run()
                                        {

                                            saveSubscriptionFlag(subscriptionSkus.get(index).toString(), true);
                                            Toast.makeText(getApplicationContext(), "Subscribe Item " + subscriptionSkus.get(index) + " is Subscribed.", Toast.LENGTH_SHORT).show();
                                            refreshPriceLabels();
                                        }
                                    });

                                }

                            }

                        }

                    } else if (((Purchase) purchases.get(j)).c() == 2) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Subscribe Item " + subscriptionSkus.get(index) + " Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (((Purchase) purchases.get(j)).c() == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // A c() of 0 clears the subscription flag, so the
                                // refreshPriceLabels call right after shows the unsubscribed text.
                                saveSubscriptionFlag(subscriptionSkus.get(index).toString(), false);
                                Toast.makeText(getApplicationContext(), "Subscribe Item " + subscriptionSkus.get(index) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                                refreshPriceLabels();
                            }
                        });
                    }

                }

            }

        }

    }

    /**
     * Sets TextView text, so it must run on the UI thread after onCreate has bound the labels;
     * background callers post it through runOnUiThread. Coin labels show the pack size followed by
     * the price string, which stays empty until refreshPrices fills it. For each plan, a set flag
     * selects the subscribed text; otherwise, once price P is fetched, the label reads the
     * unsubscribed text, a space and P.
     */
    public final void refreshPriceLabels() {

        if(!coin500Price.equals("")){

            coin500Label.setText("500 coin pack: " + coin500Price);

        }else{

            coin500Label.setText("500 coin pack: " + coin500Price);
        }

        if(!coin1500Price.equals("")){

            coin1500Label.setText("1500 coin pack:  " + coin1500Price);

        }else{

            coin1500Label.setText("1500 coin pack:  " + coin1500Price);
        }

        if(isSubscribed(pick3ProSku)){

            proMonthlyLabel.setText(proMonthlySubscribedText);

        }else{

            if(!proMonthlyPrice.equals("")){

                proMonthlyLabel.setText(proMonthlyUnsubscribedText + " " + proMonthlyPrice);
            }else{

                proMonthlyLabel.setText(proMonthlySubscribedText);

            }

        }

        if(isSubscribed(yearlyProSku)){

            proYearlyLabel.setText(proYearlySubscribedText);

        }else{

            if(!proYearlyPrice.equals("")){

                proYearlyLabel.setText(proYearlyUnsubscribedText + " " + proYearlyPrice);

            }else{

                proYearlyLabel.setText(proYearlySubscribedText);
            }


        }

    }


    /**
     * Sends two independent billingClient.g queries, one for subscriptionSkus as "subs" and one
     * for coinSkus as "inapp". Their callbacks can finish in either order. Each writes only its
     * own price strings and then posts refreshPriceLabels, so the labels update twice. It needs a
     * connected client, and onCreate calls it only from the zero-result connection callback.
     */
    public final void refreshPrices() {

        List<u_2.b_2> subsProductList = new ArrayList<>();

        for (String s : (ArrayList<String>) subscriptionSkus) {

            subsProductList.add(
                    u_2.b_2.a()
                            .b(s)
                            .c("subs")
                            .a());
        }

        q_2 subsProductDetailsResponseListener = new q_2() {
            @Override
            public void a(com.android.billingclient.api.a_2 billingResult, List productDetailsList) {

                // A zero result with an empty list shows a not-found toast and keeps the old price
                // strings.
                if(billingResult.b() == 0){

                    if(productDetailsList.size() > 0){

                        for (p_2 p : (List<p_2>) productDetailsList) {

                            if(p.b().equals(pick3ProSku)){

                                // The price comes from the first d() entry, then the first element
                                // of its b().a() list; that element's b() and a() values are
                                // joined with a space. An empty list at either level throws
                                // IndexOutOfBoundsException here.
                                proMonthlyPrice = ((p_2.c_2)(((p_2.e_2)p.d().get(0)).b().a().get(0))).b() + " " + ((p_2.c_2)(((p_2.e_2)p.d().get(0)).b().a().get(0))).a();

                            }else if (p.b().equals(yearlyProSku)){

                                proYearlyPrice = ((p_2.c_2)(((p_2.e_2)p.d().get(0)).b().a().get(0))).b() + " " + ((p_2.c_2)(((p_2.e_2)p.d().get(0)).b().a().get(0))).a();
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                refreshPriceLabels();
                            }
                        });

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Items not Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }else{

                    // A nonzero query result leaves the price strings unchanged and shows the
                    // result's a() text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };


        u_2 subsQueryProductDetailsParams =
                u_2.a()
                        .b(subsProductList)
                        .a();

        billingClient.g(subsQueryProductDetailsParams, subsProductDetailsResponseListener);


        // Only the coin packs are queried as "inapp"; the nonConsumableSkus entries are not in
        // this request.
        List<u_2.b_2> inappproductList = new ArrayList<>();

        for (String s : (ArrayList<String>) coinSkus) {

            inappproductList.add(
                    u_2.b_2.a()
                            .b(s)
                            .c("inapp")
                            .a());
        }

        q_2 inappProductDetailsResponseListener = new q_2() {
            @Override
            public void a(com.android.billingclient.api.a_2 billingResult, List productDetailsList) {

                if(billingResult.b() == 0){

                    if(productDetailsList.size() > 0){

                        for (p_2 p : (List<p_2>) productDetailsList) {

                            if(p.b().equals(coins500Sku)){

                                // Coin prices come straight from p.a(), joined the same way as the
                                // subscription prices.
                                coin500Price = p.a().b() + " " + p.a().a();

                            }else if (p.b().equals(coins1500Sku)){

                                coin1500Price = p.a().b() + " " + p.a().a();

                            }else if (p.b().equals(nonConsumableSku1)){

                            }else if (p.b().equals(nonConsumableSku2)){

                            }

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                refreshPriceLabels();
                            }
                        });

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Items not Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }else{

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };


        u_2 inappQueryProductDetailsParams =
                u_2.a()
                        .b(inappproductList)
                        .a();

        billingClient.g(inappQueryProductDetailsParams, inappProductDetailsResponseListener);

    }


    /**
     * The single product is looked up first because the launch needs the p_2 object the query
     * returns. The launch therefore happens inside the callback, with store.this as the activity.
     * Only type "subs" adds an offer token.
     */
    public final void launchPurchaseFlow(String item, String type) {

        List<u_2.b_2> productList = new ArrayList<>();

        productList.add(
                u_2.b_2.a()
                        .b(item)
                        .c(type)
                        .a());


        u_2 queryProductDetailsParams =
                u_2.a()
                        .b(productList)
                        .a();



        q_2 productDetailsResponseListener = new q_2() {
            @Override
            public void a(com.android.billingclient.api.a_2 billingResult, List productDetailsList) {

                if(billingResult.b() == 0){

                    if(productDetailsList.size() > 0){

                        List<l_2.b_2> productDetailsParamsList;

                        // Subscriptions pass the a() of the first d() entry to the params
                        // builder's b(); other types pass the details alone. Only the first
                        // returned product is used.
                        if(type.equals("subs")){

                            String offerToken = ((p_2.e_2)((p_2) productDetailsList.get(0)).d().get(0)).a();

                            productDetailsParamsList = new ArrayList<>(
                                    Arrays.asList(
                                            l_2.b_2.a()
                                                    .c((p_2) productDetailsList.get(0))
                                                    .b(offerToken)
                                                    .a()));

                        }else{

                            productDetailsParamsList = new ArrayList<>(
                                    Arrays.asList(
                                            l_2.b_2.a()
                                                    .c((p_2) productDetailsList.get(0))
                                                    .a()));

                        }

                        l_2 billingFlowParams = l_2.a()
                                .b(productDetailsParamsList)
                                .a();

                        // Nothing is recorded here; purchase results are handled later by the
                        // handle methods that m calls.
                        billingClient.e(store.this, billingFlowParams);


                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Purchase Item " + item + " not Found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }else{

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };

        billingClient.g(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * With a connected client the flow starts at once. Otherwise a new client is built exactly as
     * in onCreate, keeping store as the listener given to d(), and the flow starts only from a
     * zero connection result. Failure and disconnection only show a toast.
     */
    public final void startInAppPurchase(String item) {

        if(billingClient.d()){

            launchPurchaseFlow(item, "inapp");

        }else{

           // The field is replaced before connecting, so the callbacks and launchPurchaseFlow use
           // the new client.
           billingClient = X0.c_2.f(this)
                    .b()
                    .d(store.this)
                    .a();

            billingClient.i(new j_2() {
                @Override
                public void a(com.android.billingclient.api.a_2 billingResult) {

                    if (billingResult.b() == 0) {

                        launchPurchaseFlow(item, "inapp");

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), "Service Disconnected ", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });

        }

    }

    public final void startSubscriptionPurchase(String sub) {

        // The guard reads only the local flag. onCreate's reconciliation or a c() of 0 in the
        // handlers must clear it before this plan can be bought again.
        if(isSubscribed(sub)){

            Toast.makeText(getApplicationContext(), "Subscribe Item " + sub + " is Already Subscribed", Toast.LENGTH_SHORT).show();

        }else{

            if(billingClient.d()){

                launchPurchaseFlow(sub, "subs");

            }else{

                billingClient = X0.c_2.f(this)
                        .b()
                        .d(store.this)
                        .a();

                billingClient.i(new j_2() {
                    @Override
                    public void a(com.android.billingclient.api.a_2 billingResult) {

                        if (billingResult.b() == 0) {

                            launchPurchaseFlow(sub, "subs");

                        }else{

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(getApplicationContext(), "Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Service Disconnected ", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        }


    }

    /**
     * Returns false when the key cannot be parsed, because the IOException is swallowed, and also
     * for empty inputs or a bad signature. A missing RSA or SHA1withRSA algorithm escapes as a
     * RuntimeException.
     */
    public final boolean verifySignature(String signedData, String signature) {

        boolean verified = false;

        try {

            verified = SignatureVerifier.verifyPurchase(licenseKey, signedData, signature);

        } catch (IOException e) {

            // Failed to verify the signature.
        }

        return verified;
    }


    /**
     * store is given to every client builder through d(store.this). A zero result with a list runs
     * both handlers on the same list, and each ignores products outside its own lists. A zero
     * result with a null list falls through to the final error toast. For 7, both purchase types
     * are queried again and passed to the matching handler, so existing coin purchases go through
     * the consume path.
     */
    @Override
    public void m(com.android.billingclient.api.a_2 billingResult, List purchases) {

        // Response codes: 0 = OK, 7 = item already owned, 1 = user canceled
        if (billingResult.b() == 0 && purchases != null) {

            handleInAppPurchases(purchases);

            handleSubscriptionPurchases(purchases);

        } else if (billingResult.b() == 7){

            v_2 consumeInAppParams =
                    v_2.a()
                            .b("inapp")
                            .a();

            s_2 consumeQueryPurchasesInAppListener =
                    new s_2() {
                        @Override
                        public void a(com.android.billingclient.api.a_2 billingResult, List purchases) {

                            if(billingResult.b() == 0){

                                // This path only handles purchases; unlike onCreate's query, it
                                // clears no flag for products missing from the list.
                                if(purchases.size() > 0){

                                    handleInAppPurchases(purchases);

                                }

                            }else{

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        }
                    };

            // The two queries are independent, so their handlers can run in either order.
            billingClient.h(consumeInAppParams, consumeQueryPurchasesInAppListener);


            v_2 consumeSubsParams =
                    v_2.a()
                            .b("subs")
                            .a();

            s_2 consumeQueryPurchasesSubsListener =
                    new s_2() {
                        @Override
                        public void a(com.android.billingclient.api.a_2 billingResult, List purchases) {

                            if(billingResult.b() == 0){

                                if(purchases.size() > 0){

                                    handleSubscriptionPurchases(purchases);

                                }

                            }else{

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    };

            billingClient.h(consumeSubsParams, consumeQueryPurchasesSubsListener);


        } else if (billingResult.b() == 1) {

            // A result of 1 only shows a toast; nothing is saved.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(), "Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }


    /**
     * This function loads up the buttons and tells them what to do when clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        proBanner1 = findViewById(R.id.proLabelUrgent);
        proBanner2 = findViewById(R.id.proLabelTimePeriods);
        proBanner3 = findViewById(R.id.proLabelTimeRollover);
        // Made visible first because hideProBanners can only hide; with either subscription flag
        // set, they end up invisible.
        proBanner1.setVisibility(View.VISIBLE);
        proBanner2.setVisibility(View.VISIBLE);
        proBanner3.setVisibility(View.VISIBLE);

        boolean pro1sub = isSubscribed(pick3ProSku);
        boolean pro2sub = isSubscribed(yearlyProSku);

        hideProBanners();

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws NullPointerException if the theme provides no action bar.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upgrade");

        coinCountLabel = (TextView) findViewById(R.id.coinCount);
        // rewardCoins is still 0 here. onResume runs after onCreate and puts the saved balance
        // into this label.
        coinCountLabel.setText("" + rewardCoins);

        // These use the same ids as proBanner1 and proBanner2, so these labels are those banner
        // views: coin prices are written into them, and hideProBanners hides them for subscribers.
        coin500Label = (TextView) findViewById(R.id.proLabelUrgent);
        coin1500Label = (TextView) findViewById(R.id.proLabelTimePeriods);
        proMonthlyLabel = (TextView) findViewById(R.id.proMonthlyButt);
        proYearlyLabel = (TextView) findViewById(R.id.proYearlyButt);

        // Built with store.this passed to d(), as in both purchase starters. onDestroy calls c()
        // on whichever client the field holds at the end.
        billingClient = X0.c_2.f(this)
                .b()
                .d(store.this)
                .a();

        // Prices and purchase queries all start inside this callback, after the connection reports
        // 0. A nonzero result does nothing, and the labels keep the saved flags and current
        // prices.
        billingClient.i(new j_2() {
            @Override
            public void a(com.android.billingclient.api.a_2 billingResult) {

                if (billingResult.b() == 0) {

                    refreshPrices();

                    v_2 consumeParams =
                            v_2.a()
                                    .b("inapp")
                                    .a();

                    s_2 consumeQueryPurchasesListener =
                            new s_2() {
                                @Override
                                public void a(com.android.billingclient.api.a_2 billingResult, List purchases) {

                                    if(billingResult.b() == 0){

                                        if(purchases.size() > 0){

                                            // handleInAppPurchases runs first and may start
                                            // consume or acknowledge requests. The loop below sets
                                            // the non-consumable flags from c() and the signature
                                            // alone, without waiting for those requests.
                                            handleInAppPurchases(purchases);

                                        }

                                        // Holds the positions in nonConsumableSkus seen in this
                                        // list; any position absent afterwards has its flag
                                        // cleared.
                                        ArrayList<Integer> purchasedNonConsumables = new ArrayList();

                                        if(purchases.size() > 0){

                                            for (int i = 0 ; i < purchases.size(); i++) {

                                                // If a purchase contains several non-consumable
                                                // strings, the last match wins. With no match,
                                                // indexOf returns -1 and the purchase is skipped.
                                                String nC = "";

                                                for (int j = 0 ; j < nonConsumableSkus.size(); j++) {

                                                    if (((Purchase) purchases.get(i)).b().contains(nonConsumableSkus.get(j))) {

                                                        nC = (String) nonConsumableSkus.get(j);

                                                    }
                                                }

                                                // indexOf maps the matched string back to its
                                                // position, the same index PurchaseAckListener would
                                                // carry.
                                                final int index = nonConsumableSkus.indexOf(nC);

                                                if(index > -1){

                                                    purchasedNonConsumables.add(index);

                                                    // purchase state 1 = purchased
                                                    if(((Purchase) purchases.get(i)).c() == 1
                                                            && store.this.verifySignature(((Purchase) purchases.get(i)).a(), ((Purchase) purchases.get(i)).e())){

                                                        savePurchaseFlag(nonConsumableSkus.get(index).toString(), true);

                                                    }else{

                                                        savePurchaseFlag(nonConsumableSkus.get(index).toString(), false);

                                                    }

                                                }

                                            }

                                            // Example: the list holds only a verified p1 purchase,
                                            // so purchasedNonConsumables is [0]. For j = 1,
                                            // indexOf gives -1 and the p2 flag is cleared.
                                            for (int j = 0 ; j < nonConsumableSkus.size(); j++) {

                                                int index = purchasedNonConsumables.indexOf(j);

                                                if(index == -1){

                                                    savePurchaseFlag(nonConsumableSkus.get(j).toString(), false);
                                                }

                                            }

                                        }else{

                                            // An empty result clears every non-consumable flag.
                                            for (int j = 0 ; j < nonConsumableSkus.size(); j++) {

                                                savePurchaseFlag(nonConsumableSkus.get(j).toString(), false);
                                            }

                                        }

                                    }else{

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            };

                    billingClient.h(consumeParams, consumeQueryPurchasesListener);




                    v_2 consumeSubsParams =
                            v_2.a()
                                    .b("subs")
                                    .a();

                    // Same reconciliation for subscriptionSkus, whose flags decide hideProBanners
                    // and the plan labels. This callback calls neither, so the screen reflects it
                    // only when a handler refreshes the labels or the activity is created again.
                    s_2 consumeQueryPurchasesSubsListener =
                            new s_2() {
                                @Override
                                public void a(com.android.billingclient.api.a_2 billingResult, List purchases) {

                                    if(billingResult.b() == 0){

                                        if(purchases.size() > 0){

                                            handleSubscriptionPurchases(purchases);

                                        }

                                        ArrayList<Integer> purchasedSubs = new ArrayList();

                                        if(purchases.size() > 0){

                                            for (int i = 0 ; i < purchases.size(); i++) {

                                                String nS = "";

                                                for (int j = 0 ; j < subscriptionSkus.size(); j++) {

                                                    if (((Purchase) purchases.get(i)).b().contains(subscriptionSkus.get(j))) {

                                                        nS = (String) subscriptionSkus.get(j);

                                                    }
                                                }

                                                final int index = subscriptionSkus.indexOf(nS);

                                                if(index > -1){

                                                    purchasedSubs.add(index);

                                                    // purchase state 1 = purchased
                                                    if(((Purchase) purchases.get(i)).c() == 1
                                                            && store.this.verifySignature(((Purchase) purchases.get(i)).a(), ((Purchase) purchases.get(i)).e())){

                                                        saveSubscriptionFlag(subscriptionSkus.get(index).toString(), true);

                                                    }else{

                                                        saveSubscriptionFlag(subscriptionSkus.get(index).toString(), false);

                                                    }

                                                }

                                            }

                                            for (int j = 0 ; j < subscriptionSkus.size(); j++) {

                                                int index = purchasedSubs.indexOf(j);

                                                if(index == -1){

                                                    saveSubscriptionFlag(subscriptionSkus.get(j).toString(), false);
                                                }

                                            }

                                        }else{

                                            for (int j = 0 ; j < subscriptionSkus.size(); j++) {

                                                saveSubscriptionFlag(subscriptionSkus.get(j).toString(), false);
                                            }

                                        }

                                    }else{

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(getApplicationContext(), " Error " + billingResult.a(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            };

                    billingClient.h(consumeSubsParams, consumeQueryPurchasesSubsListener);

                }

            }

            @Override
            public void onBillingServiceDisconnected() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "Service Disconnected ", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // Shows whatever prices and flags exist at this point; the price callbacks refresh the
        // labels again when they finish.
        refreshPriceLabels();

        // Only the subscription path checks a local flag first. Coin packs can be started any
        // number of times because each purchase is consumed.
        coin500Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startInAppPurchase(coins500Sku);

            }
        });

        coin1500Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startInAppPurchase(coins1500Sku);

            }
        });

        proMonthlyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startSubscriptionPurchase(pick3ProSku);

            }
        });

        proYearlyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startSubscriptionPurchase(yearlyProSku);

            }
        });


    }

    /**
     * The View parameter matches the signature Android uses for layout onClick handlers.
     * startActivity throws ActivityNotFoundException if nothing handles the ACTION_VIEW intent.
     */
    public void unsub(View v){

        Uri myUri = Uri.parse("https://play.google.com/store/account/subscriptions?");
        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        startActivity(intent);
    }

    /**
     * Loads the saved data so that rewardCoins is not 0 every time the
     * page is opened.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // The balance is read from the "coins" file, not "MyPref", and a missing key gives 0. This
        // also reloads the label after CoinGrantTask's onPause and onResume calls.
        SharedPreferences prefs = getSharedPreferences("coins", MODE_PRIVATE);
        int coinCount = prefs.getInt("coinCountText", 0);
        rewardCoins = prefs.getInt("rewardCoin", 0);
        coinCountLabel.setText(String.valueOf(rewardCoins));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the client in the field at this point gets c(); the check skips it when none was
        // assigned.
        if (billingClient != null) {
            billingClient.c();
        }
    }

    /**
     * This function handles what to do when a user either exits or stops using the app.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // Writes the same "coins" file that onResume reads.
        SharedPreferences prefs = getSharedPreferences("coins", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rewardCoin", Integer.parseInt(String.valueOf(rewardCoins)) );
        // The label text is parsed, so it must stay a plain integer or parseInt throws
        // NumberFormatException; onCreate and onResume set it from rewardCoins.
        editor.putInt("coinCountText", Integer.parseInt(coinCountLabel.getText().toString()));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the onResume that CoinGrantTask calls right after reads the new balance.
        editor.apply();
    }


    /**
     * Abstract with only static members, so it is used without an instance.
     */
    public abstract static class SignatureVerifier {

        /**
         * Any empty argument returns false before the key is decoded; a malformed key spec raises
         * IOException from decodePublicKey.
         */
        public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {

            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
                return false;
            }

            PublicKey key = decodePublicKey(base64PublicKey);

            return verifySignature(key, signedData, signature);
        }



        /**
         * Undecodable Base64 in signature returns false, as do an invalid key and a
         * SignatureException; only a missing SHA1withRSA algorithm throws. The data is hashed from
         * getBytes(), which uses the platform default charset, so signer and verifier must agree
         * on those bytes.
         */
        public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {

            byte[] signatureBytes;
            try {

                signatureBytes = Base64.decode(signature, Base64.DEFAULT);

            } catch (IllegalArgumentException e) {

                return false;

            }

            try {

                Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
                signatureAlgorithm.initVerify(publicKey);
                signatureAlgorithm.update(signedData.getBytes());

                if (!signatureAlgorithm.verify(signatureBytes)) {

                    return false;

                }

                return true;

            } catch (NoSuchAlgorithmException e) {

                throw new RuntimeException(e);

            } catch (InvalidKeyException | SignatureException e) {
            }

            return false;

        }



        /**
         * Expects Base64 of an X.509 SubjectPublicKeyInfo RSA key. A bad key spec becomes an
         * IOException carrying the cause text. Base64.decode can throw IllegalArgumentException,
         * which is not caught here and propagates through verifyPurchase.
         */
        public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {

            try {

                byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");

                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

            } catch (NoSuchAlgorithmException e) {

                throw new RuntimeException(e);

            } catch (InvalidKeySpecException e) {

                String msg = "Invalid key specification: " + e;

                throw new IOException(msg);
            }
        }

    }

}
