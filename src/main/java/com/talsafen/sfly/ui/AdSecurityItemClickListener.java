package com.talsafen.sfly.ui;

/**
 * The ad-security screen's found video apps open as on the ad-block screen.
 */
class AdSecurityItemClickListener extends AdBlockItemClickListener {
    AdSecurityItemClickListener(AdSecurityActivity activity) {
        super(activity);
    }
}
