package com.selbeno.tripeaksesp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher: opens the display settings, the rule options and the records screen, which the game
 * itself opens elsewhere.
 */
public class inicio extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        abre(R.id.b_opciones, opciones1.class);
        abre(R.id.b_personalizar, personalizar.class);
        abre(R.id.b_records, records1.class);
    }
    /**
     * Each button starts its screen as a plain start, not for a result, so the launcher never
     * hears back from it.
     */
    private void abre(int boton, final Class<?> pantalla) {
        findViewById(boton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(inicio.this, pantalla));
            }
        });
    }
}
