/*
 * Stand-in for the PayPal Android SDK's payment (see PaymentActivity).
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable here; the real PayPal class is Parcelable.
 */
public class PayPalPayment implements Serializable {
    private final BigDecimal amount;
    private final String currency;
    private final String description;
    private final String intent;

    public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.intent = intent;
    }
}
