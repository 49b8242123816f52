/*
 * Shows a pull-to-refresh list of entries fetched from the server as XML. A load starts from
 * fragmentGo, from a swipe, or from the reload button, and all three pass the same request to
 * ServerRequests; that request carries this fragment as its ResultCallback. onSuccess parses each
 * item element into a FindInfoBean, while onFail builds an empty list. Both hand their list to the
 * handler as message 0 instead of touching views directly. The needLoad flag allows one automatic
 * load per created view.
 */
package com.talsafen.sfly.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.callback.NetRequest;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.data.adapter.FindInfoAdapter;
import com.talsafen.sfly.data.bean.FindInfoBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FindFragmentNEW extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,ResultCallback<String> {

	Activity activity;
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listView;
	FindInfoAdapter adapter;
	List<FindInfoBean> beans = new ArrayList<FindInfoBean>();
	private View rootView;
	/**
	 * Starts at 3 and is replaced by the integer text of an adratio tag inside an item; it falls
	 * back to 3 when that text does not parse.
	 */
	int adRatio = 3;
	private boolean needLoad = true;
	View reloadLayout;
	private View reloadButton;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_new, null);
		activity = getActivity();
		initViews();
		return rootView;
	}

	@Override
	public void fragmentGo(){
		super.fragmentGo();

		// Only the first fragmentGo after the view is created sends a request; later loads come
		// from a swipe or the reload button.
		if (needLoad){
			ServerRequests.getFindListList(request);
			needLoad =false;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so that a recreated view, whose list starts empty, loads again on its next
		// fragmentGo.
		needLoad=true;
	}
	

	@SuppressLint("WrongViewCast") private void initViews() {
		reloadLayout=rootView.findViewById(R.id.reload_lin);
		reloadButton=rootView.findViewById(R.id.reload);
		// This is the only view with this fragment as its click listener, so onClick treats every
		// click as a reload.
		reloadButton.setOnClickListener(this);
		
		adapter = new FindInfoAdapter(activity,beans);
		listView = (ListView) rootView.findViewById(R.id.id_listview);
		listView.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
		swipeRefreshLayout.setColorSchemeResources(R.color.main_fragment_bg);
		swipeRefreshLayout.setOnRefreshListener(this);
		// The spinner's end offset is 24dp converted to pixels, for example 48px at density 2.0.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		swipeRefreshLayout.setRefreshing(true);
	}



	@Override
	public void onRefresh() {
		ServerRequests.getFindListList(request);
	}

	@Override
	public void onClick(View view) {
		ServerRequests.getFindListList(request);
		// Leaves the error state: the list is shown again, the reload panel is hidden, and the
		// spinner runs until the result arrives.
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		reloadLayout.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(true);
	}

	/**
	 * Carries this fragment as the callback, so results come back to onSuccess or onFail with this
	 * request code.
	 */
	NetRequest request = new NetRequest(this,10001);

	private Handler handler = new MainHandler(this);

	@Override
	public void onSuccess(String result, int requestCode) {

		Logger.logD(result);

		XmlPullParser pullParser = Xml.newPullParser();

		// A local list that shadows the adapter's beans field; it is handed off through the
		// message.
		List<FindInfoBean> beans = new ArrayList<FindInfoBean>();

		// Non-null only between an item's start and end tags, so title, link and similar tags
		// outside any item are skipped.
		FindInfoBean bean = null;
			try {
				    pullParser.setInput(new StringReader(result));
				    pullParser.next();
			        int eventType = pullParser.getEventType();
			        
			        while (eventType != XmlPullParser.END_DOCUMENT) {
			            switch (eventType) {
			                case XmlPullParser.START_DOCUMENT:
			                	// 文档开始
			                	beans.clear();
			                    break;
			                case XmlPullParser.START_TAG:
			                	// 标签开始
			                	if(pullParser.getName().equals("item")) {
			                		bean = new FindInfoBean();
			                	} else if(pullParser.getName().equals("title")){
			                		if (bean != null) {
			                			// Steps onto the element's text and stores it; the loop's
			                			// next call then reaches this element's end tag, which is
			                			// ignored because it is not item.
			                			pullParser.next();
			                			bean.setTitle(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("link")){
			                		if (bean != null) {
			                			pullParser.next();
			                			bean.setLink(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("comments")){
			                		if (bean != null) {
			                			pullParser.next();
			                			bean.setComments(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("pubDate")){
			                		if (bean != null) {
			                			pullParser.next();
			                			bean.setPubDate(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("description")){
			                		if (bean != null) {
			                			pullParser.next();
			                			bean.setDescription(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("wfw")){
			                		if (bean != null) {
			                			pullParser.next();
			                			bean.setWfw(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("slash:comments")) {// 评论
			                		if (bean != null) {
										pullParser.next();
			                			bean.setSlash(pullParser.getText());
									}
			                	} else if(pullParser.getName().equals("views") && bean != null){
			                		pullParser.next();
			                		// Strips the surrounding words from the count, for example
			                		// "浏览120次" becomes "120".
			                		bean.setViews(pullParser.getText().replace("浏览", "").replace("次", ""));
			                	} else if (pullParser.getName().equals("img") && bean != null) {
			                		// The src attribute is read on the start tag before advancing;
			                		// any exception is ignored, and the item is kept without an
			                		// image.
			                		try {
			                			bean.setImage(pullParser.getAttributeValue(null, "src"));
									} catch (Exception e) {

									}
			                		pullParser.next();
								} else if (pullParser.getName().equals("adratio") && bean != null) {
			                		pullParser.next();
			                		try {
										adRatio = Integer.parseInt(pullParser.getText());
									} catch (Exception e) {
										adRatio = 3;
									}
								}
			                    break;
			                case XmlPullParser.END_TAG:
			                	// 标签结束
			                	if(pullParser.getName().equals("item")) {
			                		// A bean is added only when its item closes, so an item cut
			                		// off by a parse error is dropped.
			                		beans.add(bean);
			                		bean = null;
			                	}
			                    break;
			                default:
			                    break;
			            }
			            // 获得下一个事件类型
			            eventType = pullParser.next();
			        }
			} catch (Exception e) {
				// A parse error ends the loop and is only logged; items completed before the error
				// are still posted.
				Log.e("e", e.getMessage(), e);
			}

		beans.size();

		Message m = handler.obtainMessage();
		m.what=0;
		m.obj = beans;
		handler.sendMessage(m);
	}

	@Override
	public void onFail(VolleyError error, String result, int requestCode) {

		// A failed request posts an empty list as message 0, the same message a successful empty
		// response produces.
		List<FindInfoBean> beans = new ArrayList<FindInfoBean>();
		Message m = handler.obtainMessage();
		m.what=0;
		m.obj = beans;
		handler.sendMessage(m);
	}
}
