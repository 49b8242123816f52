/*
 * Renders purchase orders as list rows showing the buy time, the order type and its days, the
 * price with currency, and the validity period. When the bean has a non-empty color string, the
 * icon area gets that color as its background together with a VIP label. Otherwise both texts are
 * cleared and a default drawable is shown. Display text comes from string resources, filled either
 * through String.format or by concatenation.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.MyOrderBean;
import com.talsafen.speed.R;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrderBean> orders;
	private Context context;
	private LayoutInflater inflater;
	

	public MyOrderAdapter(Context context, List<MyOrderBean> orders) {
		this.orders = orders;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders != null ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(R.layout.order_list_item, parent,
					false);
			holder.buyTimeText = (TextView) convertView
					.findViewById(R.id.order_time_textview);
			holder.iconLayout = (LinearLayout) convertView
					.findViewById(R.id.order_list_item_ic);
			holder.orderTypeText = (TextView) convertView
					.findViewById(R.id.order_type_textview);
			holder.datesText = (TextView) convertView
					.findViewById(R.id.item_dates);
			holder.vipText = (TextView) convertView
					.findViewById(R.id.id_vip);
			holder.effectiveDuringText = (TextView) convertView
					.findViewById(R.id.order_effective_during_textview);
			holder.paidMoneyText = (TextView) convertView
					.findViewById(R.id.order_paid_money_textview);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		MyOrderBean bean = (MyOrderBean) getItem(position);
		if (bean != null) {
			String text = String.format(context.getResources().getString(
					R.string.order_buy_time), bean.getBuyTime());
			holder.buyTimeText.setText(text);
			
			// A null or empty color marks a plain order; its VIP and date texts are cleared so a
			// recycled row does not keep another order's values.
			if(bean.color  == null || "".equals(bean.color)){
				holder.vipText.setText(null);
				holder.datesText.setText(null);
				// Each branch resets the other background source before applying its own.
				holder.iconLayout.setBackgroundColor(0);
				holder.iconLayout.setBackgroundResource(R.drawable.buy_default_chinese);
			}else{
				holder.vipText.setText(context.getResources().getString(R.string.vip_priority));
				holder.datesText.setText(bean.getOrderType());
				holder.iconLayout.setBackgroundResource(0);
				// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a set of color
				// names, and throws IllegalArgumentException for anything else.
				holder.iconLayout.setBackgroundColor(Color.parseColor(bean.color));
			}
		
			
			// String.valueOf hands the format a String whatever type getOrderType returns, so a
			// value of 30 becomes "30" in the days text.
			text = String.format(context.getResources().getString(
							R.string.order_buy_item_days), String
							.valueOf(bean.getOrderType()));
			holder.orderTypeText.setText(text);
			// The currency is placed directly before the amount with no separator; a null currency
			// would print as "null".
			holder.paidMoneyText.setText(bean.currency + bean.getPaidMoney());

			// The validity label and the period are joined by plain concatenation, not through a
			// format placeholder.
			holder.effectiveDuringText.setText(context.getString(R.string.validity )
					+ bean.getEffictiveDuring());
		}
		return convertView;
	}

}
