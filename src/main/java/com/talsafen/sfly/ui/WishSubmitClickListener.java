/*
 * Trims the wish text and passes it to submitWish; blank input arrives there as an empty string
 * and is not filtered here.
 */
package com.talsafen.sfly.ui;

import android.view.View;

class WishSubmitClickListener implements View.OnClickListener
{
    final WishDialogActivity activity;

    WishSubmitClickListener(WishDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String wish = activity.wishInput.getText().toString().trim();
        activity.submitWish(wish);
    }
}
