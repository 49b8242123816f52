/*
 * Builds a VIP page whose avatar, name, status text, unlock row and buy button are set from
 * UserManager when the views are created. Clicks lead to person info or login (request codes 104
 * and 105), a detail screen, the unlock screen behind login and VIP checks, or the buy screen.
 * onActivityResult refreshes the texts after a successful return from either screen. After a
 * login, a VIP user's profile is fetched through personalInfoRequester, whose replies come back to
 * onSuccess here, which stores the profile in UserManager and posts what 0 to userInfoHandler.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.ui.viewsupport.CustomNetworkImageView;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.json.JSONObject;

public class VipPriorityActivity extends BaseActivity implements View.OnClickListener,ResultCallback<JSONObject> {

    private Activity hostActivity;
    private RelativeLayout userLayout;
    CustomNetworkImageView headImageView;
    private TextView userNameText;
    private TextView userDescText;
    private Button buyVipButton;

    private TextView unlockText;
    private TextView detailText;


    private Handler userInfoHandler = new UserInfoHandler(this);
    AppListCallback personalInfoRequester = new AppListCallback(this);
    private View vipLayout05;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_priority;
    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.vip_priority);
    }

    @Override
    protected void initViews() {
        // hostActivity is this same activity, used as the context for toasts and the buy dialog.
        hostActivity = this;

        vipLayout05 = findViewById(R.id.vip_layout_05);
        //只有google渠道显示此项
        if (!AppUtils.isGoogleChannel()) {
            vipLayout05.setVisibility(View.GONE);
        }

        userLayout = (RelativeLayout) findViewById(R.id.vip_priority_user_layout);
        userLayout.setOnClickListener(this);
        headImageView = (CustomNetworkImageView) findViewById(R.id.vip_priority_user_head);
        headImageView.setDefaultImageResId(R.drawable.navi_ic_head_normal);

        // A stored icon URL takes priority, and HeadImageRunnable runs on the view 2000 ms later.
        // Without one, a logged-in user gets the VIP or logged-in default image, and a logged-out
        // user keeps the normal image set just above.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserIcon())) {
            headImageView.postDelayed(new HeadImageRunnable(this), 2000);
        } else if (UserManager.getInstance().isLoginStatus()) {
            // 设置头像，如果是VIP显示vip头像，否则显示登录头像
            if (UserManager.getInstance().isVip()) {
                headImageView.setDefaultImageResId(R.drawable.navi_ic_head_vip);
            } else {
                headImageView.setDefaultImageResId(R.drawable.navi_ic_head_loggedin);
            }
        }

        buyVipButton = (Button) findViewById(R.id.vip_priority_buyvip_btn);
        buyVipButton.setOnClickListener(this);
        userNameText = (TextView) findViewById(R.id.vip_priority_user_name);
        userDescText = (TextView) findViewById(R.id.vip_priority_user_desc);

        // A logged-in user who is not VIP gets only the name set; the description and button keep
        // their layout texts.
        if (UserManager.getInstance().isLoginStatus()) {
            // 根据是否登录、是否为VIP设置相应描述
            userNameText.setText(UserManager.getInstance().getNickName());
            if (UserManager.getInstance().isVip()) {
                userDescText.setText(R.string.VIPOpened);
                buyVipButton.setText(R.string.vip_priority_buy_continue);
            }
        }

        unlockText = (TextView) findViewById(R.id.vip_priority_fun_05_unlock);
        unlockText.setOnClickListener(this);

        // Only the row's text changes here. The row stays clickable, and for an unlocked user a
        // click shows a toast.
        if (UserManager.getInstance().isUnlocked()) {
            unlockText.setText(R.string.unlock_already);
        }


        detailText = (TextView) findViewById(R.id.vip_priority_fun_03_detail);
        detailText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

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

        switch (v.getId()) {
            // Request codes 104 for person info and 105 for login are matched in onActivityResult.
            case R.id.vip_priority_user_layout: {
                if (UserManager.getInstance().isLoginStatus()) {
                    startActivityForResult(new Intent(this, PersonInfoActivity.class), 104);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 105);
                }
                break;
            }
            case R.id.vip_priority_fun_03_detail: {
                startActivity(new Intent(this, BarActivity.class));
                break;
            }
            case R.id.vip_priority_fun_05_unlock: {
                // Checks run in order: login, then VIP, then unlocked. Only a logged-in VIP who is
                // not yet unlocked reaches the unlock screen.
                if (!UserManager.getInstance().isLoginStatus()) {
                    Toast.makeText(hostActivity, R.string.LoginFirst, Toast.LENGTH_SHORT).show();
                } else {
                    if (UserManager.getInstance().isVip()) {
                        if(UserManager.getInstance().isUnlocked()){
                            Toast.makeText(hostActivity, R.string.you_are_unlocked, Toast.LENGTH_SHORT).show();
                        }else {
                            startActivity(new Intent(this, UnlockInternationlActivity.class));
                        }
                    } else {
                        DialogHelper.showBuyVipDialog(hostActivity, R.string.diy_road_desc_5);
                    }
                }

                break;
            }
            case R.id.vip_priority_buyvip_btn: {
                startActivity(new Intent(this, BuyVipActivity.class));
                // This page finishes after opening the buy screen, so leaving that screen does not
                // come back here.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a login or person-info screen that returns any other result
        // changes nothing here.
        if (105 == requestCode) {
            if (-1 == resultCode) {
                // 根据是否VIP设置描述
                userNameText.setText(UserManager.getInstance().getNickName());
                if (UserManager.getInstance().isVip()) {
                    userDescText.setText(R.string.VIPmOpened);
                    buyVipButton.setText(R.string.vip_priority_buy_continue);

                    // The fetched profile arrives in onSuccess through personalInfoRequester. The
                    // VPN is restarted only for a VIP user who is also unlocked.
                    ServerRequests.getPersonalInfo(personalInfoRequester);

                    if (UserManager.getInstance().isUnlocked()) {
                        LocalVpnService.restartVpn(hostActivity);
                    }
                }
            }
        } else if (104 == requestCode) {
            // A successful return from person info resets the name, status and button to the
            // not-logged-in texts, and clears the image URL before setting the normal default
            // image.
            if (-1 == resultCode) {
                // 重新设置描述
                userNameText.setText(R.string.login_title);
                userDescText.setText(R.string.VIPmNotOpened);
                headImageView.setImageUrl(null, null);
                headImageView.setDefaultImageResId(R.drawable.navi_ic_head_normal);
                buyVipButton.setText(R.string.vip_priority_buy_vip);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject data, int tag) {
        // A null reply is ignored. Any missing field reads as an empty string through optString
        // and is stored as such before what 0 is posted.
        if (data != null) {

            String userID = data.optString("id");
            UserManager.getInstance().setUserID(userID);

            String iconUrl = data.optString("headimgurl");
            UserManager.getInstance().setUserIcon(iconUrl);
            String userName = data.optString("nickname");
            UserManager.getInstance().setNickName(userName);
            String sex = data.optString("sex");
            UserManager.getInstance().setUserGender(sex);
            userInfoHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onFail(VolleyError error, String reason, int tag) {

    }
}
