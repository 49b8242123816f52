package com.talsafen.sfly.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tabs.
 */
public class BaseFragment extends Fragment {
    /**
     * Called when the tab is switched to, before it is shown.
     */
    public void fragmentGo() {
    }
}
