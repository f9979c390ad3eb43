// Stand-in for the China Telecom account SDK's ApiUrls (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ct;

import com.zalvafen.video.config.ServerConfig;

/**
 * The interfaces and pages of the telecom account service, on the host that the setting
 * "account" of ServerConfig names (by default the example host of the SDK).
 */
public class ApiUrls {

    static final String HOST = host();

    public static final String AUTO_LOGIN = HOST + "/api/account/autoLogin.do";
    public static final String ACCOUNT_LOGIN = HOST + "/api/account/accountLogin.do";
    public static final String ACCESS_TOKEN_VERIFY = HOST + "/api/account/accessTokenVerify.do";
    public static final String GATEWAY_LOGIN = HOST + "/api/account/gatewayLogin.do";
    public static final String SMS_SEND_CODE = HOST + "/api/account/smsSendCode.do";
    public static final String SMS_LOGIN = HOST + "/api/account/smsLogin.do";
    public static final String QUERY_USER_INFO = HOST + "/api/account/getUserInfo.do";
    public static final String QUERY_BALANCE = HOST + "/api/account/queryBalance.do";
    public static final String QUERY_USER_PACKAGE = HOST + "/api/account/queryUserPackage.do";
    public static final String QUERY_MOBILE_BY_IMSI = HOST + "/api/account/queryMobileByImsi.do";
    public static final String QUERY_SIM_APP_ID = HOST + "/api/account/querySimAppId.do";
    public static final String PARAM_CONFIG = HOST + "/api/account/paramConfig.do";
    public static final String WECHAT_CODE_VERIFY = HOST + "/api/clientSuit/weChatCodeVerify.do";
    public static final String WECHAT_TOKEN_VERIFY = HOST + "/api/clientSuit/weChatTokenVerify.do";
    public static final String QQ_TOKEN_VERIFY = HOST + "/api/clientSuit/qqTokenVerify.do";
    public static final String WEIBO_TOKEN_VERIFY = HOST + "/api/clientSuit/weiBoTokenVerify.do";

    public static final String LOGIN_PAGE = HOST + "/sdk/wap/login.html";
    public static final String REGISTER_PAGE = HOST + "/sdk/wap/register.html";
    public static final String FIND_PASSWORD_PAGE = HOST + "/sdk/wap/findPwd.html";
    public static final String MY_PAGE = HOST + "/sdk/wap/my/index.html";
    public static final String MY_ACCOUNT_CHECK = HOST + "/sdk/wap/my/accountCheck.html";
    public static final String MY_SECURITY_CENTER = HOST + "/sdk/wap/my/securityCenter.html";
    public static final String MY_ACCOUNT_INFO = HOST + "/sdk/wap/my/accountInfo.html";
    public static final String MY_DISCOVER = HOST + "/sdk/wap/my/discover.html";
    public static final String MY_ABOUT = HOST + "/sdk/wap/about.do";

    private static String host() {
        String host = ServerConfig.getInstance().get("account");
        if (host.length() == 0) {
            host = "https://api.authservice.example";
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
