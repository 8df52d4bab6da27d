/*
 * Turns four entered digits into nine picks: each run button supplies per-position increments,
 * pick n adds n times each increment mod 10, and an optional radio-selected mode remaps each digit
 * through a shift table. A coin balance, held in coins and in the "coins" preferences, grows with
 * rewarded and interstitial ads and is written back on each credit and in onPause. Ads load only
 * after a remote config fetch has initialized the ad SDK, and are skipped when a purchase flag in
 * "MyPref" is set. Navigation, the menu and a coin popup lead to other screens, sharing or a
 * rewarded ad.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velredex.adhelper.core.AdHelperConfig;
import com.velredex.adhelper.interstitial.InterstitialAdHelper;
import com.velredex.adhelper.native_banner.NativeAdvancedModelHelper;
import com.velredex.adhelper.rewarded.RewardVideoHelper;
import com.velredex.adhelper.utils.NativeAdsSize;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class Dashboard extends AppCompatActivity {
    /**
     * Main-thread handler, used only to delay the banner child-count log by two seconds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageButton coinButton;
    private EditText firstDigit, secondDigit, thirdDigit, fourthDigit;
    private TextView resultView, coinsView;
    /**
     * True while a rewarded ad load is outstanding; only onRewardVideoDismissed clears it, so
     * loadRewardVideo cannot start a second request meanwhile.
     */
    private boolean rewardRequested = false;
    /**
     * In-memory coin balance, stored under "rewardCoin" after every credit and in onPause, and
     * reloaded from there in onResume.
     */
    private int coins;
    /**
     * A null mode, used when no radio button is checked, means no remapping.
     */
    private enum RundownMode { MIRROR, CARRY, FLIP }
    // Digit substitution tables applied to each hot pick when a mode is selected
    private static final Map<RundownMode, int[]> DIGIT_MAPS = new HashMap<>();
    /**
     * Counts runs that passed the empty check; the second one shows an interstitial and resets it
     * to 0.
     */
    int clickCount = 0;
    static {
        // Each table is indexed by a digit 0-9 and shifts it by a fixed amount mod 10: MIRROR by 5
        // (3 becomes 8), CARRY by 4, FLIP by 7.
        DIGIT_MAPS.put(RundownMode.MIRROR, new int[]{5,6,7,8,9,0,1,2,3,4});
        DIGIT_MAPS.put(RundownMode.CARRY, new int[]{4,5,6,7,8,9,0,1,2,3});
        DIGIT_MAPS.put(RundownMode.FLIP, new int[]{7,8,9,0,1,2,3,4,5,6});
    }

    /**
     * Copies the device configuration with fontScale pinned to 1, so the system font size cannot
     * widen the space-padded result rows. It is applied before super.attachBaseContext because
     * ContextThemeWrapper rejects an override once its resources have been created.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration overrideConfiguration = new Configuration(base.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        applyOverrideConfiguration(overrideConfiguration);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Either purchase flag hides the coin button and balance further down; loadAds and
        // showInterstitial re-read the same flags.
        boolean proPurchased = hasPurchased("pick3pro");
        boolean yearlypro = hasPurchased("yearlypro");

        getSupportActionBar().setTitle("Pick 4");

        // Starts the asynchronous fetch; the ad SDK is initialized and ads are loaded only in its
        // completion listener.
        fetchRemoteConfig();

        coinsView = findViewById(R.id.coinsView);

        coinButton = findViewById(R.id.coinButton);
        coinButton.setVisibility(View.VISIBLE);
        coinButton.setOnClickListener(this::onCoinButtonClick);

        firstDigit = findViewById(R.id.firstDigit);
        secondDigit = findViewById(R.id.secondDigit);
        thirdDigit = findViewById(R.id.thirdDigit);
        fourthDigit = findViewById(R.id.fourthDigit);
        resultView = findViewById(R.id.resultView);
        SharedPreferences sharedPreferencesCoins = getSharedPreferences("coins", Context.MODE_PRIVATE);
        // Restores the saved balance, 0 on first launch.
        coins = sharedPreferencesCoins.getInt("rewardCoin", 0);
        coinsView.setText(String.valueOf(coins));

        BottomNavigationView bnv = findViewById(R.id.navView);
        if (bnv != null) {
            // The calc tab is selected before the listener is attached, so this initial selection
            // triggers no navigation.
            bnv.setSelectedItemId(R.id.nav_calc);
            bnv.setOnNavigationItemSelectedListener(this::onNavItemSelected);
        } else {
            Log.e("Dashboard", "BottomNavigationView not found in layout");
        }

        if (proPurchased || yearlypro) {
            // INVISIBLE keeps the coin views' space in the layout, so the rest of the screen does
            // not shift for subscribers.
            coinButton.setVisibility(View.INVISIBLE);
            coinsView.setVisibility(View.INVISIBLE);
        }

        addTextWatchers();
    }

    /**
     * Returns true to show the tab as selected; the calc tab is this screen, so it only returns
     * true. Unmatched ids and any exception from starting an activity return false.
     * overridePendingTransition(0, 0) switches screens without animation.
     */
    private boolean onNavItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                Intent intent = new Intent(Dashboard.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            } else if (id == R.id.nav_calc) {
                return true;
            } else if (id == R.id.nav_p3pro) {
                Intent intent = new Intent(Dashboard.this.getApplicationContext(), pick3pro.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            } else if (id == R.id.nav_p3number_pro) {
                Intent intent = new Intent(Dashboard.this.getApplicationContext(), pick4pro.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            }
        } catch (Exception e) {
            Log.e("NavigationError", "Failed to navigate: " + e.getMessage());
            Toast.makeText(Dashboard.this, "Navigation error", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void onCoinButtonClick(View view) {
        showMenuPopup();
    }

    /**
     * Both outcomes initialize the ad SDK and call loadAds, so ads still load after a failed
     * fetch; an empty "dw_sdk_config" or a failure falls back to "{}". The fetch interval value is
     * passed as is to the settings builder. The listener is tied to this activity.
     */
    private void fetchRemoteConfig() {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setFetchInterval(6000)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        Log.d("AdHelperSDK", "Fetching Firebase Remote Config for SDK initialization");

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                String adConfig = remoteConfig.getString("dw_sdk_config");
                if (adConfig.isEmpty()) {
                    adConfig = "{}";
                }
                Log.d("AdHelperSDK", "Firebase ad config fetched: " + adConfig);
                Log.d("AdHelperSDK", "Fetch and activate succeeded");

                AdHelperConfig.with(getApplicationContext())
                        .setAdConfig(adConfig)
                        .setBackupConfig("{}")
                        .initialize();
                Log.d("AdHelperSDK", "AdHelperSDK initialized successfully");
                loadAds();
            } else {
                Log.e("AdHelperSDK", "Firebase Remote Config fetch failed");
                Log.d("AdHelperSDK", "Fetch failed");
                AdHelperConfig.with(getApplicationContext())
                        .setAdConfig("{}")
                        .setBackupConfig("{}")
                        .initialize();
                Log.d("AdHelperSDK", "AdHelperSDK initialized with fallback config");
                loadAds();
            }
        });
    }


    /**
     * The SDK reports whether the reward was earned through onRewardEarned.
     */
    private void showRewardVideo() {
        Log.d("AdHelperSDK", "Showing rewarded ad with placement: P3DroidRewarded");
        RewardVideoHelper.INSTANCE.showRewardVideoAd(Dashboard.this, earned -> onRewardEarned(earned));
    }


    /**
     * Re-checks both purchase flags on every call; for other users the dismissal callback
     * onInterstitialDismissed credits 5 coins.
     */
    private void showInterstitial() {
        boolean proPurchased = hasPurchased("pick3pro");
        boolean yearlypro = hasPurchased("yearlypro");
        if (!proPurchased && !yearlypro) {
            Log.d("AdHelperSDK", "Showing interstitial ad with placement: P3DroidInterstitial");
            InterstitialAdHelper.INSTANCE.isShowInterstitialAd(Dashboard.this, () -> onInterstitialDismissed());
            return;
        }
        Log.d("AdHelperSDK", "User has subscription, skipping interstitial ad");
    }

    /**
     * Purchase flags are booleans keyed by SKU in "MyPref"; an absent key counts as not purchased.
     */
    private boolean hasPurchased(String proSku) {
        SharedPreferences purchasePref = getPrefs();
        return purchasePref.getBoolean(proSku, false);
    }

    private SharedPreferences getPrefs() {
        return getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new popup on every coin-button tap; each of its three buttons dismisses it, and
     * imgButton also starts a rewarded ad.
     */
    public void showMenuPopup() {
        // With a null root, the PopupWindow's own size settings decide the layout.
        View view = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.bt_close).setOnClickListener(v -> dismissPopup(popupWindow, v));
        view.findViewById(R.id.bt_settings).setOnClickListener(v -> openStore(popupWindow, v));
        view.findViewById(R.id.imgButton).setOnClickListener(v -> onRewardAdClick(popupWindow, v));
        // The anchor view only supplies the window token, and the popup sits 160 px below center.
        popupWindow.showAtLocation((View) findViewById(R.id.nav_calc), Gravity.CENTER, 0, 160);
    }


    /**
     * The clicked view is not used; the method exists to match the listener lambda.
     */
    private static void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * The placement name is fixed; onRewardVideoDismissed is passed as the callback that ends the
     * outstanding request.
     */
    private void loadRewardVideo() {
        final String placement = "P3DroidRewarded";
        // Only one rewarded ad request at a time
        if (!rewardRequested) {
            rewardRequested = true;
            RewardVideoHelper.INSTANCE.loadRewardVideoAD(Dashboard.this, placement, () -> onRewardVideoDismissed());
        }
    }

    /**
     * Releases the guard in loadRewardVideo so the next request can start. It returns null in
     * place of Unit, as the other ad callbacks here do.
     */
    private Unit onRewardVideoDismissed() {
        rewardRequested = false;
        return null;
    }

    /**
     * An earned reward adds 25 coins, e.g. 40 becomes 65, and saves them at once rather than
     * waiting for onPause. Either way it then asks for the next rewarded ad, which does nothing
     * while rewardRequested is still true.
     */
    private Unit onRewardEarned(Boolean earned) {
        Toast toast;
        Log.d("AdHelperSDK", "Reward callback triggered, earned: " + earned);
        if (earned) {
            coins += 25;
            coinsView.setText(String.valueOf(coins));
            SharedPreferences sharedPreferencesCoins = getSharedPreferences("coins", MODE_PRIVATE);
            SharedPreferences.Editor editorCoins = sharedPreferencesCoins.edit();
            editorCoins.putInt("rewardCoin", coins);
            editorCoins.apply();
            toast = Toast.makeText(Dashboard.this, "Reward granted", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(Dashboard.this, "Reward not granted", Toast.LENGTH_SHORT);
        }
        toast.show();
        loadRewardVideo();
        return null;
    }

    /**
     * Credits 5 coins, saves them, preloads the next interstitial, then hides the soft keyboard,
     * which may still be open from digit entry.
     */
    private Unit onInterstitialDismissed() {
        Log.d("AdHelperSDK", "The interstitial ad was dismissed.");
        coins += 5;
        coinsView.setText(String.valueOf(coins));
        SharedPreferences sharedPreferencesCoins = getSharedPreferences("coins", MODE_PRIVATE);
        SharedPreferences.Editor editorCoins = sharedPreferencesCoins.edit();
        editorCoins.putInt("rewardCoin", coins);
        editorCoins.apply();
        Log.d("AdHelperSDK", "Added 5 coins for interstitial ad, new total: " + coins);
        Toast.makeText(Dashboard.this, "Earned 5 coins for watching ad!", Toast.LENGTH_SHORT).show();
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> onInterstitialReloaded());
        // Get the InputMethodManager system service
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            // Hide the soft keyboard from the window
            // The '0' argument means no special flags (like forcing it down)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return null;
    }


    /**
     * Each run handler passes its pattern's per-position increments, with the same digits as the
     * label that heads the result.
     */
    public void run3155(View view) {
        generateRun(3, 1, 5, 5, "3155");
    }

    public void run1234(View view) {
        generateRun(1, 2, 3, 4, "1234");
    }

    public void run2109(View view) {
        generateRun(2, 1, 0, 9, "2109");
    }

    public void run3175(View view) {generateRun(3, 1, 7, 5, "3175");}

    public void run9672(View view) {generateRun(9, 6, 7, 2, "9672");}

    public void run7777(View view) {generateRun(7, 7, 7, 7, "7777");}

    public void run8626(View view) {generateRun(8, 6, 2, 6, "8626");}

    public void run1111(View view) {generateRun(1, 1, 1, 1, "1111");}

    public void run1911(View view) {generateRun(1, 9, 1, 1, "1911");}

    public void run3579(View view) {generateRun(3, 5, 7, 9, "3579");}

    public void run3962(View view) {generateRun(3, 9, 6, 2, "3962");}

    public void run9339(View view) {generateRun(9, 3, 3, 9, "9339");}

    /**
     * The empty check comes first, and clickCount increments before parsing, so input that later
     * fails to parse still counts toward the interstitial. Mode radio buttons are checked in the
     * order mirror, carry, flip, and the first checked one wins and is appended in lower case,
     * e.g. "1234 carry".
     */
    private void generateRun(int firstInc, int secondInc, int thirdInc, int fourthInc, String runName) {
        if ((TextUtils.isEmpty(firstDigit.getText().toString())) ||
                (TextUtils.isEmpty(secondDigit.getText().toString())) ||
                (TextUtils.isEmpty(thirdDigit.getText().toString())) ||
                (TextUtils.isEmpty(fourthDigit.getText().toString())))  {
            resultView.setText("\n\n\nPlease enter a valid 4 digit number!");
        } else {
            clickCount++;
            if (clickCount == 2) {
                showInterstitial();
                clickCount = 0;
            }

            int[] digits = new int[4];

            try {
                digits[0] = Integer.parseInt(firstDigit.getText().toString());
                digits[1] = Integer.parseInt(secondDigit.getText().toString());
                digits[2] = Integer.parseInt(thirdDigit.getText().toString());
                digits[3] = Integer.parseInt(fourthDigit.getText().toString());
            } catch (NumberFormatException e) {
                resultView.setText("\n\n\nInvalid input! Please enter digits only.");
                return;
            }
            RadioButton mirror = findViewById(R.id.radio_mirror);
            RadioButton carry = findViewById(R.id.radio_carry);
            RadioButton flip = findViewById(R.id.radio_flip);

            RundownMode selectedMode = null;
            if (mirror.isChecked()) selectedMode = RundownMode.MIRROR;
            else if (carry.isChecked()) selectedMode = RundownMode.CARRY;
            else if (flip.isChecked()) selectedMode = RundownMode.FLIP;

            if (selectedMode != null) {
                runName += " " + selectedMode.toString().toLowerCase();
            }
            int[] increments = new int[]{firstInc, secondInc,thirdInc,fourthInc};

            showHotPicks(digits, increments, selectedMode, runName);
        }
    }


    /**
     * Pick i (0 to 8), position j, is (base[j] + increments[j] * (i + 1)) % 10, then remapped if a
     * mode is set. E.g. base 1234 with run 1234 gives 2468, then 3692, and CARRY turns 2468 into
     * 6802. The first pick gets a line of its own, and the other eight follow in pairs.
     */
    private void showHotPicks(int[] base, int[] increments, RundownMode mode, String runName) {
        int[][] results = new int[9][4];

        // Calculate all HOT picks
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 4; j++) {
                // Increments and multipliers are at most 9, so the sum stays small; the result is
                // a table index only when the base digit is non-negative.
                int newDigit = (base[j] + increments[j] * (i + 1)) % 10;

                // Apply mapping if mode is selected
                if (mode != null) {
                    newDigit = DIGIT_MAPS.get(mode)[newDigit];
                }

                results[i][j] = newDigit;
            }
        }

        // Build results string
        StringBuilder runResponse = new StringBuilder();
        runResponse.append(runName).append("\n");
        runResponse.append("Hot Picks\n\n"); // Use actual newlines

        String left = String.format("%d%d%d%d", results[0][0], results[0][1], results[0][2], results[0][3]);
        // %6s right-aligns the four digits in six columns, adding two leading spaces.
        runResponse.append(String.format("%6s", left));
        runResponse.append("\n");

        // Display HOT2 HOT3 and so on
        for (int i = 1; i <= 8; i = i + 2) {
            // i takes 1, 3, 5, 7, pairing picks 2-3, 4-5, 6-7 and 8-9; i + 1 reaches 8, the last
            // row of results.
            left = String.format("%d%d%d%d", results[i][0], results[i][1], results[i][2], results[i][3]);
            String right = String.format("%d%d%d%d", results[i+1][0], results[i+1][1], results[i+1][2], results[i+1][3]);

            // Left-align each number in 6 characters
            String leftPadded = String.format("%-6s", left);
            String rightPadded = String.format("%-6s", right);

            runResponse.append(leftPadded).append(" - ").append(rightPadded).append("\n");
        }

        resultView.setText(runResponse.toString());

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the fourth field's window token, the field that usually still has focus after
        // entry.
        imm.hideSoftInputFromWindow(fourthDigit.getWindowToken(), 0);
    }

    /**
     * Moves focus forward when a field holds one character and back when it is emptied; the first
     * field never moves back, and the fourth hides the keyboard instead of advancing. Programmatic
     * setText also fires these watchers.
     */
    private void addTextWatchers() {
        firstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    secondDigit.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        secondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    thirdDigit.requestFocus();
                } else if (s.length() == 0) {
                    firstDigit.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        thirdDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    fourthDigit.requestFocus();
                } else if (s.length() == 0) {
                    secondDigit.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        fourthDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    // Completed all 4 digits -> hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fourthDigit.getWindowToken(), 0);
                } else if (s.length() == 0) {
                    thirdDigit.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    /**
     * Opens the store screen, then closes the popup it was called from.
     */
    public void openStore( PopupWindow popupWindow, View v) {
        Intent to_store = new Intent(Dashboard.this, store.class);
        startActivity(to_store);
        popupWindow.dismiss();
    }

    /**
     * Starts the rewarded ad and closes the popup; coins arrive later through onRewardEarned.
     */
    public void onRewardAdClick( PopupWindow popupWindow, View v) {
        showRewardVideo();
        popupWindow.dismiss();
    }

    public void clear(View view) {
        // Clear all text fields
        firstDigit.setText("");
        // Each emptied field fires its watcher and pulls focus back one field, so after the fourth
        // is cleared focus sits on the third, which is why firstDigit is focused explicitly
        // afterwards.
        secondDigit.setText("");
        thirdDigit.setText("");
        fourthDigit.setText("");

        // Optionally: set focus back to the first digit field
        firstDigit.requestFocus();
        resultView.setText("");

        // Show the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request; the system may leave the keyboard hidden.
        imm.showSoftInput(firstDigit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the usage text in a dialog whose single neutral button closes it and shows a good-luck
     * toast.
     */
    public void howToUse(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
        alertDialog.setTitle("How to use Rundowns");
        alertDialog.setMessage("Tap the first circle or the clear button, Enter your State's winning numbers. Then select one of the available rundowns and the hot picks will be displayed below. " +
                "\n\nDifferent rundowns work better in different State's or provinces, So make sure to use a little trial and error to see which rundown produces the best results for you." +
                "\n\nThe hot picks may be used for up to a week, but we recommend daily use." +
                "\n\nCoins can be earned to use pro features by tapping the coin icon, or by purchasing coin packs.");

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Got it!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(Dashboard.this, "Good Luck!", Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.show();
    }
    /**
     * Runs only from the remote config callback. For non-subscribers it fills native_bottom with a
     * small native ad and logs its child count two seconds later, preloads an interstitial, and
     * requests a rewarded ad through the guard in loadRewardVideo.
     */
    private void loadAds() {
        boolean proPurchased = hasPurchased("pick3pro");
        boolean yearlypro = hasPurchased("yearlypro");

        if (!proPurchased && !yearlypro) {
            FrameLayout adViewContainer = findViewById(R.id.native_bottom);
            NativeAdvancedModelHelper nativeBottomHelper = new NativeAdvancedModelHelper(this);
            nativeBottomHelper.loadNativeAdvancedAd(NativeAdsSize.Small, adViewContainer, "P3DroidBanner");
            handler.postDelayed(() -> logBannerChildCount(adViewContainer), 2000);

            InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> onInterstitialReloaded());

            loadRewardVideo();
        } else {
            Log.d("AdHelperSDK", "User has subscription, skipping ad loading");
        }
    }

    private static void logBannerChildCount(FrameLayout adViewContainer) {
        Log.d("AdHelperSDK", "Banner ad view child count: " + adViewContainer.getChildCount());
    }


    /**
     * No-op completion callback for interstitial loads.
     */
    private static Unit onInterstitialReloaded() {
        return null;
    }


    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Handles store and share items but always returns the superclass result, even for items it
     * has already handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_store) {
            Intent to_store = new Intent(Dashboard.this, store.class);
            startActivity(to_store);
        }
        else if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I won Big with the Pick 3 app you should try it now! https://play.google.com/store/apps/details?id=com.norsatra.pick3rundowns");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the balance whenever the screen leaves the foreground; apply() writes asynchronously.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPreferencesCoins = getSharedPreferences("coins", MODE_PRIVATE);
        SharedPreferences.Editor editorCoins = sharedPreferencesCoins.edit();
        editorCoins.putInt("rewardCoin", coins);
        editorCoins.apply();
    }

    /**
     * Reloads the balance from preferences, replacing the in-memory value with what was last
     * saved, e.g. after coins change elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferencesCoins = getSharedPreferences("coins", MODE_PRIVATE);
        coins = sharedPreferencesCoins.getInt("rewardCoin", 0);
        coinsView.setText(String.valueOf(coins));
    }

}
