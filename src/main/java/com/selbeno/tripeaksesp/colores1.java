package com.selbeno.tripeaksesp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Colour screen opened from the card-back preview of opciones1: table colour (ctapete 0..5), card
 * back (cdorso 0..6) and the overlay (shown unless nofiligrana), loaded in onCreate and saved in
 * onPause. The radio buttons stand in the order of the values.
 */
public class colores1 extends Activity {
    int ctapete;
    int cdorso;
    boolean nofiligrana;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        ctapete=prefs.getInt("ctapete",0);
        ((RadioButton)((RadioGroup)findViewById(R.id.rg_tapete)).getChildAt(ctapete)).setChecked(true);
        cdorso=prefs.getInt("cdorso",0);
        ((RadioButton)((RadioGroup)findViewById(R.id.rg_dorso)).getChildAt(cdorso)).setChecked(true);
        nofiligrana=prefs.getBoolean("nofiligrana",false);
        ((CheckBox)findViewById(R.id.cB_filigrana)).setChecked(!nofiligrana);
    }
    @Override
    public void onPause(){
        super.onPause();
        SharedPreferences.Editor editor;
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        editor =prefs.edit();
        RadioGroup tapete=(RadioGroup)findViewById(R.id.rg_tapete);
        // This stores the checked button's position, not its view id, so reordering the buttons in
        // the layout changes what saved values mean.
        ctapete=tapete.indexOfChild(findViewById(tapete.getCheckedRadioButtonId()));
        RadioGroup dorso=(RadioGroup)findViewById(R.id.rg_dorso);
        cdorso=dorso.indexOfChild(findViewById(dorso.getCheckedRadioButtonId()));
        nofiligrana=!((CheckBox)findViewById(R.id.cB_filigrana)).isChecked();
        editor.putInt("ctapete",ctapete);
        editor.putInt("cdorso",cdorso);
        editor.putBoolean("nofiligrana",nofiligrana);
        // Written before opciones1 gets its result and reads them back.
        editor.commit();
    }
}
