/*
 * Holds process-wide app state in one lazily created instance. The state covers login and session
 * values, the current user and subscription data, playback and ad flags, server-supplied lookup
 * maps, and shared service objects such as the Volley queue and the database helper. Most members
 * are plain getters and setters over fields. A few methods derive answers instead: the
 * dynamic-text lookups keyed by fixed strings, the subscription checks on the stored UserBean, and
 * the language code taken from the device locale. Methods that read resources or preferences go
 * through StateViewManager's context, so that context must be set before they run. The nested
 * PlayerState keeps per-playback values in its own instance, which resetState does not touch.
 */
package com.zalvafen.video.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.zalvafen.video.R;
import com.zalvafen.video.account.LoginSession;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.GroupBean;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.QualityInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.SMSaddress;
import com.zalvafen.video.beans.ShareInfo;
import com.zalvafen.video.beans.UploadBean;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserSubInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.FreeProdut;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are declared throughout the class, often after their accessors; each one not initialised
 * at its declaration starts at Java's default of zero, false or null.
 */
public class AppSettings {

    private static final String TYPE_ONE = "1"; // 简体
    private static final String TYPE_TWO = "2"; // 繁体
    private static final String TYPE_THREE = "3"; // 英文
    private static final String LANG_ZH = "zh"; // 简体语言码
    private static final String LANG_TW = "tw"; // 繁体语言码
    private static final String LANG_EN = "en"; // 英文语言码
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing in this
     * class clears or replaces it.
     */
    private static AppSettings instance;

    public SMSaddress getSmsAddress() {
        return smsAddress;
    }

    public void setSmsAddress(SMSaddress smsAddress) {
        this.smsAddress = smsAddress;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public GroupBean.InfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupBean.InfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public VipWeekBean getVipWeek() {
        return vipWeek;
    }

    public void setVipWeek(VipWeekBean vipWeek) {
        this.vipWeek = vipWeek;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private ArrayList<VideoBeans> videoList = new ArrayList<VideoBeans>();

    /**
     * Returns the live list, not a copy, so callers that add or remove items change the shared
     * state directly.
     */
    public ArrayList<VideoBeans> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoBeans> videoList) {
        // A null argument becomes a fresh empty list; since the field also starts non-empty-safe
        // and no other code assigns it, getVideoList does not return null.
        if (videoList == null) {
            this.videoList = new ArrayList<>();
        } else {
            this.videoList = videoList;
        }
    }

    /**
     * Kept in memory only; nothing here persists it, and resetState leaves it in place.
     */
    private Oauth2AccessToken weiboToken;

    public Oauth2AccessToken getWeiboToken() {
        return weiboToken;
    }

    public void setWeiboToken(Oauth2AccessToken weiboToken) {
        this.weiboToken = weiboToken;
    }

    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    private SMSaddress smsAddress;
    private VipWeekBean vipWeek;
    private boolean subscribed;
    private GroupBean.InfoBean groupInfo;
    private boolean loggedIn;

    /**
     * Starts false, unlike firstLaunch and firstRun, which are separate fields that start true;
     * each flag is read and written only through its own accessors.
     */
    private boolean firstStart;

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * Starts true, so the hint shows until a caller turns it off.
     */
    private boolean showHint = true;

    /**
     * Returns the live map; after resetState this returns null until setIntegerMap supplies a new
     * one.
     */
    public Map<String, Integer> getIntegerMap() {
        return integerMap;
    }

    public void setIntegerMap(Map<String, Integer> integerMap) {
        this.integerMap = integerMap;
    }

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public void setStringMap(Map<String, String> stringMap) {
        this.stringMap = stringMap;
    }

    private boolean guest;
    private boolean upgrade;

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Lazy creation under the class lock, so two threads calling at once still get the same
     * object. Only this method is synchronized; every accessor below reads and writes fields with
     * no locking.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private AppSettings() {
    }

    /**
     * Both maps start empty. resetState clears integerMap and then sets it to null, while
     * stringMap keeps its entries.
     */
    private Map<String, Integer> integerMap = new HashMap<String, Integer>();
    private Map<String, String> stringMap = new HashMap<String, String>();

    private boolean secure;

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    private boolean loggedOut;

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    private String indexUrl;

    public String getIndexUrl() {
        // Only a null field triggers the built-in relative path; an empty string passed to
        // setIndexUrl is returned as is.
        return indexUrl == null ? "/clt4/xtysxkhd/ejpd/bzpt/syyi/index.json" : indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    private String altIndexUrl;

    public String getAltIndexUrl() {
        // Same rule as getIndexUrl: null falls back to its own built-in path, and any other value,
        // including an empty string, is returned unchanged.
        return altIndexUrl == null ? "/clt4/xtysxkhd/ejpd/bzpt/syer/index.json" : altIndexUrl;
    }

    public void setAltIndexUrl(String altIndexUrl) {
        this.altIndexUrl = altIndexUrl;
    }

    public boolean isPlayingLive() {
        return playingLive;
    }

    public void setPlayingLive(boolean playingLive) {
        this.playingLive = playingLive;
    }

    /**
     * Starts at -1, the same value resetState restores, so -1 is what callers see before any
     * quality is chosen.
     */
    public int getSelectedQuality() {
        return selectedQuality;
    }

    public void setSelectedQuality(int quality) {
        this.selectedQuality = quality;
    }

    private boolean locked;

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public StaticClick getStaticClick() {
        return staticClick;
    }

    public void setStaticClick(StaticClick staticClick) {
        this.staticClick = staticClick;
    }

    /**
     * Read and written through isInitialized and setInitialized; resetState leaves it unchanged.
     */
    private boolean inited;
    private boolean sessionFlag;
    // 登录session_key
    private String sessionKey;
    // 获取userId
    private String userId;
    private String ppvid;
    private String currentChannel;

    private String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unlike setToken, this also persists the value through PreferencesUtils.saveToken. It
     * needs the StateViewManager context to be available.
     */
    public void saveToken(String token) {
        this.token = token;
        PreferencesUtils.saveToken(StateViewManager.getInstance().getContext(), token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isInitialized() {
        return inited;
    }

    public void setInitialized(boolean inited) {
        this.inited = inited;
    }

    private boolean paused;

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private boolean remembered;
    /**
     * Public field, written in this class only by setRemembered; resetState does not reset it.
     */
    public boolean remembered2 = false;

    public boolean isRemembered() {
        return remembered;
    }

    /**
     * The stored login time is read before anything is saved, so remembered2 comes from
     * TimeUtils.checkLoginTime applied to the previous login time. The remember flag is then
     * written to preferences. saveLastLoginTime runs only when remembered is true; a false
     * argument updates only the flag. Every preference call needs the StateViewManager context.
     */
    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
        long time = PreferencesUtils.getLoginTime(StateViewManager.getInstance().getContext());
        if (time == 0) {
            remembered2 = true;
        }
        remembered2 = TimeUtils.checkLoginTime(time);

        PreferencesUtils.saveLoginTime(StateViewManager.getInstance().getContext(), remembered);
        if (remembered) {
            PreferencesUtils.saveLastLoginTime(StateViewManager.getInstance().getContext());
        }
    }

    /**
     * Zero means no speed has been recorded yet; resetState returns it to zero.
     */
    private float playbackSpeed;

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public boolean isPlaybackSpeedChanged(float playbackSpeed) {
        // Exact float comparison. Example: stored 1.0 and argument 1.5 give true; stored 1.0 and
        // argument 1.0 give false. A stored 0 gives false for any argument, so the first speed set
        // after a reset is not treated as a change.
        return this.playbackSpeed != 0 && this.playbackSpeed != playbackSpeed;
    }

    /**
     * Locale language "tw" gives "2" and "en" gives "3", matched ignoring case. Any other language
     * returns "1". It needs the StateViewManager context to be non-null.
     */
    public String getLanguageCode() {
        String code = TYPE_ONE;
        Context context = StateViewManager.getInstance().getContext();
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        if (LANG_TW.equalsIgnoreCase(language)) {
            code = TYPE_TWO;
        } else if (LANG_EN.equalsIgnoreCase(language)) {
            code = TYPE_THREE;
        }
        return code;
    }

    /**
     * Supplied from outside and never created here, so getRequestQueue returns null until
     * setRequestQueue runs; resetState leaves the queue in place.
     */
    private com.android.volley.RequestQueue requestQueue;

    public com.android.volley.RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(com.android.volley.RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Supplied from outside; resetState only drops this reference and does not call anything on
     * the manager.
     */
    private DownloadManager downloadManager;

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    private LoginSession playerListener;
    /**
     * Starts at -1, which resetState restores; playerListener is left untouched by resetState.
     */
    private int playState = -1;

    /**
     * Plain value set by callers; separate from retryCounter, which only updateRetryCount changes.
     */
    private int retryCount;

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Supplied from outside; resetState sets it to null without calling anything on the helper.
     */
    private OrmLiteSqliteOpenHelper dbHelper;

    public OrmLiteSqliteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(OrmLiteSqliteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    // 频道
    private Map<String, ChannelFilter.Channel> channelFilterMap = new HashMap<String, ChannelFilter.Channel>();

    public Map<String, ChannelFilter.Channel> getChannelFilterMap() {
        return channelFilterMap;
    }

    public void setChannelFilterMap(
            Map<String, ChannelFilter.Channel> channelFilterMap) {
        this.channelFilterMap = channelFilterMap;
    }

    /**
     * Starts empty and is replaced wholesale by its setter; the getter returns the live map.
     */
    private Map<String, ChannelPullDownList.ChannelPullDown> channelPullDownMap = new HashMap<String, ChannelPullDownList.ChannelPullDown>();

    public Map<String, ChannelPullDownList.ChannelPullDown> getChannelPullDownMap() {
        return channelPullDownMap;
    }

    public void setChannelPullDownMap(
            Map<String, ChannelPullDownList.ChannelPullDown> channelPullDownMap) {
        this.channelPullDownMap = channelPullDownMap;
    }

    // 免费直播
    private Map<String, FreeLiveChannel> freeLiveMap = new HashMap<String, FreeLiveChannel>();

    public Map<String, FreeLiveChannel> getFreeLiveMap() {
        return freeLiveMap;
    }

    public void setFreeLiveMap(Map<String, FreeLiveChannel> freeLiveMap) {
        this.freeLiveMap = freeLiveMap;
    }

    /**
     * Has no setter, so callers fill or clear the map returned by getLiveChannelMap directly;
     * resetState leaves it as is.
     */
    private Map<String, LiveChannel> liveChannelMap = new HashMap<String, LiveChannel>();

    public Map<String, LiveChannel> getLiveChannelMap() {
        return liveChannelMap;
    }

    // 免费产品包
    private Map<String, FreeProdut.Product> freeProductMap = new HashMap<String, FreeProdut.Product>();

    public Map<String, FreeProdut.Product> getFreeProductMap() {
        return freeProductMap;
    }

    public void setFreeProductMap(
            Map<String, FreeProdut.Product> freeProductMap) {
        this.freeProductMap = freeProductMap;
    }

    // 动态字段
    private Map<String, DynamicStrBean> dynamicStrMap = new HashMap<String, DynamicStrBean>();

    /**
     * The text methods below choose their entry by fixed string keys only when this map has at
     * least one entry, and fall back to a default only when it is empty.
     */
    public Map<String, DynamicStrBean> getDynamicStrMap() {
        return dynamicStrMap;
    }

    public void setDynamicStrMap(Map<String, DynamicStrBean> dynamicStrMap) {
        this.dynamicStrMap = dynamicStrMap;
    }

    public String getDefaultDescription() {
        // Example: any entry in the map makes this return the description stored under "0"; an
        // empty map gives "".
        return getDynamicStrMap().size() > 0 ? getDynamicStrMap()
                .get("0").getDescription() : "";
    }

    /**
     * 获取包月剩余时间提醒内容
     *
     * @return String
     */
    public String getRemainOrderContent(boolean isOver, boolean isFixed) {
        // The resource string is loaded before the map check, so the context is needed even when a
        // dynamic entry is used. isOver with not fixed picks key "1", isOver with fixed "2", not
        // over with not fixed "3", not over with fixed "4"; an empty map returns the resource
        // text.
        String defaultContent = StateViewManager.getInstance().getContext()
                .getResources()
                .getString(R.string.dialog_order_remain_content);
        return getDynamicStrMap().size() > 0 ? (isOver ? (!isFixed ? getDynamicStrMap()
                .get("1").getDescription()
                : getDynamicStrMap().get("2")
                .getDescription())
                : (!isFixed ? getDynamicStrMap()
                .get("3").getDescription()
                : getDynamicStrMap().get("4")
                .getDescription())) : defaultContent;
    }

    /**
     * 获取开通包月的提示内容
     *
     * @return String
     */
    public String getOrderDescription(boolean isFixed) {
        // Fixed picks key "5", otherwise "7". An empty map yields an empty string, not a resource
        // default.
        return getDynamicStrMap().size() > 0 ? (isFixed ? getDynamicStrMap()
                .get("5").getDescription()
                : getDynamicStrMap()
                .get("7").getDescription())
                : "";
    }

    /**
     * 下载提示说明
     *
     * @return String
     */
    public String getDownloadInstruction() {
        // The download_instruction resource is read first. Then key "8" is used when the map has
        // entries, and the resource text when it is empty.
        String defaultContent = StateViewManager.getInstance().getContext()
                .getResources().getString(R.string.download_instruction);
        return getDynamicStrMap().size() > 0 ? getDynamicStrMap()
                .get("8").getDescription()
                : defaultContent;
    }

    public String getCardPayText() {
        // Same pattern as getDownloadInstruction, with key "9" and the card_pay resource as the
        // fallback.
        String defaultContent = StateViewManager.getInstance().getContext()
                .getResources().getString(R.string.card_pay);
        return getDynamicStrMap().size() > 0 ? getDynamicStrMap()
                .get("9").getDescription()
                : defaultContent;
    }

    /**
     * Public field with accessors; it starts true, and resetState sets it to false.
     */
    public boolean notificationEnabled = true;
    private boolean firstRun = true;
    private boolean downloading = false;
    /**
     * Public list with no accessor; nothing in this class reads it or clears it, resetState
     * included.
     */
    public List<String> pendingUrls = new ArrayList<String>();
    private int retryCounter = 0;
    private boolean adShown = false;

    public boolean isNotificationEnabled() {
        return this.notificationEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    /**
     * Starts as a fresh object and is not touched by resetState, so only setUserSubInfo can
     * replace it.
     */
    private UserSubInfo userSubInfo = new UserSubInfo();

    public String getPpvid() {
        return ppvid;
    }

    public void setPpvid(String ppvid) {
        this.ppvid = ppvid;
    }

    public LoginSession getPlayerListener() {
        return playerListener;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setPlayerListener(LoginSession playerListener) {
        this.playerListener = playerListener;
    }

    private String appChannel;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    /**
     * Starts true, so ads are enabled until a caller turns them off; resetState does not change
     * it.
     */
    private boolean adEnabled = true;
    private int refreshCount;
    private boolean firstLaunch = true;
    private boolean landscape = false;
    private boolean autoPlay;
    private boolean autoPlayNext = true;
    private QualityInfo qualityInfo = new QualityInfo();
    private String defaultQuality = "1";
    private int networkType = 0;
    private int popupTime = 0;
    private int shareTarget = 1;
    private String playUrlOverride;
    private String refreshToken;
    private boolean pendingRefresh;
    private boolean fullscreen;
    private String playChannelId;
    private SurfaceTexture surfaceTexture;
    private AdInitBean splashAd;
    private AdInitBean pauseAd;
    private AdInitBean floatAd;
    private int pageIndex;
    private long startTime;
    private long endTime;
    /**
     * Starts at 20, and playbackRate starts at 1.0; resetState restores playbackRate but leaves
     * bufferSize alone.
     */
    private int bufferSize = 20;
    private float playbackRate = 1.0f;
    private String detailDescription;
    private long lastRegisterClickTime;
    private boolean trial;
    private long lastUpdateTime;
    private boolean wifiOnly;
    private boolean playAdShown = false;
    private boolean autoLogin;
    private String loginTicket;
    private String sessionCookie;
    private String httpProxy;
    private boolean ijkDebugLog;
    private boolean upgradeRequired;

    /**
     * resetState replaces this with a fresh UploadBean rather than null, so getUploadBean still
     * returns an object after a reset.
     */
    private UploadBean uploadBean = new UploadBean();
    private StaticClick staticClick;
    /**
     * Both fields are public as well as having accessors, so code may bypass the getters and
     * setters.
     */
    public boolean playingLive = false;
    public int selectedQuality = -1;
    private int detailCategoryId = 0;
    private int detailContentType = 0;
    /**
     * Computed from DensityUtils.dip2px(51) when the singleton is first built, so the value is
     * fixed from then on unless setTabHeight changes it.
     */
    private int tabHeight = DensityUtils.dip2px(51);
    private Record record;
    private String lastRecordId;
    private String lastSessionId;
    private MessageBean messageBean;

    /**
     * Reads through getInstance rather than this; since the constructor is private, that is the
     * same object. True only when a user is set, getIfBilled() is 1, and the phone, login ticket
     * and session cookie are all non-empty; TextUtils.isEmpty treats null and "" alike. After
     * resetState the user, ticket and cookie are null, so this returns false.
     */
    public boolean isSubscriptionValid() {
        return AppSettings.getInstance().getUser() != null
                && AppSettings.getInstance().getUser().getIfBilled() == 1
                && !TextUtils.isEmpty(AppSettings.getInstance().getUser()
                .getPhone())
                && !TextUtils.isEmpty(AppSettings.getInstance()
                .getLoginTicket())
                && !TextUtils.isEmpty(AppSettings.getInstance()
                .getSessionCookie());
    }

    /**
     * True only for a stored user with getUserType() 3 and getSubType() 1; false after resetState
     * because the user is cleared.
     */
    public boolean isSpecialUser() {
        return AppSettings.getInstance().getUser() != null
                && AppSettings.getInstance().getUser().getUserType() == 3
                && AppSettings.getInstance().getUser().getSubType() == 1;
    }

    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    /**
     * Clears login and playback state. Only the fields listed here change; for example
     * playUrlOverride, refreshToken, videoList, splashAd, the channel maps and PlayerState keep their
     * values. notificationEnabled ends false, though it starts true. playState and selectedQuality
     * return to their initial -1.
     */
    public void resetState() {
        userId = null;
        sessionKey = null;
        token = null;
        remembered = false;
        playbackSpeed = 0.0f;
        user = null;
        downloadManager = null;
        playState = -1;
        dbHelper = null;
        sessionFlag = false;
        locked = false;
        playingLive = false;
        staticClick = null;
        selectedQuality = -1;
        notificationEnabled = false;
        ppvid = null;
        // The null check lets a second resetState, or one after setIntegerMap(null), skip the
        // clear.
        if (integerMap != null) {
            integerMap.clear();
            integerMap = null;
        }
        uploadBean = new UploadBean();
        pauseAd = null;
        floatAd = null;
        httpProxy = null;
        ijkDebugLog = false;
        playbackRate = 1.0f;
        loginTicket = null;
        sessionCookie = null;
    }

    private boolean showTip = true;

    public boolean isShowTip() {
        return this.showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    /**
     * 是否上线
     */
    private boolean online = true;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * 是否VIP用户上线
     */
    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public String getLastRecordId() {
        return lastRecordId;
    }

    public void setLastRecordId(String lastRecordId) {
        this.lastRecordId = lastRecordId;
    }

    public String getLastSessionId() {
        return lastSessionId;
    }

    public void setLastSessionId(String lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    public UserSubInfo getUserSubInfo() {
        return userSubInfo;
    }

    public void setUserSubInfo(UserSubInfo userSubInfo) {
        this.userSubInfo = userSubInfo;
    }

    public UploadBean getUploadBean() {
        return uploadBean;
    }

    public void setUploadBean(UploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public String getPlayChannelId() {
        return playChannelId;
    }

    public void setPlayChannelId(String playChannelId) {
        this.playChannelId = playChannelId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }

    public void setQualityInfo(QualityInfo qualityInfo) {
        this.qualityInfo = qualityInfo;
    }

    public String getDefaultQuality() {
        return defaultQuality;
    }

    public void setDefaultQuality(String defaultQuality) {
        this.defaultQuality = defaultQuality;
    }

    public int getPopupTime() {
        return popupTime;
    }

    public void setPopupTime(int popupTime) {
        this.popupTime = popupTime;
    }

    public String getPlayUrlOverride() {
        return playUrlOverride;
    }

    public void setPlayUrlOverride(String playUrlOverride) {
        this.playUrlOverride = playUrlOverride;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getShareTarget() {
        return shareTarget;
    }

    public void setShareTarget(int shareTarget) {
        this.shareTarget = shareTarget;
    }

    public AdInitBean getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(AdInitBean splashAd) {
        this.splashAd = splashAd;
    }

    public AdInitBean getPauseAd() {
        return pauseAd;
    }

    public void setPauseAd(AdInitBean pauseAd) {
        this.pauseAd = pauseAd;
    }

    public AdInitBean getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(AdInitBean floatAd) {
        this.floatAd = floatAd;
    }

    public int getDetailCategoryId() {
        return detailCategoryId;
    }

    public void setDetailCategoryId(int detailCategoryId) {
        this.detailCategoryId = detailCategoryId;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setDetailContentType(int detailContentType) {
        this.detailContentType = detailContentType;
    }

    public int getDetailContentType() {
        return this.detailContentType;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public long getLastRegisterClickTime() {
        return lastRegisterClickTime;
    }

    public void setLastRegisterClickTime(long lastRegisterClickTime) {
        this.lastRegisterClickTime = lastRegisterClickTime;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isTrial() {
        return trial;
    }

    public String getHttpProxy() {
        return httpProxy;
    }

    public void setHttpProxy(String httpProxy) {
        this.httpProxy = httpProxy;
    }

    /**
     * Returns ijkDebugLog, the field written by setIjkDebugLog. isUpgradeRequired is the one
     * that reads upgradeRequired.
     */
    public boolean isIjkDebugLog() {
        return ijkDebugLog;
    }

    public void setIjkDebugLog(boolean ijkDebugLog) {
        this.ijkDebugLog = ijkDebugLog;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public int getRetryCounter() {
        return retryCounter;
    }

    /**
     * Zero resets the counter and any other code adds one. Example: codes 5, 7, 0, 3 leave it at
     * 1, 2, 0, 1.
     */
    public void updateRetryCount(int errorCode) {
        if (errorCode == 0) {
            retryCounter = 0;
        } else {
            retryCounter++;
        }
    }

    public boolean isPlayAdShown() {
        return playAdShown;
    }

    public void setPlayAdShown(boolean playAdShown) {
        this.playAdShown = playAdShown;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public void setSessionCookie(String sessionCookie) {
        this.sessionCookie = sessionCookie;
    }

    /**
     * A separate, eagerly created singleton for the current playback, built when the class loads
     * and never replaced.
     */
    public static final class PlayerState {

        private static PlayerState INSTANCE = new PlayerState();

        private boolean prepared = false;
        private boolean completed = false;
        private boolean looping = false;
        private boolean muted = false;
        /**
         * Speed 0 and position 0 are the starting state, and reset restores them; title is not
         * cleared by reset.
         */
        private float speed = 0.0f;
        private long position = 0;
        private String title;

        private PlayerState() {
        }

        public static PlayerState getInstance() {
            return INSTANCE;
        }

        /**
         * Clears every flag, the speed and the position, but keeps the title from the last
         * setTitle.
         */
        public void reset() {
            prepared = false;
            completed = false;
            looping = false;
            muted = false;
            speed = 0.0f;
            position = 0;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads through getInstance, which is this same object. Position 0 counts as not started,
         * so this is false before any setPosition and after reset.
         */
        public boolean hasStarted() {
            return getInstance().getPosition() != 0;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long pos) {
            this.position = pos;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public boolean isLooping() {
            return looping;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setPrepared(boolean prepared) {
            this.prepared = prepared;
        }

        public boolean isPrepared() {
            return this.prepared;
        }
    }

}
