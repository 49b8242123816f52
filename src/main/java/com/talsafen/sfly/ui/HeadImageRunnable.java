/*
 * Runnable that sets the VIP page's head image from the current user's icon URL through the shared
 * image loader. It touches a view, so it must run on the main thread.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.image.ImageUtil;
import com.talsafen.sfly.manager.UserManager;

/**
 * Loads the user's head image into the VIP page.
 */
class HeadImageRunnable implements Runnable {
    private final VipPriorityActivity activity;

    HeadImageRunnable(VipPriorityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.headImageView.setImageUrl(UserManager.getInstance().getUserIcon(), ImageUtil.getInstance().getImageLoader());
    }
}
