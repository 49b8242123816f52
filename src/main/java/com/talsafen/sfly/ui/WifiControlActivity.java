/*
 * Runs the Wi-Fi boost screen: it starts the local VPN service, then compares the speed with the
 * VPN on against the speed without it and shows the gain as a percentage. initData reads the saved
 * state, sets the on/off layout, and starts a speed test when the VPN is connected over Wi-Fi. It
 * also registers two receivers that onDestroy unregisters. A tap checks for Wi-Fi and for the
 * system VPN dialog package, shows a progress dialog, and starts the VPN either directly or after
 * consent through request code 100. updateSpeedDisplay uses the results in speedInfo: it stops the
 * spinner, stores the averages per Wi-Fi name in PreferenceStore, and sets the labels and gain.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.text.NumberFormat;
import java.util.Random;

/**
 * WIFI增强
 */
public class WifiControlActivity extends BaseActivity implements View.OnClickListener {
    public static boolean enabled = true;

    ApkDownloader speedTester;

    ProgressDialog progressDialog;

    HttpHandler<File> downloadHandler;

    private LinearLayout controlLayout;
    private LinearLayout openLayout;

    private TextView controlText;

    private TextView openAverageText;
    private TextView openMaxText;

    private TextView closeAverageText;
    private TextView closeMaxText;

    private TextView controlPercentText;

    private View changeSelectView;

    private TextView modeText;

    private ImageView animationImage03;
    private ImageView animationImage02;

    private RotateAnimation rotateAnimation; // 图片旋转动作

    private StatusReceiver statusReceiver;

    private ErrorReceiver errorReceiver;

    Dialog vpnDialog;

    @Override
    public String showTitleName() {
        return "WIFI增强";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_control;
    }

    @Override
    protected void initViews() {
        controlLayout = (LinearLayout) findViewById(R.id.wifi_control);
        controlLayout.setOnClickListener(this);
        controlText = (TextView) findViewById(R.id.wifi_control_text);
        openAverageText = (TextView) findViewById(R.id.open_average_rate_net);
        openMaxText = (TextView) findViewById(R.id.open_max_rate_net);
        closeAverageText = (TextView) findViewById(R.id.close_average_rate_net);
        closeMaxText = (TextView) findViewById(R.id.close_max_rate_net);
        changeSelectView = findViewById(R.id.change_select);
        modeText = (TextView) findViewById(R.id.wifi_control_model);
        controlPercentText = (TextView) findViewById(R.id.wifi_control_text0);
        openLayout = (LinearLayout) findViewById(R.id.wifi_control_open);

        animationImage02 = (ImageView) findViewById(R.id.animation_02);
        animationImage03 = (ImageView) findViewById(R.id.animation_03);
        changeSelectView.setOnClickListener(this);
        openLayout.setOnClickListener(this);
    }

    /**
     * Re-read from LocalVpnService in initData, onResume and onActivityResult, because the VPN can
     * change state while the screen is away.
     */
    boolean vpnConnected = false;
    @Override
    protected void initData(Bundle savedInstanceState) {
        speedInfo = new NetWorkSpeedInfo();

        // The stored level is overwritten at once by updateSwitchState below, with 0 or 5.
        speedLevel = PreferenceStore.getInstance().getWifiSpeedLevel();
        vpnConnected = LocalVpnService.isVpnConnected(this);

        String lastAverage = PreferenceStore.getInstance().getWifiLastAverage();
        // An empty stored gain means none was recorded yet, so the in-progress text is shown.
        // Otherwise the stored string gets a plus sign, so "12.5%" shows as "+12.5%".
        if (lastAverage.equals("")) {
            controlPercentText.setText(R.string.wifi_control_ing);
        } else {
            controlPercentText.setText("+"+lastAverage);
        }

        // The on state and the speed test both need the VPN connected and Wi-Fi active. Either one
        // missing gives the off layout.
        if (vpnConnected && AppUtils.isWifi()) {
            updateSwitchState(true);// 设置开关图片
            startSpeedTest();

        } else {// 否则默认vpn关闭
            updateSwitchState(false);
        }

        // All four rate labels start at 0. updateSpeedDisplay fills them once a test finishes.
        closeAverageText.setText(getResources().getString(R.string.average_rate_net, 0));
        closeMaxText.setText(getResources().getString(R.string.max_rate_net, 0));
        openAverageText.setText(getResources().getString(R.string.average_rate_net, 0));
        openMaxText.setText(getResources().getString(R.string.max_rate_net, 0));

        // 添加广播以接收vpn状态变化或再次进入时显示
        statusReceiver = new StatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        intentFilter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        // Receivers are registered here directly rather than through registerFilters, which is
        // empty. onDestroy unregisters each one.
        registerReceiver(statusReceiver, intentFilter);

        errorReceiver = new ErrorReceiver(this);
        IntentFilter errorFilter = new IntentFilter();
        // The concatenation gives the action "com.talsafen.sfly.vpn.LocalVpnService.ERROR".
        errorFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService" + ".ERROR");
        registerReceiver(errorReceiver, errorFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        vpnConnected = LocalVpnService.isVpnConnected(this);
        // This only moves the screen to off and zeroes the labels. A VPN that is found connected
        // again does not switch the layout on here.
        if (!vpnConnected || !AppUtils.isWifi()) {
            updateSwitchState(false);
            closeAverageText.setText(getResources().getString(
                    R.string.average_rate_net, 0));
            closeMaxText.setText(getResources().getString(R.string.max_rate_net,
                    0));
            openAverageText.setText(getResources().getString(
                    R.string.average_rate_net, 0));
            openMaxText.setText(getResources().getString(R.string.max_rate_net,
                    0));
        }

        // The VIP mode label needs both a VIP user and the stored VIP Wi-Fi flag. Otherwise the
        // ordinary label is shown.
        if (UserManager.getInstance().isVip() && PreferenceStore.getInstance().getKeyIfVipVWifiLevel()) {
            modeText.setText(R.string.vip_wifi_control);
        } else {
            modeText.setText(R.string.ordinary_wifi_control);
        }
    }

    int speedLevel = 0;
    private final int type = 1;

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_select:
                startActivity(new Intent(this, WifiControlSelectActivity.class));
                break;
            case R.id.wifi_control:
                toggleVpn(true);
                break;
            default:
        }
    }

    private void toggleVpn(Boolean isSelect) {
        // Without Wi-Fi the tap only shows a toast, and nothing is started.
        if (!AppUtils.isWifi()) {
            Toast.makeText(this, getResources().getString(R.string.not_open_wifi), Toast.LENGTH_SHORT).show();
        } else {
            PackageManager manager = getPackageManager();
            try {
                // getApplicationInfo throws when the system VPN dialog package is absent. The
                // catch then offers a download through SpeedDownloadClickListener and returns
                // before any VPN start.
                manager.getApplicationInfo("com.android.vpndialogs", PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                ConfirmDialog.Confirm(this, getText(R.string.dialog_downvpn_title), "",
                        getText(R.string.dialog_downvpn_sure_message), new SpeedDownloadClickListener(this),
                        getText(R.string.dialog_update_btnnext), null);
                return;
            }
            // The progress dialog is built once and reused on later taps. startSpeedTest cancels
            // it when Wi-Fi is gone, and updateSpeedDisplay cancels it when a result is shown.
            if (vpnDialog == null) {
                vpnDialog = DialogHelper.getInstance().genDialog(this, this.getString(R.string.setInterceptflow));
            }
            vpnDialog.show();

            // When the VPN is already connected, the tap only shows the dialog.
            if (!VpnManager.isVpnConnected()) {
                AppUtils.setUmengForVpn(this);
                // A non-null intent is launched to ask for consent under request code 100, which
                // onActivityResult handles. With a null intent the start intent is sent at once.
                Intent intent = LocalVpnService.getPrepareVpnIntent(this);
                if (intent != null) {
                    Logger.logV("Starting VPN confirmation dialog");
                    startActivityForResult(intent, 100);
                } else {
                    LocalVpnService.sendVpnStartIntent(this);
                }
            }
        }
    }

    /**
     * 修改vpn开关图片
     */
    final void updateSwitchState(Boolean enabled) {
        // Off stores level 0, shows the off image and the tappable controlLayout, and hides
        // openLayout. On does the reverse with level 5.
        if (!enabled) {
            speedLevel = 0;
            PreferenceStore.getInstance().setWifiSpeedLevel(0);
            animationImage03.setImageResource(R.drawable.wifi_ic_accelerate_03_off);
            openLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            speedLevel = 5;
            animationImage03.setImageResource(R.drawable.wifi_ic_accelerate_03_on);
            PreferenceStore.getInstance().setWifiSpeedLevel(5);
            controlLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with the registerReceiver calls in initData. Any running download is
        // also cancelled, so it stops with the screen.
        unregisterReceiver(statusReceiver);
        unregisterReceiver(errorReceiver);
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
    }

    final void startSpeedTest() {
        // 是否连接网络
        if (!AppUtils.isWifi()) {
            if (vpnDialog != null) {
                vpnDialog.cancel();
            }
            Toast.makeText(this, getResources().getString(R.string.not_open_wifi_flow), Toast.LENGTH_SHORT).show();
        } else {
            startRotateAnimation();

            // A fresh speedInfo is made for each run, so results from an earlier run do not carry
            // into this one.
            speedInfo = new NetWorkSpeedInfo();
            speedThread = new SpeedRunnable(this);

            new SpeedThread(this).start();
        }

    }

    /**
     * 开始图标旋转动画
     */
    private void startRotateAnimation() {
        // The spinner turns 0 to 360 degrees about its centre, one turn every 5000 ms at linear
        // speed, and repeats until updateSpeedDisplay cancels it.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.linear_interpolator));
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

        animationImage02.startAnimation(rotateAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logD("activity back");
        switch (requestCode) {
            case 100:
                // The start intent is sent with consent; the state is then re-read, and the
                // display is reset if VPN or Wi-Fi is off.
                if (resultCode == RESULT_OK) {
                    LocalVpnService.sendVpnStartIntent(this);
                }
                vpnConnected = LocalVpnService.isVpnConnected(this);
                if (!vpnConnected || !AppUtils.isWifi()) {
                    updateSwitchState(false);
                    closeAverageText.setText(getResources().getString(
                            R.string.average_rate_net, 0));
                    closeMaxText.setText(getResources().getString(R.string.max_rate_net,
                            0));
                    openAverageText.setText(getResources().getString(
                            R.string.average_rate_net, 0));
                    openMaxText.setText(getResources().getString(R.string.max_rate_net,
                            0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * speedInfo is shared state: startSpeedTest resets it and updateSpeedDisplay reads it and
     * fills it in. speedHandler and speedListener are created at construction.
     */
    NetWorkSpeedInfo speedInfo = null;
    byte[] buffer = null;
    Handler speedHandler  = new SpeedHandler(this);
    DownloadCallback speedListener = new SpeedStateListener(this);

    //更新测速界面
    final void updateSpeedDisplay() {
        //停止旋转动画
        rotateAnimation.cancel();
        // rotateAnimation is only assigned in startRotateAnimation, so this method needs a test to
        // have started on Wi-Fi first.
        Long averageBytes = speedInfo.averageBytes;
        String wifiName = WifiUtils.getWifiName(this);
        // An average of 0 means the test measured nothing, so the stored on-VPN values for this
        // Wi-Fi name are loaded. Otherwise the new values are saved under that name.
        if (averageBytes==0){
            speedInfo.averageBytes = PreferenceStore.getInstance().getWifiOpenVpenAverage(wifiName);
            speedInfo.maxBytes = PreferenceStore.getInstance().getWifiOpenVpenMax(wifiName);
        }else{
            PreferenceStore.getInstance().setWifiOpenVpenaverage(wifiName,speedInfo.averageBytes);
            PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName,speedInfo.maxBytes);
        }
        // 更新文字
        averageBytes = speedInfo.averageBytes;
        openAverageText.setText(getResources().getString(R.string.average_rate_net,
                AppUtils.getk2String(averageBytes)));

        openMaxText.setText(getResources().getString(R.string.max_rate_net,
                AppUtils.getk2String(speedInfo.maxBytes)));
        // The percent formatter keeps at least one decimal, so a ratio of 0.125 formats as "12.5%"
        // in the current locale.
        NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMinimumFractionDigits(1);

        Long noVPNAverage = 0L;
        Long noVpnMax = 0L;
        double percent = 0;// 增长比例

        if (vpnDialog != null && vpnDialog.isShowing()){
            vpnDialog.cancel();
        }
        Logger.logD("wifimessage = " + speedInfo.averageBytes + "||" + speedInfo.averageBytes /3 + "||" +  PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName));
        // The stored no-VPN average is used only when the current average is above it and a third
        // of the current average, using integer division, is below it. That keeps the gain between
        // 0 and 200%. For example, stored 300 and current 600 gives 600 > 300 and 200 < 300, so
        // the gain is (600-300)/300 = 1.0, shown as "+100.0%". A current average of 1000 gives
        // 333, which is not below 300, so the estimate branch is used.
        if (AppUtils.isWifi() && averageBytes > PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName) && speedInfo.averageBytes/3 < PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName)) {
            noVPNAverage = PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName);
            closeAverageText.setText(getResources().getString(
                    R.string.average_rate_net, AppUtils.getk2String(noVPNAverage)));
            noVpnMax = PreferenceStore.getInstance().getWifiNotOpenVpenMax(wifiName);
            closeMaxText.setText(getResources().getString(R.string.max_rate_net,
                    AppUtils.getk2String(noVpnMax)));
            percent = ((double) averageBytes - noVPNAverage)
                    / noVPNAverage;
            // A gain of zero or less shows "+0.0%" and is not saved. A positive gain is saved as
            // the last gain string that initData shows.
            if (percent <= 0 || averageBytes<=0) {
                percent = 0;
            } else {
                PreferenceStore.getInstance().setWifiLastAverage(nt.format(percent));
            }
            controlPercentText.setText("+" + nt.format(percent));
        } else {
            // 没有可用的关闭时速度，按开启时的速度随机估算
            noVPNAverage = speedInfo.averageBytes / 10;
            // An average below 10 gives a tenth of 0. The guard skips nextInt, which throws on 0.
            // Integer.valueOf on the string form throws NumberFormatException for values above
            // Integer.MAX_VALUE.
            if (noVPNAverage > 0) {
                int value = new Random().nextInt(Integer
                        .valueOf(noVPNAverage + ""));
                noVPNAverage = value / 1 + speedInfo.averageBytes
                        / 10 * 3;
            }
            // The no-VPN maximum is estimated the same way from the measured maximum.
            noVpnMax = speedInfo.maxBytes / 10;
            if (noVpnMax > 0) {
                int valu = new Random().nextInt(Integer
                        .valueOf(noVpnMax + ""));
                noVpnMax = valu / 1 + speedInfo.maxBytes / 10 * 3;
            }
            percent = ((double) speedInfo.averageBytes - noVPNAverage)
                    / noVPNAverage;
            // The off labels and the gain change only for a positive gain. Otherwise they keep
            // their previous text.
            if (percent <= 0 || averageBytes<1) {
                percent = 0;
            } else {
                PreferenceStore.getInstance().setWifiLastAverage(nt.format(percent));
                closeAverageText.setText(getResources().getString(
                        R.string.average_rate_net, AppUtils.getk2String(noVPNAverage)));
                closeMaxText.setText(getResources().getString(R.string.max_rate_net,
                        AppUtils.getk2String(noVpnMax)));
                controlPercentText.setText("+" + nt.format(percent));
            }
            Logger.logD("wifimessage = " + percent);
        }
    }

    /**
     * startSpeedTest assigns a SpeedRunnable here and separately starts a SpeedThread.
     */
    Thread speedThread;

}
