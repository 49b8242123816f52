package com.talsafen.sfly.ui;

/**
 * The old drawer's VIP purchase: buying VIP under the drawer's name.
 */
public class VIPPaymentSuperActivity extends BuyVipActivity {
}
