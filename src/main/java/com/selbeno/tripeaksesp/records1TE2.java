/*
 * Sizes the statistics layout to the physical screen and fills its value labels from inherited
 * counters. onCreate inflates recordste before calling the parent. It derives a button font size
 * and a label font size from the screen side and aspect ratio, then applies them to the three
 * buttons, the TV_1 to TV_11 captions and the value labels. actualizacpu() writes each counter
 * into its label and blanks any that equal defrec2, and onResume reruns it whenever the screen
 * returns.
 */
package com.selbeno.tripeaksesp;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class records1TE2 extends recordutilsTE {

    /**
     * Real width in pixels, including system decorations.
     */
    public int Width()
    {
        // A new DisplayMetrics is filled on every call, and nothing is cached.
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        return metrics.widthPixels;
    }

    /**
     * Returns the real height in pixels, including system decorations, measured the same way as
     * Width().
     */
    public int Height()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * Runs the inherited refresh first, then writes each counter into its label.
     */
    @Override
    public void actualizacpu()
    {
        super.actualizacpu();

        double rec;
        String masrec="";

        // The win rate is appended only when npar is positive, so nothing is divided by zero.
        // Example: npar = 8 and pargan = 3 give 37.5, which rounds to 38, so the label reads "3
        // (38%)".
        if (npar > 0)
        {
            rec = (pargan * 100.0) / npar;
            masrec = " ("+Math.round(rec)+"%)";
        }

        ((TextView)findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView)findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan)+masrec);
        ((TextView)findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));

        // A record equal to defrec2 is shown as empty text instead of a number. The same test
        // repeats for each record below.
        if (cmejpto != defrec2)
            ((TextView)findViewById(R.id.TV_MejorCPto)).setText(Integer.toString(cmejpto));
        else
            ((TextView)findViewById(R.id.TV_MejorCPto)).setText("");

        if (mmejpto != defrec2)
            ((TextView)findViewById(R.id.TV_MejorMPto)).setText(Integer.toString(mmejpto));
        else
            ((TextView)findViewById(R.id.TV_MejorMPto)).setText("");

        if (mejtmp != defrec2)
            ((TextView)findViewById(R.id.TV_MejorT)).setText(Integer.toString(mejtmp));
        else
            ((TextView)findViewById(R.id.TV_MejorT)).setText("");

        if (mejmov != defrec2)
            ((TextView)findViewById(R.id.TV_MejorM)).setText(Integer.toString(mejmov));
        else
            ((TextView)findViewById(R.id.TV_MejorM)).setText("");

        if (pertmp != defrec2)
            ((TextView)findViewById(R.id.TV_PeorT)).setText(Integer.toString(pertmp));
        else
            ((TextView)findViewById(R.id.TV_PeorT)).setText("");

        if (permov != defrec2)
            ((TextView)findViewById(R.id.TV_PeorM)).setText(Integer.toString(permov));
        else
            ((TextView)findViewById(R.id.TV_PeorM)).setText("");

        // The two totals are formatted with Long.toString but compared against the same defrec2
        // value.
        if (ctotpto != defrec2)
            ((TextView)findViewById(R.id.TV_TotalCP)).setText(Long.toString(ctotpto));
        else
            ((TextView)findViewById(R.id.TV_TotalCP)).setText("");

        if (mtotpto != defrec2)
            ((TextView)findViewById(R.id.TV_TotalMP)).setText(Long.toString(mtotpto));
        else
            ((TextView)findViewById(R.id.TV_TotalMP)).setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before super.onCreate and before every findViewById below.
        // records1.onCreate, which calls this method first, also relies on these views existing.
        setContentView(R.layout.recordste);

        super.onCreate(savedInstanceState);

        double fsize,fsize2;
        int wbutton;

        // Portrait, where width is strictly less than height, scales from the width; a square
        // screen takes the landscape branch. Example: 1080 x 2340 gives fsize 43.2, fsize2 40 and
        // wbutton 490. Since 2340 / 1080 ≈ 2.17 is not below 1.45, fsize2 is not shrunk.
        if (Width() < Height()) {

            fsize =Width()/25.0;
            fsize2 = Width()/27.0;

            wbutton = (int)(Width()/2.2);

            // Pantallas poco alargadas
           if (((Height() * 1.0) / Width()) < 1.45)
                fsize2 = fsize2 * 0.92;
        }
        else
        {
            // Landscape scales from the height and then shrinks both sizes, more on screens closer
            // to square. Example: 2340 x 1080 gives 43.2 × 0.92 = 39.744 for both. 1440 x 1080, a
            // ratio of 1.33, gives fsize 35.424 and fsize2 32.4.
            fsize =Height()/25.0;
            fsize2 = Height()/25.0;

            // Pantallas poco alargadas
            if ((Width() * 1.0) / Height() < 1.45) {
                fsize = fsize * 0.82;
                fsize2 = fsize2 * 0.75;
            }
            else {
                fsize = fsize * 0.92;
                fsize2 = fsize2 * 0.92;
            }

            wbutton = (int)(Height()/2.2);
        }

        findViewById(R.id.records).getLayoutParams().width = wbutton;
        findViewById(R.id.logros).getLayoutParams().width = wbutton;
        findViewById(R.id.desconectar).getLayoutParams().width = wbutton;

        // Only wide landscape, with a ratio of at least 1.45, uses the 2.2 multiple. Example:
        // fsize 39.744 gives a button height of 87 instead of 95.
        if ((Width() > Height()) && ((Width() * 1.0) / Height()) >= 1.45)
        {
            findViewById(R.id.records).getLayoutParams().height = (int)(fsize * 2.2);
            findViewById(R.id.logros).getLayoutParams().height = (int)(fsize * 2.2);
            findViewById(R.id.desconectar).getLayoutParams().height = (int)(fsize * 2.2);
        }
        else
        {
            findViewById(R.id.records).getLayoutParams().height = (int)(fsize * 2.4);
            findViewById(R.id.logros).getLayoutParams().height = (int)(fsize * 2.4);
            findViewById(R.id.desconectar).getLayoutParams().height = (int)(fsize * 2.4);
        }

        ((Button)findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize));
        ((Button)findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize));
        ((Button)findViewById(R.id.desconectar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize));

        ((RelativeLayout.LayoutParams)findViewById(R.id.logros).getLayoutParams()).setMargins(0,(int)(fsize),0,(int)(fsize/4));
        ((RelativeLayout.LayoutParams)findViewById(R.id.records).getLayoutParams()).setMargins(0,(int)(fsize/4),0,(int)(fsize/4));

        // Wide landscape uses half of fsize as the bottom margin under the disconnect button, and
        // every other shape uses a full fsize.
        if ((Width() > Height()) && ((Width() * 1.0) / Height()) >= 1.45)
            ((RelativeLayout.LayoutParams)findViewById(R.id.desconectar).getLayoutParams()).setMargins(0,(int)(fsize/4),0,(int)(fsize/2));
        else
            ((RelativeLayout.LayoutParams)findViewById(R.id.desconectar).getLayoutParams()).setMargins(0,(int)(fsize/4),0,(int)(fsize));

        // The captions are looked up by name, so the layout must define TV_1 through TV_11. Each
        // gets the fsize2 font and horizontal padding of fsize2 / 1.5; for example, 40 gives 26
        // px.
        for (int x=1; x<=11; x++)
        {
            ((TextView)findViewById(getResources().getIdentifier("TV_"+x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
            findViewById(getResources().getIdentifier("TV_"+x, "id", getPackageName())).setPadding((int)(fsize2/1.5), 0, (int)(fsize2/1.5), 0);
        }

        ((TextView)findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_PeorT)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_MejorT)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_TotalCP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_TotalMP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_MejorCPto)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));
        ((TextView)findViewById(R.id.TV_MejorMPto)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fsize2));

    }

    /**
     * Refreshes the labels each time the screen returns, after the parent's onResume.
     */
    @Override
    public void onResume() {

        super.onResume();

        actualizacpu();
    }

}
