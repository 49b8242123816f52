package com.talsafen.sfly.ui;

import android.os.Bundle;

import com.talsafen.speed.R;

/**
 * The old drawer's problems entry: the questions and answers page.
 */
public class CnsmActivity extends WebLoadActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("key_web_load_title", getString(R.string.qa_title))
                .putExtra("key_web_load_url", "http://203.0.113.1/blog/");
        super.onCreate(savedInstanceState);
    }
}
