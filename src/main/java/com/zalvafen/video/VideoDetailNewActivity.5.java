/*
 * Runs a video detail screen: it shows ads over the player container, reloads the player fragment
 * with merged bundle arguments, refreshes the trial-viewing popup, and loads detail, series and
 * related-video data into navigation tabs. The fields contentId, parentContentId, siteFolderId,
 * clickParam and isSpecialArea are shared state. applyBundleArgs and initEpisodeTabs fill them
 * before any request reads them. A detail request binds its result to a tab and then starts the
 * series request. Each series callback binds seriesTab and then calls loadEpisodeList, which reads
 * the data bound on both episodeTab and seriesTab to build the episode strip.
 */
package com.zalvafen.video;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.SystemMediaPlayer;
import com.zalvafen.mediaplayer.VlcMediaPlayer;
import com.zalvafen.mediaplayer.config.ScreenSize;
import com.zalvafen.mediaplayer.popup.TryLookPopup;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.video.VideoApi;
import com.zalvafen.request.video.VideoApiImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.PrevueBean;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 视频详情页
 */
public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
        ProxyBridge.TVStateListener, TitleListener, StateRestoreListener, TrackNavigationListener,
        BackHandledFragment.BackPressListener,
        AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuView.DanmakuListener {
    private VideoPlayerFragment playerFragment;
    private VideoDetailPagerTabAdapter pagerAdapter;
    public static boolean fullScreen = false;
    // 检测屏幕的方向：纵向或横向
    private OrientationListener mOrientationListener;
    public static final boolean ENABLE_DEBUG = false;
    ImageButton closeButton;
    public TextView countdownText;
    Context appContext;
    private AlwaysMarqueeTextView titleView;
    private TextView arrowView;
    ImageView imageView;
    /**
     * The container that showAdView adds the ad view to. It is static, so every instance of the
     * activity shares it.
     */
    public static RelativeLayout videoContainer;
    /**
     * Used in showAdView as the fraction of the portrait screen height given to the ad image. For
     * example, a portrait height of 1920 gives (int)(1920 * 0.35) = 672.
     */
    public static final float DIM_ALPHA = 0.35f;
    private AdView playerView;
    private View adRootView;
    protected static final int DEFAULT_TAB_INDEX = 52;
    private static final int REQUEST_BIND = 4;
    /**
     * Fields requested in the series query when isSpecialArea is false. That query binds seriesTab
     * with area type 100.
     */
    private static String[] EPISODE_FIELDS = {"contentId", "productId"};
    /**
     * Fields requested in the series query when isSpecialArea is true. That query binds seriesTab
     * with area type 104.
     */
    private static String[] RELATED_FIELDS = {"description", "himgM7", "categoryId", "contentId",
            "productId", "length"};
    /**
     * Fields passed to the related-video query in requestRelatedVideo.
     */
    private static String[] RELATED_QUERY_FIELDS = {"description", "imgM7", "himgM7", "productId", "categoryId", "length","contentType"};
    public boolean isActive = false;
    //内容id
    String contentId;
    String siteFolderId;
    private String parentSiteFolderId;
    private String seriesSiteFolderId;
    //系列剧接口请求时需要的父内容id
    String parentContentId;
    /**
     * Only its "length" entry is read, by updateLengthDialog. Bundle.getInt returns 0 when the key
     * is missing, so the popup then gets a length of 0.
     */
    private Bundle detailArgs = new Bundle();
    //试看弹出框
    TryLookPopup infoDialog;
    private int refreshFlag;
    private boolean autoPlay = true;
    /**
     * initEpisodeTabs writes the parsed clickParam here as an int, mirroring the value it writes
     * into the incoming bundle.
     */
    private Bundle argsBundle = new Bundle();
    /**
     * The value -1 means no episode is selected. openPlayerWithArgs only moves the pager selection
     * when this differs from -1.
     */
    private int episodeIndex = -1;
    private boolean episodeVisible = false;
    /**
     * Set by applyBundleArgs from the tab area types. requestDetailInfo reads it to choose the
     * field set and the area type for the series request.
     */
    private boolean isSpecialArea = false;
    VideoDetailItem currentDetail = new VideoDetailItem();
    public List<VideoDetailItem> detailItems;
    public EditText commentInput;
    /**
     * Stays null or empty until initEpisodeTabs builds it. Once it has tabs, initEpisodeTabs no
     * longer parses clickParam or starts playback or detail requests.
     */
    private List<NewLiveInteractNavigation.LiveInteractNewTab> navigationTabs = null;
    public boolean isFullScreen;// 是否在全屏
    protected RadioButton defaultRadio;
    public int playMode = 1;
    /**
     * Holds the series response after requestSeriesList binds it. loadEpisodeList reads it as
     * ResponseInfo<SeriesBean>.
     */
    private NewLiveInteractNavigation.LiveInteractNewTab seriesTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    /**
     * loadEpisodeList reads its bound data as ResponseInfo<VideoDetailItem>, but only while its
     * area type is 101.
     */
    private NewLiveInteractNavigation.LiveInteractNewTab episodeTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    public VideoApi dataService = new VideoApiImpl();
    /**
     * Replaced on every successful detail load, so it can become null. loadEpisodeList uses it
     * only when the series list is empty.
     */
    private List<PrevueBean> previewList;//预览列表
    private boolean isChildContent = false;
    PlaybackApi detailRepository = new VideoDataRequester();
    /**
     * Toggles the favorite state according to isCollected. When the item is collected, it removes
     * the favorite and refreshes the status only after a successful removal; a failed removal
     * changes nothing. Otherwise it calls collectContent and then asks for the status straight
     * away.
     */
    private class FavoriteToggle implements ReadyStateCheck {

        @Override
        public void prepare() {
            if (isReady()) {
                collectService.removeFavorite(contentId, new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int requestType, Object response) {
                        ToastUtils.showText(VideoDetailNewActivity.this, "取消收藏");
                        requestFavoriteStatus();
                    }

                    @Override
                    public void onRequestFail(int failTyp, Response Response) {}
                }, new NameValuePair[0]);
            } else {
                collectContent();
                requestFavoriteStatus();
            }
        }

        @Override
        public boolean isReady() {
            return isCollected;
        }
    }


    /**
     * Passed as the first argument of the series query in requestSeriesList.
     */
    String contentType = "1";

    /**
     * Defaults to 6, which makes initEpisodeTabs request the detail before building the tabs.
     * requestDetailThenTabs changes it to 3 or 4 when the content has a parent id, and
     * requestDetailInfo can change it from 3 to 4.
     */
    int clickParam = 6;
    private String recommendId = null;
    private String productId = null;

    /**
     * Drives the countdown before the order dialog. Each tick rewrites the text, and when the time
     * runs out, floatView is hidden and authCallback shows the order dialog for authBean.
     */
    class AuthCountDownTimer extends CountDownTimer {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private TextView countdownText;


        public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean, PayAuthManager calllBack, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.authBean = authBean;
            this.authCallback = calllBack;
            this.countdownText = textView;
        }

        @Override
        public void onFinish() {

            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, so 4999 ms left shows as 4 followed by the
            // float_option string.
            countdownText.setText(millisUntilFinished / 1000 + getResources().getString(R.string.float_option));
        }
    }

    /**
     * requestDetailInfo calls onDetailLoaded for a non-null response. It calls onLoadStart instead
     * when the response is null or the request fails.
     */
    public interface DetailLoadListener {
        void onLoadStart();

        void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
    }

    /**
     * Stops any ad that is still showing before creating a new AdView, so only one ad holds the
     * container. It sizes the ad image for the current orientation and hides the countdown and
     * close button. The ad is shown only when the network type is 0; for any other type,
     * onAdFinish runs at once.
     */
    private void showAdView(AdInfo adInfo, int type) {
        if (playerView != null) {
            playerView.stopAd();
        }
        playerView = new AdView(appContext, adInfo, type, this,
                this,contentId);
        adRootView = playerView.createAdView();
        playerView.setFullScreenState(getRequestedOrientation());
        // Full screen uses the landscape dimensions. Portrait keeps the full width but only
        // DIM_ALPHA of the height.
        if (isFullScreen) {
            playerView.setAdImageSize(ScreenSize.landscapeWidth,
                    ScreenSize.landscapeHeight);
        } else {
            playerView.setAdImageSize(ScreenSize.portraitWidth,
                    (int) (ScreenSize.portraitHeight * DIM_ALPHA));
        }
        countdownText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        AppState.getInstance().getUser();
        if (AppState.getInstance().getNetworkType() == 0) {
            videoContainer.addView(adRootView);
            videoContainer.setVisibility(View.VISIBLE);
            // Queues an action report with code 79 for this content in the shared report list.
            // This happens only when the ad is actually shown.
            ActionReport actionInfo = new ActionReport(79, contentId);
            ActionReportManager.getInstance().getActionReports().add(actionInfo);
            // Ad mode is set only on the SystemMediaPlayer and VlcMediaPlayer types. Any other
            // player type stays as it is.
            if(playerFragment.getPlayer() instanceof SystemMediaPlayer){
                ((SystemMediaPlayer) playerFragment.getPlayer())
                        .setAdMode(true);
                LogUtil.debug("VideoDetailNewActivity", "set MediaplayerSys isAdMode is true");
            }else if(playerFragment.getPlayer() instanceof VlcMediaPlayer){
                ((VlcMediaPlayer) playerFragment.getPlayer())
                        .setAdMode(true);
                LogUtil.debug("VideoDetailNewActivity", "set MediaplayerVLC isAdMode is true");
            }
        } else {
            onAdFinish();
        }
    }

    /**
     * A null bundle is a no-op. The caller's bundle is changed in place: episode visibility, the
     * parent ids, clickParam as a string and the content type are added before the fragment
     * reloads with it.
     */
    public void openPlayerWithArgs(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        countdownText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        if (playerFragment != null) {
            // Clearing this flag lets the trial-viewing logic run again for the newly loaded
            // content.
            playerFragment.tryLookPlayed = false;
            // This local variable shadows the contentType field and is derived from currentDetail
            // for the current clickParam. It is the value sent to the player, not the field.
            String contentType = currentDetail.getContentType(clickParam);
            updateLengthDialog();
            bundle.putBoolean("episodevisiable", episodeVisible);
            bundle.putString("parentContentid", parentContentId);
            bundle.putString("parentSiteFolderId", parentSiteFolderId);
            bundle.putString("clickParam", String.valueOf(clickParam));
            bundle.putString("contenttype",contentType);
            playerFragment.reloadPlayData(bundle);
        }
        // The pager selection is synced only when an episode index has been set and the adapter
        // exists.
        if(episodeIndex != -1 && pagerAdapter != null ){
            pagerAdapter.setSelectedPosition(episodeIndex);
            pagerAdapter.notifyTabChanged(playMode, clickParam);
        }
    }

    /**
     * 刷新试看控件
     */
    private void updateLengthDialog() {
        // While the player is prepared, the popup is reused or created and its flags are
        // recomputed from clickParam, the remembered state and the length. Otherwise the popup is
        // dismissed and dropped, so the next prepared state builds a new one.
        if (AppState.PlayerState.getInstance().isPrepared()) {

            if (infoDialog == null) {
                infoDialog = new TryLookPopup(VideoDetailNewActivity.this);
            }

            LogUtil.debug("VideoDetailNewActivity", "VIDEO_LENGTH:--->" + detailArgs.getInt("length"));
            LogUtil.debug("VideoDetailNewActivity", "mClickParam:--->" + clickParam);

            infoDialog.computeFlags(clickParam, AppState.getInstance()
                    .isRemembered() , detailArgs.getInt("length"));
            infoDialog.setCallback(this);
            infoDialog.updateText();
            playerFragment.setPopupListener(popupListener);

        } else {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
    }

    /**
     * Only the first call, while navigationTabs is empty, parses clickParam and may start playback
     * or a detail request. The local clickParam shadows the field and stays 0 when the bundle has
     * no such key.
     */
    private void initEpisodeTabs(Bundle bndArgs) {
        if (bndArgs == null) {
            return;
        }

        int clickParam = 0;
        if (ListUtils.isEmpty(navigationTabs)) {
            if (bndArgs.containsKey("clickParam")) {
                try {
                    // Integer.parseInt throws NumberFormatException for null or non-numeric text.
                    // A missing string therefore falls back to the field's current value.
                    clickParam = Integer.parseInt(bndArgs.getString("clickParam"));
                } catch (NumberFormatException e) {
                    clickParam = this.clickParam;
                    e.printStackTrace();
                }
            }
            // The string value is replaced by an int under the same key, because applyBundleArgs
            // later reads it with getInt.
            bndArgs.putInt("clickParam", clickParam);
            argsBundle.putInt("clickParam", clickParam);

            navigationTabs = new NewLiveInteractNavigation(clickParam).getTabs();

            // Worked cases: 6 requests the detail first, 3 and 4 do neither, and any other value
            // goes straight to the 4G check and playback.
            if (clickParam != 4 && clickParam != 3) {
                if (6 == clickParam) {
                    requestDetailThenTabs(episodeTab, 101, bndArgs);
                } else {
                    check4GNoticeAndPlay(bndArgs);
                }
            }

        }
        // Case 6 is skipped here because requestDetailThenTabs builds the tabs in its own
        // callback. When navigationTabs was already filled, the local value is 0, so the tabs are
        // built here.
        if(6 != clickParam){
            initTabs(navigationTabs, bndArgs);
        }
    }

    /**
     * The tab and areaType parameters are not read. Playback and tab setup wait for the detail
     * response. If the success response or its info is null, neither one happens.
     */
    private void requestDetailThenTabs(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType, final Bundle bnd) {
        final String contentId = parentContentId == null ? this.contentId : parentContentId;
        detailRepository.queryVideoDetail(contentId, detailInfoKeys, recommendId, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoDetailItem> videoDetailReturn = (ResponseInfo<VideoDetailItem>) response;
                if (videoDetailReturn != null && videoDetailReturn.getInfo() != null) {
                    // Integer.valueOf parses the category id and content type strings returned by
                    // the detail query.
                    AppState.getInstance().setDetailCategoryId(Integer.valueOf(videoDetailReturn.getInfo().getCategoryId()));
                    AppState.getInstance().setDetailContentType(Integer.valueOf(videoDetailReturn.getInfo().getContenttype()));
                    // The stored description is overwritten unless the description is fixed and a stored description
                    // is already set.
                    if (!PlayData.getInstance().isDescriptionFixed() || TextUtils.isEmpty(AppState.getInstance().getDetailDescription()))
                        AppState.getInstance().setDetailDescription(videoDetailReturn.getInfo().getDescription());
                    if (!TextUtils.isEmpty(videoDetailReturn.getInfo().getImgM7())) {
                        PlayData.getInstance().setCoverUrl(videoDetailReturn.getInfo().getImgM7());
                    }
                    // Content without a parent id starts the 4G check and playback and then builds
                    // the tabs.
                    if (TextUtils.isEmpty(videoDetailReturn.getInfo().getParentId())) {
                        check4GNoticeAndPlay(bnd);
                        VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
                    } else {
                        // Content with a parent id sets clickParam to 3 when the category name is
                        // "电视剧" and to 4 otherwise. It updates both the field and the bundle, then
                        // builds the tabs without starting playback here.
                        int clickParam = 4;
                        if ("电视剧".equals(videoDetailReturn.getInfo().getCategoryName()))
                            clickParam = 3;
                        VideoDetailNewActivity.this.clickParam = clickParam;

                        parentContentId = videoDetailReturn.getInfo().getParentId();
                        bnd.putInt("clickParam", clickParam);
                        bnd.putString("parentContentid", videoDetailReturn.getInfo().getParentId());
                        VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                // Without the detail the content is handled as one with no parent id.
                check4GNoticeAndPlay(bnd);
                VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Copies ids from the bundle into fields before requestHistory runs. clickParam comes from
     * getInt and is 0 when missing. siteFolderId is overwritten only when the key is present.
     */
    public void applyBundleArgs(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, final Bundle bundle) {
        clickParam = bundle.getInt("clickParam");
        playerFragment.setDisplayMode(clickParam);
        seriesSiteFolderId = bundle.getString("parentSiteFolderId");
        recommendId = bundle.getString("recommendid");
        contentId =bundle.getString("contentId");
        // When no parent id is given, parentContentId falls back to contentId. Later detail and
        // series queries always have an id to use.
        parentContentId = bundle.getString("parentContentid") == null ?contentId :bundle.getString("parentContentid");
        if(bundle.containsKey("siteFolderId")){
            siteFolderId = bundle.getString("siteFolderId");
        }

        // Every tab is checked and the last tab with area type 104 or 100 sets isSpecialArea. If no tab
        // has either type, the previous value stays.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAreaType() == 104) {
                isSpecialArea = true;
                continue;
            } else if (tabs.get(i).getAreaType() == 100) {
                isSpecialArea = false;
                continue;
            } else {
                continue;
            }
        }
        requestHistory();
    }

    /**
     * Builds the episode strip from the two bound tabs. A non-empty series list is used first;
     * otherwise the preview list is used; when both are empty, nothing is loaded. Any exception,
     * such as a failed cast of bound data, is logged and swallowed.
     */
    public void loadEpisodeList() {
        try {
            if (episodeTab != null && seriesTab != null) {
                int seriesSize = 0;
                // seriesSize stays 0 unless episodeTab still carries area type 101 with a detail
                // response.
                if (episodeTab != null && episodeTab.getAreaType() == 101) {
                    ResponseInfo<VideoDetailItem> response = (ResponseInfo<VideoDetailItem>) episodeTab.getBindData();
                    if (response != null) {
                        VideoDetailItem detailInfo = response.getInfo();
                        if (detailInfo != null) {
                            seriesSize = detailInfo.getSeriescount();
                        }
                    }
                }

                ResponseInfo<SeriesBean> seriesResponse;
                if (seriesTab != null) {
                    seriesResponse = (ResponseInfo<SeriesBean>) seriesTab.getBindData();
                    SeriesBean info = null;
                    List<VideoBeans> list = new ArrayList<>();
                    if (seriesResponse != null) {
                        info = seriesResponse.getInfo();
                        if (info != null) {
                            list = info.getData();
                            LogUtil.info("VideoDetailNewActivity", "-->info" + info.toString());
                        }
                    }
                    List<VideoBeans> listData = new ArrayList<>();
                    if (list != null) {
                        listData.addAll(list);
                    }
                    // A missing SeriesBean gives a total of 0.
                    int countTotal = info != null ? info.getTotal() : 0;

                    if(listData != null && listData.size()>0){
                        // The list is reversed when the series count matches the total or
                        // clickParam is 3. For example, a count of 20 with a total of 20 reverses
                        // the list, while 20 with a total of 25 keeps the server order and passes
                        // false.
                        if(seriesSize==countTotal ||clickParam ==3 ){
                            Collections.reverse(listData);
                            loadEpisodes(listData,clickParam,true);
                        }else{
                            loadEpisodes(listData,clickParam,false);
                        }
                    }else if(previewList != null && previewList.size()>0){
                        // Sorts previewList in place using the natural ordering of PrevueBean. The
                        // built beans carry only the content id and series id.
                        Collections.sort(previewList);
                        List<VideoBeans> data = new ArrayList<>();
                        for(int i = 0 ; i < previewList.size();i++){
                            VideoBeans beans = new VideoBeans();
                            beans.setContentId(previewList.get(i).getContentId());
                            beans.setSeriesId(previewList.get(i).getSeriesId());
                            data.add(beans);
                        }
                        isChildContent = true;
                        loadEpisodes(data,clickParam,true);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("VideoDetailNewActivity", "failed to get Episode");
            e.printStackTrace();
        }
    }

    /**
     * Asks for page 1 with up to 1000 items for parentContentId, as it stands when the call is
     * made. A non-null success is bound with area type areaType and then listed. A null success is
     * bound as 105 and is not listed.
     */
    private void requestSeriesList(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType, String[] fields) {
        detailRepository.querySeriesDetail(contentType,1,1000,parentContentId, fields, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<SeriesBean> responseSeries = (ResponseInfo<SeriesBean>) response;
                if (responseSeries != null) {
                    bindTabResult(tab, areaType, 0, responseSeries);
                    loadEpisodeList();
                } else {
                    bindTabResult(tab, 105, areaType, responseSeries);
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                // A failure wraps its code and message in an empty ResponseInfo. loadEpisodeList
                // still runs and finds no series data, so it can fall back to previewList.
                ResponseInfo<SeriesBean> responseSeries = new ResponseInfo<>();
                responseSeries.setCode(failedResponse.getCode());
                responseSeries.setMsg(failedResponse.getMsg());
                bindTabResult(tab, 105, areaType, responseSeries);
                loadEpisodeList();
            }
        }, new BasicNameValuePair("siteFolderId", seriesSiteFolderId));

    }

    private void requestRelatedVideo() {
        // Requests page 1 with 6 items for contentId and productId. Only the first returned item
        // is used.
        dataService.getVideoInfos(contentId, productId, null, 1, 6, RELATED_QUERY_FIELDS,3, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoEntity.VidoeInfo> responseInfo = (ResponseInfo<VideoEntity.VidoeInfo>) response;
                if (responseInfo != null && responseInfo.getInfo() != null && !ListUtils.isEmpty(responseInfo.getInfo().getData())
                        && responseInfo.getInfo().getData().get(0) != null) {
                    // The first item is copied into a VideoDetailItem and handed to the player
                    // fragment as a Parcelable under "related". An empty result or a failure only
                    // logs.
                    VideoEntity.VidoeInfo.VideoBean videoBeans = (VideoEntity.VidoeInfo.VideoBean) responseInfo.getInfo().getData().get(0);
                    VideoDetailItem item = new VideoDetailItem();
                    item.setContentId(videoBeans.getContentId());
                    item.setProductId(videoBeans.getProductId());
                    item.setTitle(videoBeans.getTitle());
                    item.setDescription(videoBeans.getDescription());
                    item.setHimgM7(videoBeans.getHimgM7());
                    item.setClickParam(videoBeans.getClickParam());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("related", item);
                    if (playerFragment != null)  {
                        playerFragment.setRelatedItem(bundle);
                    }
                } else {
                    LogUtil.error("VideoDetailNewActivity", "获取相关数据异常");
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                LogUtil.error("VideoDetailNewActivity", "获取相关数据异常");
            }
        });
    }
    /**
     * 查询详情信息
     *
     * @param videoDetailTab
     * @param refreshType
     */
    private void requestDetailInfo(final NewLiveInteractNavigation.LiveInteractNewTab videoDetailTab,
            final int refreshType) {
        // The detail is queried by parentContentId when it is set and by contentId otherwise. When
        // the detail returns a parent id, that id replaces parentContentId before the series
        // request reads it.
        final String contentId = parentContentId == null ? this.contentId : parentContentId;
        detailRepository.queryVideoDetail(contentId, detailInfoKeys, recommendId, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoDetailItem> videoDetailReturn = (ResponseInfo<VideoDetailItem>) response;
                if (videoDetailReturn != null) {
                    if (detailLoadListener != null) {
                        detailLoadListener.onDetailLoaded(videoDetailReturn);
                    }
                    VideoDetailItem videoDetailItem = videoDetailReturn.getInfo();
                    if (videoDetailItem != null) {
                        if(!StringUtils.isEmpty(videoDetailItem.getParentId())){
                            parentContentId = videoDetailReturn.getInfo().getParentId();
                        }
                        // The preview list is taken from the newest detail even when it is null.
                        // This decides whether loadEpisodeList has a fallback.
                        previewList = videoDetailReturn.getInfo().getPrevue();
                        AppState.getInstance().setDetailCategoryId(Integer.valueOf(videoDetailReturn.getInfo().getCategoryId()));
                        AppState.getInstance().setDetailContentType(Integer.valueOf(videoDetailReturn.getInfo().getContenttype()));
                        if (!PlayData.getInstance().isDescriptionFixed() || TextUtils.isEmpty(AppState.getInstance().getDetailDescription()))
                            AppState.getInstance().setDetailDescription(videoDetailReturn.getInfo().getDescription());
                        if (!TextUtils.isEmpty(videoDetailReturn.getInfo().getImgM7())) {
                            PlayData.getInstance().setCoverUrl(videoDetailReturn.getInfo().getImgM7());
                        }
                        // Passes the detail's notice content id to showMessage.
                        showMessage(videoDetailReturn.getInfo().getNoticeContentId());

                        // Only clickParam 3 is checked. If the content type parses to 103 it stays
                        // 3; any other type, such as 102, switches clickParam to 4 and updates the
                        // player's display mode.
                        if(clickParam == 3 &&  (Integer.valueOf(videoDetailReturn.getInfo().getContenttype()) != 103)){
                            clickParam = 4;
                            playerFragment.setDisplayMode(clickParam);
                        }
                    }
                    // The series request starts only after the detail has been bound, so it uses
                    // any parentContentId just set from the detail. isSpecialArea picks the fields and
                    // the area type.
                    bindTabResult(videoDetailTab, refreshType, 0, videoDetailReturn);
                    if(!isSpecialArea){
                        requestSeriesList(seriesTab, 100, EPISODE_FIELDS); // 请求剧集信息
                    }else{
                        requestSeriesList(seriesTab, 104, RELATED_FIELDS); // 请求剧集信息
                    }
                } else {
                    // A null response is treated as a load failure. onLoadStart is called, the tab
                    // is bound with area type 105, and no series request starts.
                    if (detailLoadListener != null) {
                        detailLoadListener.onLoadStart();
                    }
                    // 标签展示信息错误提示
                    bindTabResult(videoDetailTab, 105, refreshType, videoDetailReturn);
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                // A failure is handled like a null response, except that the failure's code and
                // message are carried in the ResponseInfo that gets bound.
                if (detailLoadListener != null) {
                    detailLoadListener.onLoadStart();
                }
                ResponseInfo<VideoDetailItem> videoDetailReturn = new ResponseInfo<VideoDetailItem>();
                videoDetailReturn.setCode(failedResponse.getCode());
                videoDetailReturn.setMsg(failedResponse.getMsg());
                // 标签展示信息错误提示
                bindTabResult(videoDetailTab, 105, refreshType, videoDetailReturn);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * A null tab is a no-op. Otherwise the tab's data, its COMPLETED status, its area type and its
     * refresh type are all replaced. Error callers pass 105 as the area type and move the intended
     * type into refreshType; a failed series query with 100, for example, stores area type 105 and
     * refresh type 100.
     */
    public void bindTabResult(NewLiveInteractNavigation.LiveInteractNewTab tab, int refreshAreaType, int refreshType, ResponseInfo<? extends Object> response) {
        if (tab != null) {
            tab.setBindData(response);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setAreaType(refreshAreaType);
            tab.setRefreshType(refreshType);
        }
    }
}
