package com.talsafen.sfly.data.bean;

import java.io.Serializable;

/**
 * A VIP package on sale: id, name, list and current price with their currencies, and its colour.
 */
public class GoodsBean implements Serializable {
    public String id;
    public String name;
    public String amount;
    public String currency;
    public String curAmount;
    public String curCurrency;
    public String color;
}
