/*
 * Shows a horizontal strip of upcoming items and auto-plays a muted preview video above it, moving
 * through the items one after another. setItem parses the area JSON (cached on the descriptor),
 * prepareItems filters the list by start time and restores per-item flags, and then the adapter is
 * created or refreshed, the cover is shown and the count, status and online-id requests are
 * scheduled. Playback runs playAt → requestAuth → requestPlayUrl or tryLookPlay → startPlayback on
 * the injected VideoManager, and completion or failure calls playNext, which skips items flagged
 * as auth-failed. The host's lifecycle calls (setActive, resumePlayback, onPlayerDeactivated,
 * onPlayerStopped, focus changes) gate all playback on the shared flags activated, hasContent,
 * needsRefresh, visibleHint and hidden. currentIndex, playingId, playUrl and selectedId survive
 * rebinds so the playing item can be found again.
 */
package com.zalvafen.video.fragment.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request.AuthRequestCallback;
import com.zalvafen.auth.AuthApiImpl;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.auth.playback.TryLookApi;
import com.zalvafen.e.auth.playback.TryLookApiImpl;
import com.zalvafen.request.subscribe.SubscribeApi;
import com.zalvafen.request.subscribe.SubscribeApiImpl;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.mediaplayer.simpleplayer.AutoPlayView;
import com.zalvafen.mediaplayer.simpleplayer.SimpleVideoPlayerView;
import com.zalvafen.mediaplayer.simpleplayer.PlayerListener;
import com.zalvafen.mediaplayer.simpleplayer.VideoManager;
import com.zalvafen.mediaplayer.simpleplayer.PlayerState;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.OnlineIdInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SubscribeCountBean;
import com.zalvafen.video.beans.SubscribeRecommendData;
import com.zalvafen.video.beans.SubscribeStatusBean;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.view.widget.SmoothScrollLayoutManager;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Works as an auto-play list item, as a listener for the strip's adapter callbacks, and as the
 * playback host. The host drives it through setVideoManager, setActive, setActivate,
 * setVisibleHint, setIsHide and the stop and deactivate calls.
 */
public class ItemView155 extends BaseItemView implements View.OnClickListener,
        AutoPlayView, SubscribeAdapter.Listener, PlaybackHost {

    private static final String TAG = ItemView155.class.getCanonicalName();
    private static final int ITEM_HEIGHT = 230;
    private static final int ITEM_WIDTH = 678;
    private static final int DELAY_MS = 1000;
    /**
     * Injected through setVideoManager and never created here. onPlayerStopped and the focus-loss
     * branch call it without a null check, so it must be set before those can run.
     */
    private VideoManager videoManager;
    /**
     * Parsed area data. Only the data list of the first child feeds the strip, and the other parts
     * go to bindArea.
     */
    protected LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticItem120Entity<List<SubscribeRecommendData>>>> staticEntity;
    private SimpleVideoPlayerView videoPlayer;
    private RecyclerView commingList;
    private ImageView soundControlView;
    private View previewContainer;
    private MyImageView previewCover;
    private SubscribeAdapter adapter;
    private SubscribeApi requestManager;
    /**
     * The same list instance is handed to SubscribeAdapter, so it is always cleared and refilled
     * in place and never replaced. Replacing it would leave the adapter showing the old objects.
     */
    private List<SubscribeRecommendData> subscribeList=new ArrayList<SubscribeRecommendData>();
    /**
     * Holds the content ids that were subscribed in the previous list. It carries the flag across
     * a rebind onto the new objects that have the same ids, and it is emptied again at the end of
     * prepareItems.
     */
    private Set<String> subscribedIds=new HashSet<String>();
    /**
     * Maps content id to item for every item that prepareItems kept. The async count, status,
     * online-id and play-url callbacks use it to find the object they should update.
     */
    private ArrayMap<String,SubscribeRecommendData> itemsById=new ArrayMap<String, SubscribeRecommendData>();
    /**
     * The kept ids joined by commas, for example "a,b". It is sent with all three info requests,
     * and an empty list leaves it as "".
     */
    private String contentIds="";
    /**
     * Set by onRefresh. setItem only re-parses while it is true, and it becomes false once a
     * non-empty list is bound. startPlayback and resumePlayback refuse to play while it is true.
     */
    private boolean needsRefresh=true;
    private VideoDataRequester playInfoRequester = new VideoDataRequester();
    AuthApiImpl authRequester = new AuthApiImpl();
    TryLookApi tryLookRequester = new TryLookApiImpl();
    private ObjectAnimator alphaAnimator;
    private int currentIndex=0;
    /**
     * True while no playback session is running. setActive starts only from idle,
     * onPlayerDeactivated and focus regain do nothing when idle, and resumePlayback clears it.
     */
    private boolean isIdle=true;
    /**
     * Content id of the item handed to the player, together with playUrl below. They let
     * prepareItems and findPlayingIndex re-attach the URL and playing state after the list objects
     * are replaced.
     */
    private String playingId = "";
    private String playUrl = "";
    /**
     * Set by the host through setVisibleHint. Playback and playNext stop while it is false.
     */
    private boolean visibleHint = false;
    private boolean hidden=false;
    /**
     * Set by setActive and setActivate, and reset on every setItem and on deactivation. Playback
     * can only start while it is true.
     */
    private boolean activated=false;
    /**
     * False when the area has no items left to show. The lifecycle callbacks then return early.
     */
    private boolean hasContent=true;
    private String selectedId="";
    /**
     * Lets a focus loss cancel the resume that onWindowFocusChanged schedules 500 ms after focus
     * is regained.
     */
    private boolean pendingResume;


    public ItemView155(Context context){

        super(context);
    }

    /**
     * Binds one area descriptor. It resets to idle and inactive on every call, so the host must
     * call setActive again afterwards, and it rebuilds the list only when needsRefresh is set.
     */
    public void setItem(ItemDescriptor item) {
        isIdle=true;
        activated=false;
        // Without needsRefresh a rebind keeps the current list, index and player state untouched.
        if (item != null && needsRefresh) {
            Gson json = null;
            try {
                // The parsed entity is stored as the descriptor's extra, so scrolling back to this
                // area casts the cached object instead of parsing the JSON again.
                if (item.getExtra() == null){
                    json = new Gson();
                    staticEntity = json
                            .fromJson(
                                    item.getData(),
                                    new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticItem120Entity<List<SubscribeRecommendData>>>>>() {
                                    }.getType());
                    item.setExtra(staticEntity);
                }else{
                    staticEntity = (LableDataChildrenStaticEntity) item.getExtra();
                }
                // Nothing could be parsed, so the whole area is hidden and any playback is stopped
                // before the empty-state text is built.
                if (staticEntity==null) {
                    hideSubViews();
                    onPause();
                    onViewHide();
                    findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode="+item.getAreaCode()));
                    return;
                }
                // Releases and pauses the current player before the list changes underneath it,
                // because player callbacks index subscribeList by currentIndex.
                release();

                onPause();

                // When subscription is disabled, removes the more entry that has this exact click
                // type and parameter pair before bindArea renders it.
                if (!AppConfig.subscribeEnabled && staticEntity.getMore()!=null && staticEntity.getMore().getClickType()==29
                		&& "9".equals(staticEntity.getMore().getClickParam())) {
                	staticEntity.setMore(null);
				}
                bindArea(parentView, staticEntity);

                TextView title = (TextView) parentView
                        .findViewById(R.id.fragment_recommend_custom_title_name);
                TextView more = (TextView) parentView
                        .findViewById(R.id.fragment_recommend_custom_title_more);
                // Appends " >" only to a title that already has text. An empty title stays empty.
                title.setText(TextUtils.isEmpty(title.getText())?"":title.getText() + " >");
                if (title != null) {
                	title.setTextColor(0xFFFFFFFF);
    			}
                if (more != null) {
        			more.setTextColor(0xFFFFFFFF);
        		}

                // without a label target the title swallows clicks
                if(staticEntity.getLabel()==null || TextUtils.isEmpty(staticEntity.getLabel().getClickParam())){
                    title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                // No usable children means no content. needsRefresh stays true, so the next
                // setItem parses again.
                if (ListUtils.isEmpty(staticEntity.getChildren())
                        || staticEntity.getChildren().get(0) == null
                        || ListUtils.isEmpty(staticEntity.getChildren().get(0).getData())) {

                    this.subscribeList.clear();
                    hasContent=false;
                    return;
                }
                needsRefresh=false;
                showSubViews();
                // Collects the subscribed ids from the old objects before they are replaced.
                // prepareItems copies the flag onto new objects with the same content id.
                subscribedIds.clear();

                if(!ListUtils.isEmpty(subscribeList)){
                    for (SubscribeRecommendData data:subscribeList){
                        if(data.isSubsCribed()){
                            subscribedIds.add(data.getContentId());
                        }
                    }
                }
                subscribeList.clear();
                // Refills in place with the new objects. Their playing, selected and subscribed
                // flags are set only by prepareItems.
                subscribeList.addAll(staticEntity.getChildren().get(0).getData());

                prepareItems();

                // Every item may have been filtered out because it had already started, and then
                // the area is hidden entirely, title included.
                if(ListUtils.isEmpty(subscribeList)){
                    hideSubViews();
                    onPause();
                    onViewHide();
                    release();
                    hideTitle();
                    hasContent=false;
                    return;
                }
                hasContent=true;
                // The first bind creates the adapter and a horizontal layout manager. Later binds
                // reuse the adapter, which already holds subscribeList, and only notify it.
                if(adapter==null){
                    if(requestManager==null){
                        requestManager=new SubscribeApiImpl();
                    }
                    adapter=new SubscribeAdapter(context,subscribeList,requestManager,this);

                    LinearLayoutManager linearLayoutManager=new SmoothScrollLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    commingList.setLayoutManager(linearLayoutManager);
                    // With a view cache of zero, holders that scroll off are not kept ready-bound
                    // and must be bound again when they come back.
                    commingList.setItemViewCacheSize(0);
                    commingList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dip2px(0)));
                    commingList.setAdapter(adapter);
                }else{
                    adapter.e();

                    adapter.d();
                }
                // The list may have shrunk since the last bind. The index is clamped, for example
                // 4 with three items becomes 0, before showCover indexes the list.
                if(currentIndex>=subscribeList.size()){
                    currentIndex=0;
                }
                showCover(currentIndex);
                getInfoData();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, e, e.getMessage());
                hideSubViews();
    			release();
    			onViewHide();
    			ApiException exception = new ApiException(e);
    			findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
                                .getString(R.string.error_no_refresh),
                        exception.getMessage(), exception.getCode()));
            }

        }


    }

    /**
     * Runs only when subscription is enabled. The three requests fire 500 ms later from a Handler
     * on the calling thread's looper and read contentIds as it is at that moment.
     */
    public void getInfoData(){
        if(AppConfig.subscribeEnabled){
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSubscribeNums();
                    getSubscribeStatus();
                    getOnLineIds();
                }
            },500);
        }
    }

    /**
     * Drops items that start before today or have already started, restores the
     * subscribed, playing and selected state and collects the content ids.
     */
    private void prepareItems() {
        itemsById.clear();
        contentIds="";
        // Formatting the current time as yyyyMMdd and parsing it back drops the time of day, so
        // today is midnight and can be compared day by day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today;
        try {
            today = sdf.parse(sdf.format(new Date()));
            for(Iterator<SubscribeRecommendData> iterator=subscribeList.iterator();iterator.hasNext();){
                SubscribeRecommendData data=iterator.next();
                // Items without a start time are always kept. They get no startTimeInMill, so the
                // status callbacks treat them as upcoming.
                if(TextUtils.isEmpty(data.getStartTime())){
                    if(!TextUtils.isEmpty(data.getContentId())) {
                        data.setSubsCribed(subscribedIds.contains(data.getContentId()));
                        if(playingId.equals(data.getContentId())){
                            if(activated){
                                data.setPlaying(true);
                            }
                            data.setPlayUrl(playUrl);
                        }
                        if(selectedId.equals(data.getContentId())){
                            data.setSelected(true);
                        }
                        itemsById.put(data.getContentId(),data);
                        contentIds+=data.getContentId()+",";
                    }
                    // Starts loading the cover through ImageLoader without a listener, ahead of
                    // showCover or the adapter needing it.
                    ImageLoader.getInstance().loadImage(data.getHorizonCover(),(ImageLoadingListener) null);
                    continue;
                }
                // The start time is also reduced to its day, so it can be compared with today.
                Date showDate = sdf.parse(sdf.format(sdfDetail.parse(data.getStartTime())));

                if (showDate.compareTo(today) < 0) {
                    iterator.remove();
                    continue;
                }
                // Any item still left that has already started, down to the current millisecond,
                // is removed too, so only future items stay in the strip.
                long showTime=sdfDetail.parse(data.getStartTime()).getTime();
                if(showTime<=System.currentTimeMillis()){
                    iterator.remove();
                    continue;
                }

                // Stored so the status callbacks can tell whether an item has started by the time
                // a response arrives.
                data.setStartTimeInMill(showTime);
                if(!TextUtils.isEmpty(data.getContentId())) {
                    data.setSubsCribed(subscribedIds.contains(data.getContentId()));
                    if(playingId.equals(data.getContentId())){
                        if(activated){
                            data.setPlaying(true);
                        }
                        data.setPlayUrl(playUrl);
                    }
                    if(selectedId.equals(data.getContentId())){
                        data.setSelected(true);
                    }
                    itemsById.put(data.getContentId(),data);
                    contentIds+=data.getContentId()+",";
                }
                ImageLoader.getInstance().loadImage(data.getHorizonCover(),(ImageLoadingListener) null);
            }
            // Cleared so ids from this rebind cannot mark items in a later one. A ParseException
            // from a malformed start time skips this clear and the trimming below, and items after
            // the bad one stay in the list without flags or map entries.
            subscribedIds.clear();
            // Drops the trailing separator, so "a,b," becomes "a,b". An empty string passes
            // through unchanged.
            if(contentIds.endsWith(",")){
                contentIds=contentIds.substring(0,contentIds.length()-1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my155view_layout, this);
        commingList = (RecyclerView) parentView
                .findViewById(R.id.comming_container);
        videoPlayer = (SimpleVideoPlayerView) parentView.findViewById(R.id.auto_video);
        // Every prepared video starts muted, and the sound icon is reset to match.
        videoPlayer.setPlayerListener(new PlayerListener.Adapter() {
            @Override
            public void onVideoPreparedMainThread() {
                videoPlayer.mute();
                soundControlView.setImageResource(R.drawable.muted);
            }

            @Override
            public void onVideoCompletionMainThread() {
                playNext();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
                // An I/O error marks the current item as auth-failed, so playNext skips it until
                // clearAuthFail runs on deactivate or stop.
                if(extra==MediaPlayer.MEDIA_ERROR_IO){
                    subscribeList.get(currentIndex).setAuthFail(true);
                }
                playNext();
            }

            @Override
            public void onVideoStoppedMainThread() {
                LogUtils.debug(TAG,"1121");
            }

            @Override
            public void onInfoMainThread(int what, int extra) {
                LogUtils.debug(TAG, "player info is :" + what + ":" + extra);
                // The cover fades only once the first frame has rendered, so it hides the player
                // surface until there is something to show.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setPlayView(true);
                    fadeOutCover(previewCover);
                }
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
            }

            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }
        });
        previewContainer=parentView.findViewById(R.id.subscribe_preview_container);
        previewCover=(MyImageView) parentView.findViewById(R.id.subscribe_preview_cover);
        // Keeps the preview at 16:9 of the screen width with integer division. For example, 1080
        // px gives 1080*9/16 = 607 px.
        previewContainer.getLayoutParams().height= DensityUtils.getScreenWidth(context)*9/16;
        soundControlView=(ImageView)parentView.findViewById(R.id.soundControl);
        // Toggles mute and keeps the icon in step with the player's state.
        soundControlView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (videoPlayer.isMuted()) {
                    videoPlayer.unmute();
                    soundControlView.setImageResource(R.drawable.unmuted);
                } else {
                    videoPlayer.mute();
                    soundControlView.setImageResource(R.drawable.muted);
                }
            }
        });
        View divider=parentView.findViewById(R.id.divider153);
        setParentView(this);
        setSubContentView(commingList,previewContainer,divider);

        // A tap on the cover opens the current item with a 1-based position for the event, so
        // index 0 is reported as 1.
        previewCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeRecommendData recommendData=subscribeList.get(currentIndex);
                if(recommendData!=null){
                    recommendData.setRecEvent(buildEventParams(tabName,areaLabelName,String.valueOf(areaCode),currentIndex+1));
                    recommendData.dealWithClickType(context, null);
                }
            }
        });
    }

    /**
     * Shows the finished item's cover first. If the view cannot play it returns with currentIndex
     * unchanged, so a later resume replays the same item.
     */
    private void playNext() {
        showCover(currentIndex);
        setPlayView(false);
        if(!videoPlayer.isAttachedToWindow() ||!visibleHint ||hidden || !isNetworkAvailable()){
            return;
        }
        // Wraps around. With three items, index 2 moves to 0.
        currentIndex=(currentIndex+1)%subscribeList.size();
        SubscribeRecommendData data=subscribeList.get(currentIndex);
        // An auth-failed item is skipped by recursing. This stops only when all items are failed,
        // and otherwise the recursion reaches a non-failed item within one pass of the list.
        if(data.isAuthFail()){
            boolean allFail=true;
            for(int i=0;i<subscribeList.size();i++){
                if(!subscribeList.get(i).isAuthFail()){
                    allFail=false;
                }
            }
            if(allFail){
                return;
            }
            playNext();
            return;
        }
        playAt(currentIndex);
    }


    @Override
    public void onRefresh() {
        needsRefresh=true;
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * Fetches subscriber counts for contentIds. A count of zero or less shows no text, and a
     * positive count is formatted by CommonUtils and followed by a fixed suffix.
     */
    private void getSubscribeNums() {
        if(requestManager==null){
            requestManager=new SubscribeApiImpl();
        }
        requestManager.requestSubscribeCounts(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                updateSubscribeCounts(requestCode,(ResponseInfo<List<SubscribeCountBean>>)data);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {

            }

            public void updateSubscribeCounts(int requestCode,ResponseInfo<List<SubscribeCountBean>> data) {
                if(data==null)return;
                List<SubscribeCountBean> countList=data.getInfo();
                if(ListUtils.isEmpty(countList))return;
                for(SubscribeCountBean countBean:countList){
                    String countString;
                    if(countBean.getCount()<=0){
                        countString="";
                    }else{
                        countString=CommonUtils.formatCount(countBean.getCount())+"\u4EBA\u5DF2\u9884\u7EA6";
                    }
                    // The text is written to the model so later binds can show it, and a holder
                    // that is currently visible is updated directly.
                    itemsById.get(countBean.getId()).setSubscribeCount(countString);
                    RecyclerView.ViewHolder holder=commingList.findViewHolderForAdapterPosition(adapter.getPositionById(countBean.getId()));

                    if(holder!=null && holder instanceof SubscribeViewHolder) {
                        ((SubscribeViewHolder)holder).subscribeCountView.setText(countString);
                    }
                }
            }


        },contentIds);
    }

    /**
     * Fetches the subscribed state for contentIds and updates both the model and any visible
     * button. Items that have started get an unselected button with the started-item label
     * whatever their state.
     */
    private void getSubscribeStatus() {
        if(requestManager==null){
            requestManager=new SubscribeApiImpl();
        }
        requestManager.requestSubscribeStatus(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                updateSubscribeStatus(requestCode,(ResponseInfo<List<SubscribeStatusBean>>)data);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // On failure every kept item is treated as not subscribed. Items with no stored
                // start time (0) always get the upcoming-item label.
                for(SubscribeRecommendData data:itemsById.values()){
                    data.setSubsCribed(false);
                    RecyclerView.ViewHolder holder=commingList.findViewHolderForAdapterPosition(adapter.getPositionById(data.getContentId()));
                    if(holder!=null && holder instanceof SubscribeViewHolder) {
                        SubscribeViewHolder subscribeViewHolder=(SubscribeViewHolder)holder;
                        if(itemsById.get(data.getContentId()).getStartTimeInMill()>0 && itemsById.get(data.getContentId()).getStartTimeInMill()<=System.currentTimeMillis()){
                            subscribeViewHolder.subscribeButton.setSelected(false);
                            subscribeViewHolder.subscribeButton.setText("观看");
                        }else{
                            subscribeViewHolder.subscribeButton.setSelected(false);
                            subscribeViewHolder.subscribeButton.setText("预约");
                        }
                    }
                }
            }

            // isApoint equal to 1 means subscribed. For upcoming items it selects the button and
            // picks the subscribed label instead of the default upcoming label.
            public void updateSubscribeStatus(int requestCode,ResponseInfo<List<SubscribeStatusBean>> data) {
                if(ListUtils.isEmpty(data.getInfo()))return;
                for(SubscribeStatusBean bean:data.getInfo()){
                    itemsById.get(bean.getContentId()).setSubsCribed(bean.getIsApoint()==1);
                    RecyclerView.ViewHolder holder=commingList.findViewHolderForAdapterPosition(adapter.getPositionById(bean.getContentId()));
                    if(holder!=null && holder instanceof SubscribeViewHolder){
                        SubscribeViewHolder subscribeViewHolder=(SubscribeViewHolder)holder;
                        if(itemsById.get(bean.getContentId()).getStartTimeInMill()>0 && itemsById.get(bean.getContentId()).getStartTimeInMill()<=System.currentTimeMillis()){
                            subscribeViewHolder.subscribeButton.setSelected(false);
                            subscribeViewHolder.subscribeButton.setText("观看");
                        }else{
                            subscribeViewHolder.subscribeButton.setSelected(bean.getIsApoint()==1);
                            if(bean.getIsApoint()==1){
                                subscribeViewHolder.subscribeButton.setText("已预约");
                            }else{
                                subscribeViewHolder.subscribeButton.setText("预约");
                            }
                        }
                    }
                }
            }


        },contentIds);
    }

    /**
     * Fetches, for each prevue id, the matching online id and stores it on the item. Nothing
     * visible changes here.
     */
    private void getOnLineIds() {
        if(requestManager==null){
            requestManager=new SubscribeApiImpl();
        }
        requestManager.requestOnlineIds(new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, final Object data) {
                updateOnLineIds(requestCode,(ResponseInfo<List<OnlineIdInfo>>)data);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {

            }

            public void updateOnLineIds(int requestCode,ResponseInfo<List<OnlineIdInfo>> resp) {
                if(resp==null)return;
                List<OnlineIdInfo> data=resp.getInfo();
                if(ListUtils.isEmpty(data))return;
                for(OnlineIdInfo info:data){
                    itemsById.get(info.getPrevue()).setOnLineId(info.getOnline());
                }
            }

        },contentIds);
    }

    /**
     * Indices past the end are ignored. Exactly one item ends up selected, and selectedId keeps
     * that selection across rebinds.
     */
    private void playAt(int index){
        if(ListUtils.isEmpty(subscribeList)||index>=subscribeList.size()){
            return;
        }
        showCover(index);
        currentIndex=index;
        for(SubscribeRecommendData data:subscribeList){
            data.setSelected(false);
        }
        SubscribeRecommendData recommendData=subscribeList.get(index);
        recommendData.setSelected(true);
        selectedId=recommendData.getContentId();
        // An item with no cached URL goes through authorization first. A URL stored by an earlier
        // successful fetch is played straight away.
        if(TextUtils.isEmpty(recommendData.getPlayUrl())){
            requestAuth(recommendData);
        }else{
            playingId=recommendData.getContentId();
            startPlayback(recommendData.getPlayUrl(),0,hasTrailer(recommendData));
        }

    }

    /**
     * Any failed gate clears playingId, so findPlayingIndex will not treat the item as loaded and
     * the next activation starts it through playAt.
     */
    private void startPlayback(String url, int resumePos,boolean isFull) {
        if(!activated||!hasContent||AppState.getInstance().isAutoPlayDisabled()||needsRefresh||!videoPlayer.isAttachedToWindow()||hidden ||!visibleHint || !isNetworkAvailable()){
            playingId="";
            return;
        }
        playUrl=url;
        videoManager.play(videoPlayer, playUrl,isFull);
        // Playback starts even when the area is mostly off-screen and is paused at once at 60% or
        // less. For example, 300 of 600 px visible gives 50, so it pauses.
        if( getVisibilityPercents()<=60){
            videoManager.pause();
            return;
        }

    }
    /**
     * The third play argument is true only when the item has a trail live id.
     */
    private boolean hasTrailer(RecommendData mData) {
        if(mData==null) return false;
        return !TextUtils.isEmpty(mData.getTrailLiveId());
    }

    /**
     * Authorization leads to the full URL on success or to the trial URL on onTryLook. Both
     * failure paths flag whichever item currentIndex points at when the callback runs and move on.
     */
    private void requestAuth(final SubscribeRecommendData data) {
        authRequester.authorize(data.getContentId(), null,
                data.getProductId(), data.getRecommendid(),
                new AuthRequestCallback<AuthBean>() {
                    @Override
                    public void onRequestSuccess(int requestCode, AuthBean t) {
                        requestPlayUrl(data.getContentId());
                    }

                    @Override
                    public void onTryLook(int requestCode, AuthBean t) {
                        tryLookPlay(data.getContentId());
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        LogUtils.debug(TAG, "play auth :" + response);
                        subscribeList.get(currentIndex).setAuthFail(true);
                        playNext();
                        super.onRequestFail(requestCode, response);
                    }

                    @Override
                    public void onAfterRequest(int requestCode, AuthBean t) {
                        super.onAfterRequest(requestCode, t);
                        subscribeList.get(currentIndex).setAuthFail(true);
                        playNext();

                    }

                },new BasicNameValuePair("siteFolderId", ""));
    }

    /**
     * Fetches play info for one content id and picks a stream by quality id. The item is looked up
     * again by id, because the list may have been rebound while the request was in flight.
     */
    private void requestPlayUrl(final String contentId) {
        playInfoRequester.queryPlayInfo(contentId, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                handlePlayInfo(requestCode, (ResponseInfo<VideoPlayInfo>) data);
            }

            private void handlePlayInfo(int requestCode,
                                        ResponseInfo<VideoPlayInfo> data) {
                // An empty response returns without calling playNext, so the cycle stays on this
                // item until a lifecycle call starts it again.
                if (data == null || data.getInfo() == null) {
                    return;
                }
                VideoPlayInfo info = data.getInfo();
                if (info == null || info.getVideos() == null
                        || info.getVideos().length <= 0) {
                    return;

                }

                // quality preference depends on the content id length
                String playUrl="";
                // Ids longer than 15 characters try one fixed order of quality ids and shorter ids
                // try another. The first id that any video carries wins.
                if(!TextUtils.isEmpty(contentId)&&contentId.length()>15){
                    playUrl = pickUrlByQuality(info, "256");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "2048");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "1024");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "8");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "4");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "2");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "1");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "8192");
                }else{
                    playUrl = pickUrlByQuality(info, "4096");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "16");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "512");
                    playUrl = playUrl != null ? playUrl :pickUrlByQuality(info,
                            "8");
                    playUrl = playUrl != null ? playUrl :pickUrlByQuality(info,
                            "2");
                    playUrl = playUrl != null ? playUrl :pickUrlByQuality(info,
                            "4");
                    playUrl = playUrl != null ? playUrl :pickUrlByQuality(info,
                            "1");
                    playUrl = playUrl != null ? playUrl : pickUrlByQuality(info,
                            "1024");
                }
                // No matching quality means the item cannot play here, so it is flagged and
                // skipped.
                if (playUrl == null) {
                    SubscribeRecommendData item=itemsById.get(contentId);
                    if(item!=null){
                        item.setAuthFail(true);
                    }
                    playNext();
                    return;

                }
                SubscribeRecommendData item=itemsById.get(contentId);
                if(item!=null){
                    item.setPlayUrl(playUrl);
                    playingId=contentId;
                    startPlayback(playUrl,0,hasTrailer(item));
                }else {
                    playNext();
                }

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                LogUtils.debug(TAG, "get url fail");
                SubscribeRecommendData item=itemsById.get(contentId);
                if(item!=null){
                    item.setAuthFail(true);
                }
                playNext();

            }

        }, new NameValuePair[]{});

    }
    /**
     * Scans from the end, so when several videos share a quality id the last one's URL is
     * returned. Returns null when none match.
     */
    private String pickUrlByQuality(VideoPlayInfo info, String quality) {
        for (int i = info.getVideos().length - 1; i >= 0; i--) {
            if (quality.equals(info.getVideos()[i].getQualityId())) {
                return info.getVideos()[i].getPlayUrl();
            }
        }
        return null;
    }
    /**
     * Fetches the trial stream for an item that authorization allowed only in trial mode. It uses
     * the same quality order as the short-id branch of requestPlayUrl.
     */
    private void tryLookPlay(final String contentId) {
        tryLookRequester.queryTryLook(contentId, new RequestCallback2() {

            @Override
            public void onPreRequest(int requestCode) {

            }

            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                handleTryLook(requestCode, (ResponseInfo<TryLookBean>) data);
            }

            public void handleTryLook(int requestCode,
                                      ResponseInfo<TryLookBean> data) {
                LogUtils.debug(TAG, "object:-->" + data);
                if (data == null) {
                    return;
                }
                VideoPlayInfo info = data.getInfo();
                if (info == null || info.getVideos() == null
                        || info.getVideos().length <= 0) {
                    return;
                }


                String tryLookUrl="";
                tryLookUrl=pickUrlByQuality(info, "4096");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "16");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "512");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "8");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "2");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "4");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "1");
                tryLookUrl = tryLookUrl != null ? tryLookUrl :pickUrlByQuality(info,
                        "1024");

                // Flags and skips the item when no quality matched, as requestPlayUrl does.
                if(tryLookUrl == null){
                    SubscribeRecommendData item=itemsById.get(contentId);
                    if(item!=null){
                        item.setAuthFail(true);
                    }
                    playNext();
                    return;
                }
                SubscribeRecommendData item=itemsById.get(contentId);
                if(item!=null){
                    item.setPlayUrl(tryLookUrl);
                    playingId=contentId;
                    startPlayback(tryLookUrl,0,hasTrailer(item));
                }else {
                    playNext();
                }

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // Unlike the other failure paths, this one dereferences the looked-up item
                // directly before moving on.
                SubscribeRecommendData item=itemsById.get(contentId);
                item.setAuthFail(true);
                playNext();

            }

            @Override
            public void onRequestCancel(int requestCode) {

            }

            @Override
            public void onAfterRequest(int requestCode,
                                       Object data) {

            }

        });
    }
    /**
     * Returns at once when the cover is already partly or fully transparent, so repeated render or
     * resume events do not restart the fade from opaque.
     */
    private void fadeOutCover(final ImageView view) {
        if(view.getAlpha()<1)return;
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",
                1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animaterValue=(Float)animation.getAnimatedValue();
                // The sound icon appears 300 ms into the 1000 ms fade, once most of the cover is
                // gone.
                if((float)animation.getCurrentPlayTime()>=300){
                    soundControlView.setVisibility(View.VISIBLE);

                }
            }
        });
        alphaAnimator.start();
    }

    /**
     * Cancels any running fade before restoring full opacity. Otherwise the animator would
     * overwrite the alpha on its next frame. The sound icon is hidden until the next fade.
     */
    private void showCover(int position){
        soundControlView.setVisibility(View.GONE);
        if(alphaAnimator!=null&& alphaAnimator.isRunning()){
            alphaAnimator.cancel();
        }
        previewCover.setAlpha(1f);
        previewCover.setImage(subscribeList.get(position).getHorizonCover());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Measures how much of the preview container is on screen, from 0 to 100. A zero height
     * returns 0 before any division.
     */
    public int getVisibilityPercents() {

        int percents = 100;
        Rect rect = new Rect();
        boolean flag = this.previewContainer.getLocalVisibleRect(rect);

        int height = previewContainer.getHeight();
        if (height == 0)
            return 0;
        // Clipped at the top: a height of 600 with top 150 gives (600-150)*100/600 = 75.
        if (rect.top > 0) {
            percents = (height - rect.top) * 100 / height;
        } else if (rect.bottom > 0 && rect.bottom < height) {
            percents = rect.bottom * 100 / height;
        } else if (rect.top >= 0 && rect.bottom >= 0) {
            percents = 100;
        } else {
            percents = 0;
        }
        // A false result from getLocalVisibleRect or a detached player forces 0, whatever the rect
        // arithmetic gave.
        if (!flag) {
            percents = 0;
        }
        if(!videoPlayer.isAttachedToWindow()){
            percents=0;
        }
        LogUtils.debug(TAG, "visible percents " + percents+":::"+flag);
        return percents;
    }

    public void setIsHide(boolean isHide){
        this.hidden=isHide;

    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        this.visibleHint=isVisibleToUser;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view counts as idle, so the next setActive after reattaching can start
        // playback again.
        isIdle=true;
    }

    /**
     * Acts only on a running session. It also clears every auth-failed flag, so the next
     * activation retries all items.
     */
    @Override
    public void onPlayerDeactivated() {
        if(!hasContent||isIdle){
            return;
        }
        activated=false;
        isIdle=true;
        LogUtils.debug(TAG,"video show image");
        showCover(currentIndex);
        setPlayView(false);
        clearAuthFail();
        // Pauses rather than releases, so resumeOrPlay can later continue from the paused state.
        if (null != videoManager) {
            videoManager.pause();
        }

        LogUtils.debug(TAG,"video deactive");
    }

    @Override
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager=videoManager;
    }

    /**
     * Unlike deactivation, this leaves activated unchanged and calls videoManager without a null
     * check.
     */
    @Override
    public void onPlayerStopped() {
        if(!hasContent){
            return;
        }
        showCover(currentIndex);
        setPlayView(false);
        isIdle=true;
        videoManager.pause();
        clearAuthFail();
    }

    @Override
    public void resumePlayback() {
        setPlayView(false);
        // Same gates as startPlayback, checked before any state changes.
        if(!activated||!hasContent||AppState.getInstance().isAutoPlayDisabled()||needsRefresh||!videoPlayer.isAttachedToWindow()||hidden ||!visibleHint || !isNetworkAvailable()){
            return;
        }
        // Marked busy before the focus check, so that when focus returns onWindowFocusChanged sees
        // a session and schedules this method again.
        isIdle=false;
        if(!hasWindowFocus()){
            return;
        }

        // If the playing item can no longer be found, or there is no manager, playback starts
        // fresh at currentIndex.
        if(!findPlayingIndex() || videoManager==null){
            playAt(currentIndex);
            return;
        }
        resumeOrPlay();
    }

    /**
     * activated is set even when the gates below return early. That lets a later resumePlayback
     * proceed once the other conditions hold.
     */
    @Override
    public void setActive() {
        activated=true;
        if(!hasWindowFocus()||!hasContent||!isIdle||needsRefresh||hidden || !visibleHint){
            return;
        }
        // Called first only to point currentIndex at the playing item, so the right cover is shown
        // before playback continues.
        findPlayingIndex();
        showCover(currentIndex);
        setPlayView(false);
        if(AppState.getInstance().isAutoPlayDisabled() || !isNetworkAvailable()){
            return;

        }
        LogUtils.debug(TAG, "video active");
        boolean hasPlayingVideo=findPlayingIndex();


        isIdle=false;
        if(!hasPlayingVideo || videoManager==null){
            playAt(currentIndex);
        }else{
            resumeOrPlay();
        }

    }

    /**
     * Paused players resume, running ones just have their cover faded and indicator set, and any
     * other state starts currentIndex again from scratch.
     */
    private void resumeOrPlay(){
        PlayerState state=videoManager.getState();
        if(state== PlayerState.PAUSED ||state== PlayerState.PAUSING){
            fadeOutCover(previewCover);
            isIdle=false;
            videoManager.resume();
            setPlayView(true);
        }else if(state== PlayerState.STARTED ||state== PlayerState.STARTING){
            fadeOutCover(previewCover);
            isIdle=false;
            setPlayView(true);
        }else{
            setPlayView(false);
            playAt(currentIndex);
        }
    }
    /**
     * Finds the playing item by id, because its index can shift after a rebind. It puts the
     * remembered URL back on the new object and otherwise clamps currentIndex.
     */
    private boolean findPlayingIndex(){
        if(!TextUtils.isEmpty(playingId)){
            for(int i=0;i<subscribeList.size();i++){
                SubscribeRecommendData recommendData=subscribeList.get(i);
                if(playingId.equals(recommendData.getContentId())){
                    recommendData.setPlayUrl(playUrl);
                    currentIndex=i;
                    return true;
                }
            }
        }
        if(currentIndex>=subscribeList.size()){
            currentIndex=0;
        }
        return false;
    }
    @Override
    public void setActivate(boolean isActivate) {
        activated=isActivate;
    }

    @Override
    public boolean isActive() {
        return activated;
    }
    private boolean isNetworkAvailable(){
        return NetworkUtil.isNetworkAvailable(context);
    }
    /**
     * Puts the spacing to the right of every item and to the left of the first only, so all gaps
     * are equal. Here it is built with 0 px.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration{
        int spacing;

        public SpacingItemDecoration(int spacing){
            this.spacing=spacing;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right=spacing;
            outRect.top=0;
            outRect.bottom=0;

            if(parent.getChildAdapterPosition(view)==0){
                outRect.left=spacing;
            }
        }
    }
    /**
     * Uses currentIndex as the adapter position, which relies on the adapter showing subscribeList
     * in its own order. Off-screen holders are skipped, and the model flag still carries the
     * state.
     */
    private void setPlayView(boolean isPlaying){
        subscribeList.get(currentIndex).setPlaying(isPlaying);
        RecyclerView.ViewHolder  holder= commingList.findViewHolderForAdapterPosition(currentIndex);
        if(holder==null || !(holder instanceof SubscribeViewHolder)){
            return;
        }

        SubscribeViewHolder subscribeViewHolder=(SubscribeViewHolder)holder;
        subscribeViewHolder.playingIndicator.setSelected(isPlaying);
    }
    private void clearAuthFail(){
        if(!ListUtils.isEmpty(subscribeList)) {
            for(SubscribeRecommendData recommendData:subscribeList){
                recommendData.setAuthFail(false);
            }

        }
    }

    /**
     * A tap on the item that is already selected opens it. A tap on any other item selects it and
     * starts its preview.
     */
    @Override
    public void onRootViewClick(SubscribeRecommendData data,int position) {
        if(data!=null){
            if(data.isSelected()){
                data.setRecEvent(CommonUtils.buildClickLabel(packageName,tabName,areaLabelName,areaCode+"",position+1));
                data.dealWithClickType(context,null);
                return;
            }
            showCover(position);
            setPlayView(false);
            playAt(position);
        }
    }


    /**
     * On regaining focus, a running session resumes after 500 ms. A focus loss within that time
     * clears pendingResume and cancels the resume.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus){
            if(isIdle)return;
            pendingResume=true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(pendingResume){
                        resumePlayback();
                    }
                }
            },500);
        }else{
            // Focus loss pauses the player only when there is content, and it leaves isIdle as it
            // was so that regaining focus can resume.
            if(hasContent){
                pendingResume=false;
                videoManager.pause();
            }

        }

    }
}
