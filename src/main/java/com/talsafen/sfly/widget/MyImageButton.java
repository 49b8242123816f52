/*
 * An ImageButton paired with a password field. setState sets the button's selected look and
 * switches the field between showing and masking its text; the caller passes in the new state.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * The show-password button: each tap flips whether its password field shows the text.
 */
public class MyImageButton extends ImageButton {
    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean show, EditText edit) {
        // The selected state lets the button's drawable show whether the text is visible.
        setSelected(show);
        edit.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        edit.setSelection(edit.getText().length());
    }
}
