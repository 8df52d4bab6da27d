/*
 * Shows a pick-3 rundown screen where six single-digit fields form two three-digit groups, and the
 * chosen rundown turns them into nine hot picks printed in a text view. A coin balance stored in
 * the "coins" preferences under "rewardCoin" gates each premium run at 100 coins, unless a
 * "pick3pro" or "yearlypro" flag is set in the "MyPref" preferences. Interstitial and rewarded ads
 * add coins back. Ads are set up only after the remote config fetch completes: its callback
 * initializes the ad helper, then loads the banner, interstitial and rewarded placements. A bottom
 * navigation bar and an options menu move to sibling screens and the store.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velredex.adhelper.core.AdHelperConfig;
import com.velredex.adhelper.interstitial.InterstitialAdHelper;
import com.velredex.adhelper.native_banner.NativeAdvancedModelHelper;
import com.velredex.adhelper.rewarded.RewardVideoHelper;
import com.velredex.adhelper.utils.NativeAdsSize;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the coin balance in memory in coinCount and writes it to preferences after each change and
 * on pause.
 */
public class pick3pro extends AppCompatActivity {

    /**
     * d1 to d3 hold the first digit group and d4 to d6 the second; computeRundown parses each
     * field as one integer, and their watchers move focus between them.
     */
    public EditText d1, d2, d3, d4, d5, d6;
    public TextView result;
    public TextView coins;
    /**
     * In-memory coin balance. onCreate and onResume reload it from preferences, so changes made by
     * other screens show up on return.
     */
    public int coinCount;
    public ImageButton coinbutton;
    /**
     * Counts rundown runs that passed the empty-field check; it is reset to 0 each time it reaches
     * 2 and an interstitial is offered.
     */
    public int countPro;
    /**
     * Set while a rewarded ad load is pending so loadRewardVideo does not start a second request;
     * the load callback clears it.
     */
    public boolean isRewardRequestInProgress = false;
    /**
     * Main-thread handler used for the delayed banner check in loadAds.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Rundown styles chosen by radio buttons; each selects a digit table in RUNDOWN_MAPS, and a
     * null type leaves digits unmapped.
     */
    public enum RundownType {
        MIRROR, CARRY, FLIP;
    }


    // Digit substitution tables applied to each rundown digit
    public static final Map<RundownType, int[]> RUNDOWN_MAPS = new HashMap<>();

    static {
        // Each table is indexed by a digit 0-9; MIRROR maps v to (v + 5) % 10, so 3 becomes 8.
        RUNDOWN_MAPS.put(RundownType.MIRROR, new int[]{5, 6, 7, 8, 9, 0, 1, 2, 3, 4});
        // CARRY maps v to (v + 4) % 10, so 7 becomes 1.
        RUNDOWN_MAPS.put(RundownType.CARRY, new int[]{4, 5, 6, 7, 8, 9, 0, 1, 2, 3});
        // FLIP maps v to (v + 7) % 10, so 5 becomes 2.
        RUNDOWN_MAPS.put(RundownType.FLIP, new int[]{7, 8, 9, 0, 1, 2, 3, 4, 5, 6});
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Copies the incoming configuration and pins fontScale at 1.0 so the system text size
        // setting does not enlarge this layout. The override has to be applied before the
        // activity's resources are first used, hence before super.attachBaseContext.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        applyOverrideConfiguration(override);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick3pro);

        // These flags only decide whether the coin UI is hidden below; every other method rereads
        // them.
        boolean hasPro = hasPurchase("pick3pro");
        boolean hasYearlyPro = hasPurchase("yearlypro");
        getSupportActionBar().setTitle("Pick 3 pro");

        // Starts the asynchronous config fetch; no ad loads until its callback runs.
        fetchRemoteConfig();

        coins = findViewById(R.id.coins);
        coinbutton = findViewById(R.id.coinButton);
        coinbutton.setVisibility(View.VISIBLE);
        coinbutton.setOnClickListener(v -> onCoinButtonClicked(v));

        d1 = findViewById(R.id.digit_1);
        d2 = findViewById(R.id.digit_2);
        d3 = findViewById(R.id.digit_3);
        d4 = findViewById(R.id.digit_4);
        d5 = findViewById(R.id.digit_5);
        d6 = findViewById(R.id.digit_6);
        result = findViewById(R.id.results);

        SharedPreferences sharedPref = getSharedPreferences("coins", MODE_PRIVATE);
        // A missing key means the balance starts at 0 coins.
        coinCount = sharedPref.getInt("rewardCoin", 0);
        coins.setText(String.valueOf(coinCount));

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (bottomNavigationView != null) {
            // The tab is selected before the listener is attached, so this call does not run
            // onNavigationItemSelected.
            bottomNavigationView.setSelectedItemId(R.id.pick3);
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> onNavigationItemSelected(item));
        } else {
            Log.e("pick3pro", "BottomNavigationView not found in layout");
        }

        // Subscribers never spend coins, so the balance and the button that opens the coin popup
        // are hidden.
        if (hasPro || hasYearlyPro) {
            coinbutton.setVisibility(View.INVISIBLE);
            coins.setVisibility(View.INVISIBLE);
        }

        setupDigitWatchers();
    }

    /**
     * Builds settings with a fetch interval of 6000 and fetches. The completion listener is
     * registered with this activity as its scope.
     */
    private void fetchRemoteConfig() {
        RemoteConfig mFirebaseRemoteConfig = RemoteConfig.getInstance();
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setFetchInterval(6000L)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        Log.d("AdHelperSDK", "Fetching Firebase Remote Config for SDK initialization");
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onConfigFetched(mFirebaseRemoteConfig, task));
    }

    /**
     * Both outcomes initialize the ad helper and then call loadAds. Success passes the
     * "dw_sdk_config" string as the ad config, and failure passes "{}"; the backup config is "{}"
     * in both cases.
     */
    private void onConfigFetched(RemoteConfig config, Task<?> task) {
        if (task.isSuccessful()) {
            String jsonString = config.getString("dw_sdk_config");
            // An empty remote value is replaced by "{}" so the helper still receives JSON object
            // text.
            if (jsonString.isEmpty()) {
                jsonString = "{}";
            }
            Log.d("AdHelperSDK", "Firebase ad config fetched: " + jsonString);
            Log.d("AdHelperSDK", "Fetch and activate succeeded");
            AdHelperConfig.with(getApplicationContext())
                    .setAdConfig(jsonString)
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pick3pro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // getCoins opens the store screen; menu_account sends a plain-text share intent through a
        // chooser so the user picks the target app.
        if (id == R.id.getCoins) {
            startActivity(new Intent(this, store.class));
        } else if (id == R.id.menu_account) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I won Big with the Pick 3 app you should try it now! https://play.google.com/store/apps/details?id=com.norsatra.pick3rundowns");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

        // Handled items are not reported as consumed; the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the in-memory balance whenever the screen is left; apply writes asynchronously.
        SharedPreferences sharedPref = getSharedPreferences("coins", MODE_PRIVATE);
        SharedPreferences.Editor coinsAdd = sharedPref.edit();
        coinsAdd.putInt("rewardCoin", coinCount);
        coinsAdd.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPref = getSharedPreferences("coins", MODE_PRIVATE);
        // Reloads the balance in case another screen, such as the store, changed it while this one
        // was paused.
        coinCount = sharedPref.getInt("rewardCoin", 0);
        coins.setText(String.valueOf(coinCount));
    }

    /**
     * Purchase flags live in the "MyPref" file, opened through the application context.
     */
    private SharedPreferences getMyPrefs() {
        Context context = getApplicationContext();
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns the boolean stored under productID, or false when it was never written.
     */
    public boolean hasPurchase(String productID) {
        return getMyPrefs().getBoolean(productID, false);
    }

    /**
     * Called only from the config callback, after the ad helper is initialized; subscribers get no
     * ads at all.
     */
    private void loadAds() {
        boolean hasPro = hasPurchase("pick3pro");
        boolean hasYearlyPro = hasPurchase("yearlypro");
        if (hasPro || hasYearlyPro) {
            Log.d("AdHelperSDK", "User has subscription, skipping ad loading");
            return;
        }

        // Load the SDK native ad into the banner container
        FrameLayout bannerContainer = findViewById(R.id.bannerAdView);
        // Loads a small native ad into the bannerAdView container under placement "P3DroidBanner".
        NativeAdvancedModelHelper nativeAdHelper = new NativeAdvancedModelHelper(this);
        nativeAdHelper.loadNativeAdvancedAd(NativeAdsSize.Small, bannerContainer, "P3DroidBanner");

        // Verify banner ad view
        mHandler.postDelayed(() -> {
            int childCount = bannerContainer.getChildCount();
            Log.d("AdHelperSDK", "Banner ad view child count: " + childCount);
        }, 2000);

        // Preloads the interstitial so showInterstitialAd can show it later; the completion
        // callback does nothing.
        InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> null);

        loadRewardVideo();
    }

    private void loadRewardVideo() {
        // Repeated calls, from loadAds and after each rewarded show, are ignored while a request
        // is pending.
        if (!isRewardRequestInProgress) {
            isRewardRequestInProgress = true;
            RewardVideoHelper.INSTANCE.loadRewardVideoAD(this, "P3DroidRewarded", () -> {
                // Clearing the flag in the load callback allows the next call to request again.
                isRewardRequestInProgress = false;
                return null;
            });
        }
    }

    private void onCoinButtonClicked(View v) {
        showCoinPopup();
    }

    /**
     * Inflates the coin popup and shows it centered over the view with id pick3, offset 75 down.
     * Each button dismisses the popup after its own action.
     */
    private void showCoinPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        Button cancelButton = popupView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(dismissWindow(popupWindow));

        Button storeButton = popupView.findViewById(R.id.buy_button);
        storeButton.setOnClickListener(openStoreAndDismiss(popupWindow));

        ImageButton watchAd = popupView.findViewById(R.id.watch_ad);
        watchAd.setOnClickListener(watchAdAndDismiss(popupWindow));

        popupWindow.showAtLocation((View) findViewById(R.id.pick3), Gravity.CENTER, 0, 75);
    }

    /**
     * Chains focus across the six fields: a field that gains a digit moves focus forward, and one
     * that is emptied moves it back. d1 and d4 have no back step, so emptying d4 leaves focus
     * there, while filling d3 jumps on to d4.
     */
    private void setupDigitWatchers() {
        d1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length 1 means a digit was entered, so focus moves to the next field.
                if (s.length() == 1) {
                    d2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        d2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    d3.requestFocus();
                } else if (s.length() == 0) {
                    d1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        d3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    d4.requestFocus();
                } else if (s.length() == 0) {
                    d2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        d4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    d5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        d5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    d6.requestFocus();
                } else if (s.length() == 0) {
                    d4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        d6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The last field hides the keyboard instead of moving focus.
                    imm.hideSoftInputFromWindow(d6.getWindowToken(), 0);
                } else if (s.length() == 0) {
                    d5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Needs all six fields filled. Otherwise it writes a prompt and returns before counting the
     * run, offering an ad or charging coins.
     */
    public final void computeRundown(RundownType type) {
        if (TextUtils.isEmpty(d1.getText().toString())
                || TextUtils.isEmpty(d2.getText().toString())
                || TextUtils.isEmpty(d3.getText().toString())
                || TextUtils.isEmpty(d4.getText().toString())
                || TextUtils.isEmpty(d5.getText().toString())
                || TextUtils.isEmpty(d6.getText().toString())) {
            result.setText("\n\nPlease enter a valid 3 digit number in each field");
            return;
        }

        // An interstitial is offered on every second run
        countPro++;
        // Runs 2, 4, 6 and so on offer the interstitial. The counter moves before parsing, so a
        // run rejected for bad digits still counts.
        if (countPro == 2) {
            showInterstitialAd();
            countPro = 0;
        }

        int[] first = new int[3];
        int[] second = new int[3];

        try {
            // Each field is parsed on its own as a whole integer.
            first[0] = Integer.parseInt(d1.getText().toString());
            first[1] = Integer.parseInt(d2.getText().toString());
            first[2] = Integer.parseInt(d3.getText().toString());
            second[0] = Integer.parseInt(d4.getText().toString());
            second[1] = Integer.parseInt(d5.getText().toString());
            second[2] = Integer.parseInt(d6.getText().toString());
        } catch (NumberFormatException e) {
            // A parse failure returns before any charge, although countPro has already moved.
            result.setText("\n\nInvalid input! Please enter digits only.");
            return;
        }

        // Builds nine picks; in row i, digit d is (first[d] + second[d] * (i + 1)) % 10, then
        // mapped through the chosen table. Example: first 1,2,3 and second 4,5,6 give pick 1 as
        // 579 and pick 2 as 925 (9, then 12 % 10 = 2, then 15 % 10 = 5). With MIRROR, 579 becomes
        // 024.
        int[][] picks = new int[9][3];
        for (int i = 0; i < 9; ++i) {
            for (int d = 0; d < 3; ++d) {
                int val = (first[d] + second[d] * (i + 1)) % 10;
                if (type != null) {
                    val = RUNDOWN_MAPS.get(type)[val];
                }
                picks[i][d] = val;
            }
        }

        // The title is the second group followed by the type name with only its first letter upper
        // case, such as "456 Mirror"; a null type leaves just "456".
        String title = String.format("%d%d%d%s",
                second[0], second[1], second[2],
                type == null ? "" :
                        " " + type.toString().substring(0,1) + type.toString().substring(1).toLowerCase());
        StringBuilder builder = new StringBuilder(title);
        builder.append("\nHot Picks\n\n");

        // Each pick is left-justified to width 6, so "579" becomes "579   ". After every third
        // pick a newline is written instead of " - ", giving three rows of three.
        int picksWritten = 0;
        for (int[] p : picks) {
            builder.append(
                    String.format("%-6s", String.format("%d%d%d", p[0], p[1], p[2]))
            );
            picksWritten++;
            builder.append((picksWritten % 3 != 0) ? " - " : "\n");
        }
        result.setText(builder.toString());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(d6.getWindowToken(), 0);

        // Flags are reread so a purchase made since onCreate is honoured.
        boolean hasPro = hasPurchase("pick3pro");
        boolean hasYearlyPro = hasPurchase("yearlypro");
        if (!hasPro && !hasYearlyPro) {
            // Each non-subscriber run costs 100 coins, and the new balance is saved at once rather
            // than waiting for onPause.
            coinCount -= 100;
            coins.setText(String.valueOf(coinCount));
            SharedPreferences settings = getSharedPreferences("coins", MODE_PRIVATE);
            SharedPreferences.Editor coinsAdd = settings.edit();
            coinsAdd.putInt("rewardCoin", coinCount);
            coinsAdd.apply();
        }
    }

    /**
     * Subscribers skip the ad. Otherwise the helper is asked to show the preloaded interstitial,
     * and the lambda is its dismissal callback.
     */
    private void showInterstitialAd() {
        boolean hasPro = hasPurchase("pick3pro");
        boolean hasYearlyPro = hasPurchase("yearlypro");
        if (hasPro || hasYearlyPro) {
            Log.d("AdHelperSDK", "User has subscription, skipping interstitial ad");
            return;
        }

        Log.d("AdHelperSDK", "Showing interstitial ad with placement: P3DroidInterstitial");
        InterstitialAdHelper.INSTANCE.isShowInterstitialAd(this, () -> {
            Log.d("AdHelperSDK", "The interstitial ad was dismissed.");
            // Dismissing the ad credits 5 coins, saves them and preloads the next interstitial.
            coinCount += 5;
            coins.setText(String.valueOf(coinCount));
            SharedPreferences sharedPref = getSharedPreferences("coins", MODE_PRIVATE);
            SharedPreferences.Editor coinsAdd = sharedPref.edit();
            coinsAdd.putInt("rewardCoin", coinCount);
            coinsAdd.apply();
            Log.d("AdHelperSDK", "Added 5 coins for interstitial ad, new total: " + coinCount);
            Toast.makeText(this, "Earned 5 coins for watching ad!", Toast.LENGTH_SHORT).show();
            InterstitialAdHelper.INSTANCE.loadInterstitialAd(this, "P3DroidInterstitial", () -> null);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view has focus, since the window token comes
            // from that view.
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return null;
        });
    }

    private void showRewardedAd() {
        Log.d("AdHelperSDK", "Showing rewarded ad with placement: P3DroidRewarded");
        // The callback receives whether the reward was earned.
        RewardVideoHelper.INSTANCE.showRewardVideoAd(this, earned -> {
            Log.d("AdHelperSDK", "Reward callback triggered, earned: " + earned);
            if (earned) {
                // An earned reward credits 25 coins and saves them. Either way, a new rewarded ad
                // is loaded for next time.
                coinCount += 25;
                coins.setText(String.valueOf(coinCount));
                SharedPreferences sharedPref = getSharedPreferences("coins", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("rewardCoin", coinCount);
                editor.apply();
                Toast.makeText(this, "Reward granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Reward not granted", Toast.LENGTH_SHORT).show();
            }
            loadRewardVideo();
            return null;
        });
    }

    public void premiumRun(View view) {
        boolean hasPro = hasPurchase("pick3pro");
        boolean hasYearlyPro = hasPurchase("yearlypro");
        // Runs a rundown when the user is subscribed or holds at least 100 coins; otherwise it
        // shows the popup that offers coins.
        if (hasPro || hasYearlyPro || coinCount >= 100) {
            RadioButton mirror = findViewById(R.id.mirror);
            RadioButton carry = findViewById(R.id.carry);
            RadioButton flip = findViewById(R.id.flip);
            // The first checked of mirror, carry and flip wins; with none checked, the type is
            // null and digits stay unmapped.
            computeRundown(mirror.isChecked() ? RundownType.MIRROR : carry.isChecked() ? RundownType.CARRY :
                    flip.isChecked() ? RundownType.FLIP : null);
        } else {
            showPremiumPopup();
        }
    }

    /**
     * Same size and anchoring as showCoinPopup, but uses the popup2 layout.
     */
    public final void showPremiumPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup2, null);
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        Button cancelButton = popupView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(dismissWindow(popupWindow));

        ImageButton watchAd = popupView.findViewById(R.id.reward_button);
        // In this layout, the view with id reward_button starts the rewarded ad and the view with
        // id watch_ad opens the store.
        watchAd.setOnClickListener(watchAdAndDismiss(popupWindow));

        Button buyNow = popupView.findViewById(R.id.watch_ad);
        buyNow.setOnClickListener(openStoreAndDismiss(popupWindow));

        popupWindow.showAtLocation((View) findViewById(R.id.pick3), Gravity.CENTER, 0, 75);
    }

    public void clear(View view) {
        // Clearing a field fires its watcher, which can move focus back, so d1 is focused only
        // after all six are cleared.
        d1.setText("");
        d2.setText("");
        d3.setText("");
        d4.setText("");
        d5.setText("");
        d6.setText("");
        d1.requestFocus();
        result.setText("");

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on d1 so the user can type the first digit straight away.
        imm.showSoftInput(d1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds a click listener that only dismisses the given popup.
     */
    private View.OnClickListener dismissWindow(final PopupWindow window) {
        return v -> window.dismiss();
    }

    private View.OnClickListener openStoreAndDismiss(final PopupWindow window) {
        return v -> {
            // Starts the store screen, then dismisses the popup that offered it.
            startActivity(new Intent(pick3pro.this, store.class));
            window.dismiss();
        };
    }

    private View.OnClickListener watchAdAndDismiss(final PopupWindow window) {
        return v -> {
            // Requests the rewarded ad, then dismisses the popup; the coins arrive later through
            // the reward callback.
            showRewardedAd();
            window.dismiss();
        };
    }

    public void howToUse(View view) {
        // Builds a new help dialog on each call; its neutral button closes it and shows a toast.
        final AlertDialog alertHelp = new AlertDialog.Builder(this).create();
        alertHelp.setTitle("How to use Rundowns");
        alertHelp.setMessage("Tap the first circle or the clear button, Enter your State's winning numbers. " +
                "Then select one of the available rundowns and the hot picks will be displayed below. " +
                "\n\nDifferent rundowns work better in different State's or provinces, So make sure to " +
                "use a little trial and error to see which rundown produces the best results for you." +
                "\n\nThe hot picks may be used for up to a week, but we recommend daily use." +
                "\n\nCoins can be earned to use pro features by tapping the coin icon, or by purchasing coin packs.");

        alertHelp.setButton(DialogInterface.BUTTON_NEUTRAL, "Got it!",
                (dialog, which) -> {
                    dialog.dismiss();
                    Toast.makeText(this, "Good Luck!", Toast.LENGTH_LONG).show();
                });
        alertHelp.show();
    }

    /**
     * Tabs for other screens start their activities with overridePendingTransition(0, 0), so the
     * switch has no animation. The current tab returns true without doing anything, and unknown
     * ids return false.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.dashboard) {
                startActivity(new Intent(getApplicationContext(), Dashboard.class));
                overridePendingTransition(0, 0);
                return true;
            } else if (itemId == R.id.pick3) {
                // No operation, currently active
                return true;
            } else if (itemId == R.id.pick4) {
                startActivity(new Intent(getApplicationContext(), pick4pro.class));
                overridePendingTransition(0, 0);
                return true;
            } else if (itemId == R.id.scratch) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(0, 0);
                return true;
            }
        } catch (Exception e) {
            // A failed start is logged and toasted, then false is returned, so the tapped item is
            // not shown as selected.
            Log.e("NavigationError", "Failed to navigate: " + e.getMessage());
            Toast.makeText(this, "Navigation error", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
