/*
 * Shows the games from a background load that are not in a given package list. initViews builds
 * the adapter over filteredGames and starts GameListLoader on a new thread. filterGames refills
 * filteredGames in place, and MSG_UPDATE_UI on the handler tells the adapter to redraw.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.talsafen.sfly.data.adapter.GameListAdapter;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Game list page. The adapter is built over filteredGames.
 */
public class NetworkInterconnectionFragment extends Fragment {
	private Activity activity;
	private View rootView;
	private ScrollView scrollView;
	private ListView listView;
	static Dialog waitDialog;
	/**
	 * Only changed in place, because the adapter keeps a reference to this list.
	 */
	List<SpeedGameBean> filteredGames = new ArrayList<SpeedGameBean>();
	List<SpeedGameBean> allGames = new ArrayList<SpeedGameBean>();
	GameListAdapter adapter;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GameListAdapter.MSG_UPDATE_UI:
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		// The view is kept when the view is recreated, so the loader starts once per fragment
		// instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_network_interconnection, container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.mlistview);
		scrollView = (ScrollView) rootView.findViewById(R.id.my_scrollview);
		scrollView.smoothScrollTo(0, 0);
		listView.setFocusable(false);
		adapter = new GameListAdapter(filteredGames);
		listView.setAdapter(adapter);
		waitDialog = DialogHelper.getInstance().genDialog(activity,
				getString(R.string.please_wait));

		loadData();
	}

	private void loadData() {
		new Thread(new GameListLoader(this)).start();
		Logger.logD("errormessagedown");
	}

	final void filterGames(final List<String> gps, final List<SpeedGameBean> result){
		// Does nothing unless both lists are non-null. A game is kept when its package is not in
		// gps and the list does not already contain it by equals; for example, games g1, g2 and g1
		// with g2's package in gps give just g1.
		if (result != null && gps != null) {
			if (filteredGames != null)
				filteredGames.clear();
			else
				filteredGames = new ArrayList<SpeedGameBean>();

			for (int i=0, size=result.size(); i<size; i++) {
				SpeedGameBean temp = result.get(i);
				if (!gps.contains(temp.getPackageName())) {
					if (!filteredGames.contains(temp)) {
						filteredGames.add(temp);
					}
				}
			}
		}
	}

}
