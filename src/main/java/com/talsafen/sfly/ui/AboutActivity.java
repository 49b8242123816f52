/*
 * About screen that shows the product description, the version name from the application and an
 * internal version read from the SFLY_INTERNAL_VN meta-data entry. It wires three clickable rows
 * to this activity's onClick. One row runs an update check through the AppConfig built in
 * onCreate. Another opens WebLoadActivity with a title and a page chosen by locale. The third
 * opens this app's store listing, or shows a toast when nothing can handle that. BaseActivity is
 * told the screen needs no broadcasts.
 */
package com.talsafen.sfly.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.Identifier;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

/**
 * 关于我们页面
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 检查更新按钮
	 */
	private LinearLayout updateCheckLayout = null;

	/**
	 * 产品介绍
	 */
	private LinearLayout introLayout = null;

	/**
	 * 产品点赞
	 */
	private LinearLayout praiseLayout = null;

	/**
	 * Static, but each About builds its own in onCreate, so a check answers on the About that
	 * asked.
	 */
	static AppConfig updateChecker = null;

	static ProgressDialog progressDialog = null;

	static boolean progressShowing = false;

	/**
	 * Built as a field initializer, which runs at construction and before onCreate, so the
	 * listener already exists when onCreate hands it to AppConfig.
	 */
	Identifier appIdentifier = new AboutUpdateListener(this);

	/**
	 * 当前版本号
	 */
	private TextView versionText = null;

	/**
	 * 关于我们简介
	 */
	private TextView descText = null;
	private TextView internalVersionText = null;

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter actions) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the shared static checker with one bound to this activity and its listener; the
		// update row's click relies on it being set here.
		updateChecker = new AppConfig(this, appIdentifier);
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.about_us);
	}

	@Override
	protected void initViews() {
		updateCheckLayout = (LinearLayout) findViewById(R.id.about_update_check_layout);
		updateCheckLayout.setOnClickListener(this);

		introLayout = (LinearLayout) findViewById(R.id.about_product_indroduce_layout);
		introLayout.setOnClickListener(this);

		praiseLayout = (LinearLayout) findViewById(R.id.about_product_praise_layout);
		praiseLayout.setOnClickListener(this);

		descText = (TextView) findViewById(R.id.sfly_desc);

		versionText = (TextView) findViewById(R.id.sfly_vn_text);

		internalVersionText = (TextView) findViewById(R.id.internal_version_tv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		descText.setText(getResources().getString(R.string.sfly_desc));
		String vn = SFlyApplication.getInstance().getAppVersion();
		// An empty or null version name leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(vn)) {
			versionText.setText(vn);
		}
		
		// The meta-data value is passed as the format argument of the internal_vn string.
		internalVersionText.setText(getString(
				R.string.internal_vn,
				AppUtils.getMetaData("SFLY_INTERNAL_VN")));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_update_check_layout:
			updateChecker.checkUpdate(true);
			break;

		case R.id.about_product_indroduce_layout:
			Intent indroduceIntent = new Intent(this, WebLoadActivity.class);
			indroduceIntent.putExtra("key_web_load_title",
					getResources().getString(R.string.product_indroduce));
			// Chinese locales get the Chinese page and all others the English one; both requests
			// carry the same title extra.
			if (AppUtils.isZh(this)) {
				indroduceIntent
						.putExtra("key_web_load_url",
								"http://www.company.example/static/about.html");
			} else {
				indroduceIntent
						.putExtra("key_web_load_url",
								"http://www.company.example/static/about-en.html");
			}
			startActivity(indroduceIntent);
			break;

		case R.id.about_product_praise_layout:
			// 给5星好评
			Uri referrer = Uri.parse("market://details?id=" + getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, referrer);
			// NEW_TASK lets the store open in its own task rather than on this activity's stack.
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Checked first because startActivity with no matching activity throws
			// ActivityNotFoundException; the break skips the toast once the store has been opened.
			if (AppUtils.isIntentAvailable(this, marketIntent)) {
				startActivity(marketIntent);
				break;
			}

			Toast.makeText(this, R.string.gradetomarket, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
