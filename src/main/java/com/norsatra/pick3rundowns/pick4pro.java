/*
 * Runs the Pick 4 rundown screen: the user enters four draw digits and four seed digits, picks a
 * rundown mode, and gets nine four-digit picks. Each pick digit is the draw digit plus a multiple
 * of the seed digit, mod 10, then optionally remapped through the chosen mode's digit table. A
 * coin balance gates runs for users without a subscription flag: each run costs 100 coins, and
 * watching ads adds coins back. Coins live in the "coins" preferences file and are reloaded on
 * resume and written on pause and after each change. Ads load only after the remote config request
 * completes, and never when a subscription flag is set.
 */
package com.norsatra.pick3rundowns;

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

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velredex.adhelper.core.AdHelperConfig;
import com.velredex.adhelper.interstitial.InterstitialAdHelper;
import com.velredex.adhelper.native_banner.NativeAdvancedModelHelper;
import com.velredex.adhelper.rewarded.RewardVideoHelper;
import com.velredex.adhelper.utils.NativeAdsSize;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class pick4pro extends AppCompatActivity {

    /**
     * Selects which digit table in digitMaps is applied to each raw pick digit; a null mode means
     * the raw digits are shown unmapped.
     */
    public enum RundownMode {
        MIRROR,
        CARRY,
        FLIP;

        // All rundown modes in declaration order
        public static RundownMode[] all() {
            // A new array is built on every call, so a caller that changes it does not affect
            // other callers.
            return new RundownMode[]{MIRROR, CARRY, FLIP};
        }
    }

    /**
     * Bound to the main looper, so posted tasks run on the UI thread; it is used only for the
     * delayed banner diagnostic.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each array is indexed by a raw digit 0–9 and holds its replacement, so it must keep exactly
     * ten entries. Each table is a fixed shift mod 10, so it is a permutation and no two digits
     * map to the same output. For example, MIRROR maps 6 to 1.
     */
    public static final Map<RundownMode, int[]> digitMaps = new HashMap<RundownMode, int[]>() {{
        // Mirror: 0↔5, 1↔6, 2↔7, etc.
        put(RundownMode.MIRROR, new int[]{5, 6, 7, 8, 9, 0, 1, 2, 3, 4});

        // Carry: adds 4
        put(RundownMode.CARRY, new int[]{4, 5, 6, 7, 8, 9, 0, 1, 2, 3});

        // Flip: adds 7
        put(RundownMode.FLIP, new int[]{7, 8, 9, 0, 1, 2, 3, 4, 5, 6});
    }};
    /**
     * The four digits of the previous draw, in order; generatePicks parses each one as a single
     * int.
     */
    public EditText drawDigit1Box, drawDigit2Box, drawDigit3Box, drawDigit4Box;
    /**
     * The four seed digits; seed digit j is multiplied by the row number and added to draw digit
     * j.
     */
    public EditText seedDigit1Box, seedDigit2Box, seedDigit3Box, seedDigit4Box;
    public TextView resultView;
    public TextView coinsView;
    public ImageButton coinButton;
    /**
     * In-memory coin balance. It is copied to the "coins" preferences under "rewardCoin" on pause
     * and after every change, and reloaded on create and resume.
     */
    public int coins;
    /**
     * Counts runs that passed the empty-field check; the interstitial is shown on every second
     * one.
     */
    public int adCounter = 0;
    /**
     * Preferences file holding only the subscription flags read by isSubscribed; coins are kept in
     * a separate file.
     */
    private static final String PREF_NAME = "MyPref";
    /**
     * Set while a rewarded ad request is pending, so loadRewardVideo does not start a second
     * request; only the load callback clears it.
     */
    public boolean rewardRequested = false;

    private void loadRemoteConfig() {
        RemoteConfig firebaseRemoteConfig = RemoteConfig.getInstance();
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setFetchInterval(6000L)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);

        Log.d("AdHelperSDK", "Fetching Firebase Remote Config for SDK initialization");

        // The listener is registered with this activity, so it runs on the main thread and is tied
        // to the activity's lifecycle. The listener starts the ad setup.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
                pick4pro.this,
                task -> initAdsFromConfig(firebaseRemoteConfig, task)
        );
    }

    private void initAdsFromConfig(
            RemoteConfig firebaseRemoteConfig,
            Task<Boolean> task
    ) {
        // Both branches initialize the ad helper and then load ads, so ads still appear when the
        // fetch fails, using an empty JSON config.
        if (task.isSuccessful()) {
            String adConfig = firebaseRemoteConfig.getString("dw_sdk_config");
            // A missing or blank key comes back as an empty string, which is swapped for an empty
            // JSON object so the ad helper always receives valid JSON.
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
        } else {
            Log.e("AdHelperSDK", "Firebase Remote Config fetch failed");
            Log.d("AdHelperSDK", "Fetch failed");

            AdHelperConfig.with(getApplicationContext())
                    .setAdConfig("{}")
                    .setBackupConfig("{}")
                    .initialize();

            Log.d("AdHelperSDK", "AdHelperSDK initialized with fallback config");
        }

        // Ads load only here, after config setup, so the ad helper is initialized before any
        // placement is requested.
        loadAds();
    }

    public boolean isSubscribed(String sku) {
        // A SKU with no stored entry counts as not subscribed.
        return getSubscriptionPrefs().getBoolean(sku, false);
    }

    private SharedPreferences getSubscriptionPrefs() {
        return getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Copies the system configuration but forces fontScale to 1.0, so the digit grid and
        // result layout ignore the user's system font size. The override is applied before
        // super.attachBaseContext because it cannot be applied once resources have been created.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        applyOverrideConfiguration(override);
        super.attachBaseContext(newBase);
    }

    public void clear(View view) {
        // Clearing a box fires its TextWatcher, which moves focus back one box. That is why the
        // explicit focus on the first draw box comes after all eight clears.
        drawDigit1Box.setText("");
        drawDigit2Box.setText("");
        drawDigit3Box.setText("");
        drawDigit4Box.setText("");
        seedDigit1Box.setText("");
        seedDigit2Box.setText("");
        seedDigit3Box.setText("");
        seedDigit4Box.setText("");
        drawDigit1Box.requestFocus();
        resultView.setText("");

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline. This
        // runs right after focus moves to the first box.
        imm.showSoftInput(drawDigit1Box, InputMethodManager.SHOW_IMPLICIT);
    }

    public void howToUse(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("How to use Rundowns");
        alertDialog.setMessage("Tap the first circle or the clear button, Enter your State's winning numbers. Then select one of the available rundowns and the hot picks will be displayed below. \n\nDifferent rundowns work better in different State's or provinces, So make sure to use a little trial and error to see which rundown produces the best results for you.\n\nThe hot picks may be used for up to a week, but we recommend daily use.\n\nCoins can be earned to use pro features by tapping the coin icon, or by purchasing coin packs.");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Got it!", (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(pick4pro.this, "Good Luck!", Toast.LENGTH_LONG).show();
        });
        alertDialog.show();
    }

    private static void logBannerChildCount(FrameLayout frameLayout) {
        Log.d("AdHelperSDK", "Banner ad view child count: " + frameLayout.getChildCount());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick4pro);

        // The subscription flags are read before the views exist; they are used only at the end of
        // this method to hide the coin controls.
        boolean hasPick3Pro = isSubscribed("pick3pro");
        boolean hasYearlyPro = isSubscribed("yearlypro");

        getSupportActionBar().setTitle("Pick 4 pro");

        // The fetch completes asynchronously, so the views set up below are ready before
        // initAdsFromConfig runs.
        loadRemoteConfig();

        coinsView = findViewById(R.id.coinView1);
        coinButton = findViewById(R.id.coinrun);
        coinButton.setVisibility(View.VISIBLE);
        coinButton.setOnClickListener(view -> showCoinPopup());

        drawDigit1Box = findViewById(R.id.inputBox);
        drawDigit2Box = findViewById(R.id.inputBox1);
        drawDigit3Box = findViewById(R.id.inputBox2);
        drawDigit4Box = findViewById(R.id.inputBox3);

        seedDigit1Box = findViewById(R.id.inputBox4);
        seedDigit2Box = findViewById(R.id.inputBox5);
        seedDigit3Box = findViewById(R.id.inputBox6);
        seedDigit4Box = findViewById(R.id.inputBox7);

        resultView = findViewById(R.id.resultView);

        SharedPreferences sharedpreferences = getSharedPreferences("coins", MODE_PRIVATE);
        // The balance defaults to 0 when no value has been saved yet.
        coins = sharedpreferences.getInt("rewardCoin", 0);
        coinsView.setText(String.valueOf(coins));

        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_bar);
        if (bottomNavigationView != null) {
            // The current item is selected before the listener is attached, so the selection does
            // not trigger navigation.
            bottomNavigationView.setSelectedItemId(R.id.pick3pro);
            bottomNavigationView.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
        } else {
            Log.e("pick4pro", "BottomNavigationView not found in layout");
        }

        // Subscribed users never spend coins, so the coin button and balance are hidden but kept
        // in the layout.
        if (hasPick3Pro || hasYearlyPro) {
            coinButton.setVisibility(View.INVISIBLE);
            coinsView.setVisibility(View.INVISIBLE);
        }

        setupDigitAutoAdvance();
    }

    /**
     * Chains the eight boxes in order: draw 1–4, then seed 1–4. Typing one character moves focus
     * forward, and emptying a box moves focus back one. The first draw box and the first seed box
     * have no backward step.
     */
    private void setupDigitAutoAdvance() {
        drawDigit1Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The move happens only at exactly one character, so a box holding more text does
                // not advance.
                if (s.length() == 1) {
                    drawDigit2Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        drawDigit2Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    drawDigit3Box.requestFocus();
                } else if (s.length() == 0) {
                    drawDigit1Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        drawDigit3Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    drawDigit4Box.requestFocus();
                } else if (s.length() == 0) {
                    drawDigit2Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        drawDigit4Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    // The last draw box continues into the first seed box, so all eight digits can
                    // be typed in one pass.
                    seedDigit1Box.requestFocus();
                } else if (s.length() == 0) {
                    drawDigit3Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        seedDigit1Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    seedDigit2Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        seedDigit2Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    seedDigit3Box.requestFocus();
                } else if (s.length() == 0) {
                    seedDigit1Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        seedDigit3Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    seedDigit4Box.requestFocus();
                } else if (s.length() == 0) {
                    seedDigit2Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        seedDigit4Box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box to move to, so filling it hides the keyboard
                // instead.
                if (s.length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(seedDigit4Box.getWindowToken(), 0);
                } else if (s.length() == 0) {
                    seedDigit3Box.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.chooseplan) {
            startActivity(new Intent(this, store.class));
        } else if (id == R.id.shareapp) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I won Big with the Pick 3 app you should try it now! https://play.google.com/store/apps/details?id=com.norsatra.pick3rundowns");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        // Both handled items still fall through to the superclass, so the return value is not a
        // sign that the item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedpreferences = getSharedPreferences("coins", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // apply() writes asynchronously, so leaving the screen does not block on disk.
        editor.putInt("rewardCoin", coins);
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedpreferences = getSharedPreferences("coins", MODE_PRIVATE);
        // Reloads the balance from storage so that any value written while the screen was away is
        // shown, rather than the in-memory copy.
        coins = sharedpreferences.getInt("rewardCoin", 0);
        coinsView.setText(String.valueOf(coins));
    }

    private void loadAds() {
        boolean hasPick3Pro = isSubscribed("pick3pro");
        boolean hasYearlyPro = isSubscribed("yearlypro");

        // Subscribers get no native, interstitial or rewarded ad, so showRewardVideo has nothing
        // loaded for them.
        if (hasPick3Pro || hasYearlyPro) {
            Log.d("AdHelperSDK", "User has subscription, skipping ad loading");
            return;
        }

        FrameLayout adLayout = findViewById(R.id.adViewPick4Pro);
        NativeAdvancedModelHelper nativeAdHelper = new NativeAdvancedModelHelper(this);
        nativeAdHelper.loadNativeAdvancedAd(
                NativeAdsSize.Small,
                adLayout,
                "P3DroidBanner"
        );
        // Logs after 2000 ms how many views the native ad helper has added to the ad frame, as a
        // check that the banner filled.
        handler.postDelayed(() -> logBannerChildCount(adLayout), 2000L);

        // Preloads the interstitial so that showInterstitialAd can display it without waiting.
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> null);

        loadRewardVideo();
    }

    private void loadRewardVideo() {
        if (!rewardRequested) {
            rewardRequested = true;
            RewardVideoHelper.INSTANCE.loadRewardVideoAD(this, "P3DroidRewarded", () -> {
                rewardRequested = false;
                return null;
            });
        }
    }

    private void showInterstitialAd() {
        boolean hasPick3Pro = isSubscribed("pick3pro");
        boolean hasYearlyPro = isSubscribed("yearlypro");

        if (hasPick3Pro || hasYearlyPro) {
            Log.d("AdHelperSDK", "User has subscription, skipping interstitial ad");
            return;
        }

        Log.d("AdHelperSDK", "Showing interstitial ad with placement: P3DroidInterstitial");
        // The callback runs when the interstitial is dismissed. It credits 5 coins, saves them at
        // once, and loads the next interstitial so the following second run has one ready. It then
        // hides the keyboard for whichever view has focus.
        InterstitialAdHelper.INSTANCE.isShowInterstitialAd(this, () -> {
            Log.d("AdHelperSDK", "The interstitial ad was dismissed.");

            coins += 5;
            coinsView.setText(String.valueOf(coins));

            SharedPreferences sharedPreferences = getSharedPreferences("coins", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("rewardCoin", coins);
            editor.apply();

            Log.d("AdHelperSDK", "Added 5 coins for interstitial ad, new total: " + coins);
            Toast.makeText(this, "Earned 5 coins for watching ad!", Toast.LENGTH_SHORT).show();

            InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> null);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return null;
        });
    }

    private void showCoinPopup() {
        // The popup offers three actions: close, open the store, or watch a rewarded ad. Both
        // action buttons also dismiss the popup. It is centered 75 px below the middle of the view
        // found by that id.
        View customView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_coins, null);
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button closeButton = customView.findViewById(R.id.closeP);
        closeButton.setOnClickListener((v) -> popupWindow.dismiss());
        Button openShopButton = customView.findViewById(R.id.openShop);
        openShopButton.setOnClickListener((v) -> {
            Intent intent = new Intent(this, store.class);
            this.startActivity(intent);
            popupWindow.dismiss();
        });
        ImageButton rewardAd = customView.findViewById(R.id.rewardAdBtn);
        rewardAd.setOnClickListener((v) -> {
            showRewardVideo();
            popupWindow.dismiss();
        });
        popupWindow.showAtLocation((View) this.findViewById(R.id.pick3pro), Gravity.CENTER, 0, 75);
    }

    private void showPremiumPopup() {
        // Shown when a run is refused for lack of coins. Here the button with id freeAd plays the
        // rewarded ad and the one with id rewardAdBtn opens the store, the reverse of the coin
        // popup's id use.
        View customView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_premium, null);
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button closeButton = customView.findViewById(R.id.closeP);
        closeButton.setOnClickListener((v) -> popupWindow.dismiss());
        ImageButton watchAd = customView.findViewById(R.id.freeAd);
        watchAd.setOnClickListener((v) -> {
            showRewardVideo();
            popupWindow.dismiss();
        });
        Button openStore = customView.findViewById(R.id.rewardAdBtn);
        openStore.setOnClickListener((v) -> {
            Intent intent = new Intent(this, store.class);
            this.startActivity(intent);
            popupWindow.dismiss();
        });
        popupWindow.showAtLocation((View) this.findViewById(R.id.pick3pro), Gravity.CENTER, 0, 75);
    }

    private void showRewardVideo() {
        Log.d("AdHelperSDK", "Showing rewarded ad with placement: P3DroidRewarded");
        // A granted reward adds 25 coins and saves them immediately, not just on pause. Whether or
        // not the reward is granted, the next rewarded ad is requested so one is ready for the
        // next tap.
        RewardVideoHelper.INSTANCE.showRewardVideoAd(this, earnedReward -> {
            Log.d("AdHelperSDK", "Reward callback triggered, earned: " + earnedReward);
            if (earnedReward) {
                coins += 25;
                coinsView.setText(String.valueOf(coins));

                SharedPreferences sharedpreferences = getSharedPreferences("coins", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("rewardCoin", coins);
                editor.apply();

                Toast.makeText(pick4pro.this, "Reward granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(pick4pro.this, "Reward not granted", Toast.LENGTH_SHORT).show();
            }
            loadRewardVideo();
            return null;
        });
    }

    public void premiumRun(View v) {
        boolean hasPick3Pro = isSubscribed("pick3pro");
        boolean hasYearlyPro = isSubscribed("yearlypro");

        // A run is allowed for subscribers or with at least 100 coins, which generatePicks then
        // deducts.
        if (hasPick3Pro || hasYearlyPro || coins >= 100) {
            RundownMode selectedMode = null;
            RadioButton radioM = findViewById(R.id.radioMirror);
            RadioButton radioC = findViewById(R.id.radioCarry);
            RadioButton radioF = findViewById(R.id.radioFlip);
            if (radioM.isChecked()) {
                selectedMode = RundownMode.MIRROR;
            } else if (radioC.isChecked()) {
                selectedMode = RundownMode.CARRY;
            } else if (radioF.isChecked()) {
                selectedMode = RundownMode.FLIP;
            } else {
                selectedMode = null;
            }
            generatePicks(selectedMode);
        } else {
            showPremiumPopup();
        }
    }

    public final void generatePicks(RundownMode mode) {
        // Every one of the eight boxes must be non-empty; if any is empty, nothing is counted,
        // charged or computed.
        if (TextUtils.isEmpty(drawDigit1Box.getText().toString()) || TextUtils.isEmpty(drawDigit2Box.getText().toString()) || TextUtils.isEmpty(drawDigit3Box.getText().toString()) || TextUtils.isEmpty(drawDigit4Box.getText().toString()) || TextUtils.isEmpty(seedDigit1Box.getText().toString()) || TextUtils.isEmpty(seedDigit2Box.getText().toString()) || TextUtils.isEmpty(seedDigit3Box.getText().toString()) || TextUtils.isEmpty(seedDigit4Box.getText().toString())) {
            resultView.setText("\n\nPlease enter a valid 4 digit number in each field");
        } else {
            // The counter advances before parsing, so a run later rejected as non-numeric still
            // counts toward the next interstitial.
            adCounter++;
            if (adCounter == 2) {
                // The ad is shown first and the picks are computed right after, so the results are
                // ready when the ad is closed.
                showInterstitialAd();
                adCounter = 0;
            }

            int[] seedDigits = new int[4];
            int[] drawDigits = new int[4];
            try {
                drawDigits[0] = Integer.parseInt(drawDigit1Box.getText().toString());
                drawDigits[1] = Integer.parseInt(drawDigit2Box.getText().toString());
                drawDigits[2] = Integer.parseInt(drawDigit3Box.getText().toString());
                drawDigits[3] = Integer.parseInt(drawDigit4Box.getText().toString());
                seedDigits[0] = Integer.parseInt(seedDigit1Box.getText().toString());
                seedDigits[1] = Integer.parseInt(seedDigit2Box.getText().toString());
                seedDigits[2] = Integer.parseInt(seedDigit3Box.getText().toString());
                seedDigits[3] = Integer.parseInt(seedDigit4Box.getText().toString());
            } catch (NumberFormatException e) {
                resultView.setText("\n\nInvalid input! Please enter digits only.");
                return;
            }

            // Nine picks of four digits each. Row i uses multiplier i + 1, so rows use the seed 1
            // through 9 times.
            int[][] results = new int[9][4];

            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 4; j++) {
                    // For example, with draw 1234 and seed 5678, row 0 gives (1+5)%10=6,
                    // (2+6)%10=8, (3+7)%10=0 and (4+8)%10=2, which is 6802.
                    int calculatedValue = (drawDigits[j] + ((i + 1) * seedDigits[j])) % 10;

                    // Apply mapping if a mode was selected
                    if (mode != null) {
                        // The raw digit is the index into the mode's table. With MIRROR, 6802
                        // becomes 1357 (6→1, 8→3, 0→5, 2→7).
                        calculatedValue = digitMaps.get(mode)[calculatedValue];
                    }

                    results[i][j] = calculatedValue;
                }
            }

            String modeText = "";
            if (mode != null) {
                // Turns the enum name into title case with a leading space, for example MIRROR
                // becomes " Mirror", so the header reads like "5678 Mirror".
                modeText = " " + mode.toString().substring(0,1) + mode.toString().substring(1).toLowerCase();
            }
            String seedDisplay = String.format("%d%d%d%d%s", seedDigits[0], seedDigits[1], seedDigits[2], seedDigits[3], modeText);

            StringBuilder picks = new StringBuilder();
            picks.append(seedDisplay).append("\n");
            picks.append("Hot Picks\n\n");

            // The first pick stands alone on its line, right-aligned in six columns, so it sits
            // above the two-column pairs below.
            String firstRow = String.format("%d%d%d%d", results[0][0], results[0][1], results[0][2], results[0][3]);
            picks.append(String.format("%6s", firstRow)).append("\n");

            // i takes the values 1, 3, 5 and 7, so the four lines pair rows 1–2, 3–4, 5–6 and 7–8.
            // Together with the first pick, that shows all nine.
            for (int i = 1; i <= 8; i += 2) {
                String leftRow = String.format("%d%d%d%d", results[i][0], results[i][1], results[i][2], results[i][3]);
                String rightRow = String.format("%d%d%d%d", results[i + 1][0], results[i + 1][1], results[i + 1][2], results[i + 1][3]);
                // Both picks are left-aligned in six columns so the " - " separator lines up on
                // every pair line.
                picks.append(String.format("%-6s", leftRow)).append(" - ").append(String.format("%-6s", rightRow)).append("\n");
            }

            resultView.setText(picks.toString());

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(seedDigit4Box.getWindowToken(), 0);

            boolean hasPick3Pro = isSubscribed("pick3pro");
            boolean hasYearlyPro = isSubscribed("yearlypro");

            // Coins are charged only after the picks are displayed, and only for non-subscribers;
            // a run that failed validation returned earlier and costs nothing.
            if (!(hasPick3Pro || hasYearlyPro)) {
                coins -= 100;
                coinsView.setText(String.valueOf(coins));

                SharedPreferences sharedpreferences = getSharedPreferences("coins", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("rewardCoin", coins);
                editor.apply();
            }
        }
    }

    /**
     * Each item other than the current screen starts its activity with no transition animation.
     * Returning true marks the item as selected. The current screen's item returns true without
     * starting anything.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.pick3) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(0, 0);
                return true;
            } else if (id == R.id.rundowns) {
                startActivity(new Intent(getApplicationContext(), Dashboard.class));
                overridePendingTransition(0, 0);
                return true;
            } else if (id == R.id.lowpro) {
                startActivity(new Intent(getApplicationContext(), pick3pro.class));
                overridePendingTransition(0, 0);
                return true;
            } else if (id == R.id.pick3pro) {
                return true;
            }
        } catch (Exception e) {
            Log.e("NavigationError", "Failed to navigate: " + e.getMessage());
            Toast.makeText(this, "Navigation error", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
