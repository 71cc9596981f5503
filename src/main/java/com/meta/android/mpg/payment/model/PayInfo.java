/*
 * Mutable holder for a payment's product details; each setter returns this for chaining, e.g. new
 * PayInfo().setProductCode("c1").setPrice(600).
 */
package com.meta.android.mpg.payment.model;

/**
 * 游戏发起支付时填写的商品信息
 */
public class PayInfo {

    private String productCode;
    private String productName;
    /**
     * Stays 1 unless setProductCount is called; setters store values without checks.
     */
    private int productCount = 1;
    /**
     * 价格，单位分
     */
    private int price;
    private String cpOrderId;
    private String cpExtra;

    public String getProductCode() {
        return productCode;
    }

    public PayInfo setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public int getProductCount() {
        return productCount;
    }

    public PayInfo setProductCount(int productCount) {
        this.productCount = productCount;
        return this;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Stored as given; in cents, 600 means 6.00.
     */
    public PayInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getCpExtra() {
        return cpExtra;
    }

    public PayInfo setCpExtra(String cpExtra) {
        this.cpExtra = cpExtra;
        return this;
    }
}
