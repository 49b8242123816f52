/*
 * Builds the list of ad-block records from VpnManager's per-minute JSON and shows it in an alert
 * dialog with an OK button. Each key of the JSON object becomes one record's minute label, and the
 * key's value becomes that record's block count. The records feed an AdRecordAdapter on a new
 * ListView inside the dialog.
 */
package com.talsafen.sfly.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talsafen.sfly.data.adapter.AdRecordAdapter;
import com.talsafen.sfly.data.bean.AdRecordBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ad-block records by minute (VpnManager's records), in a dialog over the screen.
 */
public class AdBlockRecordDialog {
    private final Activity activity;

    public AdBlockRecordDialog(Activity activity, FrameLayout container) {
        this.activity = activity;
    }

    public void showDialog() {
        ArrayList<AdRecordBean> records = new ArrayList<AdRecordBean>();
        String json = VpnManager.getAdBlockByMin();
        // With null or empty text, the dialog still opens with an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject byMin = new JSONObject(json);
                // Rows follow the order in which the JSONObject returns its keys; they are not
                // sorted here.
                for (Iterator<String> keys = byMin.keys(); keys.hasNext(); ) {
                    AdRecordBean record = new AdRecordBean();
                    record.setTimeMin(keys.next());
                    // optInt gives 0 when a value is not a number.
                    record.setBlockTimes(byMin.optInt(record.getTimeMin()));
                    records.add(record);
                }
            } catch (JSONException e) {
                // Text that is not a JSON object leaves no records, and the dialog still opens.
                records.clear();
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new AdRecordAdapter(records));
        new AlertDialog.Builder(activity).setTitle(R.string.ad_block_record).setView(list)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
