/*
 * Hosts the launcher under Robolectric and follows the one screen it starts, printing that
 * screen's class, action-bar title and visible texts while asserting nothing. Each step needs the
 * one before: the clock must move before the splash has started anything, and the started intent
 * names the class that is built next.
 */
package com.norsatra.pick3rundowns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: Robolectric hosts the launcher (splashScreen1), lets its 2-second hand-off run and prints
 * the screen it lands on. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(splashScreen1.class).setup().get();
        // Advancing the main looper's clock by 2 s runs the delayed work posted so far; without it
        // no started intent would be there to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds the class named in the intent's component and passes it the intent, so the screen
        // gets the same extras; the cast is needed for getSupportActionBar.
        AppCompatActivity screen = (AppCompatActivity) Robolectric
                .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // A second 2 s idle lets work the new screen posted during setup land before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + screen.getSupportActionBar().getTitle());
        printTexts(screen.findViewById(android.R.id.content));
    }

    private static void printTexts(View view) {
        // Only texts shown on screen and not empty are printed, indented by two spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks children depth-first in order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
