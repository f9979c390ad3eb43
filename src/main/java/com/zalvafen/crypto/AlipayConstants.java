/*
 * Groups the constants shared by the Alipay payment code: the default interface version, the
 * parameter names for request strings, and the trade result codes. It also provides a lookup that
 * turns a result code into a localized message. AlipayPayer compares the service's resultStatus
 * text with these codes, and its success text with SUCCESS_TRUE, to choose the outcome it reports.
 */
package com.zalvafen.crypto;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;

public final class AlipayConstants {
    
    /** 默认支付接口版本 */
    public final static int DEFAULT_VERSION = 1;
    
    /**
     * This is a non-static inner class, but its members are compile-time constants, so they are
     * read as RequestKeys.KEY_IMEI without an enclosing instance.
     */
    public class RequestKeys {
        
        /** 设备IMEI */
        public final static String KEY_IMEI = "imei";
        /** 用户IMSI */
        public final static String KEY_IMSI = "imsi";
        /** 用户终端key值    */
        public final static String KEY_KEY = "key";
        /** 用户终端User_Agent */
        public final static String KEY_USER_AGENT = "user_agent";
        /** 订单版本号 */
        public final static String KEY_VERSION = "version";
        /** 设备类型 */
        public final static String KEY_DEVICE = "device";
        /** sessionID */
        public final static String KEY_SID = "sid";
        /** 合作商标示 （用于描述一个合作商）*/
        public final static String KEY_PARTNER = "partner";
        /** 字符编码 */
        public final static String KEY_CHARSET = "charset";
        /** 签名类型 */
        public final static String KEY_SIGN_TYPE = "sign_type";
        /** 签名 */
        public final static String KEY_SIGN = "sign";
        /** 请求的url */
        public final static String KEY_URL = "URL";
        /** 参数分隔符 */
        public final static String PARAM_SEPARATOR = "&";
        /** AppName */
        public final static String APP_NAME_ALIXPAY = "AlixPay";
        
        /**
         * Keys without descriptions; KEY_REQUEST_DATA alone is camel case, so callers must use
         * these exact spellings when building key=value pairs.
         */
        public final static String KEY_ACTION = "action";
        public final static String VALUE_UPDATE = "update";
        public final static String KEY_DATA = "data";
        public final static String KEY_PLATFORM = "platform";
        public final static String KEY_REQUEST_DATA = "requestData";
    }
    
    public static class ResultStatus {

        /** 交易成功 */
        public final static int CODE_SUCCESS = 9000;
        /** 交易处理中 */
        public final static int CODE_PAYING = 8000;
        /** 交易失败 */
        public final static int CODE_FAILURE = 4000;
        /** 交易取消 */
        public final static int CODE_CANCEL = 6001;
        /** 网络链接失败 */
        public final static int CODE_NET_ERROR = 6002;
        /** {"success":"true"} */
        public final static String SUCCESS_TRUE = "true";
        /** {"success":"false"} */
        public final static String SUCCESS_FALSE = "false";
        
        /**
         * 根据交易状态码获得对应描述
         * 
         * @param code 交易状态码
         * @return 交易状态描述
         */
        public static String getStatusMessage(int code) {
            // Starts as the empty string, so an unknown code such as 1234 goes through the default
            // branch and returns "" rather than null.
            String message = "";
            switch (code) {
                case CODE_CANCEL:
                    // Each known code resolves its text through the context held by
                    // StateViewManager. That singleton must already have a context before a known
                    // code is looked up; an unknown code never touches it.
                    message = StateViewManager.getInstance().getContext()
                            .getString(R.string.trade_cancel);
                    break;
                case CODE_FAILURE:
                    message = StateViewManager.getInstance().getContext()
                            .getString(R.string.trade_pay_fail);
                    break;
                case CODE_NET_ERROR:
                    message = StateViewManager.getInstance().getContext()
                            .getString(R.string.exception_net_connect_fail);
                    break;
                case CODE_PAYING:
                    message = StateViewManager.getInstance().getContext()
                            .getString(R.string.trade_paying);
                    break;
                case CODE_SUCCESS:
                    message = StateViewManager.getInstance().getContext()
                            .getString(R.string.trade_pay_success);
                    break;
                default:
                    break;
            }
            return message;
        }
    }
}
