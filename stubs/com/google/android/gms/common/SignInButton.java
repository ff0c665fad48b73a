// Stand-in for Google's SignInButton (play-services-base): a plain button that shows a word.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Iniciar sesión con Google");
    }
}
