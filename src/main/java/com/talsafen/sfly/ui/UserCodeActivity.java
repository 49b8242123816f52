/*
 * Lists the user's cards, either the unused or the used ones, depending on the boolean "type"
 * intent extra. The title hook reads that extra into isUsedCard; initData then builds the adapter
 * around the shared cards list and messageHandler and asks ServerRequests for the user's cards. In
 * onSuccess, the tag-10006 card array becomes a list of UserCodeBean objects and the tag-10007
 * viplife value becomes an Integer, and each is posted to messageHandler. Failures only show a
 * toast.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.adapter.UserCodeAdapter;
import com.talsafen.sfly.data.bean.UserCodeBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.UserCodeRequester;
import com.talsafen.sfly.net.VipStatusRequester;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCodeActivity extends BaseActivity implements View.OnClickListener, ResultCallback<JSONObject> {
    ListView cardListView;

    List<UserCodeBean> cards = new ArrayList<UserCodeBean>();
    UserCodeAdapter cardAdapter;

    private View titleLayout;
    private final int cardType = 0;
    private TextView titleRightText;
    private ImageView emptyImageView;
    private TextView emptyText;
    boolean isUsedCard = false;
    /**
     * Static, so one dialog is shared by all instances and replaced each time initData runs;
     * onDestroy clears it.
     */
    private static Dialog loadingDialog;
    String extraKeyType = "type";
    public View noCardView;
    Handler messageHandler = new UserCodeHandler(this);

    UserCodeRequester userCodeRequester = new UserCodeRequester(this);
    VipStatusRequester vipStatusRequester = new VipStatusRequester(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_code;
    }

    @Override
    public String showTitleName() {
        // isUsedCard is set only here, from the "type" extra, and is false when that extra is
        // absent. initData and the adapter see the flag only if this method has run before them.
        isUsedCard = getIntent()
                .getBooleanExtra(extraKeyType, false);
        return isUsedCard ? getString(R.string.my_used_card)
                : getString(R.string.my_card);
    }

    @Override
    public String showRightTitleName() {
        return getString(R.string.use_card_sure);
    }

    //设置右侧标题
    private void initTitleBar() {
        // titleRightText is looked up only when the title view is shown. Otherwise the whole title
        // layout is hidden and the field stays null.
        titleLayout = findViewById(R.id.title_layout);
        if (isShowTitleView()) {
            titleRightText = (TextView) findViewById(R.id.title_right_text);
            if (showRightTitleName() != null) {
                titleRightText.setText(showRightTitleName());
                // Taps on the right title text are handled by a TitleRightClickListener built
                // around this activity.
                titleRightText.setOnClickListener(new TitleRightClickListener(this));
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {

        noCardView = findViewById(R.id.not_have_card);

        cardListView = (ListView) findViewById(R.id.my_list);

        emptyImageView = (ImageView) findViewById(R.id.image);

        emptyText = (TextView) findViewById(R.id.text);
        initTitleBar();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // For used cards, the confirm text and the empty-state image are hidden and the empty text
        // is replaced.
        if (isUsedCard) {
            titleRightText.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.GONE);
            emptyText.setText(R.string.not_have_card2);
        }

        // The adapter gets the same cards list instance and messageHandler, with isUsedCard passed
        // through.
        cardAdapter = new UserCodeAdapter(this, messageHandler, cards, isUsedCard);
        cardListView.setAdapter(cardAdapter);
        loadingDialog = DialogHelper.getInstance().genDialog(this, getString(R.string.please_wait));

        UserManager.getInstance().getToken();
        String userId = UserManager.getInstance().getUUID();

        // The result comes back through userCodeRequester, which is built around this activity.
        ServerRequests.getUserCode(userId, isUsedCard, userCodeRequester);
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(JSONObject data, int tag) {
        if (tag == 10006) {
            // A new list is built for each reply and posted as what 0 even when "cards" is missing
            // or empty, so the receiver always gets a list for this tag.
            List<UserCodeBean> res = new ArrayList<UserCodeBean>();

            Logger.logV("response = " + data.toString());
            JSONArray rewards = data.optJSONArray("cards");
            if (rewards != null && rewards.length() > 0) {
                for (int i = 0; i < rewards.length(); i++) {
                    // An element that is not a JSON object makes getJSONObject throw and is
                    // skipped. Fields missing from an object default to 0 or false through optInt
                    // and optBoolean.
                    try {
                        UserCodeBean bean = new UserCodeBean();
                        bean.id = rewards.getJSONObject(i).optInt("id");
                        bean.channel = rewards.getJSONObject(i).optInt("channel");
                        bean.creteTime = rewards.getJSONObject(i).optInt("create_time");
                        bean.giftTime = rewards.getJSONObject(i).optInt("gift_time");
                        bean.userd = rewards.getJSONObject(i).optBoolean("used");
                        res.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            Message message = messageHandler.obtainMessage();
            message.what = 0;
            message.obj = res;
            messageHandler.sendMessage(message);
        } else if (tag == 10007) {
            // viplife is posted as what 3 with an Integer payload only when it is above 0. A
            // missing value reads as 0, and then nothing is sent.
            int extend_time = data.optInt("viplife");

            if (extend_time > 0) {
                Message message = messageHandler.obtainMessage();
                message.what = 3;
                message.obj = extend_time;
                messageHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onFail(VolleyError error, String reason, int tag) {
        // The server's message, or the network notice when no reply came.
        Toast.makeText(this, reason.isEmpty() ? getString(R.string.NetworkAnomalies) : reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
    }

}
