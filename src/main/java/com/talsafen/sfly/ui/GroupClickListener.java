package com.talsafen.sfly.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The game groups stay open: a tap on a group title does nothing.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    GroupClickListener(OverseasFlyActivity activity) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
