/*
 * Opens another instance of the cards screen with the activity's extraKeyType extra set to true.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.view.View;

/**
 * The cards page's right title: the used cards.
 */
class TitleRightClickListener implements View.OnClickListener {
    private final UserCodeActivity activity;

    TitleRightClickListener(UserCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, UserCodeActivity.class).putExtra(activity.extraKeyType, true));
    }
}
