/*
 * Drives a home screen that turns a VPN on and off through a SpeedButton and shows a grid of
 * feature tiles (PC acceleration, ad blocking, route setting, network control, VIP, more tools).
 * Each tile's label, colour and icon mirror flags read from VpnManager, PreferenceStore and
 * UserManager. onCreateView loads the user state, then initView binds and sizes the tiles and may
 * schedule an automatic VPN start through the Handler. onResume and vpnStatusUpdate later call
 * refreshStatusViews to repaint the tiles against the connection state the button reports. The
 * fragment registers itself as the button's listener, so button events come back through
 * showProcess and onSpeedButtonClicked, while a static activity and a static loading dialog are
 * shared with the static helpers.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsafen.sfly.callback.SpeedButtonListener;
import com.talsafen.sfly.callback.SpeedState;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ScreenAdapter;
import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MoreFuncDialog;
import com.talsafen.sfly.widget.RedDotTextView;
import com.talsafen.sfly.widget.SpeedButton;
import com.talsafen.speed.R;

/**
 * Serves as the click handler for the menu, share and every tile view bound in initView, and as
 * the SpeedButtonListener the power button reports to.
 */
public class MainFragment extends Fragment implements View.OnClickListener, SpeedButtonListener {
    public static boolean isActive = true;
    /**
     * Static so that static code and restartWhenSpeedOn can reach it. It is reassigned on each
     * onCreateView, and every tile repaint reads colours through it, so repaints assume a view has
     * been created.
     */
    public static Activity activity;
    View rootView;
    SpeedButton speedButton;

    public RedDotTextView menuButton;
    public ImageButton shareButton;

    /**
     * Shared by all instances: it is built in onCreateView and nulled in onDestroyView, and
     * showProcess, dismissPro and Handler message 3 each check it for null before use.
     */
    private static Dialog loadingDialog;

    private RelativeLayout titleLayout;
    private ImageView pcAccelerateIcon, adBlockIcon, netRoadSetIcon, netControlIcon, vipPriorityIcon, moreFuncIcon;
    private TextView pcAccelerateStatus, adBlockStatus, netRoadSetStatus, netControlStatus, vipStatus;
    private String[] itemNames;
    /**
     * Feature flags cached from the last refreshStatusViews, with isVip set by initState and
     * updateVipStatus. onSpeedButtonClicked repaints from isPcSpeed, isAutoRoute and isNetControl
     * without reading them again.
     */
    private boolean isPcSpeed;
    private boolean isPcAccelerateOn = false;
    private boolean isAdOpen = false;
    private boolean isAutoRoute = false;
    private boolean isNetControl = false;
    private boolean isVip = false;
    private boolean isMoreFuncOn = false;


    /**
     * Indexed in tile order: 0 PC acceleration, 1 ad blocking, 2 route setting, 3 network control,
     * 4 VIP. initView uses the same order for itemNames.
     */
    private final int offIcons[] = {R.drawable.home_computer_off, R.drawable.home_adblock_off, R.drawable.home_link_off, R.drawable.home_web_off, R.drawable.home_vip_off};
    private final int onIcons[] = {R.drawable.home_computer_on, R.drawable.home_adblock_on, R.drawable.home_link_on, R.drawable.home_web_on, R.drawable.home_vip_on};

    int screenHeight;

    boolean isAnimationEnd = false;
    int checkCount = 0;
    float scaleText = 1.0F;
    SpeedState speedState = new SpeedState();

    /**
     * Repaints only the VIP tile, using the same two looks as the end of initView. vipStatus and
     * vipPriorityIcon are bound in initView, so this must not run before the view is created.
     */
    public void updateVipStatus(boolean isVIP) {
        this.isVip = isVIP;
        if (this.isVip) {
            vipStatus.setText(R.string.opened);
            vipStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
            vipStatus.setBackgroundResource(R.drawable.home_status_on);
            vipPriorityIcon.setImageResource(onIcons[4]);
        } else {
            vipStatus.setText(R.string.notOpened);
            vipStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            vipStatus.setBackgroundResource(R.drawable.home_status_disable);
            vipPriorityIcon.setImageResource(offIcons[4]);
        }
    }

    public static void setDialogNull() {
        loadingDialog = null;
    }

    /**
     * Callable without an instance. It does nothing when no dialog exists or the dialog is already
     * hidden.
     */
    public static void dismissPro() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Writes the ad-block flag last read by refreshStatusViews or onSpeedButtonClicked back to
        // VpnManager before the views go away.
        VpnManager.setAdOpen(isAdOpen);
        if (speedButton != null) {
            // Stops the button from calling back into a fragment whose views are being torn down.
            speedButton.unRegistLisener(this);
        }
        // Until the next onCreateView builds a new dialog, showProcess and dismissPro find null
        // and do nothing.
        setDialogNull();
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = mInflater.inflate(R.layout.main_fragment, null);
        // The tile names come from a string array indexed like onIcons, and initView reads indexes
        // 0 to 4, so the array needs at least five entries.
        itemNames = getResources().getStringArray(R.array.name_Arr);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Set before initView, because initView and refreshStatusViews read colours through this
        // static reference.
        activity = getActivity();
        screenHeight = ScreenAdapter.getInstance().getScreenHeight();

        // initState has to come first: the VIP tile is painted from isVip, and tile clicks may
        // show loginDialog.
        initState();
        initView(true);

        // Built eagerly here. The more-tools click path rebuilds it only if this field is null.
        moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);
        loadingDialog = DialogHelper.getInstance().genDialog(getActivity(), getActivity().getString(R.string.please_wait));
        return rootView;
    }

    private Dialog loginDialog;

    private void initState() {
        isVip = UserManager.getInstance().isVip();
        loginDialog = DialogHelper.createLoginDialog(getActivity());
    }

    public void setTryTvVisible(boolean isVis) {
        speedButton.setTryTvVisible(isVis);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for code 100 are forwarded to the power button first. If startSpeedPending is
        // set, they then also open the PC acceleration screen.
        if (requestCode == 100) {
            if (speedButton != null)
                speedButton.onActivityResult(requestCode, resultCode, data);

            if (startSpeedPending) {
                startActivity(new Intent(getActivity(), PCSpeedActivity.class));
                startSpeedPending = false;
            }
        } else if (requestCode == 103) {
            if (!LocalVpnService.isVpnConnected(getActivity())) {
                Logger.logV("call mSpeedButton.powerVpn()");
                speedButton.powerVpn();
            }
        }
    }


    @Override

    public void onResume() {
        super.onResume();
        // Only the disconnected look is pushed to the button here; a connected button is left as
        // it is.
        if (!speedButton.isVpnConnected()) {
            speedButton.updateUIByVpnStatus(speedButton.isVpnConnected());

        }
        // This value is overwritten by refreshStatusViews below, which also requires the UI flag.
        isPcSpeed = VpnManager.isPcSpeed();
        Logger.logV("mIsPcSpeed=" + VpnManager.isPcSpeed());
        refreshStatusViews();
    }

    /**
     * Repaints four tiles from fresh flags. Each tile can take up to three looks. It is on (open
     * text, main colour, status_on background, on icon) when the feature is enabled and the button
     * reports the VPN as connected. It is enabled but idle (open text, grey, status_off, off icon)
     * when the feature is enabled and the VPN is down. It is disabled (not-open text, grey,
     * status_disable, off icon) otherwise. The VIP tile is not touched here.
     */
    @SuppressWarnings("deprecation")
    final void refreshStatusViews() {
        //get PCesSpeed
        Logger.logV("RemoteVpnSettings.isPcSpeed()=" + VpnManager.isPcSpeed() + ", SettingsManager.getInstance().isUIPcSpeed()=" + PreferenceStore.getInstance().isUIPcSpeed());
        Logger.logV("RemoteVpnSettings.isPcSpeed()=" + VpnManager.isPcSpeed() + ", RemoteVpnSettings.isVpnConnected()=" + VpnManager.isVpnConnected());
        // PC speed only counts as on when the remote setting and the UI flag agree; otherwise reset the UI flag
        if (VpnManager.isPcSpeed() && PreferenceStore.getInstance().isUIPcSpeed()) {
            isPcSpeed = true;
        } else {
            isPcSpeed = false;
            PreferenceStore.getInstance().setUIPcSpeed(false);
        }
        // PC acceleration has no idle look: with the VPN down it shows the same not-open state as
        // when the feature is disabled.
        if (isPcSpeed) {
            if (speedButton.isVpnConnected()) {
                //同时VPN也是ON
                pcAccelerateStatus.setText(R.string.mOpen);
                pcAccelerateStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_on);
                pcAccelerateIcon.setImageResource(onIcons[0]);
            } else {
                pcAccelerateStatus.setText(R.string.mNotOpen);
                pcAccelerateStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_disable);
                pcAccelerateIcon.setImageResource(offIcons[0]);
            }
        } else {
            pcAccelerateStatus.setText(R.string.mNotOpen);
            pcAccelerateStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_disable);
            pcAccelerateIcon.setImageResource(offIcons[0]);
        }

        //get isNetControl
        isNetControl = PreferenceStore.getInstance().isNetControl();
        if (isNetControl) {
            if (speedButton.isVpnConnected()) {
                netControlStatus.setText(R.string.mOpen);
                netControlStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                netControlStatus.setBackgroundResource(R.drawable.home_status_on);
                netControlIcon.setImageResource(onIcons[3]);
            } else {
                netControlStatus.setText(R.string.mOpen);
                netControlStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                netControlStatus.setBackgroundResource(R.drawable.home_status_off);
                netControlIcon.setImageResource(offIcons[3]);
            }
        } else {
            netControlStatus.setText(R.string.mNotOpen);
            netControlStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            netControlStatus.setBackgroundResource(R.drawable.home_status_disable);
            netControlIcon.setImageResource(offIcons[3]);
        }

        //get isAutoRoute
        isAutoRoute = !VpnManager.isAutoRoute();
        if (isAutoRoute) {
            if (speedButton.isVpnConnected()) {
                netRoadSetStatus.setText(R.string.mOpen);
                netRoadSetStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                netRoadSetStatus.setBackgroundResource(R.drawable.home_status_on);
                netRoadSetIcon.setImageResource(onIcons[2]);
            } else {
                netRoadSetStatus.setText(R.string.mOpen);
                netRoadSetStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                netRoadSetStatus.setBackgroundResource(R.drawable.home_status_off);
                netRoadSetIcon.setImageResource(offIcons[2]);
            }
        } else {
            netRoadSetStatus.setText(R.string.mNotOpen);
            netRoadSetStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            netRoadSetStatus.setBackgroundResource(R.drawable.home_status_disable);
            netRoadSetIcon.setImageResource(offIcons[2]);
        }

        //get isAdOpen
        isAdOpen = VpnManager.isAdOpen();
        if (isAdOpen) {
            if (speedButton.isVpnConnected()) {
                adBlockStatus.setText(R.string.mOpen);
                adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                adBlockStatus.setBackgroundResource(R.drawable.home_status_on);
                adBlockIcon.setImageResource(onIcons[1]);
            } else {
                adBlockStatus.setText(R.string.mOpen);
                adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                adBlockStatus.setBackgroundResource(R.drawable.home_status_off);
                adBlockIcon.setImageResource(offIcons[1]);
            }
        } else {
            adBlockStatus.setText(R.string.mNotOpen);
            adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            adBlockStatus.setBackgroundResource(R.drawable.home_status_disable);
            adBlockIcon.setImageResource(offIcons[1]);
        }
    }

    /**
     * Binds every tile, sizes it from screenHeight, paints its first state, optionally schedules
     * an automatic VPN start, and ends with a full refresh. It relies on rootView, activity,
     * screenHeight, itemNames and isVip having already been set by onCreateView.
     */
    public void initView(boolean isAutoSpeed) {
        menuButton = (RedDotTextView) rootView.findViewById(R.id.menu_btn);
        menuButton.setRedDotVisibility(PreferenceStore.getInstance().getMainUIRedDotVisible());
        menuButton.setOnClickListener(this);
        shareButton = (ImageButton) rootView.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        speedButton = (SpeedButton) rootView.findViewById(R.id.speed_btn);

        speedButton.setActivity(getActivity());
        // Once registered, the fragment receives the button's showProcess and onSpeedButtonClicked
        // calls.
        speedButton.registLisener(this);


        titleLayout = (RelativeLayout) rootView.findViewById(R.id.main_fragment_title_layout);
        int titleHeight = titleLayout.getLayoutParams().height;
        // The tile area gets half the screen height below the title bar, and each row half of
        // that. Example: with screenHeight 1920 and titleHeight 120, listMaxHeight is 900 and
        // listItemHeight is 450. Each icon then gets a 45 px top margin and a 148 px square (0.33
        // × 450 = 148.5, truncated), and each name gets 49.5 px text.
        int listMaxHeight = (int) ((screenHeight - titleHeight) * 0.5);
        int listItemHeight = listMaxHeight / 2;
        int iconWidth = 0;

        View pcAccelerate = rootView.findViewById(R.id.pc_accelerate);
        pcAccelerate.setOnClickListener(this);
        // The first three tiles hide their left, top and bottom dividers. Later tiles hide fewer:
        // network control keeps its top line, and the VIP and more-tools tiles keep both their top
        // and bottom lines.
        pcAccelerate.findViewById(R.id.left_line).setVisibility(View.GONE);
        pcAccelerate.findViewById(R.id.top_line).setVisibility(View.GONE);
        pcAccelerate.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        pcAccelerateIcon = (ImageView) pcAccelerate.findViewById(R.id.icon_imageview);
        pcAccelerateIcon.setImageResource(offIcons[0]);
        RelativeLayout.LayoutParams pcAccelerateIconParams = (RelativeLayout.LayoutParams) pcAccelerateIcon.getLayoutParams();
        int pcAccelerateMargin = (int) (0.1 * listItemHeight);
        iconWidth = (int) (0.33 * listItemHeight);
        pcAccelerateIconParams.topMargin = pcAccelerateMargin;
        pcAccelerateIconParams.height = iconWidth;
        pcAccelerateIconParams.width = iconWidth;
        TextView pcAccelerateName = ((TextView) pcAccelerate.findViewById(R.id.name_tv));
        pcAccelerateName.setText(itemNames[0]);
        pcAccelerateName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        pcAccelerateStatus = ((TextView) pcAccelerate.findViewById(R.id.status_tv));
        // every status label takes the scaled size of the first one
        float statusTextSize = scaleText * pcAccelerateStatus.getTextSize();
        // scaleText starts at 1.0F, so at that value the labels keep the first label's inflated
        // size.
        pcAccelerateStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

        View adBlock = rootView.findViewById(R.id.ad_block);
        adBlock.setOnClickListener(this);
        adBlock.findViewById(R.id.left_line).setVisibility(View.GONE);
        adBlock.findViewById(R.id.top_line).setVisibility(View.GONE);
        adBlock.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        adBlockIcon = (ImageView) adBlock.findViewById(R.id.icon_imageview);
        adBlockIcon.setImageResource(offIcons[1]);
        RelativeLayout.LayoutParams adBlockIconParams = (RelativeLayout.LayoutParams) adBlockIcon.getLayoutParams();
        int adBlockMargin = pcAccelerateMargin;
        iconWidth = (int) (0.33 * listItemHeight);
        adBlockIconParams.topMargin = adBlockMargin;
        adBlockIconParams.height = iconWidth;
        adBlockIconParams.width = iconWidth;
        TextView adBlockName = ((TextView) adBlock.findViewById(R.id.name_tv));
        adBlockName.setText(itemNames[1]);
        adBlockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        adBlockStatus = ((TextView) adBlock.findViewById(R.id.status_tv));
        adBlockStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

        View netRoadSet = rootView.findViewById(R.id.net_road_set);
        netRoadSet.setOnClickListener(this);
        netRoadSet.findViewById(R.id.left_line).setVisibility(View.GONE);
        netRoadSet.findViewById(R.id.top_line).setVisibility(View.GONE);
        netRoadSet.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        netRoadSetIcon = (ImageView) netRoadSet.findViewById(R.id.icon_imageview);
        netRoadSetIcon.setImageResource(offIcons[2]);
        RelativeLayout.LayoutParams netRoadSetIconParams = (RelativeLayout.LayoutParams) netRoadSetIcon.getLayoutParams();
        int netRoadSetMargin = pcAccelerateMargin;
        iconWidth = (int) (0.33 * listItemHeight);
        netRoadSetIconParams.topMargin = netRoadSetMargin;
        netRoadSetIconParams.height = iconWidth;
        netRoadSetIconParams.width = iconWidth;
        TextView netRoadSetName = ((TextView) netRoadSet.findViewById(R.id.name_tv));
        netRoadSetName.setText(itemNames[2]);
        netRoadSetName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        netRoadSetStatus = ((TextView) netRoadSet.findViewById(R.id.status_tv));
        netRoadSetStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);


        View netControl = rootView.findViewById(R.id.net_control);
        netControl.setOnClickListener(this);
        netControl.findViewById(R.id.left_line).setVisibility(View.GONE);
        netControl.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        netControlIcon = (ImageView) netControl.findViewById(R.id.icon_imageview);
        netControlIcon.setImageResource(offIcons[3]);
        RelativeLayout.LayoutParams netControlIconParams = (RelativeLayout.LayoutParams) netControlIcon.getLayoutParams();
        int netControlMargin = pcAccelerateMargin;
        iconWidth = (int) (0.33 * listItemHeight);
        netControlIconParams.topMargin = netControlMargin;
        netControlIconParams.height = iconWidth;
        netControlIconParams.width = iconWidth;
        TextView netControlName = ((TextView) netControl.findViewById(R.id.name_tv));
        netControlName.setText(itemNames[3]);
        netControlName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        netControlStatus = ((TextView) netControl.findViewById(R.id.status_tv));
        netControlStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

        View vipPriority = rootView.findViewById(R.id.vip_priority);
        vipPriority.setOnClickListener(this);
        vipPriority.findViewById(R.id.left_line).setVisibility(View.GONE);
        vipPriorityIcon = (ImageView) vipPriority.findViewById(R.id.icon_imageview);

        RelativeLayout.LayoutParams vipPriorityIconParams = (RelativeLayout.LayoutParams) vipPriorityIcon.getLayoutParams();
        int vipPriorityMargin = pcAccelerateMargin;
        iconWidth = (int) (0.33 * listItemHeight);
        vipPriorityIconParams.topMargin = vipPriorityMargin;
        vipPriorityIconParams.height = iconWidth;
        vipPriorityIconParams.width = iconWidth;
        TextView vipPriorityName = ((TextView) vipPriority.findViewById(R.id.name_tv));
        vipPriorityName.setText(itemNames[4]);
        vipPriorityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        vipStatus = ((TextView) vipPriority.findViewById(R.id.status_tv));
        vipStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        // The VIP icon has no drawable until this branch picks the on or off one.
        if (isVip) {
            vipStatus.setText(R.string.opened);
            vipStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
            vipStatus.setBackgroundResource(R.drawable.home_status_on);
            vipPriorityIcon.setImageResource(onIcons[4]);
        } else {
            vipStatus.setText(R.string.notOpened);
            vipStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            vipStatus.setBackgroundResource(R.drawable.home_status_disable);
            vipPriorityIcon.setImageResource(offIcons[4]);
        }

        View moreFunc = rootView.findViewById(R.id.more_func);
        moreFunc.setOnClickListener(this);
        moreFunc.findViewById(R.id.left_line).setVisibility(View.GONE);
        moreFuncIcon = (ImageView) moreFunc.findViewById(R.id.icon_imageview);
        moreFuncIcon.setImageResource(R.drawable.home_more_normal);
        RelativeLayout.LayoutParams moreFuncIconParams = (RelativeLayout.LayoutParams) moreFuncIcon.getLayoutParams();
        int moreFuncMargin = pcAccelerateMargin;
        iconWidth = (int) (0.33 * listItemHeight);
        moreFuncIconParams.topMargin = moreFuncMargin;
        moreFuncIconParams.height = iconWidth;
        moreFuncIconParams.width = iconWidth;
        TextView moreFuncName = ((TextView) moreFunc.findViewById(R.id.name_tv));
        moreFuncName.setText(R.string.more_func_tool);
        moreFuncName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.11 * listItemHeight));
        View moreFuncStatus = moreFunc.findViewById(R.id.status_tv);
        // INVISIBLE keeps the status label's space in the layout, unlike GONE.
        moreFuncStatus.setVisibility(View.INVISIBLE);

        // start the VPN automatically for logged-in users or users with remaining time
        boolean isNeedAutoStart = isAutoSpeed && (UserManager.getInstance().getUUIDLife() > 0 || UserManager.getInstance().isLoginStatus());
        if (isNeedAutoStart && !speedButton.isVpnConnected()) {
            Logger.logV("call mSpeedButton.powerVpn()");
            // The start is deferred 100 ms to Handler message 1 instead of calling powerVpn here.
            handler.sendEmptyMessageDelayed(1, 100);
        }
        // Runs last, because refreshStatusViews writes to every status view bound above.
        refreshStatusViews();

        Log.v("devlog", "MainFragment initView");
    }

    /**
     * When true, the next code-100 result also opens PCSpeedActivity, then the flag is cleared.
     */
    private boolean startSpeedPending = false;

    /**
     * Message codes: 1 starts the VPN, polling every 800 ms while VpnManager reports the VPN
     * connecting; 2 refreshes the tiles; 3 closes the loading dialog; 4 hides the share button and
     * refreshes 500 ms later. The handler is bound to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 keeps re-posting itself for as long as VpnManager reports a start
                    // in progress, and calls powerVpn once that ends.
                    if (VpnManager.isStartingVpn()) {
                        handler.sendEmptyMessageDelayed(1, 800);
                    } else {
                        Logger.logV("call mSpeedButton.powerVpn()");
                        speedButton.powerVpn();
                    }
                    break;
                case 2:
                    refreshStatusViews();
                    break;
                case 3:
                    // The delayed message dismisses whatever dialog the static field holds when it
                    // fires, which may be a newer one than the dialog showProcess showed.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    break;
                case 4:
                    shareButton.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(2, 500);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_btn:
                ShareUtils.showSFlyShare();
                break;
            case R.id.menu_btn:
                // Records that the menu was opened, then asks the host to open its side panel. The
                // cast requires the host activity to be MainActivity.
                PreferenceStore.getInstance().setHasClickedMainUIMenu(true);
                menuButton.setRedDotVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).openLeftLayout();
                break;
            case R.id.pc_accelerate:
                // The analytics event is sent on every tap, before the login check.
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "startSS", "startSS", 0);
                // Users who are not logged in and have no remaining time (getUUIDLife() <= 0) get
                // the login dialog instead of the PC acceleration screen.
                if (!UserManager.getInstance().isLoginStatus() && UserManager.getInstance().getUUIDLife() <= 0) {
                    loginDialog.show();
                } else {
                    startActivity(new Intent(getActivity(), PCSpeedActivity.class));
                }
                break;
            case R.id.ad_block:
                startActivity(new Intent(getActivity(), AdBlockActivity.class));
                break;
            case R.id.net_road_set:
                startActivity(new Intent(getActivity(), NetRoadSetActivity.class));
                break;
            case R.id.net_control:
                startActivity(new Intent(getActivity(), NetControlActivity.class));
                break;
            case R.id.vip_priority:
                startActivity(new Intent(getActivity(), VipPriorityActivity.class));
                break;
            case R.id.more_func:
                // Outside the Google channel, tapping this tile does nothing.
                if (AppUtils.isGoogleChannel()) {
                    if (moreFuncDialog == null) {
                        moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);
                    }
                    moreFuncDialog.showDialog();
                }
                break;
        }
    }

    private MoreFuncDialog moreFuncDialog;

    @Override
    public void showProcess() {
        // Shows the dialog only if it exists and is hidden, then schedules message 3 to close it
        // after 21 seconds. A call while the dialog is already showing adds no second timeout.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            handler.sendEmptyMessageDelayed(3, 21000);
        }
    }


    @Override
    public void onSpeedBtnAnimationEnd() {

    }

    @Override
    public void onSpeedButtonClicked(boolean isOn) {
        // Same gate as the PC acceleration tile: without a login or remaining time, the tiles stay
        // unchanged and only the login dialog appears.
        if (!UserManager.getInstance().isLoginStatus() && UserManager.getInstance().getUUIDLife() <= 0) {
            loginDialog.show();
            return;
        }
        // Only the ad-block flag is read again here; the other flags come from the last
        // refreshStatusViews.
        isAdOpen = VpnManager.isAdOpen();

        // Turning on only raises enabled features to the on look; disabled tiles keep whatever
        // they showed.
        if (isOn) {
            if (isPcSpeed) {
                pcAccelerateStatus.setText(R.string.mOpen);
                pcAccelerateStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_on);
                pcAccelerateIcon.setImageResource(onIcons[0]);
            }
            if (isAdOpen) {
                adBlockStatus.setText(R.string.mOpen);
                adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                adBlockStatus.setBackgroundResource(R.drawable.home_status_on);
                adBlockIcon.setImageResource(onIcons[1]);
            }
            if (isAutoRoute) {
                netRoadSetStatus.setText(R.string.mOpen);
                netRoadSetStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                netRoadSetStatus.setBackgroundResource(R.drawable.home_status_on);
                netRoadSetIcon.setImageResource(onIcons[2]);
            }
            if (isNetControl) {
                netControlStatus.setText(R.string.mOpen);
                netControlStatus.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
                netControlStatus.setBackgroundResource(R.drawable.home_status_on);
                netControlIcon.setImageResource(onIcons[3]);
            }
        } else {
            // Turning off always shows PC acceleration as off and clears its UI flag, so
            // refreshStatusViews keeps it off until the flag is set again. Enabled features fall
            // back to the idle look.
            pcAccelerateStatus.setText(R.string.mNotOpen);
            pcAccelerateStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
            pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_disable);
            pcAccelerateIcon.setImageResource(offIcons[0]);
            PreferenceStore.getInstance().setUIPcSpeed(false);
            if (isAdOpen) {
                adBlockStatus.setText(R.string.mOpen);
                adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                adBlockStatus.setBackgroundResource(R.drawable.home_status_off);
                adBlockIcon.setImageResource(offIcons[1]);
            } else {
                adBlockStatus.setText(R.string.mNotOpen);
                adBlockStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                adBlockStatus.setBackgroundResource(R.drawable.home_status_disable);
                adBlockIcon.setImageResource(offIcons[1]);
            }
            if (isAutoRoute) {
                netRoadSetStatus.setText(R.string.mOpen);
                netRoadSetStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                netRoadSetStatus.setBackgroundResource(R.drawable.home_status_off);
                netRoadSetIcon.setImageResource(offIcons[2]);
            }
            if (isNetControl) {
                netControlStatus.setText(R.string.mOpen);
                netControlStatus.setTextColor(activity.getResources().getColor(R.color.main_grid_stauts_color));
                netControlStatus.setBackgroundResource(R.drawable.home_status_off);
                netControlIcon.setImageResource(offIcons[3]);
            }
        }
    }

    /**
     * Re-applies the state VpnManager already holds, which in effect only repaints the button and
     * the tiles.
     */
    public void vpnStatusUpdate() {
        vpnStatusUpdate(VpnManager.isVpnConnected());
    }

    /**
     * Updates VpnManager's flag only when it differs from vpnStatus, then repaints the button and
     * every tile that refreshStatusViews covers.
     */
    public void vpnStatusUpdate(boolean vpnStatus) {
        if (vpnStatus != VpnManager.isVpnConnected()) {
            VpnManager.setVpnConnected(vpnStatus);
        }
        speedButton.updateUIByVpnStatus(vpnStatus);
        refreshStatusViews();
    }

    public long getTimeBase() {
        return speedButton.getTimeBase();
    }

    public void restartWhenSpeedOn() {
        // Passes the static activity reference set in onCreateView.
        LocalVpnService.restartVpn(activity);
    }
}
