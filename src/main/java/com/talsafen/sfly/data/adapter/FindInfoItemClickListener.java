/*
 * Opens a feed item in WebLoadActivity, passing the item's title and link as extras and starting
 * the screen from the clicked view's context.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Intent;
import android.view.View;

import com.talsafen.sfly.data.bean.FindInfoBean;
import com.talsafen.sfly.ui.WebLoadActivity;

/**
 * A feed row opens its link in the web page screen.
 */
class FindInfoItemClickListener implements View.OnClickListener {
    private final FindInfoAdapter adapter;
    private final FindInfoBean bean;

    FindInfoItemClickListener(FindInfoAdapter adapter, FindInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // A row without an item ignores the click.
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(v.getContext(), WebLoadActivity.class);
        intent.putExtra("key_web_load_title", bean.getTitle());
        intent.putExtra("key_web_load_url", bean.getLink());
        v.getContext().startActivity(intent);
    }
}
