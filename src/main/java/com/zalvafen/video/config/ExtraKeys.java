/*
 * Gathers fixed key strings and a few small int values as public static final constants, with no
 * methods or state, so callers share one spelling per key instead of repeating literals. Several
 * field names map to the same text, and several texts differ only in letter case. String.equals
 * and hashCode are case-sensitive, so only an exact match reaches the same entry in a string-keyed
 * map. Every value is a compile-time constant, so readers get it inlined and must be recompiled
 * when it changes.
 */
package com.zalvafen.video.config;

/**
 * This class contains public static key constants.
 */
public class ExtraKeys {

	/**
	 * Keys mix camelCase, snake_case, all-lowercase and capitalized forms; the literal text, not
	 * the field name, is what must match wherever the key is written or read.
	 */
	public static final String videoPlotAspectArrayKey = "VideoPlotAspectArray";
	public static final String headTimeKey = "headTime";
	public static final String tailTimeKey = "tailTime";
	/**
	 * lengthKey and lenghtKey further down hold different strings, so a value stored under one is
	 * not found under the other.
	 */
	public static final String lengthKey = "length";
	public static final String tagsKey = "tags";
	public static final String notifitionBundleKey = "notifition_bundle";
	public static final String statusCodeKey = "statusCode";
	/**
	 * responseMsgKey, msgKey and msgSecondKey all hold "msg"; as constant literals they are the
	 * same interned String, and any of them finds the same entry.
	 */
	public static final String responseMsgKey = "msg";
	public static final String orderTypeKey = "orderType";
	public static final String authProductListKey = "AuthProductList";
	public static final String errorKey = "error";
	public static final String authActionKey = "auth_action";
	public static final String actionKey = "action";
	public static final String questionIdKey = "questionID";
	public static final String answerIdKey = "AnswerID";
	/**
	 * "rID" here and "rid" under ridAltKey differ in case, so they address separate entries.
	 */
	public static final String ridKey = "rID";
	public static final String answerResultIdKey = "answer_resultID";
	public static final String answerResultDescKey = "answer_resultDesc";
	public static final String playDetailDataKey = "playdetaildata";
	public static final String messageIdKey = "messageId";
	public static final String messageNameKey = "messageName";
	public static final String lotteryIdKey = "lotteryId";
	public static final String lotteryNameKey = "lotteryName";
	public static final String activityIdKey = "activityId";
	public static final String activityNameKey = "activityName";
	public static final String alristKey = "alrist";
	public static final String adInfoKey = "adInfo";
	/**
	 * Same text as codeAltKey, so the two are interchangeable as keys.
	 */
	public static final String codeKey = "code";
	public static final String msgKey = "msg";
	public static final String tokenKey = "token";
	public static final String userTypeKey = "userType";
	public static final String upassKey = "upass";
	public static final String uuidKey = "uuid";
	public static final String newPasswordKey = "newpassword";
	public static final String unameKey = "uname";
	public static final String codeAltKey = "code";
	public static final String codeTypeKey = "code_type";
	public static final String staticClickKey = "static_click";
	public static final String staticJsonKey = "static_json";
	public static final String msgSecondKey = "msg";
	/**
	 * contentIdKey, contentIdSecondKey and contentIdLastKey share "contentId", while
	 * contentIdLowerKey holds "contentid", which is a separate key.
	 */
	public static final String contentIdKey = "contentId";
	public static final String titleKey = "title";
	public static final String seekKey = "seek";
	public static final String contentKey = "content";
	public static final String shareTitleKey = "share_title";
	public static final String shareContentKey = "share_content";
	public static final String shareUrlKey = "shareUrl";
	public static final String shareTypeKey = "shareType";
	public static final String localVideoKey = "local_video";
	public static final String complexKey = "complex";
	public static final String coverKey = "cover";
	public static final String ptypeKey = "ptype";
	public static final String pushTypeKey = "push_type";
	public static final String imgTypeKey = "imgtype";
	public static final String styleTypeKey = "styleType";
	/**
	 * liveChannelMainDataKey's text is a prefix of this one, so a startsWith check on the shorter
	 * key also matches this key; only exact equals keeps them apart.
	 */
	public static final String liveChannelMainDataPreKey = "live_channel_main_data_pre";
	public static final String liveChannelMainDataKey = "live_channel_main_data";
	public static final String fromLiveInteractiveKey = "from_live_interactive";
	public static final String tysxServiceActionTypeKey = "TysxService_action_type";
	public static final String tvPushKey = "tv_push";
	public static final String playRecordKey = "play_record";
	public static final String authBeanKey = "authBean";
	public static final String contentIdSecondKey = "contentId";
	public static final String contentIdsKey = "contentIds";
	/**
	 * The field name and the stored text are spelled differently; lookups must use the exact text
	 * "chanelId", which reading this constant guarantees.
	 */
	public static final String channelIdKey = "chanelId";
	public static final String goldZoneKey = "key_gold_zone";
	public static final String seriesIdKey = "series_id";
	public static final String episodesKey = "episodes";
	public static final String seriesListKey = "series_list";
	public static final String seriesClickTypeKey = "series_click_type";
	public static final String orderStyleKey = "orderStyle";
	public static final String dialogTypeKey = "dialogType";
	public static final String dialogContentKey = "dialog_Content";
	public static final String versionKey = "version";
	public static final String orderProductKey = "orderProduct";
	public static final String clickTypeKey = "clickType";
	/**
	 * titleAltKey, contentAltKey and coverAltKey repeat the text of titleKey, contentKey and
	 * coverKey, so each pair selects a single entry.
	 */
	public static final String titleAltKey = "title";
	public static final String contentAltKey = "content";
	public static final String urlKey = "url";
	public static final String isOpenAdKey = "isOpenAd";
	public static final String pathKey = "path";
	public static final String isMyOrderKey = "is_myorder";
	/**
	 * productIdKey, productIdAltKey and productIdLastKey all hold "productId"; productidKey is all
	 * lowercase and does not match them.
	 */
	public static final String productIdKey = "productId";
	public static final String productidKey = "productid";
	public static final String searchTypeKey = "searchtype";
	public static final String contentNameKey = "contentName";
	/**
	 * activityIdKey, activityIdUpperKey and activityIdLowerKey hold three case variants of the
	 * same letters, and each one is its own key.
	 */
	public static final String activityIdUpperKey = "activityID";
	public static final String pageKey = "page";
	public static final String pushContentIdKey = "pushcontentid";
	public static final String pushProductIdKey = "pushProductId";
	public static final String optionalKey = "optional";
	public static final String pushContentTypeKey = "pushContentType";
	public static final String coverAltKey = "cover";
	public static final String dateKey = "date";
	/**
	 * freeLiveIdKey holds "freeliveId" and freeLiveIdAltKey holds "freeLiveId"; the capital L
	 * makes them different keys.
	 */
	public static final String freeLiveIdKey = "freeliveId";
	public static final String cidKey = "cid";
	public static final String areaTypeKey = "areaType";
	public static final String nameKey = "name";
	public static final String indexKey = "index";
	public static final String ridAltKey = "rid";
	public static final String gradeKey = "grade";
	public static final String commentKey = "comment";
	public static final String imgsKey = "imgs";
	public static final String commentTypeKey = "commentType";
	public static final String liveIdKey = "liveId";
	public static final String productNameKey = "productName";
	public static final String platKey = "plat";
	/**
	 * contentTypeSecondKey and contentTypeKey share "contentType", which is separate from the
	 * lowercase contentTypeLowerKey.
	 */
	public static final String contentTypeSecondKey = "contentType";
	public static final String contentTypeLowerKey = "contenttype";
	public static final String isRefreshExpKey = "isRefreshExp";
	public static final String nextEpisodeKey = "nextEpisode";
	public static final String indexIdKey = "indexid";
	/**
	 * Lowercase variant of liveIdKey's text, so the two do not match each other.
	 */
	public static final String liveIdLowerKey = "liveid";
	public static final String clickParamKey = "clickParam";
	public static final String loginFormKey = "loginform";
	public static final String paramsKey = "params";
	public static final String classNameKey = "className";
	public static final String openTypeKey = "openType";
	/**
	 * localVideoPathTysxKey's text begins with this one, so a prefix check on "localVideoPath"
	 * matches both, while equals does not.
	 */
	public static final String localVideoPathKey = "localVideoPath";
	public static final String localVideoPathTysxKey = "localVideoPath_tysx";
	public static final String playUrlKey = "playurl";
	/**
	 * pnoKey and pnoAltKey hold the same text. pageNumKey, pageNoKey, pageKey and pageAltKey are
	 * distinct strings, except that the last two both hold "page".
	 */
	public static final String pnoKey = "pno";
	public static final String pageNumKey = "pageNum";
	public static final String pageNoKey = "pageNo";
	public static final String pnoAltKey = "pno";
	public static final String pageSizeKey = "pageSize";
	public static final String recommendIdKey = "recommendid";
	public static final String recEvent2Key = "recEvent2";
	public static final String psizeKey = "psize";
	public static final String countKey = "count";
	public static final String keywordKey = "keyword";
	public static final String hlKey = "hl";
	public static final String contentTypeKey = "contentType";
	public static final String timeKey = "time";
	public static final String columnNameKey = "columnname";
	public static final String cnameKey = "cname";
	public static final String episodeVisiableKey = "episodevisiable";
	public static final String activityIdLowerKey = "activityid";
	public static final String pageAltKey = "page";
	public static final String sizeKey = "size";
	/**
	 * Same text as urlKey. Likewise pathAltKey matches pathKey, pIdAltKey matches pIdKey,
	 * orderTypeAltKey matches orderTypeKey, clickTypeAltKey matches clickTypeKey and actionAltKey
	 * matches actionKey.
	 */
	public static final String urlAltKey = "url";
	public static final String refreshDataKey = "refreshData";
	public static final String categoryIdKey = "categoryId";
	/**
	 * categoryIdKey and categoryIdLowerKey differ only in case.
	 */
	public static final String categoryIdLowerKey = "categoryid";
	/**
	 * Same text as parentContentIdAltKey below.
	 */
	public static final String parentContentIdKey = "parentContentid";
	public static final String recommendKey = "recommend";
	public static final String pIdKey = "pId";
	public static final String orderTypeAltKey = "orderType";
	public static final String subIdKey = "subId";
	public static final String feeKey = "fee";
	public static final String pushIdKey = "pushId";
	public static final String payModeKey = "payMode";
	public static final String smsUpCodeKey = "smsUpCode";
	public static final String smsUnsubCodeKey = "smsUnsubCode";
	public static final String mobileKey = "mobile";
	public static final String nickNameKey = "nickName";
	public static final String uidKey = "uid";
	public static final String bindKey = "bind";
	public static final String phoneStatusKey = "phoneStatus";
	public static final String contentIdLowerKey = "contentid";
	public static final String limitedContentTypeKey = "limited_contentType";
	public static final String isUpdateKey = "isupdate";
	public static final String lenghtKey = "lenght";
	/**
	 * Same text as tagsKey near the top.
	 */
	public static final String tagsAltKey = "tags";
	public static final String exceptionFilenameKey = "exception_filename";
	public static final String exceptionLogKey = "exception_log";
	public static final String refreshScheduleKey = "refreshSchedule";
	public static final String refreshInteractKey = "refreshInteract";
	public static final String startTimeKey = "startTime";
	public static final String endTimeKey = "endTime";
	public static final String comeFromTagKey = "ComeFromTag";
	public static final String messageBeanKey = "messageBean";
	public static final String pIdAltKey = "pId";
	public static final String intentWidgetKey = "intent_widget";
	public static final String liveNameKey = "liveName";
	public static final String resolutionKey = "resolution";
	public static final String verKey = "ver";
	public static final String pathAltKey = "path";
	public static final String liveTypeKey = "liveType";
	public static final String freeFlagKey = "freeflag";
	public static final String typeKey = "type";
	public static final String clickTypeAltKey = "clickType";
	public static final String descriptionKey = "description";
	public static final String parentContentIdAltKey = "parentContentid";
	public static final String actionShowDetailFromWidgetKey = "ACTION_SHOW_DETAIL_FROM_WIDGET";
	public static final String relatedKey = "related";
	public static final String keyVoiceTitleKey = "key_voice_tiel";
	public static final String keyVarietyFlagKey = "key_variety_flag";
	public static final String csTypeKey = "csType";
	public static final String fromUserCenterKey = "fromUserCenter";
	public static final String isFromUserCenterKey = "isFromUserCenter";
	public static final String loadingWayKey = "LoadingWay";
	public static final String ppvidKey = "ppvid";
	public static final String authTypeKey = "authType";
	public static final String parentSiteFolderIdKey = "parentSiteFolderId";
	public static final String dongleKey = "dongle";
	public static final String preDlnaFriendlyNameKey = "PreDlnaFrendlyName";
	public static final String dongleWifiKey = "Dongle_wifi";
	public static final String shareWayKey = "share_way";
	/**
	 * "selected" is contained in "unselected", so a contains or endsWith test on this key also
	 * matches the next one; equals tells them apart.
	 */
	public static final String selectedKey = "selected";
	public static final String unselectedKey = "unselected";
	public static final String uploadVideoInfoKey = "upload_vedioinfo";
	public static final String uploadVideoLocalIdKey = "upload_vedio_localid";
	public static final String uploadImageInfoKey = "upload_image_info";
	public static final String webUrlKey = "webUrl";
	public static final String extraUrlKey = "extraUrl";
	public static final String urlParamsKey = "urlParams";
	/**
	 * Unlike the other fields these are ints, holding the consecutive values 0 through 4; nothing
	 * in this class derives from them.
	 */
	public static final int intValue0 = 0;
	public static final int intValue1 = 1;
	public static final int intValue2 = 2;
	public static final int intValue3 = 3;
	public static final int intValue4 = 4;
	public static final String isEpisodeKey = "isEpisode";
	public static final String isTryLookKey = "istrylook";
	public static final String keyVideoTypeKey = "key_video_type";
	public static final String freeLiveIdAltKey = "freeLiveId";
	public static final String productIdAltKey = "productId";
	public static final String actionAltKey = "action";
	public static final String valueKey = "value";
	public static final String epgDataKey = "EPGData";
	public static final String kvListKey = "KVList";
	public static final String mainListKey = "MainList";
	public static final String notiListKey = "NotiList";
	public static final String whetherReverseKey = "whether_reverse";
	/**
	 * This closing group repeats several texts defined above, such as "contentId", "productId",
	 * "name" and "type"; compared with equals, each duplicate behaves exactly like its earlier
	 * twin.
	 */
	public static final String contentIdLastKey = "contentId";
	/**
	 * Unlike parentContentIdKey, this text ends in a capital I, so the two reach separate entries.
	 */
	public static final String parentContentIdLastKey = "parentContentId";
	public static final String productIdLastKey = "productId";
	public static final String nameLastKey = "name";
	public static final String sortIdKey = "sortId";
	public static final String typeLastKey = "type";
	public static final String orderByKey = "orderBy";
	public static final String tvShowListKey = "TVShowList";
	public static final String searchResultListKey = "SearchResultList";
	public static final String liveDetailShowListKey = "LIVEDETAILSHOWLIST";
	public static final String playContentIdKey = "playContentId";
	public static final String complexSxKey = "complexsx";
	/**
	 * "VideoPlayArray" and "VideoPlotAspectArray" at the top are different strings and never match
	 * each other.
	 */
	public static final String videoPlayArrayKey = "VideoPlayArray";

}
