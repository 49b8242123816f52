package com.talsafen.sfly.ui;

/**
 * Buying VIP: the goods the server sells, each opening its order.
 */
public class BuyVipActivity extends VipPriorityActivityNEW {
}
