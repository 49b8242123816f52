/*
 * Stand-in for the PayPal Android SDK's payment screen (a billing service, not served here). It
 * always ends unpaid: it closes at once with RESULT_CANCELED and no confirmation.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
