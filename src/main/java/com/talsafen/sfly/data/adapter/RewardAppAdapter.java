/*
 * Lists RewardDownloadBean apps, each with a download button that asks DownloadManager to fetch
 * the app. The adapter registers itself as DownloadManager's listener when it is built and ignores
 * every event except success. On success it posts a PageNameEvent with the package name on the
 * default EventBus. A click does nothing while DownloadManager reports that a download is in
 * progress.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.talsafen.sfly.callback.DownloadCallback;
import com.talsafen.sfly.data.bean.RewardDownloadBean;
import com.talsafen.sfly.event.PageNameEvent;
import com.talsafen.sfly.manager.DownloadManager;
import com.talsafen.speed.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * The reward apps, each with a download button; a finished download is announced with its
 * package name (PageNameEvent) so that the reward is claimed.
 */
public class RewardAppAdapter extends BaseAdapter implements DownloadCallback<RewardDownloadBean> {
    private final Context context;
    private final List<RewardDownloadBean> apps;

    public RewardAppAdapter(Context context, List<RewardDownloadBean> apps) {
        this.context = context;
        this.apps = apps;
        // Registered as soon as it is built, so it hears about downloads started from anywhere
        // from then on, not only those started from these rows.
        DownloadManager.getInstance().addDownloadListener(this);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reward_app_item, parent, false);
        }
        // Final so the click listener below can capture this row's app.
        final RewardDownloadBean app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.reward_app_name)).setText(app.getAppName());
        convertView.findViewById(R.id.reward_app_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one download runs at a time; a click made while any download is loading is
                // ignored rather than queued.
                if (!DownloadManager.isLoading()) {
                    // The package name goes along with the URL, which lets the finished download
                    // be matched to its app.
                    DownloadManager.getInstance().startDownload(app.getDownloadUrl(), app.getAppPackageName());
                }
            }
        });
        return convertView;
    }

    /**
     * Start, progress, failure and cancel change nothing in this list.
     */
    @Override
    public void onStart(RewardDownloadBean item) {
    }

    @Override
    public void onLoading(RewardDownloadBean item, long totalSize, long currentSize, boolean isUploading) {
    }

    @Override
    public void onSuccess(RewardDownloadBean item, ResponseInfo<File> responseInfo) {
        // The item comes from DownloadManager, so the package posted is the one given to
        // startDownload.
        EventBus.getDefault().post(new PageNameEvent(item.getAppPackageName()));
    }

    @Override
    public void onFailure(RewardDownloadBean item, HttpException error, String msg) {
    }

    @Override
    public void onCancel(RewardDownloadBean item) {
    }
}
