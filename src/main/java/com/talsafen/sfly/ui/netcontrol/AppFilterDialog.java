/*
 * Lets the user choose one of three app groups. A click on all, system or other posts message 5 to
 * the caller's handler with obj 0, 1 or 2, then cancels the dialog.
 */
package com.talsafen.sfly.ui.netcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.talsafen.speed.R;

public class AppFilterDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private Handler handler;

	/**
	 * The handler must be non-null, because every option click obtains its message from it.
	 */
	public AppFilterDialog(Context context, int theme, Handler handler) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_netcontrol_app, null);
		View allApps = v.findViewById(R.id.all_app);
		View systemApps = v.findViewById(R.id.system_app);
		View otherApps = v.findViewById(R.id.other_app);
		allApps.setOnClickListener(this);
		systemApps.setOnClickListener(this);
		otherApps.setOnClickListener(this);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_app:
			Message m = handler.obtainMessage();
			m.what=5;
			m.obj =0;
			handler.sendMessage(m);
			// The choice is posted before the dialog closes; a click does nothing else here.
			cancel();
			break;
		case R.id.system_app:
			m = handler.obtainMessage();
			m.what=5;
			m.obj =1;
			handler.sendMessage(m);
			cancel();
			break;
		case R.id.other_app:
			m = handler.obtainMessage();
			m.what=5;
			m.obj =2;
			handler.sendMessage(m);
			cancel();
			break;
		default:
			break;
		}
	}
}
