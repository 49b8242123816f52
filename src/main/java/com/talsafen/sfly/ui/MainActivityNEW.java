/*
 * Runs the app's main screen: a bottom bar of three tab buttons that decides which of four
 * fragments is visible in one shared content container, plus the link to the VPN service. On each
 * resume it binds LocalVpnService through the static serviceConnection and, once the static
 * remoteService proxy exists, pushes the user's unlocked, VIP and PC-speed flags to it.
 * onActivityResult pushes those flags again and, for request codes 102 and 103, updates
 * loginHelper; a 103 result also starts a user-status request. Results of that request arrive in
 * onSuccess, which copies the returned fields into UserManager and posts message 1 to the handler.
 */
package com.talsafen.sfly.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.analysis.UserActivityStatistics;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.Identifier;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserHandler;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.UserStatusRequest;
import com.talsafen.sfly.ui.fragment.BaseFragment;
import com.talsafen.sfly.ui.fragment.FindFragmentNEW;
import com.talsafen.sfly.ui.fragment.MainFragmentNEW;
import com.talsafen.sfly.ui.fragment.UserFragmentNEW;
import com.talsafen.sfly.ui.fragment.WelfareFragmentNEW;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * Implements ResultCallback because it is passed as the callback when loginHelper is built, so
 * user-status results come back to onSuccess and onFail.
 */
public class MainActivityNEW extends FragmentActivity implements View.OnClickListener , ResultCallback<UserStatusBean>{
    public static boolean isInitialized = false;
    static AppConfig updateChecker = null;

    static ProgressDialog progressDialog = null;
    /**
     * Static so that clearLogin can reach the service without an instance; onDestroy resets it to
     * null together with serviceConnection.
     */
    public static IVpnService remoteService = null;

    /**
     * Also static; onResume binds only when this is non-null, and onDestroy unbinds it and then
     * clears it.
     */
    public static ServiceConnection serviceConnection = null;
    public static boolean isRunning = false;
    static boolean isPendingStart = false;
    StatusReceiver statusReceiver;
    TimeReceiver timeReceiver;
    /**
     * Set by the first back press; while it stays true, the next back press finishes the activity.
     */
    boolean backPressed = false;

    /**
     * Bound to this activity and shared by several paths: onBackPressed sends delayed message 2,
     * onSuccess sends message 1, and initStatistics posts a StatisticsTask.
     */
    private Handler handler = new MainHandler(this);
    Identifier vpnStatusListener = new IdentifierListener(this);

    /*
     * 底部导航按钮
     */
    private LinearLayout homeTabButton;
    private LinearLayout findTabButton;
    private LinearLayout userTabButton;

    private BaseFragment homeFragment;
    private BaseFragment welfareFragment;
    private BaseFragment findFragment;
    private BaseFragment userFragment;

    /**
     * Created lazily on the first onResume and reused on every later resume.
     */
    private Intent vpnIntent;

    @Override
    public void onBackPressed() {
        // The first press only shows a hint and arms backPressed, so a single accidental press
        // does not close the screen.
        if (!backPressed) {
            Toast.makeText(this, R.string.back_tips, Toast.LENGTH_SHORT)
                    .show();
            backPressed = true;
            // Message 2 reaches the handler 2000 ms after the first press.
            handler.sendEmptyMessageDelayed(2, 2000);
        } else {
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTabs, which looks up the tab buttons with
        // findViewById.
        setContentView(R.layout.activity_man_tab);
        SFlyApplication.getInstance().addActivity(this);
        initTabs();
        initStatistics(savedInstanceState);
    }

    /*
     * 通知远程服务清除登录状态
     */
    public static void clearLogin(){
        // With no bound service there is nothing to notify, so the call is silently skipped.
        if(MainActivityNEW.remoteService != null){
            try {
                MainActivityNEW.remoteService.clearLogin();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the analysis timestamp to the moment the screen comes back to the foreground.
        SFlyApplication.setSendAnalysisTime(new Date()); //reset
        if(vpnIntent == null){
            vpnIntent = new Intent(this, LocalVpnService.class); //create intent once
        }
        // The vpnIntent check always passes here, so only serviceConnection decides whether
        // binding and the config push happen.
        if(vpnIntent != null && serviceConnection != null){
            Logger.logV("call bindService");
            bindService(vpnIntent, serviceConnection, BIND_AUTO_CREATE); //bind always
            // Binding completes asynchronously, so on the first resume remoteService may still be
            // null and the config push waits for a later resume or onActivityResult.
            if(MainActivityNEW.remoteService != null){
                try {
                    Logger.logV("MainActivity onResume, isUnlock="+ UserManager.getInstance().isUnlocked()+", isVip="+UserManager.getInstance().isVip());
                    // Sends the current unlocked, VIP and PC-speed flags to the service on every
                    // resume, so changes made while the screen was hidden reach it.
                    MainActivityNEW.remoteService.setConfig(UserManager.getInstance().isUnlocked(), UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed()); //set status always
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 友盟统计代码
         */
        MobclickAgent.onResume(this);

        // The time-base flag mirrors the live VPN state at each resume: true while connected,
        // false otherwise.
        if(LocalVpnService.isVpnConnected(this)) {
            PreferenceStore.getInstance().setNeedSetTimeBase(true);
        } else {
            PreferenceStore.getInstance().setNeedSetTimeBase(false);
        }
    }

    protected void initTabs() {
        // 初始化底部导航
        homeTabButton = (LinearLayout) findViewById(R.id.raido_button_home);
        homeTabButton.setOnClickListener(this);

        findTabButton = (LinearLayout) findViewById(R.id.raido_button_find);
        findTabButton.setOnClickListener(this);

        userTabButton = (LinearLayout) findViewById(R.id.raido_button_user);
        userTabButton.setOnClickListener(this);

    }

    protected void initStatistics(Bundle savedInstanceState) {

        UserActivityStatistics.openUi();
        // Posting to the handler runs the StatisticsTask on the main thread after onCreate has
        // returned, not inline.
        handler.post(new StatisticsTask(this));
    }

    /**
     * Reuses fragments the FragmentManager has restored under the tags "home", "user", "find" and
     * "welfare" and creates only the missing ones, so a recreated activity does not stack
     * duplicates. Home is shown and the other three are hidden. Every add, show and hide is
     * committed as its own transaction.
     */
    final void initFragments() {
        Fragment restoredHome = getSupportFragmentManager().findFragmentByTag("home");
        if (restoredHome == null) {
            homeFragment = new MainFragmentNEW();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linear_tab_content, homeFragment, "home").commit();
        } else {
            // The cast assumes the fragment stored under "home" is a MainFragmentNEW; a different
            // type under that tag would throw ClassCastException.
            homeFragment = (MainFragmentNEW) restoredHome;
        }
        getSupportFragmentManager().beginTransaction().show(homeFragment).commit();

        Fragment restoredUser = getSupportFragmentManager().findFragmentByTag("user");
        if (restoredUser == null) {
            userFragment = new UserFragmentNEW();
            getSupportFragmentManager().beginTransaction().add(R.id.linear_tab_content, userFragment, "user").commit();
        } else {
            userFragment = (UserFragmentNEW) restoredUser;
        }
        getSupportFragmentManager().beginTransaction().hide(userFragment).commit();

        Fragment restoredFind = getSupportFragmentManager().findFragmentByTag("find");
        if (restoredFind == null) {
            findFragment = new FindFragmentNEW();
            getSupportFragmentManager().beginTransaction().add(R.id.linear_tab_content, findFragment, "find").commit();
        } else {
            findFragment = (FindFragmentNEW) restoredFind;
        }
        getSupportFragmentManager().beginTransaction().hide(findFragment).commit();

        Fragment restoredWelfare = getSupportFragmentManager().findFragmentByTag("welfare");
        if (restoredWelfare == null) {
            welfareFragment = new WelfareFragmentNEW();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linear_tab_content, welfareFragment, "welfare").commit();
        } else {
            welfareFragment = (WelfareFragmentNEW) restoredWelfare;
        }
        getSupportFragmentManager().beginTransaction().hide(welfareFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the three tab buttons is ignored, and no analytics event is sent
        // for it.
        switch (v.getId()) {
            case R.id.raido_button_home:
                switchTab(TabType.HOME);
                MobclickAgent.onEvent(this,"main_tab_main","main_tab_main",0);
                break;
            case R.id.raido_button_find:
                switchTab(TabType.FIND);
                MobclickAgent.onEvent(this,"main_tab_find","main_tab_find",0);
                break;
            case R.id.raido_button_user:
                switchTab(TabType.USER);
                MobclickAgent.onEvent(this,"main_tab_user","main_tab_user",0);
                break;

            default:
                break;
        }
    }

    final void checkVpnState(){
        // The running check uses the service's fully qualified class name as a string, so renaming
        // or moving LocalVpnService requires updating this literal.
        if(!LocalVpnService.isServiceRunning(this, "com.talsafen.sfly.vpn.LocalVpnService")){
            VpnManager.setVpnConnected(false);
        }
        // Both checks can only clear the connected flag; neither one ever sets it back to true.
        if(!AppUtils.isVpnRealConnected()){
            VpnManager.setVpnConnected(false);
        }
    }

    /*
     * 发出加速状态改变的通知栏信息
     */
    final void sendUpdateNotification(){
        LocalVpnService.sendUpdateNotificationIntent(this);
    }

    @Override
    public void onSuccess(UserStatusBean userStatusBean, int requestCode) {
        // A null result is dropped: UserManager keeps its old values and the handler gets no
        // message.
        if(userStatusBean!= null){
            // Logged-in users receive the VIP life, VIP and unlocked flags; anonymous users
            // receive only the UUID life.
            if(UserManager.getInstance().isLoginStatus()){
                UserManager.getInstance().setVipLife(userStatusBean.vipLife);
                UserManager.getInstance().setIsVip(userStatusBean.isVip);
                UserManager.getInstance().setUnlocked(userStatusBean.isUnlocked);
            }else{
                UserManager.getInstance().setUUIDLife(userStatusBean.uuidLife);
            }
            // Message 1 is sent only after UserManager has been updated, so whatever handles it
            // reads the new values.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFail(VolleyError volleyError, String errorStr, int responseCode) {    }

    /**
     * Makes the chosen tab's fragment visible and hides the rest, creating the chosen fragment
     * first if it is still null. Only the chosen tab's button is drawn as selected. Each
     * transaction commits on its own, and the null checks let the method run before initFragments
     * has created the others.
     */
    private void switchTab(TabType tabType) {
        switch (tabType) {
            case HOME:
                if (homeFragment == null) {
                    homeFragment = new MainFragmentNEW();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.linear_tab_content, homeFragment, "home")
                            .commit();
                }
                // fragmentGo is called on the chosen fragment before its show transaction is
                // committed.
                homeFragment.fragmentGo();
                getSupportFragmentManager().beginTransaction()
                        .show(homeFragment).commit();
                if (userFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(userFragment).commit();
                }
                if (welfareFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(welfareFragment).commit();
                }
                if (findFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(findFragment).commit();
                }

                setTabState(homeTabButton, true, tabType);
                setTabState(findTabButton, false, tabType);
                setTabState(userTabButton, false, tabType);
                break;
            case USER:
                if (userFragment == null) {
                    userFragment = new UserFragmentNEW();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.linear_tab_content, userFragment, "user")
                            .commit();
                }

                userFragment.fragmentGo();

                getSupportFragmentManager().beginTransaction().show(userFragment)
                        .commit();
                if (homeFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(homeFragment).commit();
                }
                if (welfareFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(welfareFragment).commit();
                }
                if (findFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(findFragment).commit();
                }

                setTabState(homeTabButton, false, tabType);
                setTabState(findTabButton, false, tabType);
                setTabState(userTabButton, true, tabType);
                break;
            case FIND:
                if (findFragment == null) {
                    findFragment = new FindFragmentNEW();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.linear_tab_content, findFragment, "find")
                            .commit();
                }
                findFragment.fragmentGo();
                getSupportFragmentManager().beginTransaction()
                        .show(findFragment).commit();
                if (homeFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(homeFragment).commit();
                }
                if (userFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(userFragment).commit();
                }
                if (welfareFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(welfareFragment).commit();
                }
                setTabState(homeTabButton, false, tabType);
                setTabState(findTabButton, true, tabType);
                setTabState(userTabButton, false, tabType);
                break;
            // No bottom button opens this tab, so all three buttons are drawn unselected while the
            // welfare fragment is visible.
            case WELFARE:
                if (welfareFragment == null) {
                    welfareFragment = new WelfareFragmentNEW();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.linear_tab_content, welfareFragment, "welfare")
                            .commit();
                }
                welfareFragment.fragmentGo();
                getSupportFragmentManager().beginTransaction()
                        .show(welfareFragment).commit();
                if (homeFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(homeFragment).commit();
                }
                if (userFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(userFragment).commit();
                }
                if (findFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(findFragment).commit();
                }
                setTabState(homeTabButton, false, tabType);
                setTabState(findTabButton, false, tabType);
                setTabState(userTabButton, false, tabType);
                break;
            default:
                break;
        }
    }

    private void setTabState(LinearLayout tabButton, boolean isSelected,
                             TabType tabType) {
        // Relies on the child order set out in the layout: index 0 is the icon and index 1 is the
        // label.
        ImageView tabIcon = (ImageView) tabButton.getChildAt(0);
        TextView tabText = (TextView) tabButton.getChildAt(1);

        if (isSelected) {
            Drawable img = null;
            // Picks the icon from the button's id. For an id that is not listed, img stays null
            // and the icon is cleared, but the label colour still changes.
            switch (tabButton.getId()) {
                case R.id.raido_button_home:
                    img = getResources().getDrawable(R.drawable.tab_ic_home_selected);
                    break;
                case R.id.raido_button_find:
                    img = getResources().getDrawable(R.drawable.tab_ic_discover_selected);
                    break;
                case R.id.raido_button_user:
                    img = getResources().getDrawable(R.drawable.tab_ic_more_selected);
                    break;
                default:
                    break;
            }
            tabIcon.setImageDrawable(img);
            tabText.setTextColor(getResources().getColor(R.color.main_tab_select));
        } else {
            Drawable img = null;
            switch (tabButton.getId()) {
                case R.id.raido_button_home:
                    img = getResources().getDrawable(R.drawable.tab_ic_home_normal);
                    break;
                case R.id.raido_button_find:
                    img = getResources().getDrawable(R.drawable.tab_ic_discover_normal);
                    break;
                case R.id.raido_button_user:
                    img = getResources().getDrawable(R.drawable.tab_ic_more_normal);
                    break;
                default:
                    break;
            }
            tabIcon.setImageDrawable(img);
            tabText.setTextColor(getResources().getColor(R.color.main_tab_normal));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to the home fragment; the other tab fragments do not receive
        // them.
        if(homeFragment != null){
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The flags are pushed again here because the activity that just returned may have changed
        // the login or VIP state.
        if(remoteService != null){
            try {
                Logger.logV("Call iService.setConfig()");
                remoteService.setConfig(UserManager.getInstance().isUnlocked(), UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.logV("iService RemoteException");
            }
        }else{
            Logger.logV("iService is null");
        }

        // Only request codes 102 and 103 are handled, and only when the result is RESULT_OK. Code
        // 102 marks loginHelper as logged out; code 103 marks it as logged in and then fetches the
        // user status.
        switch(requestCode){
            case 102:
                if(RESULT_OK == resultCode){
                    loginHelper.setLoginStatus(false);
                }
                break;
            case 103:
                if(RESULT_OK == resultCode){
                    loginHelper.setLoginStatus(true);
                    UserHandler userHandler = new UserHandler();
                    // Passing loginHelper as the callback means the status response ends up in
                    // onSuccess, which updates UserManager with the new state.
                    userHandler.getUserStatus(remoteService, UserManager.getInstance().getUUID(), UserManager.getInstance().getToken(), loginHelper);
                }
                break;
            default:
                    break;
        }
    }

    /**
     * Initialised when the activity instance is constructed, so it starts from the login status
     * UserManager reports at that moment; later login results update it through setLoginStatus.
     */
    UserStatusRequest loginHelper = new UserStatusRequest(this, UserManager.getInstance().isLoginStatus());

    final void startFloatView(){
        // Starting the service by class needs no result back from it, so a plain startService call
        // is enough.
        Intent i = new Intent(this, FloatViewControlService.class);
        startService(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered before the try block, so an exception thrown here is not
        // caught by it.
        unregisterReceiver(timeReceiver);
        unregisterReceiver(statusReceiver);
        // Exceptions from removing the activity or unbinding are swallowed, so onDestroy always
        // completes.
        try{
            SFlyApplication.getInstance().removeActivity(this);
            if(serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
                remoteService = null;
            }
        } catch(Exception e){}
    }
}
