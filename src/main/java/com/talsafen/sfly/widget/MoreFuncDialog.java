package com.talsafen.sfly.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.talsafen.sfly.ui.NetRoadSetActivity;
import com.talsafen.sfly.ui.NetworkedControlActivity;
import com.talsafen.sfly.ui.PCSpeedActivity;
import com.talsafen.speed.R;

/**
 * The home screen's "more" tools that have no tile of their own: PC speed, the road choice and
 * net control, in the order of R.array.more_func_items.
 */
public class MoreFuncDialog implements DialogInterface.OnClickListener {
    private static final Class<?>[] TARGETS = {PCSpeedActivity.class, NetRoadSetActivity.class,
            NetworkedControlActivity.class};
    private final Activity activity;

    public MoreFuncDialog(Activity activity, View parent) {
        this.activity = activity;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.more_func_tool)
                .setItems(R.array.more_func_items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, TARGETS[which]));
    }
}
