/*
 * Shows the DownloadBean values of a map in the order of a separate key list. Each row has the app
 * name (or the URL when there is none), the bytes downloaded over the total, and either the speed
 * or the done text. Both collections are held by reference, so a caller must keep them in step and
 * call notifyDataSetChanged.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

import java.util.List;
import java.util.Map;

/**
 * The accelerated downloads, in the order of the key list: name, bytes so far of the total, and
 * the speed (or done).
 */
public class DownloadAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Map<String, DownloadBean> downloads;
    /**
     * Decides both the row count and the order; every key in it must be present in the map, since
     * getView uses the looked-up bean directly.
     */
    private final List<String> keys;

    public DownloadAdapter(Context context, Map<String, DownloadBean> downloads, List<String> keys) {
        this.inflater = LayoutInflater.from(context);
        this.downloads = downloads;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(keys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_acceleration_item, parent, false);
        }
        DownloadBean bean = (DownloadBean) getItem(position);
        // Downloads without an app name are shown by their URL.
        String name = bean.getAppName() != null ? bean.getAppName() : bean.getUrl();
        ((TextView) convertView.findViewById(R.id.download_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.download_size)).setText(
                AppUtils.getk2StringT(bean.getDownloadBytes()) + "/" + AppUtils.getk2StringT(bean.getTotalBytes()));
        ((TextView) convertView.findViewById(R.id.download_speed)).setText(bean.getIsCompleted() == 2
                ? convertView.getContext().getString(R.string.download_done) : AppUtils.getk2String(bean.getSpeed()));
        return convertView;
    }
}
