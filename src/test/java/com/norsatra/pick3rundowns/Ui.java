/*
 * Gives the tests user-level actions on Robolectric activities: starting screens, typing digits,
 * tapping by id or by shown text, and reading texts, toasts, popups, started intents and saved
 * preferences. Every start and tap ends in settle, so callbacks posted during the action have run
 * before the test reads the screen.
 */
package com.norsatra.pick3rundowns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the tests do as a user: start screens, type, tap, and read what shows. */
final class Ui {
    private Ui() {
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the looper is settled.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> type) {
        return controller(type, null).get();
    }

    /** Runs the main looper until the posted work has landed. */
    static void settle() {
        // Eight idles with 15 ms sleeps between them give work posted from other threads time to
        // reach the queue, and the last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, for work that lands late. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // At most 100 settles, each sleeping 8 × 15 ms, which is about 12 s of sleep before giving
        // up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void type(Activity activity, int[] ids, String digits) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(i < digits.length() ? digits.substring(i, i + 1) : "");
        }
    }

    static void tap(View view) {
        view.performClick();
        settle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the button showing this text. */
    static void tap(Activity activity, String text) {
        tap(find(activity.findViewById(android.R.id.content), text));
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches too. The search is depth-first
        // and returns the first match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static PopupWindow popup() {
        // The latest popup the application showed, such as the one a coin tap opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tapInPopup(int id) {
        tap(popup().getContentView().findViewById(id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int savedCoins() {
        // The balance is saved under rewardCoin in the coins preferences, and reads 0 when never
        // saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("coins", Context.MODE_PRIVATE).getInt("rewardCoin", 0);
    }

    static boolean purchaseFlag(String sku) {
        // One boolean per product id in MyPref, false when absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean(sku, false);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String nextScreen(Activity activity) {
        Intent intent = nextStarted(activity);
        // Null when the activity has started nothing since the last read, because each read
        // consumes the intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Resolved against the working directory when the class loads.
     */
    static final String SHIPPED_CONFIG = new File("stubs/remote_config.json").getAbsolutePath();

    /** Points the remote config at a file holding these parameters. */
    static void remoteConfig(String json) throws IOException {
        File file = File.createTempFile("remote_config", ".json");
        // Each call makes a new temp file, removed when the JVM exits. The property stays set for
        // later tests in the same JVM unless changed.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
    }
}
