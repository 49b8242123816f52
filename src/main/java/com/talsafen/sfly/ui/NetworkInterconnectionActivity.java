/*
 * Lists speed games on a background-loaded screen. LoadSpeedThread starts from initData, and
 * filterSpeedGames rebuilds allSpeedGames, the same list object GameListAdapter was given, keeping
 * only games whose package is not in the given list.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.ScrollView;

import com.talsafen.sfly.data.adapter.GameListAdapter;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkInterconnectionActivity extends BaseActivity {
    private ListView listView;
    private ScrollView scrollView;
    private Activity activity;

    static Dialog waitDialog;
    List<SpeedGameBean> allSpeedGames = new ArrayList<SpeedGameBean>();
    List<SpeedGameBean> filteredSpeedGames = new ArrayList<SpeedGameBean>();
    GameListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initData passes activity to genDialog, so it is assigned before super.onCreate runs.
        activity = this;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network_interconnection;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.already_optimize);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.mlistview);
        scrollView = (ScrollView) findViewById(R.id.my_scrollview);
        scrollView.smoothScrollTo(0, 0);
        listView.setFocusable(false);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter keeps this list object, which is why filterSpeedGames clears and refills it
        // rather than replacing it.
        adapter = new GameListAdapter(this.allSpeedGames);
        listView.setAdapter(adapter);
        waitDialog = DialogHelper.getInstance().genDialog(activity, getString(R.string.please_wait));

        loadSpeedGames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static dialog is dropped so a destroyed screen is not kept.
        waitDialog.dismiss();
        waitDialog = null;
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    Handler handler = new GameListHandler(this);

    private void loadSpeedGames() {
        new Thread(new LoadSpeedThread(this)).start();
        Logger.logD("errormessagedown");
    }

    /**
     * Leaves the list untouched if either argument is null. A game is kept only when its package
     * is absent from pkgList and an equal game has not been kept already. For example, all =
     * [A(p1), B(p2), A(p1)] with pkgList = [p2] gives [A]. The adapter is not notified here.
     */
    final void filterSpeedGames(List<String> pkgList, List<SpeedGameBean> all) {
        if (all == null || pkgList == null) {
            return;
        }
        if (allSpeedGames != null) {
            allSpeedGames.clear();
        } else {
            allSpeedGames = new ArrayList<SpeedGameBean>();
        }
        int len = all.size();
        for (int i = 0; i < len; i++) {
            SpeedGameBean game = all.get(i);
            if (!(pkgList.contains(game.getPackageName()) ||
                    allSpeedGames.contains(game))) {
                allSpeedGames.add(game);
            }
        }
    }
}
