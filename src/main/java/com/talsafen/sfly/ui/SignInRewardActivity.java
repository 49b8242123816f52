/*
 * Daily sign-in reward screen: on open it shows the shared wait dialog from DialogHelper and
 * requests the user's daily task logs with their token, and the reply goes to a SignInTaskCallback
 * bound to this activity. It also listens for the ACTION_NETWORK_CHANGED broadcast and, when the
 * device is offline, dismisses the dialog and warns the user. The calendar singleton holds this
 * screen's selection listener from initViews until onDestroy.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.viewsupport.datepicker.calendar.manager.CalendarManager;
import com.talsafen.sfly.ui.viewsupport.datepicker.view.DatePickerView;
import com.talsafen.sfly.utils.ApiClient;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class SignInRewardActivity extends BaseActivity {

    LinearLayout pickerLayout;
    TextView signDateText;
    Button signButton;
    DatePickerView datePickerView;
    List<String> signDates = new ArrayList<String>();  //签到日期列表

    ResultCallback logCallback = new SignInLogCallback(this);
    private ResultCallback taskCallback = new SignInTaskCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_reward;
    }

    @Override
    protected void initViews() {
        // Registers on the singleton, so this listener replaces any earlier one until onDestroy
        // clears it.
        CalendarManager.getInstance().initCalendar(new CalendarSelectListener(this));  //初始化日历管理器
        signDateText = (TextView) this.findViewById(R.id.txt_sign_date);
        pickerLayout = (LinearLayout) this.findViewById(R.id.pikerLayout);
        datePickerView = new DatePickerView(this);
        signButton = (Button) this.findViewById(R.id.btn_sign_trans);
        // The sign button has its own listener wrapping this activity; the activity does not
        // implement onClick.
        signButton.setOnClickListener(new SignInButtonListener(this));

    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.user_profile_task_reward_text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shown before the request so it covers the wait; onReceive dismisses it when the network
        // drops.
        DialogHelper.getInstance().showDialog(SignInRewardActivity.this);
        ApiClient.getLogsDailyTask(UserManager.getInstance().getToken(), taskCallback);
    }


    @Override
    public void onReceive(String action, int type, Bundle extra) {
        super.onReceive(action, type, extra);
        // Connectivity is checked directly, not read from the action or extras, so any delivered
        // broadcast triggers the check; a connected device gets no reaction here.
        WifiUtils wifiUtils = new WifiUtils(SignInRewardActivity.this);
        if (!wifiUtils.isConnected()) {  //无网络
            DialogHelper.getInstance().dismissDialog();
            Toast.makeText(SignInRewardActivity.this, R.string.NetworkAnomalies, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected boolean listensForBroadcasts() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Received only because listensForBroadcasts returns true; the action name must match what
        // the sender broadcasts.
        filter.addAction("ACTION_NETWORK_CHANGED");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The calendar manager is a singleton: it lets go of this screen's listener.
        CalendarManager.getInstance().initCalendar(null);
    }
}
