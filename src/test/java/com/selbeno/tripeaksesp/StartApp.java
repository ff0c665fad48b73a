/*
 * Builds the app once under Robolectric and prints each screen as indented text. It starts the
 * records server on a port the system picks (0) and writes its address to the "Tripeaks" setting
 * before any activity is built. The launcher comes from the package manager's launch intent. Each
 * of three buttons is then clicked on that same launcher, and the activity it started is built
 * from the captured intent and printed by a recursive walk of its views.
 */
package com.selbeno.tripeaksesp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import example.records.RecordsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (the README's start command runs it): starts the records server stand-in,
 * launches the launcher as Android does, opens each screen from its button and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        RecordsServer server = RecordsServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Tripeaks", Context.MODE_PRIVATE).edit()
                .putString("URLrecords", "http://127.0.0.1:" + server.getPort() + "/php/").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component name picks whichever activity the manifest marks as
        // launcher, so none is named here.
        Activity launcher = show(Class.forName(launch.getComponent().getClassName()), launch);
        for (int button : new int[] {R.id.b_opciones, R.id.b_personalizar, R.id.b_records}) {
            System.out.println("\n> " + ((Button) launcher.findViewById(button)).getText());
            launcher.findViewById(button).performClick();
            // The click only records the start; this takes that intent, and gives null if the
            // button started nothing, which makes the next line throw.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            show(Class.forName(opened.getComponent().getClassName()), opened);
        }
        server.stop();
    }

    private static Activity show(Class<?> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content), "");
        return activity;
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // CompoundButton comes first because it extends Button, which extends TextView; this order
        // prints each view in its most specific form.
        if (view instanceof CompoundButton) {
            System.out.println(indent + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText()
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ImageView) {
            // The drawable must be a BitmapDrawable or the cast throws; the shadow bitmap's
            // description is flattened to one line.
            System.out.println(indent + "<image: " + shadowOf(((android.graphics.drawable.BitmapDrawable)
                    ((ImageView) view).getDrawable()).getBitmap()).getDescription().replace("\n", "; ") + ">");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A horizontal two-child row whose first child is not a checkbox is printed as label
            // and value, e.g. "Time" and "3:20" give "Time: 3:20"; both children must be
            // TextViews.
            boolean row = group instanceof android.widget.LinearLayout
                    && ((android.widget.LinearLayout) group).getOrientation() == android.widget.LinearLayout.HORIZONTAL
                    && group.getChildCount() == 2 && !(group.getChildAt(0) instanceof CompoundButton);
            if (row) {
                System.out.println(indent + ((TextView) group.getChildAt(0)).getText() + ": " + ((TextView) group.getChildAt(1)).getText());
                return;
            }
            // Every other group recurses, adding two spaces of indent per level.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
