/*
 * Empties the nickname field in the dialog; the activity argument is accepted but not kept.
 */
package com.talsafen.sfly.ui;

import android.view.View;
import android.widget.EditText;

class NickNameClearListener implements View.OnClickListener {
    private final EditText edit;

    NickNameClearListener(PersonInfoActivity activity, EditText edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(View v) {
        edit.setText("");
    }
}
