/*
 * Carries one order from SdkManager.pay to the pay screen. All fields are Strings, so the whole
 * object serialises into the Intent extra. setGiftName, setMoney and setOrderId write the same
 * fields as setProductName, setAmount and setCpOrderId, so either name fills the order. sign,
 * notifyUrl, goodsDesc and country have setters but no getters.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

/**
 * One order, handed to SdkPayActivity under "PAY_INFO".
 */
public class PayInfo implements Serializable {
    private String serverId;
    private String roleId;
    private String productId;
    private String productName;
    /**
     * The amount stays the String it was given; nothing here parses or checks it as a number.
     */
    private String amount;
    /**
     * The game's own order id, separate from the server's orderId that ApiClient.createOrder
     * returns in its data.
     */
    private String cpOrderId;
    private String extraInfo;
    private String sign;
    private String notifyUrl;
    private String goodsDesc;
    private String country;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Same as setProductName: the name SdkCenter.pay gives it.
     */
    public void setGiftName(String giftName) {
        setProductName(giftName);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Same as setAmount: the name SdkCenter.pay gives it.
     */
    public void setMoney(String money) {
        setAmount(money);
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * Same as setCpOrderId: the name SdkCenter.pay gives it.
     */
    public void setOrderId(String orderId) {
        setCpOrderId(orderId);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
