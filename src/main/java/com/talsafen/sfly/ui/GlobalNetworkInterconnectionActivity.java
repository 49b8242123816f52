/*
 * Shows a two-page swipeable screen with a custom two-tab header, and supplies the titles, layout
 * id and right-title action to its base activity. initViews looks up the tab layouts and the pager
 * and wires the tab clicks. initFragments then fills the pager with two fragments, so it relies on
 * viewPager already being assigned. A tab click restyles the header through selectTab and moves
 * the pager to the same index, keeping tab 0 with the first fragment and tab 1 with the second.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.sfly.data.adapter.ViewPagerBaseActivityFragmentAdapter;
import com.talsafen.sfly.ui.fragment.NetworkInsertInterconnectionFragment;
import com.talsafen.sfly.ui.fragment.NetworkInterconnectionFragment;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球网络互联 界面。
 *
 * @title GlobalNetworkInterconnectionActivity.java
 */
public class GlobalNetworkInterconnectionActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Each tab layout is expected to hold a TextView at child 0 and an indicator view at child 1,
	 * which selectTab casts and toggles.
	 */
	private LinearLayout tabLayout1,tabLayout2;
    private ViewPager viewPager;
    @Override
	public String showTitleName() {
		
		return getString(R.string.all_word_acceleration);
	}
	@Override
	public String showRightTitleName() {
		return getString(R.string.overseas_fly_subtitle);
		
	}
	@Override
	public void OnRightTitleClick() {
		// Opens the wish dialog screen on top of this one; this activity is not finished, so Back
		// returns here.
		Intent i = new Intent(GlobalNetworkInterconnectionActivity.this,WishDialogActivity.class);
		startActivity(i);
	}
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_network_interconnection;
	}

	@Override
	protected void initViews() {
		tabLayout1 = (LinearLayout)findViewById(R.id.tab_linearlayout_1);
		tabLayout2 = (LinearLayout)findViewById(R.id.tab_linearlayout_2);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		
	}
	
	@Override
	protected boolean isFullScreen() {
		
		return false;
	}

	@Override
	protected void initFragments(Bundle savedInstanceState) {
		// List order fixes the page indices: 0 is the insert fragment and 1 the other, matching
		// the tab ids handled in onClick.
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new NetworkInsertInterconnectionFragment());
		list.add(new NetworkInterconnectionFragment());
		ViewPagerBaseActivityFragmentAdapter adapter = new ViewPagerBaseActivityFragmentAdapter(getSupportFragmentManager(), list);
    	viewPager.setAdapter(adapter);
    	viewPager.setCurrentItem(0);
    	viewPager.addOnPageChangeListener(new PageChangeListener(this));
	}
	
	@Override
	protected void registerReceivers(IntentFilter filter) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.tab_linearlayout_1:
			selectTab(0);
			viewPager.setCurrentItem(0);
			
			break;
		case R.id.tab_linearlayout_2:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		}
		
	}
	
void selectTab(int position)
{
	TextView text1 = (TextView) tabLayout1.getChildAt(0);
    View line1 = tabLayout1.getChildAt(1);
	
    TextView text2 = (TextView) tabLayout2.getChildAt(0);
    View line2 = tabLayout2.getChildAt(1);

    // Any position other than 0 selects the second tab, so 1 and an out-of-range 5 both highlight
    // tab 2. The unselected line is made INVISIBLE rather than GONE, so it keeps its space and the
    // header does not shift.
    if(position == 0){
    	text1.setTextColor(getResources().getColor(R.color.white));
        line1.setVisibility(View.VISIBLE);
        
        text2.setTextColor(getResources().getColor(R.color.guide_text_1));
        line2.setVisibility(View.INVISIBLE);
        }else{
    	text2.setTextColor(getResources().getColor(R.color.white));
        line2.setVisibility(View.VISIBLE);
        
        text1.setTextColor(getResources().getColor(R.color.guide_text_1));
        line1.setVisibility(View.INVISIBLE);
    
    }
}




}
