/*
 * Runs a Pick 3 screen. The user types three digits and taps one of twelve step buttons. The
 * screen then shows nine "hot picks", built by adding multiples of the step digits and, if a
 * rundown radio button is checked, remapping each digit through that rundown's table. Around this
 * runs an ad and coin cycle: remote configuration is fetched first, the ad library is initialized
 * from it, and only then are the banner, interstitial and rewarded ads loaded, unless a purchase
 * flag is stored. Coins earned from ads are kept in rewardCoins and saved to the "coins"
 * preferences on each award and on pause, then read back on resume.
 */
package com.norsatra.pick3rundowns;

import kotlin.Unit;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velredex.adhelper.core.AdHelperConfig;
import com.velredex.adhelper.interstitial.InterstitialAdHelper;
import com.velredex.adhelper.native_banner.NativeAdvancedModelHelper;
import com.velredex.adhelper.rewarded.RewardVideoHelper;
import com.velredex.adhelper.utils.NativeAdsSize;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * The three remapping schemes a user can pick with the radio buttons; each one keys a digit
     * table in RUNDOWN_DIGITS.
     */
    public enum Rundown {
        MIRROR, CARRY, FLIP;

        /**
         * Builds a new array on each call, so a caller that changes it does not affect later
         * calls.
         */
        public static Rundown[] allRundowns() {
            return new Rundown[] { MIRROR, CARRY, FLIP };
        }
    }

    /**
     * Each array is indexed by a digit from 0 to 9 and gives its replacement. MIRROR adds 5 mod
     * 10, CARRY adds 4 and FLIP adds 7, so MIRROR maps 2 to 7 and 6 to 1. Every index from 0 to 9
     * must stay present, because generateHotPicks indexes these arrays with a value already
     * reduced mod 10.
     */
    public static final Map<Rundown, int[]> RUNDOWN_DIGITS = new HashMap<>();

    static {
        RUNDOWN_DIGITS.put(Rundown.MIRROR, new int[] { 5,  6,  7,  8,  9,  0,  1,  2,  3,  4 });
        RUNDOWN_DIGITS.put(Rundown.CARRY,  new int[] { 4,  5,  6,  7,  8,  9,  0,  1,  2,  3 });
        RUNDOWN_DIGITS.put(Rundown.FLIP,   new int[] { 7,  8,  9,  0,  1,  2,  3,  4,  5,  6 });
    }

    /**
     * Keys are the labels passed by the runXXX methods and shown in the heading. Each value holds
     * one step per input column, added once more on each successive hot-pick row.
     */
    public static final Map<String, int[]> RUNDOWN_STEPS = new HashMap<>();

    static {
        RUNDOWN_STEPS.put("111", new int[] { 1, 1, 1 });
        RUNDOWN_STEPS.put("123", new int[] { 1, 2, 3 });
        RUNDOWN_STEPS.put("223", new int[] { 2, 2, 3 });
        RUNDOWN_STEPS.put("251", new int[] { 2, 5, 1 });
        RUNDOWN_STEPS.put("308", new int[] { 3, 0, 8 });
        RUNDOWN_STEPS.put("317", new int[] { 3, 1, 7 });
        RUNDOWN_STEPS.put("357", new int[] { 3, 5, 7 });
        RUNDOWN_STEPS.put("369", new int[] { 3, 6, 9 });
        RUNDOWN_STEPS.put("649", new int[] { 6, 4, 9 });
        RUNDOWN_STEPS.put("777", new int[] { 7, 7, 7 });
        RUNDOWN_STEPS.put("973", new int[] { 9, 7, 3 });
        RUNDOWN_STEPS.put("999", new int[] { 9, 9, 9 });
    }

    /**
     * Coin balance shown in coinAmountText; the in-memory copy of the "rewardCoin" preference.
     */
    public int rewardCoins;
    public TextView coinAmountText;
    public ImageButton coinButton;
    public EditText firstDigitInput;
    public EditText secondDigitInput;
    public EditText thirdDigitInput;
    public TextView hotPicksText;
    /**
     * Counts completed hot-pick runs between interstitials; generateHotPicks resets it to 0 when
     * it reaches 2.
     */
    public int runCount;
    /**
     * Guards preloadRewardAd so that only one rewarded load is requested until the load's callback
     * clears it.
     */
    public boolean rewardAdLoading;
    /**
     * Bound to the main looper, so its delayed tasks can touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These three accessors let the anonymous TextWatchers in attachDigitWatchers reach the input
     * fields through the activity.
     */
    public static EditText getSecondDigitField(MainActivity activity) {
        return activity.secondDigitInput;
    }

    public static EditText getThirdDigitField(MainActivity activity) {
        return activity.thirdDigitInput;
    }

    public static EditText getFirstDigitField(MainActivity activity) {
        return activity.firstDigitInput;
    }

    private void initAdSdk() {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setFetchInterval(6000L).build());
        Log.d("AdHelperSDK", "Fetching Firebase Remote Config for SDK initialization");
        // Passing the activity as the first argument ties the completion listener to this
        // activity's lifecycle.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onRemoteConfigFetched(remoteConfig, task));
    }

    private SharedPreferences getMyPreferences() {
        return getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Both branches initialize the ad library and then call loadAds, so ads are requested whether
     * or not the fetch succeeds. The only difference is whether the fetched "dw_sdk_config" JSON
     * or an empty object is used.
     */
    private void onRemoteConfigFetched(RemoteConfig remoteConfig, Task task) {
        if (task.isSuccessful()) {
            String adConfigJson = remoteConfig.getString("dw_sdk_config");
            // A missing or empty remote value is replaced by an empty JSON object, so the library
            // always receives parseable JSON.
            if (adConfigJson.isEmpty()) {
                adConfigJson = "{}";
            }
            Log.d("AdHelperSDK", "Firebase ad config fetched: " + adConfigJson);
            Log.d("AdHelperSDK", "Fetch and activate succeeded");
            AdHelperConfig.with(this.getApplicationContext())
                    .setAdConfig(adConfigJson)
                    .setBackupConfig("{}")
                    .initialize();
            Log.d("AdHelperSDK", "AdHelperSDK initialized successfully");
            loadAds();
            return;
        }
        Log.e("AdHelperSDK", "Firebase Remote Config fetch failed");
        Log.d("AdHelperSDK", "Fetch failed");
        AdHelperConfig.with(this.getApplicationContext())
                .setAdConfig("{}")
                .setBackupConfig("{}")
                .initialize();
        Log.d("AdHelperSDK", "AdHelperSDK initialized with fallback config");
        loadAds();
    }

    /**
     * Handler for the single neutral button of the how-to-use dialog.
     */
    private void onGotItClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(this, "Good Luck!", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs 2 seconds after the banner load request (see loadAds) and only logs how many child
     * views the banner container has gained by then.
     */
    private static void logBannerChildCount(FrameLayout layout) {
        Log.d("AdHelperSDK", "Banner ad view child count: " + layout.getChildCount());
    }

    /**
     * No-op completion callback for the first interstitial load; it returns null in place of a
     * Unit value.
     */
    private static Unit onInterstitialLoadDone() {
        return null;
    }

    /**
     * Completion callback of the rewarded-ad load. Clearing the flag here lets the next
     * preloadRewardAd call request a new ad.
     */
    private Unit onRewardAdClosed() {
        rewardAdLoading = false;
        return null;
    }

    private void onCoinButtonClick(View view) {
        showCoinPopup();
    }

    /**
     * Stays on this screen for dashBoard and starts the other activities without a transition
     * animation. It returns true only when an item was handled. Any exception while starting an
     * activity is logged, shown as a toast, and reported as not handled.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.dashBoard) {
                return true;
            }
            if (id == R.id.pick3) {
                startActivity(new Intent(getApplicationContext(), Dashboard.class));
                overridePendingTransition(0, 0);
                return true;
            }
            if (id == R.id.pick4Pro) {
                startActivity(new Intent(getApplicationContext(), pick3pro.class));
                overridePendingTransition(0, 0);
                return true;
            }
            if (id == R.id.pick3Pro) {
                startActivity(new Intent(getApplicationContext(), pick4pro.class));
                overridePendingTransition(0, 0);
                return true;
            }
        } catch (Exception e) {
            Log.e("NavigationError", "Failed to navigate: " + e.getMessage());
            Toast.makeText(this, "Navigation error", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private static Unit onInterstitialReloadDone() {
        return null;
    }

    /**
     * Called by the interstitial helper when the ad is dismissed. It adds 5 coins, saves the new
     * total right away so that a crash before onPause loses nothing, and queues the next
     * interstitial. It also hides the keyboard, which may still be open from digit entry.
     */
    private Unit onInterstitialDismissed() {
        Log.d("AdHelperSDK", "The interstitial ad was dismissed.");
        rewardCoins += 5;
        coinAmountText.setText(String.valueOf(rewardCoins));
        SharedPreferences.Editor editor = getSharedPreferences("coins", MODE_PRIVATE).edit();
        editor.putInt("rewardCoin", rewardCoins);
        editor.apply();
        Log.d("AdHelperSDK", "Added 5 coins for interstitial ad, new total: " + rewardCoins);
        Toast.makeText(this, "Earned 5 coins for watching ad!", Toast.LENGTH_SHORT).show();
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial",
                () -> onInterstitialReloadDone());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return null;
    }

    /**
     * The view argument is ignored; only the popup is dismissed.
     */
    public static void dismissPopup(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * A granted reward adds 25 coins and saves them at once. Whether or not the reward was
     * granted, a new rewarded ad is preloaded, so the coin popup's watch-ad button has an ad to
     * show next time.
     */
    private Unit onRewardEarned(Boolean earned) {
        Log.d("AdHelperSDK", "Reward callback triggered, earned: " + earned);
        if (earned) {
            rewardCoins += 25;
            coinAmountText.setText(String.valueOf(rewardCoins));
            SharedPreferences.Editor editor = getSharedPreferences("coins", MODE_PRIVATE).edit();
            editor.putInt("rewardCoin", rewardCoins);
            editor.apply();
            Toast.makeText(this, "Reward granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Reward not granted", Toast.LENGTH_SHORT).show();
        }
        preloadRewardAd();
        return null;
    }

    /**
     * Loads nothing when either the "pick3pro" or the "yearlypro" purchase flag is set. Otherwise
     * it requests the small native banner, one interstitial, and one rewarded ad.
     */
    private void loadAds() {
        boolean hasPick3Pro = isPurchased("pick3pro");
        boolean hasYearlyPro = isPurchased("yearlypro");
        if (!hasPick3Pro && !hasYearlyPro) {
            FrameLayout bannerContainer = findViewById(R.id.applovinNativeAdBannerSmall);
            new NativeAdvancedModelHelper(this).loadNativeAdvancedAd(
                    NativeAdsSize.Small,
                    bannerContainer,
                    "P3DroidBanner");
            handler.postDelayed(() -> logBannerChildCount(bannerContainer), 2000);
            InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial",
                    () -> onInterstitialLoadDone());
            preloadRewardAd();
            return;
        }
        Log.d("AdHelperSDK", "User has subscription, skipping ad loading");
    }

    /**
     * Requests a rewarded ad only if none is already loading; the flag is set before the call so
     * that repeated calls made before the callback runs are ignored.
     */
    private void preloadRewardAd() {
        if (!rewardAdLoading) {
            rewardAdLoading = true;
            RewardVideoHelper.INSTANCE.loadRewardVideoAD(this, "P3DroidRewarded",
                    () -> onRewardAdClosed());
        }
    }

    /**
     * Uses the same purchase check as loadAds. Coins for watching are awarded in
     * onInterstitialDismissed, not here.
     */
    private void showInterstitialAd() {
        boolean hasPick3Pro = isPurchased("pick3pro");
        boolean hasYearlyPro = isPurchased("yearlypro");
        if (!hasPick3Pro && !hasYearlyPro) {
            Log.d("AdHelperSDK", "Showing interstitial ad with placement: P3DroidInterstitial");
            InterstitialAdHelper.INSTANCE.isShowInterstitialAd(this, () -> onInterstitialDismissed());
            return;
        }
        Log.d("AdHelperSDK", "User has subscription, skipping interstitial ad");
    }

    /**
     * Moves focus automatically through the three single-digit fields. A digit typed into a field
     * advances to the next field; emptying the second or third field moves back one field. A digit
     * in the third field hides the keyboard instead of moving on.
     */
    private void attachDigitWatchers() {
        firstDigitInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    getSecondDigitField(MainActivity.this).requestFocus();
                }
            }
            public void afterTextChanged(Editable s) {}
        });
        secondDigitInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    getThirdDigitField(MainActivity.this).requestFocus();
                } else if (s.length() == 0) {
                    getFirstDigitField(MainActivity.this).requestFocus();
                }
            }
            public void afterTextChanged(Editable s) {}
        });
        thirdDigitInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getThirdDigitField(MainActivity.this).getWindowToken(), 0);
                } else if (s.length() == 0) {
                    getSecondDigitField(MainActivity.this).requestFocus();
                }
            }
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * The earned flag from the helper goes to onRewardEarned, which handles both the granted and
     * the refused case.
     */
    private void showRewardAd() {
        Log.d("AdHelperSDK", "Showing rewarded ad with placement: P3DroidRewarded");
        RewardVideoHelper.INSTANCE.showRewardVideoAd(this, earned -> onRewardEarned(earned));
    }

    /**
     * Clearing the second and third fields fires their watchers, which move focus backwards. The
     * explicit requestFocus that follows makes sure focus ends on the first field before the
     * keyboard is shown.
     */
    public void clear(View v) {
        firstDigitInput.setText("");
        secondDigitInput.setText("");
        thirdDigitInput.setText("");
        firstDigitInput.requestFocus();
        hotPicksText.setText("");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(firstDigitInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows a single-button dialog with usage text; its button is handled by onGotItClicked.
     */
    public void howToUse(View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("How to use Rundowns");
        alertDialog.setMessage("Tap the first circle or the clear button, Enter your State's winning numbers. Then select one of the available rundowns and the hot picks will be displayed below. \n\nDifferent rundowns work better in different State's or provinces, So make sure to use a little trial and error to see which rundown produces the best results for you.\n\nThe hot picks may be used for up to a week, but we recommend daily use.\n\nCoins can be earned to use pro features by tapping the coin icon, or by purchasing coin packs.");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Got it!", (dialog, which) -> onGotItClicked(dialog, which));
        alertDialog.show();
    }

    /**
     * Each runXXX button handler passes its own label, and every label used here is a key of
     * RUNDOWN_STEPS.
     */
    public void run111(View v) {
        generateHotPicks("111");
    }

    public void run123(View v) {
        generateHotPicks("123");
    }

    public void run223(View v) {
        generateHotPicks("223");
    }

    public void run251(View v) {
        generateHotPicks("251");
    }

    public void run308(View v) {
        generateHotPicks("308");
    }

    public void run317(View v) {
        generateHotPicks("317");
    }

    public void run357(View v) {
        generateHotPicks("357");
    }

    public void run369(View v) {
        generateHotPicks("369");
    }

    public void run649(View v) {
        generateHotPicks("649");
    }

    public void run777(View v) {
        generateHotPicks("777");
    }

    public void run973(View v) {
        generateHotPicks("973");
    }

    public void run999(View v) {
        generateHotPicks("999");
    }

    /**
     * Pins fontScale to 1.0 so that the system font-size setting cannot resize the fixed digit
     * layout. The override is applied before super.attachBaseContext, while the resources have not
     * yet been created.
     */
    @Override
    public void attachBaseContext(Context base) {
        Configuration newConfig = new Configuration(base.getResources().getConfiguration());
        newConfig.fontScale = 1.0f;
        applyOverrideConfiguration(newConfig);
        super.attachBaseContext(base);
    }

    /**
     * initAdSdk starts the asynchronous fetch early; the views it later uses through loadAds are
     * found in the layout set just above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        boolean hasPick3Pro = isPurchased("pick3pro");
        boolean hasYearlyPro = isPurchased("yearlypro");
        getSupportActionBar().setTitle("Pick 3");
        initAdSdk();
        coinAmountText = findViewById(R.id.coinAmountTV);
        coinButton = findViewById(R.id.coin);
        coinButton.setVisibility(View.VISIBLE);
        coinButton.setOnClickListener(v -> onCoinButtonClick(v));
        firstDigitInput = findViewById(R.id.Num1);
        secondDigitInput = findViewById(R.id.Num2);
        thirdDigitInput = findViewById(R.id.Num3);
        hotPicksText = findViewById(R.id.hotpicks);
        // Restores the saved coin balance; 0 when nothing has been saved yet.
        SharedPreferences prefs = getSharedPreferences("coins", MODE_PRIVATE);
        rewardCoins = prefs.getInt("rewardCoin", 0);
        coinAmountText.setText(String.valueOf(rewardCoins));
        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);
        // The current item is selected before the listener is set, so that this selection does not
        // run the navigation handler.
        if (bottomNav != null) {
            bottomNav.setSelectedItemId(R.id.dashBoard);
            bottomNav.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(item));
        } else {
            Log.e("MainActivity", "BottomNavigationView not found in layout");
        }
        // Purchasers see neither coins nor the banner slot; loadAds and showInterstitialAd
        // separately skip the ads themselves.
        if (hasPick3Pro || hasYearlyPro) {
            coinButton.setVisibility(View.INVISIBLE);
            coinAmountText.setVisibility(View.INVISIBLE);
            findViewById(R.id.applovinNativeAdBannerSmall).setVisibility(View.GONE);
        }
        // Watchers are attached after the field lookups above, which they depend on.
        attachDigitWatchers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.getProFromStore) {
            Intent intent = new Intent(this, store.class);
            startActivity(intent);
        } else if (id == R.id.shareItemSelection) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I won Big with the Pick 3 app you should try it now! https://play.google.com/store/apps/details?id=com.norsatra.pick3rundowns");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the balance in case it changed since the last award.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = getSharedPreferences("coins", MODE_PRIVATE).edit();
        editor.putInt("rewardCoin", rewardCoins);
        editor.apply();
    }

    /**
     * Rereads the balance, which may have been changed by another screen such as the store while
     * this one was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("coins", MODE_PRIVATE);
        rewardCoins = prefs.getInt("rewardCoin", 0);
        coinAmountText.setText(String.valueOf(rewardCoins));
    }

    /**
     * Builds and shows nine hot picks for the given step key, or a prompt if any field is empty.
     */
    public final void generateHotPicks(String stepsKey) {
        if (!TextUtils.isEmpty(firstDigitInput.getText().toString()) && !TextUtils.isEmpty(secondDigitInput.getText().toString()) && !TextUtils.isEmpty(thirdDigitInput.getText().toString())) {
            RadioButton mirror = findViewById(R.id.mirror);
            RadioButton carry = findViewById(R.id.carry);
            RadioButton flip = findViewById(R.id.flip);
            // If no radio button is checked, this stays null and the raw sums are shown without
            // remapping.
            Rundown selectedRundown = null;
            if (mirror.isChecked()) {
                selectedRundown = Rundown.MIRROR;
            } else if (carry.isChecked()) {
                selectedRundown = Rundown.CARRY;
            } else if (flip.isChecked()) {
                selectedRundown = Rundown.FLIP;
            }
            // An interstitial is offered on every second run.
            runCount++;
            if (runCount == 2) {
                showInterstitialAd();
                runCount = 0;
            }
            // The run counter above has already been advanced, so a run that then fails to parse
            // still counts toward the next interstitial.
            int[] digits = new int[3];
            // Every key passed by the runXXX methods is present in RUNDOWN_STEPS, so this lookup
            // finds an array for them.
            int[] steps = RUNDOWN_STEPS.get(stepsKey);
            try {
                digits[0] = Integer.parseInt(firstDigitInput.getText().toString());
                digits[1] = Integer.parseInt(secondDigitInput.getText().toString());
                digits[2] = Integer.parseInt(thirdDigitInput.getText().toString());
            } catch (NumberFormatException e) {
                hotPicksText.setText("\n\nInvalid input! Please enter digits only.");
                return;
            }
            // Row n adds n times the rundown step to each digit (mod 10), then maps it through the selected rundown.
            int[][] hotPicks = new int[9][3];
            for (int row = 0; row < hotPicks.length; row++) {
                for (int col = 0; col < hotPicks[row].length; col++) {
                    // For example, input 1 2 3 with key "123" gives row 0 = 2 4 6, row 1 = 3 6 9,
                    // row 2 = 4 8 12, which the next line reduces to 4 8 2.
                    int digit = digits[col] + (steps[col] * (row + 1));
                    digit %= 10;
                    // With MIRROR checked, the row 2 4 6 becomes 7 9 1, since the MIRROR table
                    // maps 2, 4 and 6 to 7, 9 and 1.
                    if (selectedRundown != null) {
                        int[] rundownValues = RUNDOWN_DIGITS.get(selectedRundown);
                        digit = rundownValues[digit];
                    }
                    hotPicks[row][col] = digit;
                }
            }
            // The rundown name is shown in title case after the key, such as "123 Mirror"; with no
            // rundown, only the key is shown.
            String heading = String.format("%s%s", stepsKey, selectedRundown == null ? "" : " " + selectedRundown.toString().substring(0, 1) + selectedRundown.toString().substring(1).toLowerCase());
            StringBuilder displayString = new StringBuilder(heading + '\n' + "Hot Picks\n\n");
            for (int row = 0; row < hotPicks.length; row++) {
                // Each pick is padded on the right to six characters so that the columns line up.
                String hotPickStr = String.format("%-6s", String.format("%d%d%d", hotPicks[row][0], hotPicks[row][1], hotPicks[row][2]));
                displayString.append(hotPickStr);
                // Rows 0 and 1 of each group of three end with a separator and row 2 ends with a
                // newline, giving three lines of three picks.
                if (row % 3 != 2) {
                    displayString.append(" - ");
                } else {
                    displayString.append('\n');
                }
            }
            hotPicksText.setText(displayString.toString());
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(thirdDigitInput.getWindowToken(), 0);
            return;
        }
        // Reached when any of the three fields is empty; the run counter is not advanced in this
        // case.
        hotPicksText.setText("\n\nPlease enter a valid 3 digit number!");
    }

    /**
     * Purchase flags are read from the "MyPref" preferences, not the "coins" file; a missing flag
     * counts as not purchased.
     */
    public boolean isPurchased(String productId) {
        return getMyPreferences().getBoolean(productId, false);
    }

    /**
     * Starts the store screen from the coin popup and then closes the popup.
     */
    public final void openStore(PopupWindow popupWindow, View view) {
        startActivity(new Intent(this, store.class));
        popupWindow.dismiss();
    }

    /**
     * Shows the preloaded rewarded ad and closes the popup; coins are added later in
     * onRewardEarned.
     */
    public final void onWatchAdPopupClick(PopupWindow popupWindow, View view) {
        showRewardAd();
        popupWindow.dismiss();
    }

    /**
     * Builds a new popup on each tap of the coin button, with three actions: close, open the
     * store, or watch a rewarded ad.
     */
    public final void showCoinPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.coin_popup, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button closePopup = popupView.findViewById(R.id.dismissPopup);
        // Each lambda captures this popup instance, so every button closes the popup it belongs
        // to.
        closePopup.setOnClickListener(v -> dismissPopup(popupWindow, v));
        Button openStore = popupView.findViewById(R.id.getCoins);
        openStore.setOnClickListener(v -> openStore(popupWindow, v));
        ImageButton watchAd = popupView.findViewById(R.id.watch_ad);
        watchAd.setOnClickListener(v -> onWatchAdPopupClick(popupWindow, v));
        // The popup is centred over the window of R.id.build and moved 160 pixels down.
        popupWindow.showAtLocation((View) findViewById(R.id.build), Gravity.CENTER, 0, 160);
    }
}
