/*
 * Handler bound to the Looper of the thread that constructs it; message 0 sets the static
 * SpeedButton.ready flag to true, other codes are ignored, and the given receiver is only stored.
 */
package com.talsafen.sfly.notification;

import android.os.Handler;
import android.os.Message;

import com.talsafen.sfly.widget.SpeedButton;



class PermanentNotificationHandler extends Handler {
	final PermanentNotificationReceiverNew receiver;

	PermanentNotificationHandler(PermanentNotificationReceiverNew receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;

		case 0:
			SpeedButton.ready = true;
			break;
		}
	}
}
