/*
 * Game-rule options screen: onCreate loads undo, scoring mode, discount flag and 40- or 48-card
 * deck from the "Tripeaksesp" preferences into the controls, and onPause reads the controls back
 * and commits all four values.
 */
package com.selbeno.tripeaksesp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class personalizar extends Activity {
    boolean pundo;
    boolean pdescu;
    int ppuntuacion;
    int pbaraja;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalizar);
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        pundo=prefs.getBoolean("PUndo",true);
        ((CheckBox)findViewById(R.id.cB_pundo)).setChecked(pundo);
        ppuntuacion=prefs.getInt("Ppuntuacion",1);
        // Only a stored 1 selects pradio30; any other value shows pradio31.
        if (ppuntuacion==1) ((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio30);
        else ((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio31);
        pdescu=prefs.getBoolean("Pdescu",false);
        ((CheckBox)findViewById(R.id.cB_pdescu)).setChecked(pdescu);
        pbaraja=prefs.getInt("Pbaraja",40);
        // Only a stored 48 selects the 48-card radio; any other value shows 40.
        if(pbaraja==48) ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio21);
        else ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
    }
    @Override
    public void onPause(){
        super.onPause();
        SharedPreferences.Editor editor;
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        editor =prefs.edit();
        
        pundo=((CheckBox)findViewById(R.id.cB_pundo)).isChecked();
	    // If a group has no checked radio, the value loaded in onCreate is written back unchanged.
	    if (((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio30) ppuntuacion=1;
        else if(((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio31) ppuntuacion=2;
        pdescu=((CheckBox)findViewById(R.id.cB_pdescu)).isChecked();
        if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio20) pbaraja=40;
        else if(((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio21) pbaraja=48;
        editor.putBoolean("PUndo", pundo);
        editor.putBoolean("Pdescu", pdescu);
        editor.putInt("Ppuntuacion",ppuntuacion);
        editor.putInt("Pbaraja",pbaraja);
        editor.commit();
    }
}
