/*
 * Stand-in for the PayPal Android SDK's configuration (a billing service, not served here).
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * Serializable here; the real PayPal class is Parcelable.
 */
public class PayPalConfiguration implements Serializable {
    private String environment;
    private boolean acceptCreditCards;
    private String clientId;

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean accept) {
        this.acceptCreditCards = accept;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
