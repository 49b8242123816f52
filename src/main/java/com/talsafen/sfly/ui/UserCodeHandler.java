/*
 * Handles the cards page's messages on the main thread, reading the user's UUID for each one. A
 * use request goes out for card arg1, and its reply goes to vipStatusRequester. Message 3 marks
 * the user as VIP and asks for the cards again.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.UserCodeBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.speed.R;

import java.util.List;

/**
 * The cards page's messages: 0 the cards arrived (obj), 1 use the card arg1, 3 a card gave
 * obj more VIP days (the cards are asked for again).
 */
class UserCodeHandler extends Handler {
    private final UserCodeActivity activity;

    UserCodeHandler(UserCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        String uuid = UserManager.getInstance().getUUID();
        switch (msg.what) {
            case 0:
                // The list is cleared and refilled in place, so the adapter keeps the same list
                // object. obj must be a List of UserCodeBean, because the unchecked cast does not
                // check its elements.
                activity.cards.clear();
                activity.cards.addAll((List<UserCodeBean>) msg.obj);
                activity.cardAdapter.notifyDataSetChanged();
                // The empty view shows only when the new list has no cards.
                activity.noCardView.setVisibility(activity.cards.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 1:
                ServerRequests.useUserCode(uuid, msg.arg1, activity.vipStatusRequester);
                break;
            case 3:
                UserManager.getInstance().setIsVip(true);
                // obj must be an Integer, the number of days added, which card_used formats into
                // the message.
                Toast.makeText(activity, activity.getString(R.string.card_used, (Integer) msg.obj), Toast.LENGTH_SHORT).show();
                // isUsedCard keeps the reload on the same used or unused view the page is showing.
                ServerRequests.getUserCode(uuid, activity.isUsedCard, activity.userCodeRequester);
                break;
            default:
                break;
        }
    }
}
