/*
 * Drives opciones1 and the colores1 screen it opens, under Robolectric, through the Tripeaksesp
 * preferences. Each test stores values, builds a screen, checks what it shows, clicks widgets,
 * then pauses the controller so the screen saves, and reads the preferences back. The preview
 * checks use the bitmap's Robolectric description, which names the drawables it was drawn from,
 * and the view's background colour for the table.
 */
package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The display settings screen (opciones1) and the colour screen it opens (colores1). */
@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same file and mode as colores1 uses, so values put here are what the screens load.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Tripeaksesp", Context.MODE_PRIVATE);

    private ActivityController<opciones1> open() {
        return Robolectric.buildActivity(opciones1.class, new Intent(app, opciones1.class)).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as showing the picker dialog
        // or redrawing the preview. Without it, the assertions could still see the state from
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int checkedIn(Activity activity, int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static Bitmap preview(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagecarta)).getDrawable()).getBitmap();
    }

    /** The preview as drawn: the resources it was drawn from and their scaling, in Robolectric's words. */
    private static String drawnFrom(Activity activity) {
        return shadowOf(preview(activity)).getDescription();
    }

    private static int table(Activity activity) {
        // The table colour is the preview view's background, which is expected to be a
        // ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.imagecarta).getBackground()).getColor();
    }

    private static void pickerAnswers(int button) {
        // Presses a button of the most recently shown dialog, then idles so that its handler has
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsStoredValuesAndSavesChangesOnLeaving() {
        // A stored custom size of 55, HD cards and mosncartas 2, with timer and sound off. The
        // checks below expect radio2, radio21 and radio32 to be selected from these.
        prefs.edit().putString("TCarta", "55").putString("CartasHD", "HD").putInt("mosncartas", 2)
                .putBoolean("mostmp", false).putBoolean("sonido", false).commit();
        ActivityController<opciones1> screen = open();
        opciones1 a = screen.get();
        assertEquals(R.id.radio2, checkedIn(a, R.id.radioGroup1));
        assertEquals("Personalizado: 55 %", ((TextView) a.findViewById(R.id.radio2)).getText().toString());
        // With a custom size stored, the size field stays hidden and the size shows in the radio
        // label instead.
        assertEquals(View.GONE, a.findViewById(R.id.ET_TCarta).getVisibility());
        assertEquals(R.id.radio21, checkedIn(a, R.id.radioGroup2));
        assertEquals(R.id.radio32, checkedIn(a, R.id.radioGroup3));
        assertFalse(checked(a, R.id.cB_MTiempo));
        assertTrue(checked(a, R.id.cB_MPuntuacion));
        assertTrue(checked(a, R.id.cB_MMovimientos));
        assertFalse(checked(a, R.id.cB_Sonido));
        // numgrandes was not stored in this test, yet its box starts checked.
        assertTrue(checked(a, R.id.cB_Numgrandes));

        click(a, R.id.radio1);
        click(a, R.id.radio30);
        click(a, R.id.cB_MTiempo);
        click(a, R.id.cB_MMovimientos);
        // Pausing is the point where the screen saves, so nothing is read back before it.
        screen.pause();
        assertEquals("Original", prefs.getString("TCarta", null));
        assertEquals(0, prefs.getInt("mosncartas", -1));
        assertTrue(prefs.getBoolean("mostmp", false));
        assertFalse(prefs.getBoolean("mosmov", true));
        // Choices left alone are written back as they were, and numgrandes is saved as true
        // although its box was never clicked.
        assertEquals("HD", prefs.getString("CartasHD", null));
        assertTrue(prefs.getBoolean("numgrandes", false));
    }

    @Test
    public void choosingLdClearsAndDisablesLargeNumbers() {
        ActivityController<opciones1> screen = open();
        opciones1 a = screen.get();
        assertTrue(checked(a, R.id.cB_Numgrandes));
        // Picking LD clears and disables the large-numbers box, and picking radio21 enables it
        // again.
        click(a, R.id.radio22);
        assertFalse(checked(a, R.id.cB_Numgrandes));
        assertFalse(a.findViewById(R.id.cB_Numgrandes).isEnabled());
        click(a, R.id.radio21);
        assertTrue(a.findViewById(R.id.cB_Numgrandes).isEnabled());
        click(a, R.id.radio22);
        screen.pause();
        assertEquals("LD", prefs.getString("CartasHD", null));
        // LD with the box cleared saves numgrandes as false.
        assertFalse(prefs.getBoolean("numgrandes", true));
    }

    @Test
    public void customSizePickerAcceptsTakesAHundredOrGoesBackOnCancel() {
        prefs.edit().putString("TCarta", "Original").commit();
        ActivityController<opciones1> screen = open();
        opciones1 a = screen.get();
        TextView custom = a.findViewById(R.id.radio2);

        click(a, R.id.radio2);
        // The picker is the first child of the dialog's view. It opens at 100 when no custom size
        // was stored.
        NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        assertEquals(100, picker.getValue());
        pickerAnswers(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling before any size was chosen puts the selection back on radio1, which matches
        // the stored Original, and leaves the label without a size.
        assertEquals(R.id.radio1, checkedIn(a, R.id.radioGroup1));
        assertEquals("Personalizado", custom.getText().toString());

        click(a, R.id.radio2);
        picker = (NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        picker.setValue(70);
        pickerAnswers(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Personalizado: 70 %", custom.getText().toString());

        click(a, R.id.radio2);
        // The neutral button sets 100 %, whatever value the picker shows.
        pickerAnswers(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Personalizado: 100 %", custom.getText().toString());
        // With a size already chosen, Cancel keeps it.
        click(a, R.id.radio2);
        pickerAnswers(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.radio2, checkedIn(a, R.id.radioGroup1));
        screen.pause();
        // The size is saved as the bare number string, without the percent sign.
        assertEquals("100", prefs.getString("TCarta", null));

        // Leaving with the picker open, before any size was chosen, keeps the former choice.
        prefs.edit().putString("TCarta", "Auto").commit();
        screen = open();
        click(screen.get(), R.id.radio2);
        // Pausing with the dialog open dismisses it and returns to radio0, which matches the
        // stored Auto, so Auto is saved again.
        screen.pause();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(R.id.radio0, checkedIn(screen.get(), R.id.radioGroup1));
        assertEquals("Auto", prefs.getString("TCarta", null));
    }

    @Test
    public void previewDrawsChosenBackAndOverlayAtChosenResolutionOverTable() {
        // cdorso 3, ctapete 2 and LD select the fverde back, the fdib overlay and the asserted
        // table colour.
        prefs.edit().putInt("cdorso", 3).putInt("ctapete", 2).putString("CartasHD", "LD").commit();
        opciones1 a = open().get();
        // The default screen is 320 x 470 px, so a card is 470 / 8 = 58 px high.
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/fverde transformed"));
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/fdib transformed"));
        // LD keeps an 80:110 ratio at the 58 px height: 58 * 80 / 110 = 4640 / 110 = 42 in integer
        // division.
        assertEquals(58 * 80 / 110, preview(a).getWidth());
        assertEquals(58, preview(a).getHeight());
        assertEquals(Color.rgb(35, 67, 118), table(a));

        click(a, R.id.radio21);
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/bverdeesp transformed"));
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/bdib100esp transformed"));
        // HD uses 229:351: 58 * 229 / 351 = 13282 / 351 = 37.
        assertEquals(58 * 229 / 351, preview(a).getWidth());

        // Auto on a screen no taller than 480 px draws the HD backs at the LD size.
        click(a, R.id.radio20);
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/bverdeesp transformed"));
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/fdibauto transformed"));
        // Auto here uses the HD back art with the fdibauto overlay, at the LD width of 42.
        assertEquals(58 * 80 / 110, preview(a).getWidth());
    }

    @Test
    public void tappingPreviewOpensColourScreenWhoseChoicesAreSavedAndRedrawn() {
        prefs.edit().putInt("cdorso", 2).putInt("ctapete", 1).commit();
        opciones1 a = open().get();
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/bazulesp transformed"));
        assertEquals(Color.rgb(190, 190, 190), table(a));

        click(a, R.id.imagecarta);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Tapping the preview starts the colour screen for a result, with code 900. A second tap
        // while that result is pending starts nothing.
        assertEquals(900, request.requestCode);
        assertEquals(colores1.class.getName(), request.intent.getComponent().getClassName());
        click(a, R.id.imagecarta);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // colores1 is built from the very intent that opciones1 sent.
        ActivityController<colores1> colours = Robolectric.buildActivity(colores1.class, request.intent).setup();
        colores1 c = colours.get();
        RadioGroup tapete = c.findViewById(R.id.rg_tapete);
        RadioGroup dorso = c.findViewById(R.id.rg_dorso);
        // The radio child at each stored index is checked: index 1 for the table and 2 for the
        // back. The overlay box is checked because nofiligrana is unset.
        assertTrue(((RadioButton) tapete.getChildAt(1)).isChecked());
        assertTrue(((RadioButton) dorso.getChildAt(2)).isChecked());
        assertTrue(checked(c, R.id.cB_filigrana));
        tapete.getChildAt(4).performClick();
        dorso.getChildAt(5).performClick();
        click(c, R.id.cB_filigrana);
        // Pausing colores1 commits the clicked indexes 4 and 5, and nofiligrana true, since the
        // unchecked box is stored as its negation.
        colours.pause().stop().destroy();
        assertEquals(4, prefs.getInt("ctapete", -1));
        assertEquals(5, prefs.getInt("cdorso", -1));
        assertTrue(prefs.getBoolean("nofiligrana", false));

        // The result comes back cancelled and without data, yet the preview is redrawn from the
        // saved values: the violet back, no fdib overlay, and the table colour for index 4.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(drawnFrom(a), drawnFrom(a).contains("drawable/bvioletaesp transformed"));
        assertFalse(drawnFrom(a), drawnFrom(a).contains("fdib"));
        assertEquals(Color.rgb(90, 28, 49), table(a));
        click(a, R.id.imagecarta);
        // Once the result has arrived, a tap can start the colour screen again.
        assertEquals(900, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void gdprLineIsEnabledWhenConsentIsRequiredAndShowsTheForm() {
        // In this environment consent counts as required, so the GDPR line is enabled and black,
        // and tapping it shows a dialog.
        opciones1 a = open().get();
        TextView gdpr = a.findViewById(R.id.textGDPR);
        assertTrue(gdpr.isEnabled());
        assertEquals(Color.BLACK, gdpr.getCurrentTextColor());
        click(a, R.id.textGDPR);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
