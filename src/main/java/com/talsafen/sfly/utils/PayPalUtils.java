/*
 * Wraps the PayPal Android SDK. A static block picks the sandbox environment and the test key from
 * app metadata for debuggable builds, and the live environment and production key otherwise. Both
 * disable card payments. startService passes that configuration to PayPalService,
 * getPayPalPaymentIntent builds the intent that launches PaymentActivity, and stopService stops
 * the service.
 */
package com.talsafen.sfly.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.talsafen.speed.R;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

public class PayPalUtils {
    private static final String TAG = PayPalUtils.class.getSimpleName();
    /**
     * Both fields are set once in the static block and reused by every startService call.
     */
    private static PayPalConfiguration payPalConfig;
    private static String clientKey;

    static {
        // Debuggable builds get sandbox settings, so test and production keys are never mixed in
        // one configuration.
        if (AppUtils.isApkDebugable()) {
            clientKey = AppUtils.getMetaData("PAYPAL_TEST_KEY");
            payPalConfig = new PayPalConfiguration()
                    .environment("sandbox")
                    .acceptCreditCards(false)
                    .clientId(clientKey);
        } else {
            clientKey = AppUtils.getMetaData("PAYPAL_KEY");
            payPalConfig = new PayPalConfiguration()
                    .environment("live")
                    .acceptCreditCards(false)
                    .clientId(clientKey);
        }
    }

    public static void startService(Context context) {
        Log.d(TAG, "startPayPalService...");
        Intent intent = new Intent(context, PayPalService.class);
        // Extra key under which PayPalService reads its configuration.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Log.d(TAG, "stopPayPalService...");
        context.stopService(new Intent(context, PayPalService.class));
    }

    /**
     * Returns null after a toast when the amount or currency is missing, so callers must check
     * before starting the intent. POrderID becomes the payment's description, and "sale" is the
     * payment intent passed to PayPalPayment.
     */
    public static Intent getPayPalPaymentIntent(Context context, BigDecimal macount, String centry, String POrderID) {
        if (macount == null) {
            Toast.makeText(context, R.string.no_empty_pay, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (centry == null) {
            Toast.makeText(context, R.string.no_empty_centry, Toast.LENGTH_SHORT).show();
            return null;
        }
        Log.d(TAG, "macount = " + macount + ", centry = "+ centry + ", descrption = " + POrderID);
        PayPalPayment payment = new PayPalPayment(macount, centry, POrderID,
                "sale");
        Intent intent = new Intent(context, PaymentActivity.class);
        // Extra key under which PaymentActivity reads the payment to show.
        intent.putExtra("com.paypal.android.sdk.payment", payment);

        return intent;
    }
}
