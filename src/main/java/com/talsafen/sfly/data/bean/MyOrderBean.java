package com.talsafen.sfly.data.bean;

import java.io.Serializable;

/**
 * One of the user's orders: its id, the goods, when it was bought, for how long, what was paid
 * and how, and the goods' colour.
 */
public class MyOrderBean implements Serializable {
    public String goods;
    public String channel;
    public String currency;
    public String color;
    private String orderId;
    private String orderType;
    private String buyTime;
    private String effictiveDuring;
    private String paidMoney;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public String getBuyTime() { return buyTime; }
    public void setBuyTime(String buyTime) { this.buyTime = buyTime; }
    public String getEffictiveDuring() { return effictiveDuring; }
    public void setEffictiveDuring(String effictiveDuring) { this.effictiveDuring = effictiveDuring; }
    public String getPaidMoney() { return paidMoney; }
    public void setPaidMoney(String paidMoney) { this.paidMoney = paidMoney; }
}
