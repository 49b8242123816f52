/*
 * Handles the confirm button of the game download dialog. On click it cancels the dialog, passes
 * the URL and game name to the DownloadManager, and shows a short toast that joins during_loading1
 * with the game name.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.talsafen.sfly.manager.DownloadManager;
import com.talsafen.speed.R;

final class DownloadGameClickListener implements View.OnClickListener {

	final Dialog dialog;
	final DownloadManager downloadManager;
	final String url;
	final String gameName;
	final Activity activity;

    DownloadGameClickListener(Dialog dialog, DownloadManager downloadManager,
			final String url, final String gameName, Activity activity) {
		this.dialog = dialog;
		this.downloadManager = downloadManager;
		this.url = url;
		this.gameName = gameName;
		this.activity = activity;
	}

	/**
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
    	// cancel() also fires any cancel listener set on the dialog before the download request is
    	// made.
    	this.dialog.cancel();
    	this.downloadManager.startDownload(this.url, this.gameName);
		Toast.makeText(activity,
				activity.getResources().getString(R.string.during_loading1) + this.gameName,
						Toast.LENGTH_SHORT).show();
    }
}
