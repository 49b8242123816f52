/*
 * Updates AddInvitationCodeActivity from messages: 3 stores the code from obj and puts it into the
 * explanation text, 1 opens the code dialog with the stored code, and 2 toasts the string in obj.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.speed.R;

class InvitationCodeHandler extends Handler {
    final AddInvitationCodeActivity activity;

    InvitationCodeHandler(AddInvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                return;

            case 1:
                // If 1 arrives before any 3, the code is still null, so it is replaced with ""
                // before being passed to the dialog.
                if (activity.invitationCode == null) {
                    activity.invitationCode = "";
                }
                DialogHelper.showInvitationCodeDialog(activity, activity.invitationCode);
                return;

            case 2:
                String text = (String) message.obj;
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(activity, text, 0).show();
                return;

            case 3:
                activity.invitationCode = (String) message.obj;
                activity.explainText.setText(activity.getString(R.string.invitation_code_explain1, activity.invitationCode));
                break;
        }
    }
}
