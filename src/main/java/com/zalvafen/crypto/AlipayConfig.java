package com.zalvafen.crypto;

/**
 * 支付配置类
 */
public class AlipayConfig {

    /**
     * 支付宝分配的合作ID
     */
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    /**
     * 接收交易款的支付宝账号
     */
    public static final String SELLER_EMAIL = "seller@payments.example";
    
    /**
     * 支付宝服务异步通知地址
     */
    public static final String NOTIFY_URL = "http://payment.example/bmspay/msp/alipay/alipayMspNotify.action";

    /**
     * 商户（RSA）私钥
     */
	public static final String PRIVATE_KEY = "";
    
    /**
     * 插件apk名称
     */
    public static final String PLUGIN_APK_NAME = "alipay_plugin_20120428msp.apk";

    /**
     * msp访问地址
     */
    public static final String MSP_URL = "https://msp.alipay.com/x.htm";

    /**
     * 安全支付服务apk的包名
     */
    public static final String MSP_PACKAGE_NAME = "com.alipay.android.app";
    
    /**
     * 钱包客户端的包名
     */
    public static final String WALLET_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    
    /**
     * msp商户ID
     */
    public static final String MSP_MERCHANT_ID = "YOUR_MSP_MERCHANT_ID";
}
