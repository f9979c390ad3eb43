/*
 * Shows a horizontally paging banner of RecommendData entries inside a list item, and either
 * advances it on a timer or plays a trailer video over the current page. setItem parses the
 * descriptor's JSON or reuses its cached extra, then filters the entries by province and hidden
 * app ids. It switches off auto-advance when any entry carries a trailer id, then sizes the banner
 * and builds one RelativeLayout per slot in pageLayouts. The pager reports an effectively endless
 * count, and positions are reduced modulo pageLayouts.size() for views and list.size() for data.
 * In auto mode a one-thread scheduled executor posts to pageAdvanceHandler every five seconds. In
 * trailer mode, page settles, visibility changes and playHandler messages cancel pending requests,
 * save seek times, and chain an auth request, a play-info request and playback in a view inflated
 * from a ViewStub.
 */
package com.zalvafen.video.fragment.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.AuthRequestCallback;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.AuthApiImpl;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.callback.NoOpMediaPlayerListener;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.BDVideoView;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * initLayout must run before setItem, because it assigns kvPager, titleView, the inflater and the
 * ViewStub that setItem and every later method dereference.
 */
public class ItemKvView extends BaseItemView implements ItemBindable {

    /**
     * TAG
     */
    protected static String LOG_TAG = "ItemKvView";
    private final static int DEFAULT_PAGE = 0;// 默认第一页
    private ViewPager kvPager; // ViewPager容器
    private TextView titleView;// ViewPager上的标题
    private VideoDataRequester videoDataRequester = new VideoDataRequester();
    AuthApiImpl authApiImpl = new AuthApiImpl();
    private LayoutInflater inflater;
    private MyGridView gridView;
    /**
     * Parsed payload; setItem also stores it as the descriptor's extra, so binding the same
     * descriptor again skips JSON parsing.
     */
    private DataStaticEntity<List<RecommendData>> dataEntity;
    private List<RecommendData> kvDatas = new ArrayList<RecommendData>();

    /**
     * These mirror the ViewPager scroll states; only SCROLL_STATE_IDLE is compared, in
     * onPageScrollStateChanged.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Holds the latest fade started by startAlphaFade, so a page change or a video size change can
     * cancel it before restoring the cover alpha.
     */
    private ObjectAnimator alphaAnimator;

    private KvPagerAdapter mPagerAdapter;
    /**
     * One inflated page per slot. Its size can exceed list.size() (see initKVView), so view
     * indexes are taken modulo pageLayouts.size() and data indexes modulo list.size().
     */
    private List<RelativeLayout> pageLayouts = new ArrayList<RelativeLayout>(); // 容纳RelativeLayout的集合
    private List<RecommendData> list = new ArrayList<RecommendData>();
    private List<RecommendData> tempList = null;
    /**
     * Pager position of the selected page, written by onPageSelected and incremented by
     * pageAdvanceHandler; it starts near 10000 and grows, so it is reduced by modulo before
     * indexing pageLayouts or list.
     */
    private int position = DEFAULT_PAGE;// 当前页
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();// 装滑动图片的集合
    private ArrayList<ArrayList<RecommendData>> list_KV = new ArrayList<ArrayList<RecommendData>>();
    /**
     * Used as both the initial delay and the period, so the first auto-advance comes five seconds
     * after the timer starts.
     */
    private static final int AUTO_SWITCH_INTERVAL_MS = 5000;
    private ScheduledExecutorService scheduledExecutor = null;
    private boolean isFirstLoad = true;//是否首次加载
    /**
     * True means timed auto-advance. checkTrailVideos sets it false, and then scrollImage and
     * stopScrollImage do nothing while the visibility, click and page handlers drive trailer
     * playback instead.
     */
    private boolean isAutoSwitch = true;//是否自动切换

    /**
     * Class-wide counters shared by every instance; each new request takes the next value, so
     * cancelRequest with the stored id targets only the latest request of that kind.
     */
    private static int staticContentRequestId = 10000;
    private static int staticPlayRequestId = 20000;
    private int contentRequestId = staticContentRequestId++;
    private int playRequestId = staticPlayRequestId++;
    /**
     * Stays null until playTrailVideo first inflates autoVideoStub; every caller checks for null
     * before using it.
     */
    private BDVideoView autoVideoView;
    private ViewStub autoVideoStub;
    /**
     * When null, onWindowVisibilityChanged does nothing beyond super, and onBottomClick skips both
     * pausing and the delayed replay.
     */
    private VisibilityChecker mVisibilityChecker;

    /**
     * Lets the host report whether its fragment is currently showing, which gates the visibility
     * and bottom-click playback logic.
     */
    public static interface VisibilityChecker {
        public boolean isFragmentVisible();
    }
    public ItemKvView(Context context) {
        super(context);
    }
    /**
     * checkTrailVideos calls this with false as soon as one entry has a trailer id.
     */
    public void setAutomaticSwitching(boolean flag){
        this.isAutoSwitch = flag;
    }
    /**
     * Returns isFirstLoad, which initLayout sets to true and which changes only through
     * setIsFirstLoad.
     */
    public boolean onChangeBatch() {
        return isFirstLoad;
    }
    public void setIsFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }
    
    /**
     * Acts only in trailer mode. With isVisibleToUser true it stops the current page's trailer,
     * keeping its seek position, and shows the cover again; with false it starts or resumes that
     * page's trailer.
     */
    public void onVisibilityChanged(boolean isVisibleToUser,boolean... scrollToEnd) {
        if (isVisibleToUser && !isAutoSwitch) {
            RecommendData item = list.get(position % list.size());
            if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                authApiImpl.cancelRequest(contentRequestId);
                videoDataRequester.cancelRequest(playRequestId);
                if (autoVideoView != null) {
                    autoVideoView.setSurfaceViewInVisible();
                    // Saving the seek position into the entry lets the next playTrailVideo call
                    // resume from the same point rather than from 0.
                    item.setSeekTime(autoVideoView.getSeekPosition());
                    autoVideoView.onDestroy();
                }
                MyImageView mIv = (MyImageView) pageLayouts.get(position % pageLayouts.size()).findViewById(
                        R.id.fragment_kv_image);
                // startAlphaFade may have faded the cover to 0 during playback; without this the
                // page would stay blank once the video is gone.
                mIv.setAlpha(1.0f);
            }
        } else if(!isAutoSwitch){
            RecommendData item = list.get(position % list.size());
            // Only the presence of a vararg counts, not its value. On Android N and later the
            // pager jumps one page ahead and back without animation, so position ends where it
            // started.
            if(scrollToEnd.length>0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int tempPos = position;
                    kvPager.setCurrentItem(tempPos+1,false);
                    kvPager.setCurrentItem(tempPos,false);
                }
            }
            if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                // An empty path means no play URL has been fetched for this entry yet, so the auth
                // and play-info requests run first; otherwise the cached URL plays from the saved
                // seek time.
                if (TextUtils.isEmpty(item.getPath())) {
                    // The trailer content id is preferred over the live id, and start and end
                    // times are reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss" for the
                    // play-info request.
                    requestContentAuth(!TextUtils.isEmpty(item.getTrailContentId()) ? item.getTrailContentId() : item.getTrailLiveId(),
                            position, item.getProductId(),
                            item.getRecommendid(),
                            TimeUtils.convertFormat(item.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"),
                            TimeUtils.convertFormat(item.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"));
                } else {
                    MyImageView mIv = (MyImageView) pageLayouts.get(position % pageLayouts.size()).findViewById(
                            R.id.fragment_kv_image);
                    playTrailVideo(item.getPath(), item.getSeekTime(), mIv, isLiveTrail(item));
                }
            }
        }
    }
    public void setCheckFragmentVisibleListener(VisibilityChecker checker) {
        this.mVisibilityChecker = checker;
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Nothing happens unless the host reports its fragment as visible. A hidden window then
        // stops the trailer, and a visible one schedules it.
        if (mVisibilityChecker != null && mVisibilityChecker.isFragmentVisible()) {
            if (visibility != View.VISIBLE && !isAutoSwitch) {
                RecommendData item = list.get(position % list.size());
                if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                    authApiImpl.cancelRequest(contentRequestId);
                    videoDataRequester.cancelRequest(playRequestId);
                    if (autoVideoView != null) {
                        item.setSeekTime(autoVideoView.getSeekPosition());
                        // Unlike onDestroy in onVisibilityChanged, this teardown does not call
                        // setSurfaceViewInVisible.
                        autoVideoView.onDestroyNoInvisible();
                    }
                    MyImageView mIv = (MyImageView) pageLayouts.get(position % pageLayouts.size()).findViewById(
                            R.id.fragment_kv_image);
                    mIv.setAlpha(1.0f);
                }
            }else{
                if(!isAutoSwitch){
                    // Removing pending messages first leaves at most one delayed start queued,
                    // however often the window becomes visible within 300 ms.
                    playHandler.removeMessages(100);
                    playHandler.sendEmptyMessageDelayed(100, 300);
                }
            }
        }
    }
    /**
     * Stops the current page's trailer in trailer mode: it cancels both pending requests, saves
     * the seek position into the entry and restores the cover alpha, so a later start resumes
     * where playback stopped.
     */
    public void pausePlayback() {
        if (!isAutoSwitch) {
            RecommendData item = list.get(position % list.size());
            if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                authApiImpl.cancelRequest(contentRequestId);
                videoDataRequester.cancelRequest(playRequestId);
                if (autoVideoView != null) {
                    item.setSeekTime(autoVideoView.getSeekPosition());
                    autoVideoView.onDestroyNoInvisible();
                }
                MyImageView mIv = (MyImageView) pageLayouts.get(position % pageLayouts.size()).findViewById(
                        R.id.fragment_kv_image);
                mIv.setAlpha(1.0f);
            }
        }
    }

    /**
     * Equals the what value 100 that playHandler handles and that callers post.
     */
    private final int switchMessageId = 100;
    /**
     * Bound to the looper of the thread that constructs the view. Message 100 starts the current
     * page's trailer using the same fetch-or-play choice as onVisibilityChanged.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    RecommendData item = list.get(position % list.size());
                    if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                        if (TextUtils.isEmpty(item.getPath())) {
                            String trailId = !TextUtils.isEmpty(item.getTrailContentId()) ? item.getTrailContentId()
                                    : item.getTrailLiveId();
                            requestContentAuth(trailId, position,
                                    item.getProductId(), item.getRecommendid(),TimeUtils.convertFormat(item.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"),
                                    TimeUtils.convertFormat(item.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"));
                        } else {
                            MyImageView mIv = (MyImageView) pageLayouts.get(
                                    position % pageLayouts.size()).findViewById(
                                    R.id.fragment_kv_image);
                            playTrailVideo(item.getPath(), item.getSeekTime(),
                                    mIv,isLiveTrail(item));
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * First of two chained requests. A fresh contentRequestId replaces the old one so
     * cancelRequest targets only this call. On success requestVideoPlayInfo runs with the same
     * content id, the pager position captured as id, and the reformatted times; the AuthBean
     * itself is not read.
     */
    public void requestContentAuth(final String contentId, final int id,String prodId,String recomId,final String st,final String et) {
        contentRequestId = staticContentRequestId++;
        authApiImpl.authorizeRecommend(contentRequestId, contentId, null,
                prodId, recomId, new AuthRequestCallback() {
                    @Override
                    public void onRequestSuccess(int reqId, Object result) {
                        onAuthSuccess(reqId, (AuthBean) result);
                    }

                    public void onAuthSuccess(int reqId, AuthBean result) {
                        requestVideoPlayInfo(contentId, id,st,et);
                    }
                }, new BasicNameValuePair("siteFolderId", "")
        );
    }
    /**
     * Second request in the chain; a fresh playRequestId is taken for the same cancellation reason
     * as in requestContentAuth.
     */
    private void requestVideoPlayInfo(String playNumber, final int id,String startTime,String endTime) {
        playRequestId = staticPlayRequestId++;
        videoDataRequester.getVideoPlayInfoByType(playRequestId, playNumber, startTime,endTime,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int reqId, Object result) {
                        onPlayInfoSuccess(reqId, (ResponseInfo) result);
                    }

                    public void onPlayInfoSuccess(int reqId,
                                                  ResponseInfo<VideoPlayInfo> result) {
                        // A null result, a missing info object or an empty video array ends the
                        // chain silently, and the cover image stays showing.
                        if (result != null) {
                            VideoPlayInfo videoPlayInfo = result.getInfo();
                            if (videoPlayInfo == null) {
                                return;
                            }
                            if (videoPlayInfo.getVideos() == null || videoPlayInfo.getVideos().length <= 0) {
                                return;
                            }
                            LogUtil.debug("ItemKvView", " -------->onRequestSuccess: " + position + "  ----- playIndex: " + id);
                            // Drops a play-info result if the user has moved to another page while
                            // the requests were in flight. This compares slot indexes modulo
                            // pageLayouts.size(), so any page showing the same view still counts as a
                            // match.
                            if (position % pageLayouts.size() != id % pageLayouts.size()) {
                                return;
                            }
                            // The loop walks from the last element and stops at the first one
                            // whose quality id is 8, 4, 2 or 1, so array order decides rather than
                            // quality; for qualities [8, 2], index 1 ("2") is reached first and
                            // its URL is used.
                            String url = null;
                            // 按清晰度 8、4、2、1 从后往前查找播放地址
                            for (int i = videoPlayInfo.getVideos().length - 1; i >= 0; i--) {
                                if ("8".equals(videoPlayInfo.getVideos()[i].getQualityId())) {
                                    url = videoPlayInfo.getVideos()[i].getPlayUrl();
                                    break;
                                }
                                if ("4".equals(videoPlayInfo.getVideos()[i].getQualityId())) {
                                    url = videoPlayInfo.getVideos()[i].getPlayUrl();
                                    break;
                                }
                                if ("2".equals(videoPlayInfo.getVideos()[i].getQualityId())) {
                                    url = videoPlayInfo.getVideos()[i].getPlayUrl();
                                    break;
                                }
                                if ("1".equals(videoPlayInfo.getVideos()[i].getQualityId())) {
                                    url = videoPlayInfo.getVideos()[i].getPlayUrl();
                                    break;
                                }
                            }
                            // When no element has one of those quality ids, the last element's URL
                            // is used; if that is also null, nothing plays.
                            if (url == null) {
                                url = videoPlayInfo.getVideos()[videoPlayInfo.getVideos().length - 1].getPlayUrl();
                            }
                            if (url == null) {
                                return;
                            }
                            // The entry is chosen with the requested id but the view with the
                            // current position; they match modulo pageLayouts.size() after the
                            // check above. Storing the URL lets later visits skip both requests.
                            RecommendData trail = list.get(id % list.size());
                            trail.setPath(url);
                            MyImageView mIv = (MyImageView) pageLayouts.get(
                                    position % pageLayouts.size()).findViewById(
                                    R.id.fragment_kv_image);
                            // A freshly fetched URL always starts at 0; resumed playback uses the
                            // entry's saved seek time instead.
                            playTrailVideo(url,0, mIv,isLiveTrail(trail));
                        }
                    }
                    @Override
                    public void onRequestFail(int reqId, Response response) {

                    }
                }, new NameValuePair[0]
        );
    }
    /**
     * An entry counts as live when its trailer live id is non-empty; a null entry counts as not
     * live.
     */
    private boolean isLiveTrail(RecommendData data) {
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getTrailLiveId());
    }
    /**
     * Plays url over the page whose cover is mIv. It returns early when the video view is already
     * active or a floating window is running, so a second start never interrupts current playback.
     */
    private void playTrailVideo(String url,int seekTime, MyImageView mIv,boolean isLiveTrail) {
        if (autoVideoView == null) {
            // A ViewStub can be inflated only once, so this runs only while autoVideoView is still
            // null.
            autoVideoStub.inflate();
            autoVideoView = (BDVideoView)parentView.findViewById(R.id.view_auto_video);
            autoVideoView.setVisibility(View.VISIBLE);
        }
        if (autoVideoView.isActive()) {
            return;
        }
        if(CommonUtils.isFloatingWindowRunning(context)){
            return;
        }
        autoVideoView.setLive(isLiveTrail);
        autoVideoView.startPlayVideo(url,seekTime);
        autoVideoView.setOutCallBack(new NoOpMediaPlayerListener() {
            @Override
            public void onLoopChanged(boolean isLoop) {
                // The cover fades out only when the loop flag changes to false.
                if(!isLoop){
                    startAlphaFade(mIv);
                }
            }
            @Override
            public void onVideoSizeChanged(MediaPlayer mp,int width,int height){
                // Any size change stops the video and cancels the fade, bringing the cover back to
                // full opacity.
                autoVideoView.onDestroyNoInvisible();
                if(alphaAnimator != null){
                    alphaAnimator.cancel();
                }
                mIv.setAlpha(1f);
            }
        });
    }

    /**
     * Type 1 or 3 hides the video surface, pauses the trailer when the fragment is visible, and
     * stops the timer. Type 2 shows the surface, queues a start 300 ms later, and restarts the
     * timer. Other values do nothing.
     */
    public void onBottomClick(int type) {
        switch (type){
            case 1:
            case 3:
                if(!isAutoSwitch && autoVideoView!=null){
                    autoVideoView.setSurfaceViewInVisible();
                    if(mVisibilityChecker!=null && mVisibilityChecker.isFragmentVisible()){
                        pausePlayback();
                    }
                }
                stopScrollImage();
                break;
            case 2:
                if(!isAutoSwitch){
                    if(autoVideoView != null)
                        autoVideoView.setSurfaceViewVisible();
                    if(mVisibilityChecker!=null &&mVisibilityChecker.isFragmentVisible()){
                        playHandler.removeMessages(100);
                        playHandler.sendEmptyMessageDelayed(100, 300);
                    }
                }
                // The timer restarts only when an executor exists and has been shut down; after
                // setItem has set it to null, this branch is skipped.
                if (scheduledExecutor!=null&&scheduledExecutor.isShutdown()) {
                    scrollImage();//循环滚动图片
                }
                break;
            default:
                break;
        }

    }
    // 控制控件长宽
    private void controlKvView() {
        // Banner height is (screen width − 50dp) × height / width of the first entry, or × 305 /
        // 635 when either dimension is 0. For example, at 1080 px width with 50dp = 150 px, (1080
        // − 150) × 305 / 635 = 446 in integer math.
        if (!ListUtils.isEmpty(list)) {
            RelativeLayout rlkv = (RelativeLayout) parentView
                    .findViewById(R.id.rlkv_layout);
            if (list != null) {
                LinearLayout.LayoutParams linearLp1;
                int index = StateViewManager.getInstance().getScreenWidth();
                /** 将屏幕宽度根据KV页面的宽高比算出来 **/
                int kvHeight = 305;
                if (list.get(0).getHeight() == 0
                        || list.get(0).getWidth() == 0) {
                    kvHeight = (index - DensityUtils.dip2px(50)) * 305 / 635;
                } else {
                    kvHeight = (index - DensityUtils.dip2px(50))
                            * list.get(0).getHeight() / list.get(0).getWidth();
                }
                // The cast requires rlkv's layout params to be LinearLayout.LayoutParams, so its
                // parent must be a LinearLayout.
                linearLp1 = (LinearLayout.LayoutParams) rlkv.getLayoutParams();
                /** 传递设置后的宽高值 **/
                linearLp1.height = kvHeight;
                rlkv.setLayoutParams(linearLp1);
                /** 重新绘制界面 **/
                initKVView();
                // Runs after initKVView because onGetAdInfoSuccess writes ad images into
                // pageLayouts, which initKVView has just rebuilt.
                refreshAds();
            }
        }
    }
    public void refreshAds() {
        String zoneNo = joinZoneNos(list);
        if (!StringUtils.isEmpty(zoneNo)) {
            // Requests ads only when the zone set has changed. Otherwise the cached adZoneList is
            // applied again directly.
            if (!zoneNo.equals(zoneNoLabel)) {
                loadAdData(zoneNo, null, null);
                zoneNoLabel = zoneNo;
            } else {
                onGetAdInfoSuccess();
            }
        }
    }
    /**
     * 广告获取成功
     */
    @Override
    public  void onGetAdInfoSuccess() {
        if (adZoneList != null && adZoneList.size() > 0
                && list != null && list.size() > 0
                && !StringUtils.isEmpty(zoneIndexes)) {
            LogUtil.debug(LOG_TAG, "onGetAdInfoSuccess,zoneNoIndex:" + zoneIndexes
                    + ",adSize:" + adZoneList.size());
            String[] strs = zoneIndexes.split(",");
            for (int k = 0; k < strs.length; k++) {
                for (int j = 0; j < adZoneList.size(); j++) {
                    int pos = Integer.parseInt(strs[k]);
                    if (adZoneList.get(j).getZoneNo().equals(
                            list.get(pos).getZoneNo()) && pageLayouts != null) {
                        adZoneList.get(j).setData();
                        list.get(pos).setCover(adZoneList.get(j).getImageUrl());
                        list.get(pos).setClickParam(adZoneList.get(j).getClickParam());
                        list.get(pos).setClickType(adZoneList.get(j).getClickType());
                        list.get(pos).setOpenType(adZoneList.get(j).getOpenType());
                        list.get(pos).setCkUrls(adZoneList.get(j).getCkUrls());
                        MyImageView mIv = (MyImageView) pageLayouts.get(pos).findViewById(R.id.fragment_kv_image);
                        mIv.setImage(adZoneList.get(j).getImageUrl());
                        adZoneList.get(j).report(adZoneList.get(j).getPvUrls());
                        break;
                    }
                }
            }
        }
    }
    /**
     * Rebuilds pageLayouts from list and attaches or refreshes the adapter. The page count is
     * padded because offscreen limit 2 keeps up to five positions attached, and instantiateItem
     * moves a shared layout away from its old slot: 2 entries give 6 pages, 3 give 6, 4 give 8,
     * and 1 or 5 and more stay unchanged.
     */
    @SuppressLint("NewApi")
    private void initKVView() {
        LogUtil.debug(LOG_TAG, "initKVView");
        kvDatas.clear();
        pageLayouts.clear();
        kvPager.setTag(list);
        kvPager.setPageMargin(20);
        // With zero or one entry the pager gets 8dp side margins, since no neighbouring pages are
        // shown.
        if (list.size() <= 1) {
            RelativeLayout.LayoutParams linearLp = (RelativeLayout.LayoutParams) kvPager
                    .getLayoutParams();
            int defaultPadding = (int) DensityUtils.dip2px(context, 8);
            linearLp.setMargins(defaultPadding, 0, defaultPadding, 0);
            kvPager.setLayoutParams(linearLp);
        }
        int size = list.size();
        if (size == 2) {
            size += 4;
        } else if (size < 5 && size > 2) {
            size = size * 2;
        }
        for (int i = 0; i < size; i++) {
            RelativeLayout myRelativeLayout;
            myRelativeLayout = (RelativeLayout) inflater.inflate(
                    R.layout.fragment_kv_item, null);
            TextView tagView = (TextView) myRelativeLayout.findViewById(R.id.fragment_kv_tag);
            TextView itemTitleView = (TextView) myRelativeLayout.findViewById(R.id.tv_trail_title);
            MyImageView mIv = (MyImageView) myRelativeLayout.findViewById(R.id.fragment_kv_image);
            MyImageView imageView_corner = (MyImageView) myRelativeLayout.findViewById(R.id.fragment_kv_iv_corner);
            // Maps the page to its entry; for example, with 3 entries and 6 pages, page 4 shows
            // entry 4 % 3 = 1.
            int j = i % list.size();
            if (list.get(j) != null) {
                // The header title comes from the first entry reached while the title view is
                // still empty.
                if (titleView.getText().equals("")) {
                    titleView.setText(list.get(j).getTitle());
                }
                if(!TextUtils.isEmpty(list.get(j).getTrailTitle()))
                itemTitleView.setText(list.get(j).getTrailTitle());
                // A corner number of 0 means the corner is derived from live status: status 1
                // shows corner 11, 0 shows 10, 2 shows 5, and 5 hides the corner view; any other
                // status leaves it unchanged.
                if (list.get(j).getCornerNum() == 0) {
                    int status = CommonUtils.getLiveStatus(list.get(j).getStartTime(), list.get(j).getEndTime());
                    if (status == 1) {
                        CornerImageLoader.getInstance().showCorner(11, imageView_corner);
                    } else if (status == 0) {
                        CornerImageLoader.getInstance().showCorner(10, imageView_corner);
                    } else if (status == 2) {
                        CornerImageLoader.getInstance().showCorner(5, imageView_corner);
                    }else if(status == 5){
                        imageView_corner.setVisibility(View.GONE);
                    }
                }else{
                    CornerImageLoader.getInstance().showCorner(list.get(j).getCornerNum(), imageView_corner);
                }
                mIv.setImage(list.get(j).getCover().toString());
                if (list.size() >= 1) {
                    myRelativeLayout
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click uses the pager's current item rather than the
                                    // tapped layout. The event index is 1-based, so pager item
                                    // 9997 with 3 entries gives 9997 % 3 + 1 = 2.
                                    int pos = kvPager.getCurrentItem();
                                    String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), pos % list.size() + 1);
                                    list.get(pos % list.size()).setRecEvent(recEvent);
                                    list.get(pos % list.size()).dealWithClickType(context,null);
                                }
                            });
                    // A touch down stops the timer and drops any queued advance, and up or cancel
                    // restarts it, so the banner never advances under a finger. Returning false
                    // lets the click listener still fire.
                    myRelativeLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                if(event.getAction() == MotionEvent.ACTION_UP
                                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                                    scrollImage();//循环滚动图片
                                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (pageAdvanceHandler.hasMessages(0)) {
                                        pageAdvanceHandler.removeMessages(0);
                                    }
                                    stopScrollImage();
                                    // On SDK 10 or lower, when ComplexActivity is on top of the
                                    // activity stack, the parent is asked not to intercept the
                                    // gesture, keeping swipes inside the pager.
                                    if(CommonUtils.getSdkVersion() <= 10){
                                        if(ActivityStack.getInstance().getTopActivity().getClass().equals(ComplexActivity.class)){
                                            getParent().requestDisallowInterceptTouchEvent(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return false;
                        }
                    });
                }
            } else {
                // A null entry hides the tag and clears the header title, while the page is still
                // added so slot indexes stay aligned.
                tagView.setVisibility(GONE);
                titleView.setText("");
            }
            pageLayouts.add(myRelativeLayout);
        }
        // setItem sets mPagerAdapter to null, so each fresh bind creates a new adapter and jumps
        // to the start position; otherwise the existing adapter is only notified.
        if (mPagerAdapter == null) {
            mPagerAdapter = new KvPagerAdapter();
            kvPager.setAdapter(mPagerAdapter);
            if (list != null && list.size() > 1) {
                // Starts near the middle of the effectively endless page range so the user can
                // swipe left as well as right. Subtracting the remainder aligns the start to a
                // multiple of pageLayouts.size(), so the first page shows entry 0. For example, with 6
                // views, 10000 % 6 = 4, so the pager starts at 9996, and 9996 % 6 = 0.
                kvPager.setCurrentItem(10000-10000%pageLayouts.size(), false);
            }
        }else{
            mPagerAdapter.notifyDataSetChanged();
        }
        // Starts the timer only in auto mode; checkTrailVideos has already run, so a banner with
        // trailers never schedules auto-advance.
        scrollImage();//循环滚动图片
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int pos) {
            // Keeps position equal to the selected pager item, both for user swipes and for
            // pageAdvanceHandler's setCurrentItem calls.
            position = pos;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is idle, so this work runs only once the page has settled.
            // lastSettledPosition holds the previously settled page. The block runs only in
            // trailer mode and only when the settled slot differs from that page.
            if (state == SCROLL_STATE_IDLE) {
                int selectedItem = kvPager.getCurrentItem();
                currentItem = selectedItem;
                LogUtil.debug("ItemKvView", " -------->onPageScrollStateChanged: " + selectedItem);
                if (!isAutoSwitch && position % pageLayouts.size()!=lastSettledPosition % pageLayouts.size()) {
                    // The previous page's trailer is stopped with its seek position saved into its
                    // own entry (item2), then the new page's trailer starts, and finally the old
                    // page's cover alpha is restored.
                    RecommendData item = list.get(position % list.size());
                    authApiImpl.cancelRequest(contentRequestId);
                    videoDataRequester.cancelRequest(playRequestId);
                    RecommendData item2 = list.get(lastSettledPosition % list.size());
                    if (autoVideoView != null) {
                        if(alphaAnimator != null){
                            alphaAnimator.cancel();
                        }
                        item2.setSeekTime(autoVideoView.getSeekPosition());
                        autoVideoView.onDestroy();
                    }
                    if (!TextUtils.isEmpty(item.getTrailContentId()) || !TextUtils.isEmpty(item.getTrailLiveId())) {
                        if (TextUtils.isEmpty(item.getPath())) {
                            String trailId = !TextUtils.isEmpty(item.getTrailContentId()) ? item.getTrailContentId()
                                    : item.getTrailLiveId();
                            requestContentAuth(trailId, position,
                                    item.getProductId(), item.getRecommendid(),TimeUtils.convertFormat(item.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"),
                                    TimeUtils.convertFormat(item.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss"));
                        } else {
                            MyImageView mIv = (MyImageView) pageLayouts.get(
                                    position % pageLayouts.size()).findViewById(
                                    R.id.fragment_kv_image);
                            playTrailVideo(item.getPath(),item.getSeekTime(),mIv,isLiveTrail(item));
                        }
                    }
                    if(position % pageLayouts.size()!=lastSettledPosition % pageLayouts.size()){
                        MyImageView mIv = (MyImageView) pageLayouts.get(lastSettledPosition % pageLayouts.size()).findViewById(
                                R.id.fragment_kv_image);
                        mIv.setAlpha(1f);
                    }
                }
                // Updated on every idle state, in auto mode too, so the next comparison is always
                // against the last settled page.
                lastSettledPosition = position;
            }
        }
    }

    private class KvPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single page returns a count of 1, so it cannot be swiped. Otherwise the count is
            // Integer.MAX_VALUE, which gives endless looping, and every position is taken modulo
            // pageLayouts.size().
            if (pageLayouts != null)
                if (pageLayouts.size() == 1){
                    // Returning 1 disables swiping for a single page.
                    return pageLayouts.size();
                }else {
                    return Integer.MAX_VALUE;
                }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Folds a negative position back into range before taking the modulo, so pageLayouts.get
            // never receives a negative index.
            if(position<0){
                // One addition of pageLayouts.size() is enough for positions from −size up to −1,
                // which covers the smallest values a pager can request.
                position+=pageLayouts.size();
            }
            position = position%pageLayouts.size();
            RelativeLayout layout = pageLayouts.get(position);
            MyImageView mIv = (MyImageView) layout.findViewById(R.id.fragment_kv_image);
            mIv.refresh();
            // One layout serves many pager positions; it is detached from its previous parent
            // first because adding a view that still has a parent throws an exception.
            ViewParent vp = layout.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(layout);
            }
            view.addView(layout);
            return pageLayouts.get(position);
        }

        /**
         * Left empty on purpose. Views stay in pageLayouts and are detached lazily in instantiateItem
         * when they are reused.
         */
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the layout itself, so the page object and its view are the
            // same instance.
            return view == object;
        }
    }

    /**
     * Both start at 0, while position starts at a multiple of pageLayouts.size(); for example,
     * with 6 pages, 9996 % 6 = 0 = 0 % 6, so the first idle state at start-up does not restart
     * playback.
     */
    private int currentItem = 0;
    private int lastSettledPosition = 0;

    /**
     * Fades the given image from opacity 1 to 0 over 1000 ms and keeps the animator in
     * alphaAnimator so other handlers can cancel it.
     */
    public void startAlphaFade(ImageView imageView) {
        alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (Float) animation.getAnimatedValue();
                    }
                });
        alphaAnimator.start();
    }

    /**
     * Creates a new executor only when none exists or the last one was shut down, so repeated
     * calls never stack timers. In trailer mode it does nothing.
     */
    private void scrollImage() {
        if (isAutoSwitch && (scheduledExecutor == null || scheduledExecutor.isShutdown())) {
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            scheduledExecutor.scheduleAtFixedRate(pageAdvanceCommand,
                    AUTO_SWITCH_INTERVAL_MS, AUTO_SWITCH_INTERVAL_MS,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdownNow stops further ticks but keeps the executor reference, which onBottomClick checks
     * with isShutdown to decide whether to restart.
     */
    private void stopScrollImage() {
        if (isAutoSwitch && scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdownNow();
        }
    }

    /**
     * Runs on the looper it was bound to, so the view changes happen there even though ticks come
     * from the executor thread. setCurrentItem animates, and onPageSelected then writes back the
     * same position value.
     */
    private Handler pageAdvanceHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            position++;
            kvPager.setCurrentItem(position);
        }
    };

    Runnable pageAdvanceCommand = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread and only posts message 0; view work stays in
            // pageAdvanceHandler.
            pageAdvanceHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Keeps one entry per index. A later duplicate replaces the kept one when its live status is
     * 1, or when it is 2 and the kept one's status is 0; otherwise the first stays. The result
     * follows HashMap key order, not input order, and is also stored in tempList.
     */
    private List<RecommendData> cacheData(List<RecommendData> kvItems2) {
        HashMap<Integer, RecommendData> map = new HashMap<Integer, RecommendData>();
        RecommendData tmpKvItems = null;
        for (int i = 0; i < kvItems2.size(); i++) {
            tmpKvItems = kvItems2.get(i);
            int liveStatus = CommonUtils.getLiveStatus(tmpKvItems.getStartTime(),
                    tmpKvItems.getEndTime());
            if (!map.containsKey(tmpKvItems.getIndex())) {
                map.put(tmpKvItems.getIndex(), tmpKvItems);
            } else {
                RecommendData trail1 = (RecommendData) map.get(tmpKvItems.getIndex());
                int tmpStatus = CommonUtils.getLiveStatus(trail1.getStartTime(), trail1.getEndTime());
                if (liveStatus == 1) {
                    map.remove(trail1.getIndex());
                    map.put(trail1.getIndex(), tmpKvItems);
                } else if (liveStatus == 1
                        && tmpStatus == 2) {
                    map.remove(trail1.getIndex());
                    map.put(trail1.getIndex(), tmpKvItems);
                } else if (liveStatus == 2
                        && tmpStatus == 0) {
                    map.remove(trail1.getIndex());
                    map.put(trail1.getIndex(), tmpKvItems);
                }
            }
        }
        tempList = new ArrayList<RecommendData>();
        Set<Integer> pKeys = map.keySet();
        for (Integer item : pKeys) {
            tempList.add(map.get(item));
        }
        return tempList;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int clickType = 0;

    public void setClickType(int clickType){
        this.clickType = clickType;
    }
    public int getClickType(){
        return this.clickType;
    }

    /**
     * Inflates the layout, looks up the pager, title and ViewStub, and installs the page listener.
     * The offscreen limit of 2 is the reason initKVView pads short lists up to at least five
     * pages.
     */
    @Override
    public void initLayout() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = inflateView(context, R.layout.fragment_recomement_live_viewpager,this);
        kvPager = (ViewPager) parentView.findViewById(R.id.vpkvmanger);
        titleView = (TextView)parentView.findViewById(R.id.tvkvtitle);
        autoVideoStub = (ViewStub)parentView.findViewById(R.id.viewstub_auto_video_layout);
        kvPager.setOnPageChangeListener(new PageChangeListener());
        kvPager.setOffscreenPageLimit(2);
        setParentView(this);
        setSubContentView(kvPager, titleView);
        isFirstLoad = true;
    }

    /**
     * Resets positions, stops the timer and clears the executor and adapter, so initKVView starts
     * a fresh timer and jumps to the start position again. Entries are then filtered by province
     * first and by hidden app ids second, and checkTrailVideos runs before controlKvView so the
     * timer decision in initKVView sees the final mode.
     */
    @Override
    public void setItem(ItemDescriptor descriptor) {
        position = 0;
        currentItem = 0;
        stopScrollImage();
        scheduledExecutor=null;
        if (pageAdvanceHandler.hasMessages(0)) {
            pageAdvanceHandler.removeMessages(0);
        }
        kvPager.removeAllViews();
        mPagerAdapter = null;
        try {
            if (descriptor.getExtra() == null) {
                dataEntity = new Gson().fromJson(descriptor.getData(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                }.getType());
                descriptor.setExtra(dataEntity);
            } else {
                dataEntity = (DataStaticEntity<List<RecommendData>>) descriptor.getExtra();
            }
        } catch (JsonSyntaxException e) {
            // A parse failure hides the item's views, calls release, and passes an error message
            // built from the ParseError to findViewByKey.
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e, e.getMessage());
            hideSubViews();
            release();
            ParseError vve = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(
                    R.string.error_no_refresh), vve.getMessage(), vve.getNetworkTimeMs()));
        }

        if (dataEntity != null && !ListUtils.isEmpty(dataEntity.getData())) {
            list.clear();
            list.addAll(dataEntity.getData());
            filterByProvince();
            removeHiddenItems();
            checkTrailVideos();
            controlKvView();
        } else {
            // With no data, the views are hidden, onPause runs, and an empty-state message
            // containing the area code is passed to findViewByName.
            hideSubViews();
            onPause();
            findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                    ("areaCode=" + descriptor.getAreaCode())));
        }
    }

    // 移除对本应用隐藏的数据
    private void removeHiddenItems() {
        // Removes entries whose comma-separated hide list contains the app id token exactly;
        // entries with no hide list are kept.
        Iterator<RecommendData> iterator = list.iterator();
        while (iterator.hasNext()) {
            RecommendData datas = iterator.next();
            if(!TextUtils.isEmpty(datas.getHideAppIds())){
                try {
                    List<String> hideAppId = Arrays.asList(datas.getHideAppIds().split(","));
                    if(hideAppId.contains("APP_ID_PLACEHOLDER")){
                        iterator.remove();
                    }
                }catch (Exception e){

                }
            }
        }
    }

    // 移除不属于当前省份的数据
    private void filterByProvince() {
        // The province comes from the remembered user and falls back to the stored preference when
        // it is empty or "0". Entries without a province id are kept; others stay only if their
        // comma-separated list contains that province, so "11,31" is kept for "31" and dropped for
        // "44". If no province is known, every entry with a list is removed.
        String provinceIdFromPref;
        if (AppState.getInstance().isRemembered()&&AppState.getInstance().getUser()!=null) {
            provinceIdFromPref = AppState.getInstance().getUser().getProvinceId();
            if(TextUtils.isEmpty(provinceIdFromPref) || provinceIdFromPref.equals("0")){
                provinceIdFromPref = PreferencesUtils.getProvinceIdForKv(context);
            }
        } else {
            provinceIdFromPref = PreferencesUtils.getProvinceIdForKv(context);
        }
        Iterator<RecommendData> iterator = list.iterator();
        while (iterator.hasNext()) {
            RecommendData data = iterator.next();
            if (!TextUtils.isEmpty(data.getProvinceId())) {
                String[] proView = data.getProvinceId().split(",");
                boolean bIsShow = false;
                for (int j = 0; j < proView.length; j++) {
                    if (proView[j].equals(provinceIdFromPref)) {
                        bIsShow = true;
                        break;
                    }
                }
                if (TextUtils.isEmpty(provinceIdFromPref) || !bIsShow) {
                    iterator.remove();
                }
            }
        }
    }

    // 含有预告片的数据关闭自动切换
    private void checkTrailVideos() {
        // An id counts only when it is longer than 2 characters. A single such entry switches the
        // whole banner to trailer mode, and nothing shown here switches it back to auto mode.
        for(RecommendData data:list){
            if((!TextUtils.isEmpty(data.getTrailContentId()) && data.getTrailContentId().length()>2) || (!TextUtils.isEmpty(data.getTrailLiveId()) && data.getTrailLiveId().length()>2)){
                setAutomaticSwitching(false);
                break;
            }
        }
    }
}
