/*
 * Reward hub screen: it fetches the rewardable app list and, for a logged-in user, the invitation
 * code, and reports outcomes to a RewardHandler as numbered messages. Replies come through
 * AppListCallback and CodeCallback into onSuccess or onFail, which save parsed data (the app list
 * to PreferenceStore, the code to UserManager) and post message 0, 4 or 1. EventBus page-name
 * events become message 3, and the progress dialog's timeout is message 2. The dialog lives in a
 * static field and EventBus is registered in initViews; onDestroy releases both.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.callback.CodeCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.data.adapter.RewardAppAdapter;
import com.talsafen.sfly.data.bean.RewardDownloadBean;
import com.talsafen.sfly.data.parser.RewardAppParser;
import com.talsafen.sfly.event.PageNameEvent;
import com.talsafen.sfly.manager.DownloadManager;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.speed.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RewardIndexActivity extends BaseActivity implements View.OnClickListener, ResultCallback<JSONObject> {

    private View rewardLayout;  //领积分
    private View shareCodeView; //分享邀请码
    ListView appListView;
    ArrayList<RewardDownloadBean> rewardAppList;
    RewardAppAdapter appAdapter;
    TextView vipText;
    TextView invitationCodeText;
    Activity activity;

    /**
     * Both callbacks wrap this activity, so their replies arrive in onSuccess and onFail with a
     * type value that tells them apart.
     */
    private CodeCallback codeCallback = new CodeCallback(this);
    private AppListCallback appListCallback = new AppListCallback(this);

    /**
     * Static, so every instance of this screen shares it; each instance's initData overwrites it
     * and onDestroy sets it to null.
     */
    private static Dialog progressDialog;
    /**
     * Message codes used here: 0 list parsed, 1 request failed or empty reply, 2 dialog timeout, 3
     * page name in obj, 4 invitation code stored.
     */
    private Handler handler = new RewardHandler(this);
    String dayMonthText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onEventMainThread(PageNameEvent pnEvent) {
        if (pnEvent.getPageName() != null) {
            // dispatchMessage handles the message at once on the calling thread instead of
            // queueing it, so the handler has run before this method returns.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = pnEvent.getPageName();
            handler.dispatchMessage(msg);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward_index;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);  //初始化EventBus订阅者
        rewardLayout = findViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);
        shareCodeView = findViewById(R.id.share_code);
        shareCodeView.setOnClickListener(this);
        vipText = (TextView) findViewById(R.id.download_vip_text);
        invitationCodeText = (TextView) findViewById(R.id.my_invitation_code);
        appListView = (ListView) findViewById(R.id.download_app_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        activity = this;
        rewardAppList = new ArrayList<RewardDownloadBean>();
        // The app list is requested every time the screen opens, whether or not the user is logged
        // in.
        ServerRequests.getRewardAppList(appListCallback);
        if (UserManager.getInstance().isLoginStatus()) {     //如果登录状态显示用户的邀请码
            // A cached non-empty code is shown directly; a null or empty one triggers a fetch
            // whose reply arrives with type 10008.
            if (UserManager.getInstance().getCode() != null && UserManager.getInstance().getCode().length() != 0) {
                invitationCodeText.setText(UserManager.getInstance().getCode());
            } else {
                ServerRequests.getCode(codeCallback);
            }
        }
        // The dialog is built after the requests are sent; showProgressDialog also arms the
        // timeout message.
        progressDialog = DialogHelper.getInstance().genDialog(this, getString(R.string.please_wait));
        showProgressDialog();
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.task_reward);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_code:
                // The code is read from UserManager at click time, so a code fetched after the
                // screen opened is the one shared.
                ShareUtils.showSFlyShare("http://app-share.example/share?code=" + UserManager.getInstance().getCode(), UserManager.getInstance().getCode());
                break;
            case R.id.reward_layout:
                // Signed-out users are sent to login with a toast instead of to the sign-in reward
                // screen.
                if (!UserManager.getInstance().isLoginStatus()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    Toast.makeText(activity, R.string.LoginFirst, Toast.LENGTH_LONG).show();
                } else {
                    activity.startActivity(new Intent(activity, SignInRewardActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObj, int type) {
        Logger.logD("USERCODE = " + type + jsonObj);
        if (jsonObj != null) {
            // 10007 carries the app list and 10008 the invitation code; they are separate ifs, and
            // a non-null reply of any other type posts nothing.
            if (type == 10007) {
                // optLong yields 0 when one_done_gift is absent; the value is treated as
                // milliseconds and turned into day and month text by AppUtils.
                long millsTime = jsonObj.optLong("one_done_gift");
                dayMonthText = AppUtils.getDayMountByMills(millsTime, activity);
                String datMonthStr = jsonObj.optString("daily_max_count");
                // The parsed list replaces the empty list made in initData and is saved before
                // message 0 is posted.
                rewardAppList = (ArrayList<RewardDownloadBean>) new RewardAppParser(jsonObj).parse();
                PreferenceStore.getInstance().setRewardAppMap(rewardAppList);
                handler.sendEmptyMessage(0);
            }
            if (type == 10008) {
                // optString yields an empty string when code is absent, and that empty value is
                // still stored and reported with message 4.
                String userCode = jsonObj.optString("code");
                UserManager.getInstance().setCode(userCode);
                handler.sendEmptyMessage(4);
            }
        } else {
            handler.sendEmptyMessage(1);
            Logger.logV("get app info list fail");
        }
    }

    @Override
    public void onFail(VolleyError error, String msg, int type) {
        // Either request failing posts message 1; the type is not checked.
        handler.sendEmptyMessage(1);
        Logger.logV("get app info list fail. error=" + error.toString());
    }

    private void showProgressDialog() {
        // The timeout is armed only when the dialog is actually shown, so message 2 fires 10000 ms
        // (ten seconds) after it appears.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.show();
            handler.sendEmptyMessageDelayed(2, 10000);
        }
    }

    final void hideProgressDialog() {
        // Guarded so it can run when no dialog exists or the dialog is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed and its timeout dropped, then the static reference, so the dialog
        // of a destroyed screen is not kept.
        hideProgressDialog();
        handler.removeMessages(2);
        progressDialog =  null;
        EventBus.getDefault().unregister(this);
        if (appAdapter != null) {
            // Else the adapter of a closed screen claims each later download again.
            DownloadManager.getInstance().removeDownloadListener(appAdapter);
        }
    }
}
