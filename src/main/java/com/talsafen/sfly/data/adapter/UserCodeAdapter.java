/*
 * Lists the user's cards in user_code_item rows. The use button is hidden in a list built as used
 * or on a card marked used. A tap opens a confirmation dialog whose reply handler, running on the
 * main looper, passes the card id on to the screen's handler. The adapter never marks a card
 * itself.
 */
package com.talsafen.sfly.data.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.UserCodeBean;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.speed.R;

import java.util.List;

/**
 * The user's cards: days and id; an unused one has a use button, which asks first and then tells
 * the screen's handler (what 1, arg1 the card id).
 */
public class UserCodeAdapter extends BaseAdapter {
    private final Activity activity;
    private final Handler handler;
    private final List<UserCodeBean> cards;
    /**
     * True for a list of used cards; it hides every row's use button whatever the card's own flag
     * says.
     */
    private final boolean used;

    public UserCodeAdapter(Activity activity, Handler handler, List<UserCodeBean> cards, boolean used) {
        this.activity = activity;
        this.handler = handler;
        this.cards = cards;
        this.used = used;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.user_code_item, parent, false);
        }
        // Final so the dialog callback sends this card's id even after the row has been recycled.
        final UserCodeBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.card_days)).setText(
                activity.getString(R.string.card_days, card.giftTime));
        ((TextView) convertView.findViewById(R.id.card_id)).setText(String.valueOf(card.id));
        View use = convertView.findViewById(R.id.card_use);
        // Set on every bind, because a recycled row may come from a card whose button had the
        // other visibility.
        use.setVisibility(used || card.userd ? View.GONE : View.VISIBLE);
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any message the dialog sends to this handler counts as confirmation; its content
                // is ignored.
                DialogHelper.showUseCodeDialog(activity, String.valueOf(card.id), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // arg1 is the card id, not the row position; e.g. card 57 sends what 1,
                        // arg1 57.
                        handler.obtainMessage(1, card.id, 0).sendToTarget();
                    }
                });
            }
        });
        return convertView;
    }
}
