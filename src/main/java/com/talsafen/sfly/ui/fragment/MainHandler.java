/*
 * Delivers Discover's parsed feed to FindFragmentNEW on the handler's thread. Message 0 stops the
 * pull-to-refresh spinner, replaces the fragment's beans with the new items, sets the adapter's ad
 * size and redraws the list.
 */
package com.talsafen.sfly.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsafen.sfly.data.bean.FindInfoBean;

import java.util.List;

/**
 * Discover's feed arrives here (what 0, the parsed items): the list shows them, or the reload
 * button when there are none.
 */
class MainHandler extends Handler {
    private final FindFragmentNEW fragment;

    MainHandler(FindFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // The items list must be non-null, because addAll would fail on null.
        List<FindInfoBean> items = (List<FindInfoBean>) msg.obj;
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.beans.clear();
        fragment.beans.addAll(items);
        fragment.adapter.setAdSize(fragment.adRatio);
        fragment.adapter.notifyDataSetChanged();
        // With no items the list is hidden and the reload layout shown; a later non-empty load
        // does not switch them back here.
        if (items.isEmpty()) {
            fragment.swipeRefreshLayout.setVisibility(View.GONE);
            fragment.reloadLayout.setVisibility(View.VISIBLE);
        }
    }
}
