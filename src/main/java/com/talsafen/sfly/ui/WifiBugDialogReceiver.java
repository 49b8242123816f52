/*
 * On any broadcast, shows an alert over WifiControlActivity1 with a title, a message and one
 * button whose NoOpClickListener does nothing. The intent is not read.
 */
package com.talsafen.sfly.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsafen.speed.R;

class WifiBugDialogReceiver extends BroadcastReceiver
{
    final WifiControlActivity1 activity;

    WifiBugDialogReceiver(WifiControlActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.activity_44_bug_title));
        builder.setMessage(activity.getString(R.string.activity_44_bug_info));
        builder.setPositiveButton(activity.getString(R.string.activity_44_yes), new NoOpClickListener(this));
        builder.show();
    }
}
