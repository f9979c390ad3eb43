/*
 * Holds one user-behaviour record for upload, and turns lists of such records, or lists of
 * strings, into JSON with Gson. Callers build a record through one of the overloaded constructors,
 * each filling a different subset of fields, and add the rest with setters. Every constructor but
 * the first stamps actionTime with the current epoch milliseconds written as a decimal string. The
 * nested ActionType gathers the numeric codes that go into actionValue. Gson reads the fields
 * directly, so the field names become the JSON keys.
 */
package com.zalvafen.video.beans;

import com.google.gson.Gson;

import java.util.List;

public class ActionReport {

  /**
   * Only the (String, int) constructor or setUrl fills this; every other constructor leaves it
   * null, and Gson then leaves it out of the JSON.
   */
  private String url;
  private String actionTime;// 行为时间
  /**
   * Primitive, so it is always present in the JSON, even as 0; an ActionType int code goes here.
   */
  private int actionValue;// 行为类型
  private String contentId;// 节目id
  /**
   * Free-form payload whose meaning depends on actionValue; the (int, String, int) constructor
   * stores its int here as text, so 1 becomes "1".
   */
  private String value;// 值
  private String label;
  /**
   * Being a primitive it is always serialised, as 0 when never set, unlike the String fields,
   * which Gson drops while they are null.
   */
  private int playType;
  /**
   * Set by the (int, String, String) and four-argument constructors or by setPushId; null
   * otherwise.
   */
  private String pushId;
  private String netType;
  private String liveId;

  /**
   * The only constructor that takes the time from the caller instead of reading the clock; the
   * string is stored as given, with no format check.
   */
  public ActionReport(String actionTime, int actionValue, String contentId) {
    super();
    this.actionTime = actionTime;
    this.actionValue = actionValue;
    this.contentId = contentId;

  }

    public ActionReport(int actionValue,String contentId){
        super();
        // Epoch milliseconds as digits, so a report built 1500 ms after another carries a time
        // 1500 higher when read back as a number.
        this.actionTime =  String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
    }

    /**
     * The boolean only tells this overload apart from (int, String, String), which puts its third
     * argument in pushId instead of value; the boolean itself is never read.
     */
    public ActionReport(int actionValue,String contentId,String value,boolean isValue){
        super();
        this.actionTime =  String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
        this.value = value;
    }

    /**
     * Same use of the boolean: without it this signature would clash with ActionReport(int,
     * String, String); contentId stays null here.
     */
    public ActionReport(int actionValue,String value,boolean isValue){
        super();
        this.actionTime =  String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.value = value;
    }

    /**
     * The int is turned into text for value, so passing 0 yields value "0", never null.
     */
    public ActionReport(int actionValue,String contentid,int iscollect) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentid;
        this.value = String.valueOf(iscollect);
    }

    /**
     * A call with arguments (int, String, String) lands here, so the third string becomes pushId,
     * not value.
     */
    public ActionReport(int actionValue, String contentId, String pushId) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
        this.pushId = pushId;
    }

    public ActionReport(int actionValue, String contentId, String value, String pushId) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
        this.value = value;
        this.pushId = pushId;
    }

    /**
     * Argument order is String, String, int; the same three values passed as (int, String, String)
     * reach the pushId constructor instead and set pushId rather than value.
     */
    public ActionReport(String contentId, String value, int actionValue) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.contentId = contentId;
        this.value = value;
        this.actionValue = actionValue;
    }

    public ActionReport(String url, int actionValue) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.url = url;
        this.actionValue = actionValue;
    }

    /**
     * Minimal report: for new ActionReport(17), listToJson writes only actionTime, actionValue 17
     * and playType 0, since every other field is a null String.
     */
    public ActionReport(int actionValue) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
    }

  public String getLiveId() {
    return liveId;
  }

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getPushId() {
    return pushId;
  }

  public void setPushId(String pushId) {
    this.pushId = pushId;
  }

  public String getActionTime() {
    return actionTime;
  }

  /**
   * Replaces the clock reading taken by the constructor, for example to report an earlier moment
   * than the one at which the record was built.
   */
  public void setActionTime(String actionTime) {
    this.actionTime = actionTime;
  }

  public int getActionValue() {
    return actionValue;
  }

  public void setActionValue(int actionValue) {
    this.actionValue = actionValue;
  }

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int getPlayType() {
    return playType;
  }

  public void setPlayType(int playType) {
    this.playType = playType;
  }

  public String getNetType() {
    return netType;
  }

  public void setNetType(String netType) {
    this.netType = netType;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

    /**
     * Builds a fresh Gson on each call and writes the list as a JSON array of objects keyed by
     * field name; an empty list gives "[]" and a null list gives "null". Under Gson's default
     * settings, null String fields inside each report are left out.
     */
    public static String listToJson(List<ActionReport> arList) {
	return new Gson().toJson(arList);
    }

    /**
     * Same conversion for plain strings: a list of "a" and "b" gives ["a","b"].
     */
    public static String stringListToJson(List<String> arList) {
	return new Gson().toJson(arList);
    }

  // 行为类型常量
  public class ActionType {

    /**
     * These three are Strings, so they cannot be stored in the int actionValue field; all the
     * other constants in ActionType are int codes of the kind actionValue holds.
     */
    public static final String PLAY_INFOS_DENGTA = "PLAY_INFOS";

    public static final String SEARCH_DENGTA = "SEARCH";
    public static final String ONCHECKED_TAB_DENGTA = "ONCHECKED_TAB";

    /**
     * Codes fall in two bands, numbers below 100 and numbers in the 400s; only the number reaches
     * the JSON, so changing a value changes what is reported under that name.
     */
    public final static int APK_DOWNLOAD_COMPLETED = 427;
    public final static int ACCOUNT_ACTIVITY_PAGE = 72;// 活动页面
    public final static int SECONDARY_CHANNEL_GUIDE = 74;
    public final static int DLAN_PUSH_SUCCESS = 413;
    public final static int H5_FRAME_GET_DATA = 415;
    // 内嵌播放器 本地换源
    public final static int LOCAL_CHANGE_SYSPLAYER = 416;
    public final static int ACTION_DISCOVER = 86;
    // 跳转到计费页面
    public final static int TO_THIRD_PAY = 87;
    public final static int THIRD_PAY_SUCCESS = 88;
    public final static int LOCATION_INFO = 89;
    public final static int RECENTAPP_INFO = 90;// 最近打开的应用
    public final static int PUSH_MESSAGE_REPORT = 404;// 推送打开上报
    public static final int DO_PLAY_URL = 403;// 播放地址
    public static final int APPSTART_DELAYTIME_REPORT = 405;// 获取应用启动时间上報
    public final static int GETURL_PLAY = 406;
    public final static int ENTER_VIDEO_PLAYER = 407;
    public final static int EXIT_VIDEO_PLAYER = 408;
    public final static int BUFFERING_COUNT_WHEN_PLAY = 409;
    public final static int VIDEO_WATCH_TIME = 410;
    public final static int VIDEO_WATCH_BREAK_TIME = 411;
    public final static int VIDEO_WATCH_BUFFER_LONG = 412;
    public final static int VIDEO_WATCH_USER_SEEK = 426;
    public static final int TO_H5_FRAME = 414;

    /*********************
     * 分享播放信息ACTION_TYPE
     ****************/
    public static final int SHAREPLAYINFO_ACTIONTYPE = 425;

    public final static int ACTION_SP_AD_CLICK = 433;
    public final static int ACTION_SP_AD_SKIP = 434;
    //点击立即领取
    public final static int ACTION_CLICK_LAND_SCREEN_CODE = 449;
    public final static int ACTION_SP_AD_SHOW = 432;

    public final static int AD_CLICK_REMOVE = 423;

    public final static int AD_TIMING_SHOW = 435;
    public final static int AD_TIMING_CLICK = 436;
    public final static int AD_TIMING_CLOSE = 437;
    public final static int ACTION_HOME_FLOAT_CLICK = 438;
    public final static int ACTION_DETAIL_FLOAT_CLICK = 439;
    public final static int BOOK_TAB_CLICK = 440;
    public final static int ACTION_LISTEN_TV_ICON_CLICK = 444;
    public final static int ACTION_CKZB_CLICK = 445;
    public final static int ACTION_LISTEN_PROGRAM_CLICK = 446;
    public final static int ACTION_LISTEN_TV_H5_CLICK = 447;
    public final static int DANMUAKU_SWITCH_CLICK = 448;
    public final static int ACTION_LOG_REPORT_VIDEO_RATE = 450;
    public final static int ACTION_LOG_REPORT_FAVORITE_SUCCESS = 451;
    public final static int ACTION_LOG_REPORT_LOCKSCREE = 452;
    public final static int ACTION_LOG_REPORT_XJ = 453;
    public final static int ACTION_LOG_REPORT_SETTING = 454;
    public final static int ACTION_LOG_REPORT_SHARE = 455;
    public final static int ACTION_REPORT_LOAD_CACHE = 456;
    public final static int ACTION_REPORT_LOAD_NET = 457;
    public final static int ACTION_REPORT_TOPICON_CLICK = 458;
    public final static int ACTION_REPORT_HOMETAB_CLICK = 459;

    /* 分享网站 */
    public final static int SHARE_VIDEO_ACTIONTYPE = 429;
    public final static int SHARE_WEB_ACTIONTYPE = 430;

    public final static int APP_EXIT_ERROR = 428;

    public final static int APP_EXIT_AD = 431;

    /*********************
     * 插播广告点题发送统计
     *****************************/
    public final static int AD_CLICK_PUSH = 84;

    public static final int HELP = 24;

    /**
     * 预约
     */
    public final static int ADVANCENOTICE = 14;
    public final static int CANCLEADVANCENOTICE = 15;
    //阅读这个统计
    public final static int BOOK_MAINPAGE_OPEN  =  443;
    //全部点击统计
    public final static int BOOK_PAGE_ALLBOOK_CLICK  =  441;
    //我的-全部阅读
    public final static int MYBOOK_PAGE_OPEN_ALLBOOK  =  442;

    public final static int EPOSIDE_PLAYER = 62;// 播放页选集
    public final static int SUCCESS_DOWNLOAD = 63;// 下载成功
    public final static int DLNA = 64;// dlna
    public final static int SCORE_PLAYER = 65;// 播放页评分

    public final static int REGISTER = 50;// 注册
    public final static int UPGRADE = 51;// 升级
    public final static int UPGRADE_CANCLE = 52;// 升级取消
    public final static int UPGRADE_OK = 53;// 升级立即更新
    public final static int FORCED_EXIT_UPGRADE = 54;// 强制升级-取消/退出
    public final static int REGIStERED_ADVERT = 55;// 注册广告
    public final static int COLLECT_PLAYER = 56;// 播放页收藏
    public final static int SHARE_PLAYER = 57;// 播放页分享
    public final static int DOWNLOAD_PLAYER = 58;// 下载
    public final static int VIDEO_SUPPORT = 59;
    public final static int VIDEO_UNSUPPORT = 60;

    /*********************
     * A键注册功能
     ********************/
    public final static int A_KEY_REGISTER = 50;
    public final static int NORMALDEFINITION = 31;
    public final static int ORDER = 46;// 订购
    public final static int LIVE_CHANGECHANNEL = 41;// 切换直播频道
    public final static int LOGIN = 49;

    public final static int INVITEFRIENDS = 19;// 邀请好友
    public final static int MYORDER = 20;// 我的订单
    public final static int MYCOLLECTION = 17;// 我的收藏
    public final static int CHECKUPDATE = 22;// 检查更新
    public final static int MYMESSAGE = 35;// 我的消息
    public final static int MYMESSAGE_SUBSCRIPTION = 36;// 我的消息-新收藏
    public final static int MYMESSAGE_SYSANNOUNCEMENT = 37;// 我的消息-系统公告
    public final static int MYMESSAGE_LIVEREMIND = 38;// 我的消息-直播提醒
    public final static int MYMESSAGE_ACTIVITYINFO = 39;// 我的消息-活动信息
    public final static int HIGHDEFINITION = 30;// 高清
    public final static int LOWDEFINITION = 32;// 标清
    public final static int CHANGELIVECHANNEL = 33;// 换直播频道
    public final static int LIVE_INTERACT = 40;

    public final static int SEARCH = 42;// 搜索
    public final static int RECENTLY = 43;// 最近播放
    public final static int MY = 44;// 我
    public final static int PUSH = 12;// 点击推送
    public final static int SHARE = 13;
    public final static int LOCKSCREE = 29;
    public final static int GAME = 77;
    public final static int SUB_MESSAGE = 78;
    public final static int OFFLINE = 45;// 离线
    /**
     * 在插播广告缓冲时统计
     */
    public final static int AD_BUFFER = 79;
    /**
     * 开始播放广告时暂停统计
     */
    public final static int AD_PAUSE = 80;
    /**
     * 广告标题点击
     */
    public final static int AD_CLICK_TITLE = 81;
    /**
     * 广告暂停时，点击时
     */
    public final static int AD_CLICK_PAUSE = 82;
    public final static int USER_LOGIN = 47;
    public final static int USER_REGISTER = 48;
    public static final int ACTION_REPORT_CHANNEL_MANAGE_CLICK = 460;
    public static final int ACTION_REPORT_HISTORYBAR_CLICK = 461;
    public static final int ACTION_REPORT_HISTORYBAR_CLOSE_CLICK = 462;
    public static final int ACTION_REPORT_FILTER_CLICK = 463;
    public static final int ACTION_REPORT_LIVE_CHANNEL_CLICK = 464;

  }
}
