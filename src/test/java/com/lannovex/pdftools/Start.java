/*
 * Backs the start command: main runs the one start test through JUnitCore, prints the trace of
 * each failure and exits with 0 or 1. The test resolves the activities named by intents into
 * classes and builds them with Robolectric. Between the two screens it advances the main looper by
 * sixty seconds. The print helper walks the visible view tree and writes each non-empty text on
 * its own indented line.
 */
package com.lannovex.pdftools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The README's start command: runs the app in Robolectric as a phone would. It creates the
 * launcher activity from its launcher intent, lets time pass, creates the activity that the
 * launcher starts and prints that screen's activity and texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class Start {

    /**
     * Lets the class run as a plain program; the exit code is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is the one the package manager gives for the app's launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = launch(launch);
        System.out.println("Started " + launcher.getClass().getName());
        // Sixty seconds of looper time pass before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // If the launcher has started nothing, next is null and launch fails on it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = launch(next);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Now showing " + screen.getClass().getName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class named by the intent's component must be an Activity, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with some text are printed, indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
