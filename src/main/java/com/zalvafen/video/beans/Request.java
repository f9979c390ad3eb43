/*
 * Collects the names and codes a client uses to build and tell apart its server requests, all as
 * compile-time constants with no state or logic. Key holds parameter and JSON member names, Value
 * holds fixed parameter values and interface or action names, and the outer class holds int
 * request codes from 1 to 174 plus three in the thousands. Every member is a public static final
 * String or int set from a constant expression, so the compiler copies its value into each class
 * that uses it, and an edit here reaches a caller only when that caller is recompiled. Several
 * simple names occur both in Value and in the outer class with different types, so outside callers
 * should qualify them, as in Request.AUTH versus Request.Value.AUTH.
 */
package com.zalvafen.video.beans;

/**
 * 请求码定义
 * 
 */
public class Request {

    /**
     * Parameter names only; nothing here carries a value to send. Many strings appear under more
     * than one constant, and many others differ only in letter case, such as "contentId" and
     * "contentid". Java String.equals, Map lookups and JSON member names all match case exactly,
     * so picking the wrong one of two near spellings yields a different key, not the same one.
     */
    public static class Key {
        /*公用*/
        public static final String KEY_JSON = "json";
        public static final String KEY_VER = "ver";
        /**
         * Short form "ac"; Key.ACTION further down is the separate string "action", so the two
         * constants name different parameters and cannot stand in for each other.
         */
        public static final String KEY_ACTION = "ac";
        public static final String KEY_ORDER = "order";
        public static final String KEY_INFO = "info";
        public static final String KEY_PAY_MODE = "payMode";
        public static final String KEY_DATA = "data";
        /**
         * The same "uid" text as A_KEY_REGISTERED_UID. The other user id spellings in this class,
         * "userid", "userId" and "userID", are three further distinct keys, not aliases of this
         * one.
         */
        public static final String KEY_USERID = "uid";
        public static final String KEY_AREACODE = "areaCode";
        /**
         * Holds the same string as EVENTCODE further down, so either constant produces an
         * identical key; EVENTSOURCECODE is a different name, "eventSourceCode".
         */
        public static final String KEY_EVENTCODE = "eventCode";
        /**
         * Same text as AMOUNT in the Other group; KEY_TOTAL_AMOUNT is the distinct "totalAmount".
         */
        public static final String KEY_AMOUNT = "amount";
        public static final String KEY_IS_FROM_SEARCH_ORIGINAL_PAGE = "isFromSearchOriginalPage";
        public static final String KEY_SIGN = "sign";
        /**
         * Equal to IMISIID_PUSH ("imsiid"). KEY_IMSIID2 ("imsiid2") and IMISIID ("imisiId") are
         * separate strings despite the similar names.
         */
        public static final String KEY_IMSIID = "imsiid";
        public static final String KEY_IMEIID = "imeiid";
        public static final String KEY_MODEL = "model";
        public static final String KEY_FUNCTION = "f";
        public static final String KEY_PHONE = "phone";
        /**
         * Lower-case "imei"; KEY_UPDATE_IMEI is the upper-case "IMEI" and KEY_IMEIID is "imeiid",
         * so three different keys carry this device number depending on the request.
         */
        public static final String KEY_IMEI = "imei";
        public static final String KEY_IAM = "iam";
        /**
         * This pair starts with a capital letter, unlike most keys. NETTYPE further down is
         * "netType" and KEY_CARRIER is "carrier", so they do not match these two under a
         * case-sensitive comparison.
         */
        public static final String KEY_CARRIR_NAME = "CarrirName";
        public static final String KEY_NETTYPE = "NetType";
        public static final String KEY_VENDOR = "vendor";
        public static final String KEY_PRODUCTDESC = "productDesc";
        public static final String KEY_PLAY_TIME = "playTime";
        public static final String IS_FROM_USER_CENTER = "isFromUserCenter";
        /**
         * "channelid" in lower case; CHANNELID in the Other group is "channelID" and
         * WEB_CHANNEL_ID is "webChannelId", three distinct keys.
         */
        public static final String CHANNELID_WEB = "channelid";
        /*搜索*/
        public static final String KEY_SEARCH_WORD_LENGTH = "search_word_length";
        /**
         * KEY_SEARCH_WORD, KEY_SEARCH_WORDS and KEY_WORD are three separate keys: "search_word",
         * "search_keywords" and "word".
         */
        public static final String KEY_SEARCH_WORD = "search_word";
        public static final String KEY_SEARCH_WORDS = "search_keywords";
        public static final String KEY_SEARCH_TOTAL_COUNT = "searchTotalCount";
        public static final String KEY_WORD = "word";
        /**
         * The same text, "keywordSearch", is also Value.KEYWORDSEARCH; which constant a caller
         * uses does not change the string sent, only how the intent reads.
         */
        public static final String KEYWORDSEARCH = "keywordSearch";

        /*----------------客户端提交到服务器日志,开始---------------------------------*/
        public static final String REQUESTLOGINFO = "requestLogInfo";
        /**
         * These keys name fields of the log payloads; SENDREVLOGINFO ("sendrevLogInfo") is
         * distinct from Value.SENDREVLOG ("sendrevlog"), which differs in both case and suffix.
         */
        public static final String ERRORINFO = "errorInfo";
        public static final String ERRORTIME = "errorTime";

        public static final String EVENTSOURCECODE = "eventSourceCode";
        public static final String CONTENTMODE = "contentMode";

        public static final String SENDREVLOGINFO = "sendrevLogInfo";

        /*----------------客户端提交到服务器日志,结束---------------------------------*/

        /*公用的*/
        public static final String KEY_ACTIVITYID = "activityId";
        /**
         * Activity ids use several spellings across this class: "activityId" here, "activityid"
         * (also USER_ACTIVITYID), "activityIds" and, further down, KEY_ACTIVITYIDS as
         * "activityids". Each is a separate key under exact matching.
         */
        public static final String KEY_ACTIVITYID2 = "activityid";
        public static final String KEY_ACTIVITYID3 = "activityIds";
        public static final String KEY_ACTIVITYCODE = "activityCode";
        /**
         * Distinct from KEY_VER ("ver"), KEY_V ("v") and KEY_CLIENTVER ("cliver"); each
         * version-like key is its own string.
         */
        public static final String KEY_VERSION = "version";
        //数据包状态 1增量 0全量（默认）
        public static final String KEY_UPDATE = "update";
        public static final String KEY_UPDATETYPE = "updatetype";
        public static final String KEY_UPDATEMODEL = "updatemodel";
        /**
         * Upper-case keys, unlike most in this class. They are compared as written, so
         * KEY_UPDATE_STATUS ("STATUS") does not match KEY_STATUS ("status") and KEY_UPDATE_TYPE
         * ("TYPE") does not match the many "type" keys.
         */
        public static final String KEY_UPDATE_IMEI = "IMEI";
        public static final String KEY_UPDATE_IMSI = "IMSI";
        public static final String KEY_UPDATE_STATUS = "STATUS";
        public static final String KEY_UPDATE_TERMINAL_TYPE = "TERMINALlTYPE";
        public static final String KEY_UPDATE_TYPE = "TYPE";
        public static final String KEY_UPDATE_UUID = "UUID";
        /*设备id（自动生成）*/
        public static final String KEY_DEVID = "devid";
        public static final String KEY_REBUILD = "rebuild";
        public static final String KEY_INITKEY = "initKey";
        public static final String KEY_LOGIN_NEW = "loginKey";

        public static final String EGGPAIN = "eggpain";

        /*注册以及登录相关参数,开始*/
        public static final String KEY_EMAIL = "email";
        public static final String KEY_MOBILE = "mobile";
        public static final String CHECKNO = "checkNo";
        /**
         * "nickname" and "nickName" (KEY_NICKNAME_UPPERCASE) are two keys;
         * A_KEY_REGISTERED_NICKNAME repeats the upper-case form.
         */
        public static final String KEY_NICKNAME = "nickname";
        public static final String KEY_NICKNAME_UPPERCASE = "nickName";
        public static final String KEY_DEVICEID = "deviceId";
        public static final String KEY_SURFINGATUSERID = "SurfingID";
        public static final String KEY_SURFINGUSERID = "SurfingUserID";
        public static final String Key_SURFINGPUSERID = "pUserId";
        public static final String KEY_SURFING_TOKEN = "surfingToken";
        public static final String KEY_IMSIID2 = "imsiid2";
        public static final String KEY_ACCOUNTNO = "accountNo";
        public static final String KEY_SURFINGNICKNAME = "SurfingNickName";
        public static final String KEY_SURFINGUSERICONURL = "SurfingUserIconUrl";
        /**
         * "bind", "bindType" and "type" are three distinct keys; KEY_BIND_TYPE shares "type" with
         * five other constants.
         */
        public static final String KEY_USERBINDID = "bind";
        public static final String KEY_BINDTYPE = "bindType";
        /**
         * The string "type" is held by six constants: KEY_BIND_TYPE, KEY_MSGTYPE,
         * KEY_SHARE_PLAY_TYPE, KEY_STATIC_TYPE, KEY_COUPONS_TYPE and KEY_CHECKIMSI_TYPE. In any
         * one map or JSON object they name the same entry, so putting two of them into one payload
         * keeps only one value.
         */
        public static final String KEY_BIND_TYPE = "type";
        public static final String KEY_ACCOUNTPASSWORD = "password";
        /**
         * "newPassword" alongside "password"; both keys can occur together because their strings
         * differ.
         */
        public static final String KEY_NEWPASSWORD_UPPERCASE = "newPassword";
        public static final String KEY_TERMINAL = "terminal";
        public static final String KEY_IS_REGISTER = "isRegister";
        public static final String KEY_PHONESTATUS = "phoneStatus";
        public static final String ACCOUNTYOE = "accountType";
        /**
         * "fromUserCenter" differs from IS_FROM_USER_CENTER ("isFromUserCenter"); they are
         * separate keys.
         */
        public static final String LOGIN_OR_REGISTER_FROM_USER_CENTER = "fromUserCenter";
        /**
         * These five constants repeat strings already defined above: "bind" (KEY_USERBINDID),
         * "nickName" (KEY_NICKNAME_UPPERCASE), "mobile" (KEY_MOBILE), "phoneStatus"
         * (KEY_PHONESTATUS) and "uid" (KEY_USERID), so either name yields the same key.
         */
        public static final String A_KEY_REGISTERED_BIND = "bind";
        public static final String A_KEY_REGISTERED_NICKNAME = "nickName";
        public static final String A_KEY_REGISTERED_PHONE = "mobile";
        public static final String A_KEY_REGISTERED_STATUS = "phoneStatus";
        public static final String A_KEY_REGISTERED_UID = "uid";
        /*注册以及登录相关参数,结束*/

        /*最新登录相关参数*/
        public static final String KEY_IS_PUSH = "isPush";
        public static final String KEY_IS_TRY_LOOK = "isTryLook";
        /**
         * The constant is named for a note but holds "reason"; any code built with it sends
         * "reason".
         */
        public static final String KEY_IS_NOTE = "reason";
        /**
         * "userID" with a capital D; KEY_USERID_PUSH is "userid" and KEY_USERID_YITUI is "userId".
         */
        public static final String KEY_BMS_UID = "userID";
        public static final String KEY_BZV = "bzv";
        public static final String KEY_PVV = "pvv";
        /**
         * Same string as APPIDS in the Other group.
         */
        public static final String KEY_APPIDS = "appids";


        public static final String KEY_CHANGEID = "changeid";

        public static final String KEY_FEE = "fee";
        /**
         * "pcode" here, also PCODE in the order parameters; KEY_PRODUCECODE ("produceCode") and
         * KEY_ALIPAYMONTHLY_PRODUCTCODE ("productCode") are different strings.
         */
        public static final String KEY_PRODUCTCODE = "pcode";
        public static final String KEY_MERCODE = "mercode";
        public static final String KEY_MERCODENO = "merorderno";

        /*退出账号*/
        public static final String KEY_PUSH_TYPE = "pushType";
        /**
         * Plain "token"; KEY_ACCESSTOKEN ("accessToken") and KEY_SURFING_TOKEN ("surfingToken")
         * are separate keys.
         */
        public static final String KEY_TOKEN = "token";

        /*获取推荐订阅*/
        public static final String KEY_NETCODE = "netCode";

        public static final String KEY_COMMODITYNAME = "commodityName";
        public static final String KEY_COMMODITYID = "commodityId";
        public static final String KEY_ORDER_NO = "orderNo";
        /**
         * Starts with a capital P, so "products" would be a different key.
         */
        public static final String KEY_PRODUCTS = "Products";

        public static final String KEY_PROJECTID = "projectid";

        public static final String KEY_CONDITION = "condition";

        /**
         * Five content keys that differ in case or plural: "contentId", "contentid", "contentids",
         * "contentIds", and "parentIds" for parents. KEY_FAVORITE_CONTENTID repeats "contentId";
         * KEY_MBCONTENTID is "mbcontentid".
         */
        public static final String KEY_CONNENTID_UPPERCASE = "contentId";
        public static final String KEY_CONNENTID = "contentid";
        public static final String KEY_CONNENTID_MORE = "contentids";
        public static final String KEY_CONNENTID_MORE_UPPERCASE = "contentIds";
        public static final String KEY_PARENTIDS_CONNENTID_MORE_UPPERCASE = "parentIds";

        /**
         * Same "indexid" as INDEX_ID in this class and as Value.INDEX_ID; KEY_SHARE_PLAY_INDEXID
         * is the camel-case "indexId".
         */
        public static final String KEY_INDEX_ID = "indexid";

        /*订阅相关*/
        public static final String PUSHID = "pushID";
        public static final String KEY_MSGTYPE = "type";
        public static final String KEY_SUBID = "subId";
        /**
         * KEY_SUBCOUNT and SUB_COUNT hold the same "subcount"; KEY_UNCOUNT is "uncount".
         */
        public static final String KEY_SUBCOUNT = "subcount";
        public static final String SUB_COUNT = "subcount";
        public static final String KEY_UNCOUNT = "uncount";

        public static final String KEY_UA = "UA";
        public static final String KEY_CLIENTVER = "cliver";
        public static final String KEY_TAG = "tag";

        //播放
        public static final String KEY_ISLIVE = "isLive";
        public static final String KEY_SHARE_PLAY_ENDTIME = "endTime";
        public static final String KEY_SHARE_PLAY_STARTTIME = "startTime";
        public static final String KEY_SHARE_PLAY_LIVE = "live";
        public static final String KEY_SHARE_PLAY_TYPE = "type";
        //分享
        public static final String KEY_SHARE_PLAY_OTHERATTRS = "otherAttrs";
        public static final String KEY_SHARE_PLAY_CONCENTNAME = "contentName";
        public static final String KEY_SHARE_PLAY_LIST = "list";
        public static final String KEY_SHARE_PLAY_INDEXID = "indexId";
        /**
         * Same "playseek" as KEY_PLAYSEEK further down.
         */
        public static final String KEY_SHARE_PLAY_PLAYSEEK = "playseek";
        //分享
        public static final String KEY_SHARE_LIVE_TITLE = "title";
        public static final String KEY_SHARE_LIVE_SECRETKEY = "secretKey";
        /**
         * "areaName" differs from KEY_AREACODE ("areaCode"); AREAID and AREAIDS are "areaid" and
         * "areaids".
         */
        public static final String KEY_AREANAME = "areaName";
        //渠道id，大数据和分享的时候使用
        public static final String KEY_APPID = "appid";
        //获取视频流量统计对应的信息
        public static final String KEY_TAILTIME = "tailTime";
        public static final String KEY_HEADTIME = "headTime";
        /**
         * "playedtime" in lower case; Value.PLAYEDTIME_V2 is the interface name "playedTime_v2",
         * not a key.
         */
        public static final String KEY_PLAYEDTIME = "playedtime";

        public static final String KEY_MAC = "mac";
        public static final String KEY_APPNID = "appnId";
        //播放页视频的分辨率，获取流量统计
        public static final String KEY_QUALITY = "quality";
        public static final String KEY_PLAYSEEK = "playseek";
        /**
         * The constant name mentions an app id, but the string sent is "fromclt".
         */
        public static final String KEY_APPID_H5 = "fromclt";

        /*交互*/
        public static final String KEY_LIVEIDS = "liveIds";
        public static final String KEY_VIDEO_INFOS = "video_infos";
        /* WEATHER 天气参数*/
        public static final String KEY_WEAHTER_ACCESS_TOKEN = "access_token";
        public static final String KEY_WEAHTER_APP_ID = "app_id";
        public static final String KEY_WEAHTER_APP_SECRET = "app_secret";
        public static final String KEY_WEAHTER_GRANT_TYPE = "grant_type";
        public static final String KEY_WEAHTER_CITY_ID = "city_id";

        public static final String KEY_DES = "description";
        public static final String KEY_STATIC_TYPE = "type";
        /*静态资源*/
        public static final String KEY_REQUEST_URL = "requestUrl";
        /**
         * Same "otherAttrs" as KEY_SHARE_PLAY_OTHERATTRS.
         */
        public static final String KEY_OTHERATTRS = "otherAttrs";
        public static final String KEY_SHOW_PAGE = "key_show_page";
        /*推送日志*/
        public static final String KEY_ISRNCRYPT = "isEncrypt";
        /**
         * "imisiId" and "hdId" are exact spellings; "imsiid" follows under IMISIID_PUSH and is not
         * equal to "imisiId".
         */
        public static final String IMISIID = "imisiId";
        public static final String HDID = "hdId";
        public static final String IMISIID_PUSH = "imsiid";
        public static final String KEY_USERID_PUSH = "userid";
        public static final String KEY_USERID_YITUI = "userId";
        /*套餐*/
        public static final String KEY_TIMETEMP = "timetemp";
        /**
         * Lower-case "status"; the update group's KEY_UPDATE_STATUS is "STATUS".
         */
        public static final String KEY_STATUS = "status";

        public static final String KEY_ISCCG = "isCCG";
        public static final String KEY_ANSWER = "answer";
        public static final String KEY_ORDERBY = "orderby";
        public static final String KEY_PROVINCENAME = "provinceName";
        public static final String KEY_CITYNAME = "cityName";
        /**
         * The string is "key_gold", which differs from the constant name's spelling.
         */
        public static final String GOLD_KET_TYPE = "key_gold";
        public static final String GOLD_KEY_INVITECODE = "inviteCode";
        /**
         * "produceCode" is distinct from "productCode" (KEY_ALIPAYMONTHLY_PRODUCTCODE) and from
         * "pcode".
         */
        public static final String KEY_PRODUCECODE = "produceCode";
        public static final String KEY_ANDROIDID = "androidId";
        public static final String PRODUCTID = "productId";
        /**
         * PRODUCTID and PRODUCTIDS are "productId" and "productIds"; KEY_PID_LOWERCASE is the
         * shorter "pid".
         */
        public static final String PRODUCTIDS = "productIds";

        public static final String KEY_REGISTRATIONID = "registrationId";
        public static final String INDEX_ID = "indexid";
        public static final String PATH = "path";
        public static final String KEY_FIRST_LOGIN = "flogin";
        public static final String KEY_ACTIVITYIDS = "activityids";
        public static final String KEY_PURCHASETYPE = "purchaseType";
        public static final String KEY_PRICEID = "priceId";

        //自动登录
        public static final String KEY_ACCESSTOKEN = "accessToken";
        /**
         * Begins with a capital I, so it is not equal to "isSurfingAccount".
         */
        public static final String KEY_ISSURFINGACCOUNT = "IsSurfingAccount";
        public static final String KEY_ACCESSTYPE = "accessType";

        /* 接口新增 */
        public static final String KEY_CLIENTTYPE = "clienttype";
        public static final String KEY_H5 = "tyk";
        public static final String FO = "fo";
        public static final String KEY_LANGUAGE = "lan";
        public static final String TERMINALTYPE = "terminalType";
        public static final String KEY_NETWORK = "network";
        public static final String RESOLUTION = "resolution";
        /* 订购参数 */
        public static final String KEY_PID_LOWERCASE = "pid";
        public static final String PCODE = "pcode";
        /**
         * The order group repeats "pcode", already KEY_PRODUCTCODE; PCODE adds no new key.
         */
        public static final String KEY_IS_NEED_RECEIPT = "isneedreceipt";

        /* 头像上传 */
        public static final String HEADIMG_NAME = "recept";
        public static final String HEADIMG_BASEINFO = "log";

        /* 连续包月 */
        public static final String KEY_ALIPAYMONTHLY_CHANNEL = "aliChannel";
        public static final String KEY_ALIPAYMONTHLY_SIGNNO = "externalSignNo";
        public static final String KEY_ALIPAYMONTHLY_ALIPAYUSERID = "alipayUserId";
        public static final String KEY_ALIPAYMONTHLY_PRODUCTCODE = "productCode";
        /**
         * Named as a request code but holds "resultCode".
         */
        public static final String KEY_ALIPAYMONTHLY_REQUESTCODE = "resultCode";
        public static final String KEY_ALIPAYMONTHLY_RETURNURL = "returnUrl";
        public static final String KEY_ALIPAYMONTHLY_SCENE = "scene";

        /* 耗流量的业务埋点 */
        public static final String PLAT = "plat";
        public static final String EVENTCODE = "eventCode";
        /**
         * Also reached through KEY_AUTH_FUNCTION_TYPE below, so login and authorisation flags both
         * travel under "isNew".
         */
        public static final String KEY_LOGIN_FUNCTION_TYPE = "isNew";

        public static final String KEY_VIDEO_SHARE_SHAREDURION = "sharedurion";

        /* 播放鉴权接口参数 */
        // 鉴权
        public static final String KEY_AUTH_FUNCTION_TYPE = KEY_LOGIN_FUNCTION_TYPE;
        public static final String KEY_AUTH_ACTION_PRO_START_TIME = "programStartTime";
        public static final String KEY_AUTH_ACTION_PRO_END_TIME = "programEndTime";

        /* 查询彩蛋信息接口 */
        public static final String LIVE_NOWPROGRAM_TITLE = "live_nowprogram_title";
        public static final String LIVE_NEXTPROGRAM_TITLE = "live_nextprogram_title";

        /**
         * The strings are exactly "gifImageUr" and "hotSpotUrl".
         */
        public static final String KEY_GIF_CACHE = "gifImageUr";
        public static final String KEY_HOTSPOT_CACHE = "hotSpotUrl";

        public static final String KEY_IS_PUSH_MBURL = "isPushMobileUrl";

        /* 评论 */
        public static final String COMMENT_POSITION = "commentPositon";
        public static final String KEY_COMMENT_PAGETOTAL = "pagetotal";
        /**
         * Singular "parentId"; KEY_PARENTIDS_CONNENTID_MORE_UPPERCASE is the plural "parentIds".
         */
        public static final String KEY_COMMENT_PARENTID = "parentId";
        /**
         * Same "total" as KEY_TOTAL in the paging group.
         */
        public static final String KEY_COMMENT_TOTAL = "total";
        public static final String KEY_RECOMMENT = "comment_recomment";
        public static final String KEY_PRAISECOUNT = "praiseCount";
        public static final String KEY_PRAISETIME = "praiseTime";
        /**
         * Same "score" as Value.SCORE, although one is a key and the other an interface name;
         * KEY_ADD_SCORE is "add_score".
         */
        public static final String KEY_SCORE = "score";
        public static final String KEY_ADD_SCORE = "add_score";

        /* 弹幕 */
        public static final String DANMAKU_COLOR = "color";
        public static final String DANMAKU_CONTEXT = "text";
        public static final String DANMAKU_LOCATION = "location";
        public static final String DANMAKU_POINT_TIME = "timePoint";

        /* 优惠券 */
        public static final String KEY_COUPONS_CHANNELNO = "channelNo";
        public static final String KEY_COUPONS_CODE = "couponCode";
        /**
         * Same "count" as KEY_COUNT and TIMECOUNT; KEY_COUPONS_START_INDEX is "start" and
         * KEY_COUPONS_TYPE is "type".
         */
        public static final String KEY_COUPONS_COUNT = "count";
        public static final String KEY_COUPONS_COUPONTYPE = "couponType";
        public static final String KEY_COUPONS_START_INDEX = "start";
        public static final String KEY_COUPONS_TYPE = "type";

        /* 收藏 */
        public static final String KEY_FAVORITE_CONTENTID = "contentId";
        public static final String KEY_FAVORITE_IMGNORMAL = "imgnormal";
        public static final String KEY_FAVORITE_PLATS = "plats";
        public static final String KEY_FAVORITE_TITLE = "title";

        /* 活动 */
        public static final String KEY_PRIZE_ID = "prizeid";
        public static final String KEY_PRIZE_LEVEL = "level";
        /**
         * Generic strings "level", "name" and "nowCount"; they do not carry a prize prefix in the
         * text itself.
         */
        public static final String KEY_PRIZE_NAME = "name";
        public static final String KEY_PRIZE_QUANTITY = "nowCount";
        public static final String KEY_PRIZE_TOKEN = "prizeToken";
        public static final String KEY_WIN_PATH = "winpath";
        public static final String KEY_RULE_PATH = "rulepath";
        public static final String KEY_VOTEINFO = "voteinfo";
        public static final String KEY_BEANSETACTIVITYID = "beansetactivityid";
        public static final String KEY_INTRODUCE = "introduce";
        public static final String KEY_GUESSIINFO = "guessInfo";
        public static final String KEY_GUESSTIME = "guessTime";
        /**
         * Same "activityid" as KEY_ACTIVITYID2.
         */
        public static final String USER_ACTIVITYID = "activityid";

        /* 用户信息 */
        public static final String USER_AGE = "age";
        /**
         * Same "email" as KEY_EMAIL.
         */
        public static final String USER_EMAIL = "email";
        public static final String USER_EXT = "ext";
        public static final String USER_IDENTITYCARD = "identitycard";
        public static final String USER_JOB = "job";
        public static final String USER_PHOTOURL = "photourl";
        public static final String USER_REALNAME = "realname";
        public static final String USER_SEX = "sex";
        public static final String USER_TEL = "tel";
        public static final String USER_USERNAME = "username";
        public static final String USER_VIDEOURL = "videourl";
        public static final String KEY_HEADIMG = "headUrl";
        public static final String KEY_ADDRESS = "address";
        /**
         * "addressNo" and KEY_ADDRESS_NO ("addressno") differ only in case.
         */
        public static final String KEY_ADDRESSNO = "addressNo";
        public static final String KEY_ADDRESS_NO = "addressno";

        /* 分页 */
        public static final String KEY_PAGE = "page";
        /**
         * Page size is spelled four ways: "pagesize", "pageSize", "psize" and "size";
         * KEY_PAGESIZE5 and KEY_SIZE both hold "size".
         */
        public static final String KEY_PAGESIZE2 = "pagesize";
        public static final String KEY_PAGESIZE3 = "pageSize";
        public static final String KEY_PAGESIZE4 = "psize";
        public static final String KEY_PAGESIZE5 = "size";
        public static final String KEY_SIZE = "size";
        public static final String KEY_COUNT = "count";
        public static final String KEY_TOTAL = "total";
        /**
         * Holds "count", the same string as KEY_COUNT, despite its time-related name.
         */
        public static final String TIMECOUNT = "count";
        public static final String TIMETYPE = "timetype";

        /* 设备及网络 */
        public static final String KEY_OS = "os";
        public static final String KEY_OSV = "osv";
        public static final String KEY_IP = "ip";
        public static final String KEY_CARRIER = "carrier";
        public static final String KEY_NET_PROVIDER = "netProvider";
        /**
         * "netType" with a lower-case n; KEY_NETTYPE above is "NetType".
         */
        public static final String NETTYPE = "netType";
        public static final String KEY_GPSINFO = "gpsInfo";
        public static final String KEY_APPNAME = "appName";
        public static final String KEY_APPV = "appv";
        /**
         * Same "data" as KEY_DATA.
         */
        public static final String KEY_APP_DATA = "data";
        public static final String KEY_V = "v";
        /**
         * "ccg" differs from KEY_ISCCG ("isCCG").
         */
        public static final String KEY_CCG = "ccg";
        /**
         * "pgw" and "tempSub" are separate keys; the outer request code PGW_TEMP_SUB is the int
         * 80.
         */
        public static final String KEY_PGW = "pgw";
        public static final String KEY_TEMP_SUB = "tempSub";
        public static final String KEY_CHECKIMSI_TYPE = "type";

        /* 节目及直播 */
        public static final String LIVE_ID = "liveId";
        /**
         * "liveId" and "liveid" differ only in case; KEY_LIVEIDS is the plural "liveIds".
         */
        public static final String LIVEID_LOWERCASE = "liveid";
        public static final String LIVETIME = "livetime";
        public static final String KEY_PROGRAM_RID = "rid";
        public static final String KEY_PROGRAM_RNAME = "rname";
        public static final String KEY_SERIESID = "seriesid";
        /**
         * Named as a count but holds "seriesId", the camel-case twin of KEY_SERIESID ("seriesid").
         */
        public static final String KEY_SERIES_COUNT = "seriesId";
        public static final String KEY_EPISODES = "episodes";
        public static final String KEY_EPISODES_SEARCH = "searchEpisodes";
        public static final String KEY_EPISODES_SEARCHDATA = "searchEpisodesDatas";
        public static final String KEY_MBCONTENTID = "mbcontentid";
        public static final String KEY_ALBUM_ID = "albumId";
        public static final String KEY_AUDIOS = "audios";
        public static final String CATALGRYNAME = "catalgryname";
        /**
         * "catalgryname" and "categoryname" are separate strings.
         */
        public static final String CATEGORYNAME = "categoryname";
        public static final String RECOMMEND_ID = "recommendid";
        /**
         * The string is singular, "img".
         */
        public static final String KEY_IMGS = "img";

        /* 其他 */
        public static final String ACTION = "action";
        public static final String AMOUNT = "amount";
        /**
         * "appId" with a capital I; KEY_APPID is "appid".
         */
        public static final String APPID = "appId";
        public static final String APPIDS = "appids";
        public static final String AREAID = "areaid";
        public static final String AREAIDS = "areaids";
        /**
         * "channelID" ends in capitals, unlike CHANNELID_WEB ("channelid").
         */
        public static final String CHANNELID = "channelID";
        public static final String CONSUME_TIME = "consumeTime";
        public static final String CONSUME_VALUE = "consumeValue";
        public static final String FREE_PATH = "freePath";
        public static final String VIP_PATH = "vipPath";
        public static final String ICONINDEX = "iconindex";
        public static final String IS_SHOW = "isshow";
        public static final String IS_VIP = "isVip";
        public static final String KEY_DELETETYPE = "dtype";
        public static final String KEY_FLAG = "flag";
        public static final String KEY_PRICE = "price";
        public static final String KEY_PROD_NAME = "prodName";
        public static final String KEY_SIGNTIME = "signtime";
        public static final String KEY_SITEFOLDERID = "siteFolderId";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_TABS = "tabs";
        /**
         * The string equals the constant's own name, upper case included.
         */
        public static final String TAB_HEIGHT = "TAB_HEIGHT";
        public static final String TAB_WIDTH = "TAB_WIDTH";
        public static final String KEY_TOTAL_AMOUNT = "totalAmount";
        public static final String PLATTYPE = "platType";
        public static final String WEB_CHANNEL_ID = "webChannelId";
        public static final String VALUE = "value";

        //新增json字段,没有就传死
        public static final String OPTIONAL = "optional";

        //负一屏获取详情的模板类型
        public static final String TEMPLATE_TYPE_ID = "template_type_id";

    }

    /**
     * Fixed values and interface names, all as String except PLAY_TYPE_LIVE_LENGTH. Several of its
     * simple names, such as AUTH, LOGIN, COMMENT, PROGRAMSEARCH, REDUSERINFO, GET_FAWATCH_COUNT
     * and GET_FAWATCH_STATUS, also exist in the outer class as ints. Inside Value an unqualified
     * name resolves to Value's own String, which shadows the outer int.
     */
    public static class Value {

        @Deprecated
        public static final String PLAY_TYPE_UNVAILD = "5";
        // 鉴权类型 2.0
        public static final String AUTH_ACTION_DOWNLOAD_VIDEO = "download_video";  //下载视频
        public static final String AUTH_ACTION_PLAY_VIDEO = "play_video";  //播放视频
        public static final String AUTH_ACTION_COMMENT_PALY_VIDEO = "comment_play_video";
        // 鉴权功能类型 2.0
        public static final String AUTH_FUNCTION_IS_OLD = "1";  //老鉴权
        public static final String AUTH_FUNCTION_IS_NEW = "2";  //新鉴权
        // 登录功能类型
        public static final String LOGIN_FUNCTION_IS_OLD = "1";  //老登录
        public static final String LOGIN_FUNCTION_IS_NEW = "2";  //新登录

        /**
         * Strings "1" to "4" shared with PRODUCT_TYPE, not ints; PCODE_VALUE_FOUR also holds "4",
         * so PRODUCT_TYPE.equals(PCODE_VALUE_FOUR) is true.
         */
        public static final String PLAY_TYPE_VOD = "1";  //点播
        public static final String PLAY_TYPE_TVOY = "2";  //下载
        public static final String PLAY_TYPE_LIVE = "3";  //直播
        public static final String PRODUCT_TYPE = "4";  //产品资源类型，为4时，仅获取产品列表接口使用
        /**
         * Lower-case "on"; String.equals is case-sensitive, so "ON" would not match.
         */
        public static final String SELF_PLAYER_IS_ON = "on";//自有播放开关
        public static final String CLIENT_TYPE = "3";  //客户端类型,安卓固定为3
        public static final String CLIENT_TYPE_PC = "2";  //提供给pc版本云头部服务使用的clienttype
        /**
         * Kept as a String. Its twelve digits exceed Integer.MAX_VALUE (2147483647), so
         * Integer.parseInt on it would throw NumberFormatException; only a long or the text itself
         * holds it exactly.
         */
        public static final String APP_ID = "115020310221";  //默认的appid号
        /**
         * Kept as text so its leading zeros survive: Integer.parseInt("000001") is 1, which would
         * print back as "1", not "000001".
         */
        public static final String DEV_ID = "000001";  //标识设备产品名称
        public static final String OPTIONAL_VALUE_ONE = "1";  //optional属性时要带的value
        public static final String PCODE_VALUE_FOUR = "4";  //pcode	 为4时，仅获取产品列表接口使用

        /**
         * The text "true", not a boolean; Boolean.parseBoolean(TRUE) gives true, and
         * "TRUE".equals(TRUE) is false because the case differs.
         */
        public static final String TRUE = "true";

        /**
         * Platform values are text, "32" and "1"; PLAT_PC shares "1" with several other values in
         * this class.
         */
        public static final String PLAT_MOBILE = "32";
        public static final String PLAT_PC = "1";

        /**
         * 60 * 60 * 1000 is folded at compile time to 3600000. Multiplying it further in int, for
         * example by 1000, gives 3.6 billion, past the int maximum of 2147483647, and wraps to a
         * negative number unless widened to long first.
         */
        public static final int PLAY_TYPE_LIVE_LENGTH = 60 * 60 * 1000;//一个小时的毫秒长度

        /**
         * Both action strings equal their own constant names.
         */
        public static final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION";
        /**
         * 点击通知显示详情页
         */
        public static final String ACTION_SHOW_DETAIL_FROM_NOTIFICATION = "ACTION_SHOW_DETAIL_FROM_NOTIFICATION";

        /*接口*/
        public static final String AUTH = "auth";                        //鉴权接口
        public static final String PROGRAM = "program";                    //计算反查回放
        public static final String PLAY = "play";                        //视频播放地址和播放历史接口
        public static final String TOP = "top";                            //Top 10
        public static final String RELATEPROGRAM = "relatedProgram";     //相关节目
        public static final String PLAYVIDEOLOG = "playVideoLog";        //播放日志上报
        public static final String TOPDOWN = "topdown";                    //开关机推荐数据
        public static final String AMSLIST = "amsList";                    //获取运营位数据
        public static final String SCHEDULE = "schedule";                //获取节目单
        public static final String INTEGRAL = "integral";                //获取积分值
        public static final String ADDINTEGRAL = "addIntegral";            //增加积分
        public static final String GETINTEGRAL = "getIntegral";
        /**
         * "checkIMSI" and "checkIMSID" differ by one letter; they name two separate interfaces.
         */
        public static final String CHECKIMSI = "checkIMSI";                //根据imsi来校验用户
        public static final String CHECKIMSID = "checkIMSID";            //根据imsiid来校验用户
        public static final String CLIENTERRORLOG = "clientErrorLog";    //客户端错误日志上报
        public static final String CLIENTLOGINBYTOKEN = "clientLoginByToken"; //获取终端登录更新TOKEN
        public static final String PINFO = "pinfo";                        //获取产品列表和价格接口
        /**
         * "sendMsg" and "sendMessage" are two distinct strings.
         */
        public static final String SENDMSG = "sendMsg";                    //获取短信验证码
        public static final String SENDMESSAGE = "sendMessage";                    //获取短信验证码
        /**
         * Value.REDUSERINFO is the String "redUserInfo"; the outer Request.REDUSERINFO is the int
         * 67.
         */
        public static final String REDUSERINFO = "redUserInfo";            //获取红包详细信息
        public static final String REDSTORE = "redStore";                //获取存入红包用户详细信息
        public static final String PUSHLOGCALLBACK = "pushLogCallback";
        public static final String LOGFORPUSH = "logForPush";
        /**
         * 注册登录相关接口字段
         */
        public static final String LOGIN = "login";
        public static final String INTERNET = "internet";        //终端登录
        public static final String USERREGISTER = "userRegister";
        public static final String USERBIND = "userBind";
        public static final String ALIPAYPAY = "alipayPay";
        public static final String USER = "user";
        public static final String USERLOGIN = "userlogin";
        /**
         * 评论接口相关字段
         */
        public static final String COMMENT = "comment";
        public static final String GETCOMMENTLIST = "getCommentList";
        public static final String SCORE = "score";
        public static final String ADDCOMMENT = "addComment";
        public static final String ADDCOMMENT_V2 = "addComment_v2";
        public static final String GETCOMMENTLIST_V2 = "getCommentList_v2";
        /**
         * The constant's name is lower camel case, unlike its neighbours; its value is
         * "getCommentList_new".
         */
        public static final String getCommentList_new = "getCommentList_new";
        public static final String GETSUBCOMMENT = "getSubComment";
        public static final String GETUSERCOMMENT_V2 = "getUserComment_v2";
        public static final String LOTTERY = "lottery";
        public static final String DOWN = "down";
        public static final String HEART = "heart";
        /**
         * 收藏播放历史合集相关字段
         */
        public static final String FAVOURITELIST_V2 = "favouritelist_v2";
        public static final String ADDFAVOURITE_V2 = "addfavourite_v2";
        public static final String DELFAVOURITE_V2 = "delfavourite_v2";
        public static final String DELFAVOURITES_V2 = "delfavourites_v2";
        public static final String INDEX = "index";
        public static final String ADDPLAYLIST = "addplaylist";
        public static final String ADDPLAYED_V2 = "addplayed_v2";
        public static final String GETUSERHISTORYIN = "getUserHistoryIn";
        public static final String DELPLAYED_V2 = "delplayed_v2";
        public static final String ADD_FAWATCH_ITEM = "addSubInfo";
        public static final String DEL_FAWATCH_ITEMS = "delSubInfo";
        public static final String GET_FAWAtCH_LIST = "getSubInfoByUid";
        /**
         * Shadows the outer int GET_FAWATCH_COUNT (167); likewise GET_FAWATCH_STATUS shadows the
         * outer 173.
         */
        public static final String GET_FAWATCH_COUNT = "getFawatchingCount";
        public static final String GET_FAWATCH_STATUS = "isUserSub";
        /**
         * Unlike the interface names around them, these two hold "createTime" and "updateTime".
         */
        public static final String GET_FAWATCH_BY_ADD_TIME = "createTime";
        public static final String GET_FAWATCH_BY_CONTENT_TIME = "updateTime";
        /**
         * 播放时间记录上报
         */
        public static final String DELPLAYLISTS = "delplaylists";
        public static final String DELPLAYEDS = "delplayeds";
        public static final String DELPLAYLIST = "delplaylist";
        /**
         * 情景模式相关字段
         */
        public static final String INDEX_ID = "indexid";
        public static final String UPDATEPLAYSORT = "updatePlaySort";
        public static final String PLAYEDTIME_V2 = "playedTime_v2";
        /**
         * The string is "playedlist_v3", not a versioned form of PLAYLIST ("playlist").
         */
        public static final String PLAYLIST_V3 = "playedlist_v3";
        public static final String PLAYLIST = "playlist";
        public static final String TOSUBSCRIBE = "toSubscribe";
        public static final String INTERACTIVE = "interactive";
        public static final String SUBMITQUESTION = "submitQuestion";
        public static final String GETQUESTIONLIST = "getQuestionList";
        /**
         * 客户端相关字段值
         */
        public static final String USERLOGINOUT = "userloginout";
        /**
         * 投票活动相关字段
         */
        public static final String GETACTIVITYINFO = "getActivityInfo";
        public static final String GETALLPRIZESET = "getAllPrizeSet";
        public static final String GETWIN = "getWin";
        public static final String USERVOTE = "userVote";
        public static final String GETACTIVITYVOTEINFO = "getActivityVoteInfo";
        public static final String GETCIDSBYMBCONTENTID = "getCidsByMbcontentid";
        /**
         *互动直播节目单
         */
        public static final String GETINDEX = "getNewCPSIndex";
        public static final String LIVEINFOS = "liveinfo";
        /**
         * 首页相关
         */
        public static final String GETJSONPATH = "getJsonPath";
        public static final String GETLIST = "getList";
        /**
         * 更新app相关
         */
        public static final String UPDATEAPP = "updateApp";
        public static final String WRITELOG = "writelog";
        /**
         * Same "update" as Key.KEY_UPDATE.
         */
        public static final String UPDATE = "update";
        /**
         * 上传推送日志
         */
        public static final String SENDREVLOG = "sendrevlog";
        /**
         * 我要订阅相关字段
         */
        public static final String SIGNUP = "signUp";
        public static final String ISUBSCRIBE = "instantSubscribe";
        /**
         * "Subscribe" and CANCELSUBSCRIBE's "subScribe" differ only in letter case: String.equals
         * tells them apart, while equalsIgnoreCase would treat them as one.
         */
        public static final String SUBSCRIBE = "Subscribe";
        public static final String CANCELSUBSCRIBE = "subScribe";
        public static final String SUBSCRIBECCG = "subscribeCCG";
        public static final String GETUSERSUBSCRIPTION = "getUserSubscription";      //获取用户已订阅节目列表
        public static final String UNSUBSCRIBE = "unSubscribe";
        public static final String ACTIONSTATUS = "actionStatus";
        /**
         * 推送接口字段
         */
        public static final String ACTIVITY = "activity";
        /**
         * eggpain接口字段
         */
        public static final String GETHOTWORD = "getHotword";
        /**
         * Same string as Key.KEYWORDSEARCH, and ACTION below equals Key.ACTION.
         */
        public static final String KEYWORDSEARCH = "keywordSearch";
        public static final String GETINFOS = "getInfos";
        public static final String ACTION = "action";
        public static final String GETLIVEIDS = "getLiveIds";
        public static final String GETNFOBYUID = "getInfoByUID";
        public static final String LIVEPROGRAMINFO = "liveProgramInfo";
        public static final String LIVEINTERACTIVE = "liveInteractive";
        public static final String NOWPROGRAM = "nowProgram";
        public static final String MODIFYNICKNAME = "modifyNickName";
        public static final String MODIFYUSERPWD = "modifyUserPwd";
        public static final String RESETUSERPWD = "resetUserPwd";
        public static final String CREATETIME = "createtime";
        /**
         * Shadows the outer int PROGRAMSEARCH (17).
         */
        public static final String PROGRAMSEARCH = "programSearch";
        public static final String LIKEPROGRAM = "likeProgram";
        // 周边模块
        public static final String QUERYUSERINFO = "queryUserInfo"; //登陆成功后查询用户信息

        //未使用功能接口
        public static final String SENDHEART = "sendheart";
        /*热线*/
        public static final String MSINFO = "mobileScheduleInfo"; //获取直播节目单信息(手机)
        public static final String MPLAYINFO = "mobilePlayInfo"; //获取点播播放地址 （手机）
        public static final String MLPLAYINFO = "mobileLivePlayInfo"; //获取直播播放地址（手机）

        public static final String GETACTIVITYINTRODUCE = "getActivityIntroduce";   //获取活动详细描述信息

        /*下载*/
        public static final String DOWNLOAD = "download";
        /**
         * Mixed case "DownLoadInfo"; DOWNLOAD is "download". The outer DOWNLOAD_URLS is the int 6.
         */
        public static final String DOWNLOADINFO = "DownLoadInfo";

    }

    /**
     * These three sit at 1000 and above, clear of the 1 to 174 range used by the other request
     * codes, so they cannot collide with them.
     */
    public static final int REQUEST_CODE_MULTIPLE = 1000;
    public static final int SMSPAY = 1003;
    public static final int UNIPAY = 1004;

    /**
     * 第一次认证
     */
    public static final int AUTH = 1;
    /**
     * 订购
     */
    public static final int ORDER = 2;
    /**
     * 支付
     */
    public static final int PAY = 3;
    /**
     * 支付宝更新支付状态
     */
    public static final int ALIPAY_UPDATE = 4;

    /**
     * 支付宝支付
     */
    public static final int ALIPAY = 5;
    /**
     * 下载地址
     */
    public static final int DOWNLOAD_URLS = 6;
    /**
     * 视频列表
     */
    public static final int VIDEO_LIST = 7;
    /**
     * 视频播放地址
     */
    public static final int VIDEO_PLAY_URL = 8;
    /**
     * 视频历史地址获取
     */
    public static final int VIDEO_PLAY_HISTORY = 9;
    /**
     * 用户登录
     */
    public static final int USER_LOGIN = 10;
    /**
     * 聚合页
     */
    public static final int PAGES_STATIC = 11;
    /**
     * 静态资源
     */
    public static final int PAGE_STATIC = 12;
    /**
     * 推送信息
     */
    public static final int PUSH_NOTIFICATION = 13;
    /**
     * 报表
     */
    public static final int REPORT_ACTION = 14;
    /**
     * 直播互动
     */
    public static final int LIVE_INTERACTIVE = 15;
    /**
     * 添加收藏
     */
    public static final int ADD_FAVORITE = 16;
    /**
     * 程序索引
     */
    public static final int PROGRAMSEARCH = 17;
    /**
     * 获取订单列表
     */
    public static final int GETORDER_LIST = 18;
    /**
     * 退订
     */
    public static final int UNORDER = 19;
    /**
     * 登录
     */
    public static final int LOGIN = 20;

    //首页
    /**
     * 获取标签和frament
     */
    public static final int LOADING = 21;
    /**
     * 第一次加载
     */
    public static final int LOADING_INIT = 22;
    /**
     * 直播频道号
     */
    public static final int LOADING_LIVE_CHANNEL = 23;
    /**
     * 热点推荐
     */
    public static final int LOADING_FREE_PRODUCT = 24;
    /**
     * 加载免费直播
     */
    public static final int LOADING_FREE_LIVE = 25;
    /**
     * 加载猜你喜欢
     */
    public static final int LOADING_CPW = 26;
    /**
     * 加载入口
     */
    public static final int LOADING_CF = 27;
    /**
     * 更新首页
     */
    public static final int LOADING_UPDATE = 28;
    /**
     * 拉取系列剧或者专辑
     */
    public static final int VOD_SERIALS_OR_ALBUM = 29;
    /**
     * 拉取关联列表
     */
    public static final int VOD_RELATIVE = 30;
    /**
     * 拉取推荐列表
     */
    public static final int VOD_RECOMMEND = 31;
    /**
     * 拉取详情
     */
    public static final int VOD_DETAILS = 32;
    /**
     * 拉取公告
     */
    public static final int GET_NOTICE = 33;
    /**
     * 拉取评论
     */
    public static final int COMMENT = 34;
    /**
     * 提交评分
     */
    public static final int VOD_SCORE = 35;
    /**
     * 过滤敏感字符拉取
     */
    public static final int FILTER_HOTWORDS = 36;
    /**
     * 拉取直播频道
     */
    public static final int FAVORITE_LIVE = 37;
    /**
     * 拉取点播
     */
    public static final int FAVORITE_VOD = 38;
    /**
     * 拉取录播或者回看
     */
    public static final int FAVORITE_NOW_PROGRAM = 39;
    /**
     * 收藏删除
     */
    public static final int FAVORITE_DEL = 40;
    /**
     * 修改昵称
     */
    public static final int MODIFY_NICK_NAME = 41;
    /**
     * 修改密码
     */
    public static final int MODIFY_PASSWORD = 42;
    /**
     * 注销
     */
    public static final int LOGOUT = 43;
    /**
     * Request codes continue the sequence from 44 without javadoc. Each int appears once in this
     * class; Java rejects duplicate case labels in a switch, so a new code should take an unused
     * value such as 175.
     */
    public static final int REGISTER_NUM_OR_EMAIL = 44;
    public static final int REGISTER_ONE_KEY = 45;
    public static final int REGISTER_CONFIG = 46;
    public static final int SEARCH = 47;
    public static final int PRODUCTIDPATH = 48;
    public static final int USERSUBSCRIBES = 49;
    public static final int SUPPORT_COUNT = 50;
    public static final int SUPPORT_UP = 51;
    public static final int SUPPORT_DOWN = 52;
    public static final int RECOMMENDUBSCRIBES = 53;
    public static final int USERSUBSCRIBE = 54;
    public static final int USERUNSUBSCRIBE = 55;

    //传键盘搜索key值
    public static final int SURFLINF_USER_LOGIN = 56;//新用户登录
    /**
     * These search codes are consecutive, 57 to 62; 56 (SURFLINF_USER_LOGIN) sits just before
     * them.
     */
    public static final int SEARCH_HOT_WORD = 57;//热搜
    public static final int SEARCH_SUB_TITLE = 58;//搜索结果副标题
    public static final int HISTORY_ADD = 59;//新增历史搜索
    public static final int HISTORY_SELECT = 60;//查询历史搜索
    public static final int HISTORY_DEL = 61;//删除历史搜索
    public static final int SEARCH_KEYWORD_RELATED = 62;//联想词汇

    //用户相关
    public static final int REPORT_FEED_COMMINT = 63;//提交用户反馈
    /**
     * Feedback codes 63 and 64 are adjacent.
     */
    public static final int REPORT_FEED_LIST = 64;//获取用户反馈
    //新增邀请码获取
    public static final int TOOBTAIN_INVITECODE = 65;
    //领取红包
    public static final int REDTOPUP = 66;
    //余额信息
    public static final int REDUSERINFO = 67;

    /**
     * 68, 69 and 70 follow straight on from REDUSERINFO at 67.
     */
    public static final int CHARGE_RECORDS = 68;//充值
    public static final int TRADE_RECORDS = 69;//消费
    public static final int COMMENT_ADD = 70;//添加评论

    //负一屏
    public static final int WIDGET_DATA = 71;
    /**
     * Widget codes 71 and 72.
     */
    public static final int ZIXUN_GET = 72;

    /**
     * Codes 73 to 78, each with its own comment.
     */
    public static final int LIVE_SCHEDULE = 73;   //直播节目单
    public static final int ACTIVITY_INFO = 74;   //获取征文活动信息
    public static final int RULE_INFO = 75;   //获取活动详细描述信息
    public static final int ACTIVITY_VOTE_INFO = 76;   //投票活动：获取投票信息
    public static final int LOADING_DYNAMIC_STR = 77;   //更新首页动态字符串
    public static final int GET_4G_NOTICE_INFO = 78;   //获取4G流量公告信息

    /**
     * PGW_TEMP_SUB is 80; the Key group holds the separate strings "pgw" and "tempSub".
     */
    public static final int AVATAR_ACTION = 79;
    public static final int PGW_TEMP_SUB = 80;
    public static final int COMMENT_LIST_V2 = 81;
    public static final int GET_USER_INFO = 82;
    /**
     * 83 precedes GET_GUESS_LIKE at 84.
     */
    public static final int GET_RANK_LIST = 83;   //搜索结果排行榜

    /**
     * Codes run on to 121 before the out-of-order pair that follows: CHECK_TMEP_VIP is 123 but
     * declared above STOKE_INDEX at 122. Declaration order has no effect; only distinct values
     * matter.
     */
    public static final int GET_GUESS_LIKE = 84;

    //充值卡支付
    public static final int CARD_PAY = 85;
    //4G-VIP状态
    public static final int FOUR_G_VIP = 86;
    //微信支付
    public static final int WE_CHAT_PAY = 87;
    //登录注销
    public static final int SURFLINF_USER_LOGOUT = 88;
    //大家都在看
    public static final int GET_EVERYONE_LOOK = 89;
    //短信订购验证码
    public static final int SMS_ORDER_CODE = 90;
    //其他移动用户短信订购
    public static final int OTHER_SMS_SUB = 91;
    //4G-discovery接口（登录第三方token）
    public static final int LOGIN_THIRD_PLATEFROM_TOKEN = 92;
    //获取extraDongleInfo
    public static final int GET_EXTRA_DONGLE_INFO = 93;

    //获取扫码登录信息，获取微信登录key_token
    public static final int GET_WX_ACCESS_TOKEN = 94;
    //微信登录
    public static final int GET_WX_USER_INFO = 95;

    //热门语音流行接口
    public static final int GET_HOT_AUDIO = 96;

    //热门语音标签
    public static final int GET_LABLE_AUDIO = 97;

    //获取指定专辑下声音列表
    public static final int GET_ALBUM_LIST = 98;

    //获取声音信息
    public static final int GET_VOICE_LIST = 99;

    //语音搜索节目列表
    public static final int GET_VOICESEARCH_LIST = 100;

    //语音搜索专辑列表
    public static final int GET_ALBUMSEARCH_LIST = 101;

    //获取热门搜索列表
    public static final int GET_HOT_SEARCH_LIST = 102;

    //获取附近的优秀节目列表
    public static final int GET_NEAR_WATCH_LIST = 103;

    //享赠活动
    public static final int GET_AUCTION_AICTIVITY = 104;
    //查询当前直播信息
    public static final int GET_NOW_LIVEINFO = 105;

    //查询优惠券
    public static final int COUPONS_QUERY = 106;

    //获取优惠券
    public static final int COUPONS_GET = 107;

    //绑定优惠券
    public static final int COUPONS_BAND = 108;

    //拍卖活动接口
    public static final int AUCTION_ACTION = 109;

    //创建支付订单
    public static final int CREATE_PAY_ORDER_ACTION = 110;
    //查询支付订单
    public static final int QUERY_PAY_ORDER_ACTION = 111;

    //关闭支付订单
    public static final int CLOSE_PAY_ORDER_ACTION = 112;

    //更新支付订单
    public static final int UPDATE_PAY_ORDER_ACTION = 113;

    //确认拍卖信息
    public static final int INTERACT_RECORD_AUTION = 114;

    //领取享赠奖品
    public static final int COUPONS_GET_BAND = 115;

    //评论列表2.0
    public static final int COMMENT_LIST_NEW = 116;

    //发表评论2.0
    public static final int ADD_COMMENT_NEW = 117;

    //定价未拍卖信息
    public static final int PRICE_AUCTION = 118;

    //服务完成的确认
    public static final int FINISH_ORDER = 119;

    //拍卖成功
    public static final int AUCTION_SUCCESS = 120;

    //上报运营系统信息
    public static final int REPORT_APPS_INFO = 121;

    //查会员剩余时长接口
    public static final int CHECK_TMEP_VIP = 123;

    //负一屏顶部提醒
    public static final int STOKE_INDEX = 122;

    //下发用户订购信息管理
    public static final int USER_SUBINFO = 124;
    //获取优惠券查询
    public static final int VIPCOUPONS_QUERY = 125;

    /**
     * Sits at 126, between VIPCOUPONS_QUERY (125) and VIPCOUPONS_SHARE (127).
     */
    public static final int VIPCOUPONS_USE = 126;

    //补差价领会员信息分享
    public static final int VIPCOUPONS_SHARE = 127;
    //翼支付支付接口
    public static final int BESTPAY_PAY = 128;
    //悬浮窗
    public static final int FLOAT_WiNDOW = 129;
    //初始化加载
    public static final int INIT_LOADDING = 130;

    //翼支付登录
    public static final int SLIENT_LOGIN = 131;

    //查询当前热点
    public static final int SEARCH_HOT_FORRESULT = 132;

    //是否可以续期
    public static final int CAN_RENEW = 133;
    //上报API访问日志接口
    public static final int REPORT_APIACCESSLOG = 134;

    /**
     * Codes 135 to 138 cover the monthly Alipay requests, whose parameters use Key's
     * KEY_ALIPAYMONTHLY_ names. Later, GET_DANMAKU takes 174 while being declared between 159 and
     * 160, so 174 is the highest value in use.
     */
    public static final int ALIPAY_MONTH = 135;

    /**
     * 136 follows ALIPAY_MONTH.
     */
    public static final int ALIPAY_MONTH_QUERY = 136;

    /**
     * 137 follows the query code.
     */
    public static final int ALIPAY_MONTH_WITHHOLDQUERY = 137;

    /**
     * 138 ends the monthly block; USER_ATTENDACTIVITY continues at 139.
     */
    public static final int ALIPAY_MONTH_UNCONTRACT = 138;
    //用户参加活动
    public static final int USER_ATTENDACTIVITY = 139;

    //负一屏悬浮窗
    public static final int FLOAT_WiNDOW_HOME = 140;

    //获取银联包月码
    public static final int GET_UNION_MONTH_CODE = 141;

    //银联代扣
    public static final int UNIONPAY_MONTH = 142;

    //热点统计
    public static final int HOTSPOT_COUNT = 143;

    //4G营销接口
    public static final int FOUR_G_MARKE = 144;
    //4G积分申请接口
    public static final int FOUR_INTEGRALAPPLY = 145;

    //流量上报接口
    public static final int TRAFFICREPORT_ACTION = 146;

    //根据IP获取省份
    public static final int PROVINCE_FROM_IP = 147;

    //播放流量日志上报接口
    public static final int POST_PLAYMEDIA_TRAFFIC = 148;

    //点播直播播放地址信息
    public static final int MULTY_VIDEO_PLAY_URL = 149;

    //查询是否已收藏
    public static final int IS_FAVORITE = 150;

    //H5获取分享对应的播放信息
    public static final int SHARE_PLAY_INFO = 151;
    //获取直播图片
    public static final int GET_LIVE_PICS = 152;
    //3.0关注
    public static final int ADD_FOCUS = 153;
    //3.0取消关注
    public static final int DEL_FOCUS = 154;
    //获取是否关注用户
    public static final int GET_FOCUS = 155;
    //返回关注列表
    public static final int GET_FOCUS_LIST = 156;
    //获取粉丝数量
    public static final int GET_FUNS_NUMBER = 157;
    //获取发布导航图标
    public static final int GET_DOWN_NAVIGATION_ICONS = 158;
    //推送弹幕信息
    public static final int ADD_DANMAKU = 159;
    //获取弹幕信息
    public static final int GET_DANMAKU = 174;
    //试看地址
    public static final int TRY_LOOK_URL = 160;
    //上报播放错误日志
    public static final int REPORT_PLAYER_ERROR_LOG = 161;
    //获取当前节目所在区域的广告信息接口
    public static final int GET_ADINFO_BY_ZONENO = 162;

    //上报弹幕信息
    public static final int REPORT_DANMAKU = 163;

    //新增积分查询接口
    public static final int QUERY_INTEGRAL = 164;
    //新增关注
    public static final int ADD_FAWATCH = 165;
    //查询个人所有关注
    public static final int GET_FAWATCH = 166;
    //查询个人所有关注的数量
    public static final int GET_FAWATCH_COUNT = 167;
    //查询当前用户看了的热点
    public static final int POPULARITY_LIS = 168;
    //热门话题统计
    public static final int HOT_TOPIC_COUNT = 169;
    //互动接口
    public static final int INTERACTION = 170;
    //推荐不感兴趣,设置是否关注接口
    public static final int SET_INTERACTION = 171;
    //删除主播
    public static final int DEL_FAWATCH = 172;
    //查询是否已关注该主播
    public static final int GET_FAWATCH_STATUS = 173;

}
