package com.talsafen.sfly.ui;

import com.talsafen.sfly.widget.LoadingView;

/**
 * The VIP page's wait sign while the goods load.
 */
class LoadingCallback extends LoadingView {
    LoadingCallback(VipPriorityActivityNEW activity) {
        super(activity);
    }
}
