/*
 * Shows one purchased order passed in by the launching intent and offers a way to pay for the same
 * goods again. initViews binds the views, and initData then reads the order and fills them. The
 * order is kept in a field so that onClick can rebuild a goods item from it. Paying again needs a
 * network connection; it logs an analytics event, opens the order-creation screen with that item
 * and closes this one.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.GoodsBean;
import com.talsafen.sfly.data.bean.MyOrderBean;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.speed.R;

import java.math.BigDecimal;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView orderIdView;
	private TextView orderTimeView;
	private TextView userView;
	private TextView dateView;
	private TextView wayView;
	private TextView productDicView;
	private TextView moneyView;
	private TextView currencyView;
	private TextView payAgainView;
	private LinearLayout productIconLayout;
	/**
	 * Set once in initData from the intent extra and read again in onClick to build the repeat
	 * purchase.
	 */
	private MyOrderBean order;
	private View aliPayView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_vip_order_details;
	}

	@Override
	protected void initViews() {
		orderIdView=(TextView) findViewById(R.id.txt_orderId);
		orderTimeView=(TextView) findViewById(R.id.txt_order_time);
		userView=(TextView) findViewById(R.id.txt_order_user);
		dateView=(TextView) findViewById(R.id.txt_order_date);
		wayView=(TextView) findViewById(R.id.txt_order_way);
		productIconLayout=(LinearLayout) findViewById(R.id.id_product_icon);
		productDicView=(TextView) findViewById(R.id.id_pro_dic);
		moneyView=(TextView) findViewById(R.id.txt_money);
		currencyView=(TextView) findViewById(R.id.currency);
		payAgainView=(TextView) findViewById(R.id.pay_again_tv);
		payAgainView.setOnClickListener(this);
		aliPayView = findViewById(R.id.ali_pay);
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.my_order_details);
	}

	@Override
	protected void initData(Bundle bundle) {
		// initData needs this extra to be set, because the order is dereferenced on the next lines
		// without a check.
		order=(MyOrderBean) getIntent().getSerializableExtra("key_order_info");
		orderIdView.setText(order.getOrderId());
		orderTimeView.setText(String.valueOf(order.getBuyTime()));
		userView.setText(UserManager.getInstance().getUserName());
		dateView.setText(order.getEffictiveDuring());
		wayView.setText(order.channel);
		moneyView.setText(order.getPaidMoney());
		currencyView.setText(order.currency);
		String color = order.color;
		TextView itemView = (TextView) findViewById(R.id.item_dates);
		// A non-empty color selects the coloured tile with the order type. Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse, and nothing here catches it. A
		// null or empty color blanks both labels and shows the default drawable instead.
		if(color!=null&&!"".equals(color)){
			itemView.setText(order.getOrderType());
			productIconLayout.setBackgroundColor(Color.parseColor(order.color));
		}else{
			((TextView) findViewById(R.id.id_vip)).setText(null);
			itemView.setText(null);
			productIconLayout.setBackgroundResource(R.drawable.buy_default_chinese);
		}

				
		productDicView.setText("");
		
		// The paid amount is parsed as a BigDecimal, so a value of "0.00" or less hides the Alipay
		// view. A null or unparseable amount throws, the exception is swallowed, and the view
		// stays visible.
		try {
			if (new BigDecimal(order.getPaidMoney()).compareTo(new BigDecimal(0)) <= 0) {
				aliPayView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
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
		case R.id.pay_again_tv:
			if(!NetworkUtils.isNetworkConnected()){
				Toast.makeText(this, R.string.connectNetwork, Toast.LENGTH_SHORT).show();
				return;
			}
			com.umeng.analytics.MobclickAgent.onEvent(OrderDetailsActivity.this, "openPagePay", "openPagePay", 0);
			Intent intent = new Intent(OrderDetailsActivity.this,BuyVipCreateOrderActivity.class);
			GoodsBean item = new GoodsBean();
			// With no order, the item is still sent, with its fields at their defaults.
			if(order != null) {
				// The current amount and currency are copied from the same paid amount and
				// currency as the base amount and currency.
				item.amount = order.getPaidMoney();
				item.id = order.goods;
				item.currency = order.currency;
				item.color = order.color;
				item.name = order.getOrderType();
				item.curAmount = order.getPaidMoney();
				item.curCurrency = order.currency;
			}
			intent.putExtra("key_goods_info", item);
			startActivity(intent);
			// This screen is finished so that going back from the order screen does not return to
			// this order.
			this.finish();
			break;
			
		}
		
	}

}
