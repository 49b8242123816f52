package com.talsafen.sfly.ui;

import android.app.Activity;

/**
 * Placeholder: this screen's job belongs to another issue (see the README's open work).
 */
public class MyOrderActivity extends Activity {
}
