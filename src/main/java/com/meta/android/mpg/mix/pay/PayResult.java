/*
 * Holds a payment order response read by Gson, each SerializedName fixing the JSON key of its
 * field. Top-level fields carry the channel, order code, QR code link, app id and merchant id, and
 * the two nested objects hold parameters specific to a payment channel. Fields missing from the
 * JSON keep their defaults: null, or zero for channel.
 */
package com.meta.android.mpg.mix.pay;

import com.google.gson.annotations.SerializedName;

public class PayResult {

    /**
     * 支付渠道
     */
    @SerializedName("channel")
    public int channel;

    /**
     * 订单号
     */
    @SerializedName("orderCode")
    public String orderCode;

    /**
     * 二维码链接
     */
    @SerializedName("qrCodeUrl")
    public String qrCodeUrl;

    /**
     * 应用 id
     */
    @SerializedName("appid")
    public String appId;

    /**
     * 商户 id
     */
    @SerializedName("merchantId")
    public String merchantId;

    @SerializedName("aliPayInfo")
    public AliPayInfo aliPayInfo;

    @SerializedName("wxPayInfo")
    public WxPayInfo wxPayInfo;


    public static class AliPayInfo {
        @SerializedName("aliPayParam")
        public String aliPayParam;
    }

    /**
     * All of these fields are strings, timestamp included, so any parsing into numbers is left to
     * the code that uses them.
     */
    public static class WxPayInfo {

        @SerializedName("payUrl")
        public String payUrl;

        @SerializedName("prepayId")
        public String prepayId;

        @SerializedName("packageStr")
        public String packageStr;

        @SerializedName("nonceStr")
        public String nonceStr;

        @SerializedName("sign")
        public String sign;

        @SerializedName("timestamp")
        public String timestamp;

        @SerializedName("refer")
        public String refer;

        @SerializedName("signType")
        public String signType;


    }
}
