/*
 * Lets the user allow or block each app's network use over mobile data and Wi-Fi through the local
 * VPN service. The per-app settings in controlAppsMap are loaded from VpnManager in initData and
 * written back on every onPause, after which the bound service, if any, is told to reload them.
 * The app list, the toggles and the filter popup do their work through background threads and
 * ControlHandler. LocalVpnService is bound on each resume and unbound on each pause through a
 * static connection.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.data.adapter.NetControlAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.traffic.bean.FlowInfoBean;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.netcontrol.AppFilterDialog;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkedControlActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    TextView appSelectText;
    ImageButton dataButton;
    ImageButton wifiButton;
    ListView appControlList;
    NetControlAdapter adapter;

    private Intent vpnIntent;
    static Dialog waitDialog;

    private AppFilterDialog popupDialog;
    /**
     * Public and static, so it outlives this screen and is shared with other code. sortApps
     * reorders it in place.
     */
    public static List<SelfRoadAppBean> roadAppList = new ArrayList<SelfRoadAppBean>();
    /**
     * A ConcurrentHashMap allows access from several threads without outside locking, but it
     * rejects null keys and values: putAll in initData throws if VpnManager's map holds a null.
     */
    Map<String, SelfSaveRoadAppBean> controlAppsMap = new ConcurrentHashMap<String, SelfSaveRoadAppBean>();

    int mode = 1;

    static IVpnService vpnRemote = null;
    private static ServiceConnection controlConnection;

    private View titleLayout;
    private TextView titleText;
    private TextView rightTitleText;

    /**
     * Replaced in initData by the map VpnManager returns.
     */
    Map<String, FlowInfoBean> flowMap = new HashMap<String, FlowInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the content view set during super.onCreate, or findViewById returns null for the
        // title views.
        initTitleBar();
    }


    private void initTitleBar() {
        titleLayout = findViewById(R.id.title_layout);
        if (isShowTitleView()) {
            titleText = (TextView) findViewById(R.id.activity_title_text);
            rightTitleText = (TextView) findViewById(R.id.title_right_text);
            if (showTitleName() != null) {
                titleText.setText(showTitleName());
                titleText.setOnClickListener(new TitleClickListener(this));
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String showTitleName() {
        return getString(R.string.net_control);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_networked_control;
    }

    @Override
    protected void initViews() {
        appSelectText = (TextView) findViewById(R.id.app_select);
        dataButton = (ImageButton) findViewById(R.id.data_button);
        wifiButton = (ImageButton) findViewById(R.id.wifi_button);
        appControlList = (ListView) findViewById(R.id.app_control);

        dataButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        appSelectText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must be created before onResume, since the bind there is skipped while the connection is
        // null.
        controlConnection = new ControlConnection(this);
        initPlaceholder();
        getAllAppWithoutControl(2);
        flowMap = VpnManager.getAppsFlowList();
        controlAppsMap.putAll(VpnManager.getNetControlAppsList());

        waitDialog = DialogHelper.getInstance().genDialog(this, getString(R.string.please_wait));
        // Only a warning is shown; the screen keeps loading without the VPN.
        if (!VpnManager.isVpnConnected()) {
            Toast.makeText(this, R.string.not_open_sfly_vpen, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (vpnIntent == null) {
            vpnIntent = new Intent(this, LocalVpnService.class);
        }
        if (vpnIntent != null && controlConnection != null) {
            Logger.logV("call bindService");
            this.bindService(vpnIntent, controlConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before unbinding so the service, while still bound, can reload the new settings. A
        // RemoteException is only printed, and the saved map stays in VpnManager.
        VpnManager.setNetControlAppsList(controlAppsMap);
        if (vpnRemote != null) {
            try {
                vpnRemote.updateNetControlApps();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinds what onResume bound and clears vpnRemote, so the next onPause skips the update
        // unless the service is bound again.
        if (controlConnection != null) {
            unbindService(controlConnection);
            vpnRemote = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static dialog and connection are dropped so a destroyed screen is not kept.
        waitDialog.dismiss();
        waitDialog = null;
        controlConnection = null;
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    Handler handler = new ControlHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * app过滤选择
             **/
            case R.id.app_select:
                // Created once and reused. It is placed at the top-left, 10 px from the left edge
                // and 85 dp (converted by dip2px) from the top, and a touch outside closes it.
                if (popupDialog == null) {
                    popupDialog = new AppFilterDialog(this, R.style.dialog, handler);
                    Window window = popupDialog.getWindow();
                    window.setGravity(Gravity.TOP | Gravity.LEFT);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.x = 10;
                    lp.y = AppUtils.dip2px(this, 85);
                    window.setAttributes(lp);
                    popupDialog.setCanceledOnTouchOutside(true);
                }
                popupDialog.show();
                break;
            /**
             * mobile data control switch
             **/
            case R.id.data_button:
                // The wait dialog is shown before the control thread starts. The same applies to
                // the Wi-Fi button below.
                waitDialog.show();
                (new DataControlThread(this)).start();
                break;
            /**
             * Wifi control switch
             **/
            case R.id.wifi_button:
                waitDialog.show();
                (new WifiControlThread(this)).start();
                break;
            default:
                break;
        }
    }

    public void getAllAppWithoutControl(int type) {
        (new AllAppsThread(this, type)).start();
    }

    private void initPlaceholder() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stores the Boolean state in the button's tag so it can be read back later, then shows the
     * matching on or off drawable.
     */
    final void setToggleState(ImageButton button, boolean isChecked) {
        button.setTag(isChecked);

        if (isChecked) {
            button.setImageResource(R.drawable.netcontrol_button_on);
        } else {
            button.setImageResource(R.drawable.netcontrol_button_off);
        }
    }

    /**
     * Sorts the shared list in place: 0 by name, 1 by flow, 2 by data use, 3 by Wi-Fi use. Any
     * other type keeps the order but still refreshes the list. adapter must already be set.
     */
    void sortApps(int type) {
        switch (type) {
            case 0:
                Collections.sort(roadAppList, AppComparators.byName);
                break;
            case 1:
                Collections.sort(roadAppList, AppComparators.byFlow);
                break;
            case 2:
                Collections.sort(roadAppList, AppComparators.byDataUsage);
                break;
            case 3:
                Collections.sort(roadAppList, AppComparators.byWifiUsage);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }
}
