/*
 * Lets a VIP user ask for a verification code for a phone number, then send the number, calling
 * code and code to unlock. Each button first checks VIP status, the input and the network, then
 * shows the shared progress dialog and hands the request to ServerRequests along with a requester
 * object. The position selected in the region spinner picks the calling code from regionCodes.
 * Replies reach onSuccess or onFail, which dismiss the dialog and, for tag 10002, post a message
 * to resultHandler. On success, the server's unlocked flag is also stored in UserManager.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.VerifyCodeRequester;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.speed.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class UnlockInternationlActivity extends BaseActivity implements View.OnClickListener, ResultCallback<JSONObject> {

    /**
     * Calling codes are looked up by spinner position, not by value, so entry i belongs to the
     * i-th item that AppUtils.addRegion puts in the spinner list, and the two orders must stay
     * aligned. Repeated values, such as the "+1" at indexes 0 and 1, are fine because the index is
     * what identifies a region.
     */
    private static final String[] regionCodes = {
            "+1", "+1", "+81", "+82", "+852", "+853", "+886", "+216",
            "+998", "+269", "+351", "+227", "+375", "+1809",
            "+56", "+1264", "+1345", "+502", "+55", "+258",
            "+597", "+223", "+967", "+27", "+62", "+63",
            "+973", "+1784", "+592", "+996", "+253", "+48", "+7", "+1649",
            "+1268", "+691", "+680", "+57", "+243", "+850",
            "+966", "+40", "+387", "+242", "+389", "+670",
            "+54", "+228", "+974", "+595", "+1671", "+244",
            "+599", "+84", "+98", "+374", "+590", "+965",
            "+506", "+676", "+94", "+963", "+376", "+41", "+1664",
            "+254", "+268", "+975", "+372", "+238", "+47",
            "+224", "+261", "+218", "+298", "+234",
            "+90", "+977", "+53", "+92", "+250", "+995", "+226",
            "+353", "+91", "+856", "+58", "+377", "+352", "+1876", "+357", "+213", "+93",
            "+964", "+992", "+1758", "+507", "+1284", "+423",
            "+232", "+32", "+970", "+44", "+504", "+266",
            "+221", "+687", "+222", "+251", "+855", "+971",
            "+245", "+382", "+960", "+231", "+220",
            "+34", "+508", "+60", "+66", "+240", "+689",
            "+1242", "+686", "+65", "+61", "+230",
            "+46", "+49", "+594", "+256", "+257", "+233", "+267",
            "+421", "+1340", "+30", "+679", "+972", "+596",
            "+598", "+373", "+236", "+229", "+359", "+20",
            "+994", "+1869", "+95", "+685", "+252", "+350", "+52", "+503", "+263", "+265",
            "+420", "+591", "+386", "+64", "+248",
            "+43", "+976", "+370", "+682", "+299", "+211",
            "+675", "+45", "+593", "+212", "+678", "+677", "+673", "+249",
            "+355", "+1246", "+239", "+358", "+1473", "+962", "+356",
            "+33", "+264", "+381", "+235", "+225", "+262", "+241",
            "+1767", "+1868", "+380", "+255", "+993", "+961",
            "+968", "+39", "+385", "+1787", "+509", "+260", "+51",
            "+36", "+354", "+237", "+7", "+505",
            "+31", "+880", "+501", "+1441", "+297", "+371", "+378"};

    /**
     * 地区 选择列表
     */
    private Spinner regionSpinner;
    private Button confirmButton;
    Button verifyCodeButton;
    private EditText phoneNumberInput;
    private EditText verifyCodeInput;

    /**
     * Receives what 0 after a successful tag-10002 reply and what 1 after a failed one.
     */
    Handler resultHandler = new UnlockResultHandler(this);

    /**
     * Built around this activity and passed to ServerRequests.getVerifyCode as the requester for
     * the verification code.
     */
    VerifyCodeRequester verifyCodeRequester = new VerifyCodeRequester(this);
    RequestCallback responseCallback = new UnlockCallback(this);

    /**
     * The unlock request is not handed this activity directly: it goes through this
     * AppListCallback, which wraps an UnlockCallback built around the activity.
     */
    AppListCallback unlockRequester = new AppListCallback(responseCallback);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_international;
    }

    @Override
    protected void initViews() {

        regionSpinner = (Spinner) findViewById(R.id.unlock_user_region_spiner);
        confirmButton = (Button) findViewById(R.id.unlock_confirm_btn);
        confirmButton.setOnClickListener(this);
        verifyCodeButton = (Button) findViewById(R.id.unlock_get_verify_num);
        verifyCodeButton.setOnClickListener(this);
        phoneNumberInput = (EditText) findViewById(R.id.unlock_input_phone_num);
        verifyCodeInput = (EditText) findViewById(R.id.unlock_verify_code);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupRegionSpinner();
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.unlock_international_title);
    }

    /**
     * Fills the spinner from AppUtils.addRegion and selects position 0, so the first entry of
     * regionCodes is the default until the user picks another.
     */
    private void setupRegionSpinner() {

        Resources resources = getResources();
        ArrayList<String> adapterList = new ArrayList<String>();
        AppUtils.addRegion(adapterList, resources);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, adapterList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(adapter);
        regionSpinner.setSelection(0);

    }

    @Override
    public void onClick(View v) {

        // Read once for both buttons. Trimming means a number made only of spaces counts as empty.
        String phoneNumber = phoneNumberInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.unlock_get_verify_num:

                if (!UserManager.getInstance().isVip()) {
                    DialogHelper.showBuyVipDialog(this, R.string.diy_road_desc_5);
                    return;
                }

                // An out-of-range position, such as -1 when the spinner has no selection, falls
                // back to regionCodes[0]. For example, position 3 gives "+82".
                int regionPosition = regionSpinner.getSelectedItemPosition();
                String phoneRegionCode = regionCodes[0];
                if (regionPosition >= 0 && regionPosition < regionCodes.length) {
                    phoneRegionCode = regionCodes[regionPosition];
                }

                // Each failed check shows a toast and returns before the dialog is shown, so the
                // dialog only opens when a request is actually sent.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, R.string.notNullPhoneNumber, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(this, R.string.notNetwork, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog opened here is closed in onSuccess and onFail.
                DialogHelper.getInstance().showDialog(this);
                ServerRequests.getVerifyCode(phoneNumber, phoneRegionCode, verifyCodeRequester);
                break;
            case R.id.unlock_confirm_btn:

                // Same VIP gate and region lookup as the code button. The verification code field
                // is checked only in this branch.
                if (!UserManager.getInstance().isVip()) {
                    DialogHelper.showBuyVipDialog(this, R.string.diy_road_desc_5);
                    return;
                }

                int position = regionSpinner.getSelectedItemPosition();
                String regionCode = regionCodes[0];
                if (position >= 0 && position < regionCodes.length) {
                    regionCode = regionCodes[position];
                }

                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, R.string.notNullPhoneNumber, Toast.LENGTH_SHORT).show();
                    return;
                }
                String veriyCodeNum = verifyCodeInput.getText().toString().trim();

                if (TextUtils.isEmpty(veriyCodeNum)) {
                    Toast.makeText(this, R.string.verify_code_null_tips, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(this, R.string.notNetwork, Toast.LENGTH_SHORT).show();
                    return;
                }

                DialogHelper.getInstance().showDialog(this);
                // The reply goes to unlockRequester, the AppListCallback that wraps
                // UnlockCallback.
                ServerRequests.vipUserUnlock(phoneNumber, regionCode, veriyCodeNum, unlockRequester);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject data, int tag) {
        DialogHelper.getInstance().dismissDialog();

        if (tag == 10002) {
            resultHandler.sendEmptyMessage(0);
            UserManager.getInstance().setUnlocked(data.optBoolean("unlocked"));
        }
    }

    @Override
    public void onFail(VolleyError error, String reason, int tag) {
        DialogHelper.getInstance().dismissDialog();

        if (tag == 10002) {
            resultHandler.sendEmptyMessage(1);
        }

    }
}
