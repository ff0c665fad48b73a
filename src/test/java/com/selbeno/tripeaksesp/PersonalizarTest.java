/*
 * Stores rule options in the Tripeaksesp preferences, opens personalizar and checks that each
 * widget reflects them. It then flips every widget and pauses the screen, so that it writes them
 * back.
 */
package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rule options screen (personalizar). */
@RunWith(RobolectricTestRunner.class)
public class PersonalizarTest {
    @Test
    public void showsStoredRulesAndSavesChangesOnLeaving() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("Tripeaksesp", Context.MODE_PRIVATE);
        // Ppuntuacion 2 shows as pradio31, and pradio30 saves 1. Pbaraja 48 shows as pradio21, and
        // pradio20 saves 40. Each scoring button stands one below its value, and each deck button
        // stands for a deck size.
        prefs.edit().putBoolean("PUndo", false).putInt("Ppuntuacion", 2).putBoolean("Pdescu", true)
                .putInt("Pbaraja", 48).commit();
        ActivityController<personalizar> screen =
                Robolectric.buildActivity(personalizar.class, new Intent(app, personalizar.class)).setup();
        personalizar a = screen.get();
        assertFalse(((CheckBox) a.findViewById(R.id.cB_pundo)).isChecked());
        assertEquals(R.id.pradio31, ((RadioGroup) a.findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) a.findViewById(R.id.cB_pdescu)).isChecked());
        assertEquals(R.id.pradio21, ((RadioGroup) a.findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId());

        a.findViewById(R.id.cB_pundo).performClick();
        a.findViewById(R.id.pradio30).performClick();
        a.findViewById(R.id.cB_pdescu).performClick();
        a.findViewById(R.id.pradio20).performClick();
        // Leaving the screen is what saves, and each choice is read back under the key it was
        // loaded from.
        screen.pause();
        assertTrue(prefs.getBoolean("PUndo", false));
        assertEquals(1, prefs.getInt("Ppuntuacion", -1));
        assertFalse(prefs.getBoolean("Pdescu", true));
        assertEquals(40, prefs.getInt("Pbaraja", -1));
    }
}
