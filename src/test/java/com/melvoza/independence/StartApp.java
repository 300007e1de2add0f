/*
 * Runs StartActivity under Robolectric against a chosen server and prints each text in the dialog
 * it shows, optionally tapping one. It then keeps running the main looper for 11 seconds of real
 * time and prints each activity started meanwhile.
 */
package com.melvoza.independence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.independence.module.start.StartActivity;
import com.melvoza.independence.util.PreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the phone would: mvn test -Dtest=StartApp -Dserver=ADDRESS [-Dtap=TEXT].
 * Prints the dialog on screen (taps the view showing TEXT, as the user would) and each activity
 * started while the main looper runs past the launch screen's 10-second timer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private View tapped;

    @Test
    public void start() throws InterruptedException {
        // Without -Dserver, the address already in effect is kept.
        PreferencesUtils.putString(PreferencesUtils.SERVER_URL, System.getProperty("server", PreferencesUtils.getServerUrl()));
        Robolectric.buildActivity(StartActivity.class).setup();
        // Null when the start screen shows no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) print(dialog.getWindow().getDecorView());
        // The tap comes after the whole tree is printed; when several views match, the last one
        // printed is tapped.
        if (tapped != null) tapped.performClick();
        // 11000 ms of real time outlasts the launch screen's timer, and the 50 ms sleeps let
        // background requests finish.
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + i.getComponent().getShortClassName() + " " + i.getExtras());
            }
        }
    }

    private void print(View view) {
        // Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println("dialog: [" + text + "]");
            // Without -Dtap, getProperty returns null and no view matches.
            if (text.equals(System.getProperty("tap"))) tapped = view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
