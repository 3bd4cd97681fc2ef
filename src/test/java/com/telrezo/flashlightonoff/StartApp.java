/*
 * Prints a text snapshot of MainActivity after launch: the action bar title, each top-level
 * setting with its switch state, enabled state and summary, the banner's text, and any dialog
 * still on screen.
 */
package com.telrezo.flashlightonoff;

import android.app.Dialog;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.telrezo.flashlightonoff.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host: a phone with a camera flash and a proximity
 * sensor opens MainActivity, and what the screen shows is printed. Run it with
 * `mvn -q test -Dtest=StartApp`; its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Device.phone(true, true);
        // setup() runs create, start, post-create, resume and visible, so the settings fragment
        // and any startup dialog exist before anything is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        PreferenceScreen screen = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).getPreferenceScreen();
        // Only direct children are listed: a category prints its own title but not the settings
        // inside it.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference setting = screen.getPreference(i);
            // A disabled, unchecked switch with a summary prints two spaces, its title, " [off]
            // (disabled): " and then the summary; a plain preference gets no bracket.
            System.out.println("  " + setting.getTitle()
                    + (setting instanceof TwoStatePreference ? (((TwoStatePreference) setting).isChecked() ? " [on]" : " [off]") : "")
                    + (setting.isEnabled() ? "" : " (disabled)")
                    + (setting.getSummary() != null ? ": " + setting.getSummary() : ""));
        }
        System.out.println("  banner: " + ((TextView) activity.findViewById(R.id.adview)).getText());
        // The latest dialog may already be dismissed, hence the isShowing check before printing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText()
                    + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
