/*
 * Runs the speed-up screen. initViews binds the views, starts the water frame animation and slides
 * the mask in. It then hands the animations to a SpeedupHandler, whose first message arrives after
 * 600 ms, and requests a game ad through gameSpeedRequest. startExitAnimation fades out the arc,
 * speed text and background while the top area fades in and the ad layout drops in, with listeners
 * on those animations. The activity registers itself with the shared DownloadManager in initViews
 * and unregisters in onDestroy, so game download progress shows in downloadNowText. The static
 * finishAllowed flag gates both canFinish and the back key.
 */
package com.talsafen.sfly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.talsafen.sfly.callback.DownloadCallback;
import com.talsafen.sfly.callback.NetRequest;
import com.talsafen.sfly.data.bean.ADGameBean;
import com.talsafen.sfly.data.bean.RewardDownloadBean;
import com.talsafen.sfly.manager.DownloadManager;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.notification.PermanentNotification;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.widget.RoundAnimaView;
import com.talsafen.speed.R;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Random;

public class SpeedupAnimaActivity extends BaseActivity implements View.OnClickListener,DownloadCallback<RewardDownloadBean>{
	/**
	 * Built when the activity is constructed, before onCreate, so it exists when initViews passes
	 * it to ServerRequests.getGAMESpeedUp. It wraps a GameSpeedCallback that holds this activity,
	 * under request code 10002.
	 */
	private NetRequest gameSpeedRequest = new NetRequest(
			new GameSpeedCallback(this),10002);

	@Override
	protected void onResume() {
		super.onResume();
		// resumed is static, so every instance shares it. onDestroy clears it, but onPause does
		// not.
		resumed = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		// downloadManager is assigned only in initViews, so the check covers a destroy that comes
		// before it. Removing the listener stops later download callbacks from touching this
		// activity's views.
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(this);
		}
	}
    // download game manager
	private DownloadManager downloadManager;
    ADGameBean gameBean;
    //ui layout definition
    RelativeLayout uiLayout01;
    RelativeLayout uiLayout02;
    RelativeLayout uiLayout03;
    private RelativeLayout uiLayout04;
    RelativeLayout uiLayout05;
    private RelativeLayout uiLayout06;
    LinearLayout shareLayout01;
    TextView shareText01;
    RelativeLayout openAdLayout;
    
    TextView shareYourSpeedText;
    ImageView waterImage;
    
    TextView statusTextThree;
    TextView netMaxFlowText;
    TextView flowPercentText;
    TextView adPercentText;
    TextView buyBipInfoText;
    
    NetworkImageView gameAdImage;
    TextView gameHeader;
    TextView gameInfo;
    NetworkImageView gameInfoImage;
    
    private RelativeLayout buyVipLayout;
    View gameLayout;
    View speedUpTop;

    TextView shareSpeedDefeatText;
    ImageView rotateImage;
    ImageView maskImage;
    ImageView bgImage;
    ImageView centerIcon;
    ImageView rightIcon01;
    private View rightBackView;
    RoundAnimaView drawArcView;
    private Button completeButton;
    private Button shareBtn;
    Context context;

    TextView descText;
    TextView speedText;

    TextView uiDescText01;
    TextView uiDescText06;
    TextView statusText01;
    TextView shareCutTimeText;
    private View shareButtonView;
    private RelativeLayout shareLayout;
    private TextView downloadNowText;



    /**
     * Static, so the value outlives any one instance. initViews resets it to false, and
     * onBackPressed and canFinish do nothing until some other code sets it true.
     */
    static boolean finishAllowed = false;
    /**
     * Static, and replaced with a new SpeedupHandler on each initViews call.
     */
    static Handler speedupHandler;

    private static WifiUtils wifiUtils;

	public static Boolean resumed = false;//activity是否运行标记

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speedup_anima;
    }
	
    int progressIndex = 0;

    /**
     * Multiplier applied to speedBitResult in updateSpeedText. initViews resets it to 0.01.
     */
    float speedFactor = 0.01f;
    float startValue = 0;

    /**
     * speedIcons and speedTitles are parallel arrays of three entries. initViews shows entry 0 of
     * speedTitles in descText.
     */
    int[] speedIcons = {R.drawable.speed_up_improve, R.drawable.speed_up_net,
            R.drawable.speed_up_protect};
    int[] speedTitles = {R.string.speedup_start_improve, R.string.speedup_start_app_speed,
            R.string.speedup_start_net_safe};
	
	/**
	 * Each view gets its own loaded Animation instance. Only the drawArcView fade-out carries a
	 * listener, so its end events stand in for all three fade-outs, which share one resource.
	 */
	final void startExitAnimation(){
        Animation animDownIn = AnimationUtils.loadAnimation(this, R.anim.speedup_down_in);
        openAdLayout.startAnimation(animDownIn);

        //speed up title，speed up center text, anim
        Animation animAlphaIn = AnimationUtils.loadAnimation(this, R.anim.speedup_alpha_in);
        speedUpTop.startAnimation(animAlphaIn);

        //speedup_alpha_out
        Animation animAlphaOut1 = AnimationUtils.loadAnimation(this, R.anim.speedup_alpha_out);
        drawArcView.startAnimation(animAlphaOut1);
        Animation animAlphaOut2 = AnimationUtils.loadAnimation(this, R.anim.speedup_alpha_out);
        speedText.startAnimation(animAlphaOut2);
        Animation animAlphaOut3 = AnimationUtils.loadAnimation(this, R.anim.speedup_alpha_out);
        bgImage.startAnimation(animAlphaOut3);

        animAlphaOut1.setAnimationListener(new AlphaOutListener(this));

        animAlphaIn.setAnimationListener(new AlphaInListener(this));

        animDownIn.setAnimationListener(new DownAnimListener(this));
	}
	
	@Override
	protected boolean canFinish(){
		return finishAllowed;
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
	public String showTitleName() {
		return getString(R.string.start_service);
	}

	@Override
	protected void initViews() {

		context = this;
		// Static state survives from an earlier instance, so it is reset before the screen starts
		// again.
		finishAllowed = false;
		progressIndex = 0;


		speedFactor= 0.01f;

        uiLayout01 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_01);
        uiLayout02 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_02);
        uiLayout03 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_03);
        uiLayout04 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_04);
        uiLayout05 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_05);
        uiLayout06 = (RelativeLayout)findViewById(R.id.speedup_ui_layout_06);

		shareLayout01 = (LinearLayout)findViewById(R.id.speedup_share_layout_01_1);
		shareText01 = (TextView)findViewById(R.id.speedup_share_layout_01_2);
		shareLayoutTwo = findViewById(R.id.speedup_share_layout_02);
		openAdLayout = (RelativeLayout)findViewById(R.id.open_advertisement);

		shareYourSpeedText = (TextView)findViewById(R.id.speedup_share_your_speed);
		waterImage = (ImageView) findViewById(R.id.speedup_water_image);
		waterImage.setBackgroundResource(R.drawable.speed_up_water);

		shareSpeedDefeatText = (TextView)findViewById(R.id.speedup_share_speed_defeat);
		statusTextThree = (TextView)findViewById(R.id.speedup_status_03);
		flowPercentText = (TextView)findViewById(R.id.flow_per);
		adPercentText = (TextView)findViewById(R.id.ad_per);
		buyBipInfoText = (TextView)findViewById(R.id.buy_bip_info);

		gameAdImage = (NetworkImageView)findViewById(R.id.game_ad_image);
		gameHeader = (TextView)findViewById(R.id.game_header);
		gameInfo = (TextView)findViewById(R.id.game_info);
		gameInfoImage = (NetworkImageView)findViewById(R.id.game_info_image);
		buyVipLayout = (RelativeLayout)findViewById(R.id.buy_vip_lin);
		speedUpTop = findViewById(R.id.speed_up_top);
		gameLayout = findViewById(R.id.game_lin);
		downloadNowText = (TextView)findViewById(R.id.download_now);

		gameLayout.setOnClickListener(this);
		buyVipLayout.setOnClickListener(this);
		// VIP users never see the buy-VIP entry. Everyone else gets it visible and clickable.
		if(UserManager.getInstance().isVip()){
			buyVipLayout.setVisibility(View.GONE);
		}else {
			buyVipLayout.setVisibility(View.VISIBLE);
		}

		//init water animation
		AnimationDrawable animArray = (AnimationDrawable)waterImage.getBackground();
        animArray.start();
        shareCutTimeText = (TextView)findViewById(R.id.speedup_share_cut_time);

        rotateImage = (ImageView) findViewById(R.id.speedup_rotate_image);

        Animation animRotate01 = AnimationUtils.loadAnimation(this, R.anim.speed_up_rotate);
        rotateImage.setVisibility(View.GONE);

        Animation animRightIn = AnimationUtils.loadAnimation(this, R.anim.speedup_right_in);

        maskImage = (ImageView)findViewById(R.id.speedup_mask);
        bgImage = (ImageView)findViewById(R.id.speedup_bg_image);
        centerIcon = (ImageView)findViewById(R.id.speedup_center_icon);
        centerIcon.setVisibility(View.GONE);

        rightIcon01 = (ImageView)findViewById(R.id.speedup_right_ic_01);

        rightBackView = findViewById(R.id.right_back);
        
        drawArcView = (RoundAnimaView)findViewById(R.id.speedup_draw_arc);
        drawArcView.setStartAngel(120);
        drawArcView.setRadius(240);

        drawArcView.setVisibility(View.GONE);
        completeButton = (Button)findViewById(R.id.speedup_complete_btn);
        completeButton.setOnClickListener(this);
        shareBtn = (Button)findViewById(R.id.speedup_share_btn);
        shareBtn.setOnClickListener(this);
        
        descText = (TextView)findViewById(R.id.speed_up_desc_txt);
        speedText = (TextView)findViewById(R.id.speed_up_speed_txt);
        speedText.setVisibility(View.GONE);
        speedText = (TextView)findViewById(R.id.speed_up_speed_txt);
        uiDescText06 = (TextView)findViewById(R.id.speedup_ui_desc_06);
   	 	String keyValue = null;

        // On Wi-Fi the label shows the network's Wi-Fi name. Otherwise it shows the mobile
        // network's display name.
        if(AppUtils.isWifi()){
        	keyValue = getString(R.string.speedup_list_wifi_name, WifiUtils.getWifiName(this));
        	uiDescText06.setText(keyValue);
        } else {
        	keyValue = getString(R.string.speedup_list_network, WifiUtils.getNetWorkShowName());
        	uiDescText06.setText(keyValue);
        }
        
        uiDescText01 = (TextView)findViewById(R.id.speedup_ui_desc_01);
        statusText01 = (TextView)findViewById(R.id.speedup_status_01);

        shareButtonView = findViewById(R.id.share_button);
        
        // The mask stays invisible until its slide-in starts below. bringToFront moves each view
        // above its siblings, so calling it in this order leaves rightBackView on top, then
        // waterImage, bgImage and maskImage.
        maskImage.setVisibility(View.INVISIBLE);
        maskImage.bringToFront();
        bgImage.bringToFront();
        waterImage.bringToFront();
        rightBackView.bringToFront();
        
		//init share layout view
        shareLayout = (RelativeLayout) findViewById(R.id.speedup_share_layout);
        
        wifiUtils = new WifiUtils(this);
        
        maskImage.startAnimation(animRightIn);
        maskImage.setVisibility(View.VISIBLE);
        descText.setText((speedTitles[0]));
        centerIcon.setVisibility(View.VISIBLE);
        
        shareButtonView.setOnClickListener(this);

        netMaxFlowText = (TextView)findViewById(R.id.net_maxflow);
        // nextFloat returns a value in [0, 1), so randomMax falls in [1.15, 1.20) and randomMin in
        // (0.80, 0.85]. For example, a draw of 0.4 gives 1.17 for the max, and a second draw of
        // 0.4 gives 0.83 for the min.
        Random rand = new Random();
        randomMax = 1.15f + rand.nextFloat() * 0.05f;
        randomMin = 0.85f - rand.nextFloat() * 0.05f;

		// The listener added here stays registered until onDestroy removes it.
		downloadManager = DownloadManager.getInstance();
		downloadManager.addDownloadListener(this);

        Logger.logD("speedupanimalog = ranMax = "+randomMax + " ranMin " + randomMin);
        
        // The handler keeps the activity, the right-in animation and the running water drawable.
        // Its first message, what 1, fires 600 ms later, after every view above is bound.
        speedupHandler = new SpeedupHandler(this, animRightIn ,animArray);
        speedupHandler.sendEmptyMessageDelayed(1, 600);
        Logger.logD("xxxxxxxxxxxxxxxxxxxxxxx------------------------------===============================");

        // The ad request is sent last, once all the game views it may fill have been looked up.
        ServerRequests.getGAMESpeedUp(gameSpeedRequest);
	}

	/**
	 * A result of zero or less shows the "testing" text instead of a number. The factor is read
	 * through its decimal text, so 0.01f counts as 0.01, and longValue drops the fraction. For
	 * example, 123456 gives 1234.
	 */
	final void updateSpeedText(){
		if(speedBitResult >0 ){
        	BigDecimal first = new BigDecimal(speedBitResult);  
        	BigDecimal second = new BigDecimal(String.valueOf(speedFactor));
        	speedText.setText(AppUtils.getk2String(Long.valueOf(first.multiply(second).longValue())));
		} else {
			speedText.setText(R.string.speedup_list_speed_testing);
		}

	}

	@Override
	public void onClick(View view) {
		// Each case matches a view whose listener initViews set to this activity.
		switch(view.getId()){
		case R.id.speedup_complete_btn:
			finish();
			break;
		case R.id.speedup_share_btn:
			ShareUtils.showShare();
			break;
        case R.id.share_button:
            // The share text depends on two counts, speedBitResult and the blocked count. If both
            // are above 0, open_share gets four values. If only the speed is, open_share1 gets the
            // Wi-Fi control text and a percentage. If only the blocked count is, open_share2 gets
            // that count. If neither is, open_share3 is used as it stands. For example, speed 0
            // with 5 blocked picks open_share2 with "5".
            ShareUtils.showSFlyShareOpen("http://invite.example/share?code=",(speedBitResult > 0 && VpnManager.getNetBlockNum()>0 )?
                    String.format(getString(R.string.open_share),
                    PermanentNotification.setWifiControl(), AppUtils.getk2String(Long.valueOf(speedBitResult))
                    ,AppUtils.getFlowStyle(speedBitResult)+"%","" + VpnManager.getNetBlockNum())
                            : (speedBitResult>0)?
                                        String.format(getString(R.string.open_share1),PermanentNotification.setWifiControl()
                                            ,AppUtils.getFlowStyle(speedBitResult)+"%")
                                        : (VpnManager.getNetBlockNum()>0)?
                                            String.format(getString(R.string.open_share2),""+VpnManager.getNetBlockNum())
                                            : getString(R.string.open_share3)

                    );
			break;
		case R.id.buy_vip_lin:
			Intent vipIntent = new Intent(this,VipPriorityActivityNEW.class);
			startActivity(vipIntent);
			break;
		case R.id.game_lin:
			// Nothing happens until the ad response has set gameBean. If the app is installed, or
			// another download is running, the user only gets a toast. On Wi-Fi the download
			// starts at once. On other networks a dialog is shown and given the manager, so it can
			// start the download itself.
			if(gameBean != null) {
				String gameName = gameBean.getName();
				String downloadUrl = gameBean.getApk();
				if(AppUtils.isAppInstalled(gameBean.getPageName())){
					Toast mToast = Toast.makeText(this,getResources().getString(R.string.insert_app) + gameName, Toast.LENGTH_SHORT);
					mToast.show();
				} else if (DownloadManager.isLoading()) {
					Toast mToast = Toast.makeText(this, R.string.during_loading, Toast.LENGTH_SHORT);
					mToast.show();
				} else {
					if (AppUtils.isWifi()) {
						downloadManager.startDownload(downloadUrl, gameName);
						Toast mToast = Toast.makeText(this,getResources().getString(R.string.during_loading1) + gameName, Toast.LENGTH_SHORT);
						mToast.show();
					} else {
						DialogHelper.showGAMEDialog(this, gameName, downloadUrl, downloadManager);
					}
				}
			}
			break;
		}
	}
	@Override
	public void onBackPressed(){
		// Back presses are swallowed until finishing is allowed. Once it is, result code 101 goes
		// back to the caller.
		if(finishAllowed){
			setResult(101);
			finish();
		}
	}

	/**
	 * Zero makes updateSpeedText show the testing text, and the share texts treat it as "no
	 * speed".
	 */
	long speedBitResult = 0;//总速度
	/**
	 * Both bounds stay at 1.0 until initViews replaces them with the random values.
	 */
	float randomMin = 1.0f;
	float randomMax = 1.0f;
	long startTime;
	View shareLayoutTwo;
	@Override
	public void onLoading(RewardDownloadBean in, long totalSize, long currentSize, boolean isUploading) {
		// Shows the progress as a percentage with at least one decimal. For example, 512 of 2048
		// bytes gives 0.25, which shows as "25.0%". A totalSize of 0 does not throw, because float
		// division yields infinity or NaN.
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(1);
		float percent = (float)currentSize/(float) totalSize;
		downloadNowText.setText(percentFormat.format(percent));
	}

	/**
	 * Success, start and cancel leave downloadNowText as onLoading last set it. Only a failure
	 * resets it.
	 */
	@Override
	public void onSuccess(RewardDownloadBean in, com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {

	}

	@Override
	public void onFailure(RewardDownloadBean in, HttpException error, String msg) {
		// On failure the label goes back from a percentage to the use-now text.
		downloadNowText.setText(R.string.use_now);
	}

	@Override
	public void onStart(RewardDownloadBean in) {

	}

	@Override
	public void onCancel(RewardDownloadBean in) {

	}
}
