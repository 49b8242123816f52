package com.talsafen.sfly.ui.fragment;

import android.text.SpannableString;

import com.talsafen.speed.R;

/**
 * The message shown when a re-test is asked for off Wi-Fi.
 */
class RecheckNetMessage extends SpannableString {
    RecheckNetMessage(MainFragmentNEW fragment) {
        super(fragment.getString(R.string.re_test_wifi_only));
    }
}
