/*
 * Finds the launcher the way the system would, through the package manager's launch intent, then
 * taps each of its three buttons and checks that the started intent names the expected screen.
 * Each screen is then built from that intent and set up, so a screen that cannot start fails the
 * test.
 */
package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, found as Android finds it, opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Test
    public void launcherOpensEachScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the listeners are set before any click.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        int[] buttons = {R.id.b_opciones, R.id.b_personalizar, R.id.b_records};
        Class<?>[] screens = {opciones1.class, personalizar.class, records1.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }
    }
}
