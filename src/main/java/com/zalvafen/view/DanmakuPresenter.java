/*
 * Drives an on-screen comment overlay from the danmaku library for a video player. start prepares
 * the view with a configured context and an empty parser. showDanmaku, toggleDanmaku and
 * hideDanmaku move between shown and hidden, while player events (onSeek, onPlayingChanged,
 * onBufferingChanged, onVideoError) pause, resume or fetch comments. Comments are requested per
 * minute of playback through requester, cached by minute index in pageCache, and timed relative to
 * currentSecond and the playback speed. setDanmakuView must come before start, and start before
 * the add methods, which read danmakuContext and rendererFactory.
 */
package com.zalvafen.view;

import android.view.View;

import com.zalvafen.mediaplayer.IjkVideoPlayer;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.DanmakuInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  弹幕
 */
public class DanmakuPresenter {
    /**
     * Marks an unset value: it is passed as the on-screen cap in configDanmakuContext and to
     * cachePage to mean the page key must be derived from the data.
     */
    public final static int INVALID_VALUE = -1;

    // 定義5種顏色
    public final static int COLOR_PINK = 0xfffff144;
    public final static int COLOR_BLUE = 0xff4dfb55;
    public final static int COLOR_GREEN = 0xff46acfc;
    public final static int COLOR_ORANGE = 0xffff545d;
    public final static int COLOR_GREY = 0xffb2834a;

    // 定義3種位置
    public final static int TYPE_SCROLL = 1;  //  1 滚动弹幕
    public final static int TYPE_TOP = 2;     //  2 顶端弹幕
    public final static int TYPE_BOTTOM = 3;  //  3 底端弹幕

    private final String TAG = DanmakuPresenter.class.getSimpleName();

    public UserApi requester = new ApiServiceImpl(); //请求接口

    private DanmakuListener danmakuListener;

    public DrawerFactory rendererFactory;

    // state
    public master.flame.danmaku.controller.IDanmakuView danmakuView;
    public master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * onSeek compares this against a difference in whole seconds, so a forward step of up to 3
     * seconds counts as continuous playback.
     */
    private static final int MAX_SPAN_MINUTES = 3;

    public int maxPagesCached = DEFAULT_PAGE_SIZE;
    /**
     * Comment lists keyed by minute index (second / 60). cachePage creates the map lazily and
     * prunes it so that at most three keys remain after each insert.
     */
    private Map<Integer,List> pageCache;

    private PageLoadCallback pageCallback;

    /**
     * Increasing sequence number given to every added item as its index; it is never reset.
     */
    private int danmakuIndex = 0;

    /**
     * True while comments are visible; most event handlers do nothing while it is false.
     */
    private boolean shown = false;
    /**
     * Set by the view's prepared callback; showDanmaku waits for it.
     */
    private boolean viewReady = false;
    /**
     * Set once by the first successful showDanmaku; later shows go through show and resume instead
     * of start.
     */
    private boolean started = false;
    private boolean prepared = false;
    private boolean startWhenReady = false;
    private float speed = 1.0f;
    /**
     * True while the player buffers or is not playing. onSeek then only records the position, and
     * pauseIfPlaying leaves the view alone.
     */
    private boolean buffering = false;

    public void setDanmakuView(master.flame.danmaku.controller.IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    private final static int TEXT_SIZE_BASE = 22;
    private static final float DEFAULT_SPEED = 1.0f;

    /**
     * Second at which the current minute page was requested, or -1 when none has been. The -1
     * value makes the next onSeek fetch again; hideDanmaku and failed requests reset it.
     */
    private int pageSecond = -1;
    private int currentSecond = 0;
    /**
     * Second recorded by setPendingSeek, or -1 when no wait is pending.
     */
    private int seekWaitSecond = -1;

    /**
     * Failed page requests in a row; once it reaches 5, onRequestFail stops resetting pageSecond.
     */
    private int retryCount = 0;

    public void start() {
        if(danmakuView == null){
            return;
        }

        // The context and parser must both exist before prepare below, which receives them.
        configDanmakuContext();
        initRendererFactory();

        danmakuView.setVisibility(View.VISIBLE);
        // When the view reports ready, display begins only if setStartWhenReady(true) was called;
        // otherwise showDanmaku or toggleDanmaku must be called later.
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                viewReady = true;
                if (startWhenReady) {
                    showDanmaku();
                }
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer state) {
            }

        });

        danmakuView.prepare(rendererFactory, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
        // isStarted reports this flag, not the started flag that showDanmaku sets.
        prepared = true;

    }


    private void initRendererFactory() {
        rendererFactory = new DrawerFactory();
    }

    /**
     * 配置弹幕参数
     */
    private void configDanmakuContext() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Keys 1, 5 and 4 are the type codes mapLocationToType produces, so every location gets
        // the same 5-line limit and overlap setting.
        maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
        maxLinesPair.put(4, 5);
        maxLinesPair.put(5, 5);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);

        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        // Duplicate merging is off, scrolling speed is scaled by 1.5, text scale and transparency
        // are 1.0, and INVALID_VALUE is passed as the on-screen count cap.
        danmakuContext.setDanmakuStyle(2, new float[]{1.0f}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.5f).setScaleTextSize(1.0f).setDanmakuTransparency(1.0f).setMaximumVisibleSizeInScreen(INVALID_VALUE)
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
    }


    public void showDanmaku() {
        // Runs at most once: it needs the ready callback to have fired, and started blocks any
        // second call.
        if (viewReady && !started) {
            danmakuView.start();
            shown = true;
            started = true;
        }
    }

    /** 开启弹幕显示 */
    public void toggleDanmaku() {
        // Only ever turns display on and does nothing when already shown. After the first start, a
        // hidden view is brought back with show and resume rather than started again.
        if (!shown) { //未显示
            if (!started) {
                showDanmaku();
            } else {
                danmakuView.show();
                danmakuView.resume();
                shown = true;
            }
        }
    }

    /** 隐藏弹幕 */
    public void hideDanmaku() {
        if (shown) {
            if (started) {
                // Everything queued or on screen is dropped, so coming back needs fresh pages;
                // resetting pageSecond makes the next onSeek request one.
                danmakuView.clear();
                danmakuView.removeAllDanmakus(true);
                danmakuView.clearDanmakusOnScreen();
                danmakuView.pause();
                if (danmakuListener != null) {
                    danmakuListener.onDanmakuCleared();
                }
                pageSecond = -1;
            }
            // Same as setting shown to false, since this branch runs only when shown is true.
            shown = !shown;
        }
    }


    public boolean isShown() {
        return shown;
    }

    public void setStartWhenReady(boolean startWhenReady) {
        this.startWhenReady = startWhenReady;
    }

    public boolean isStartWhenReady() {
        return startWhenReady;
    }

    public boolean isStarted() {
        return prepared;
    }

    public void addDanmakus(List<DanmakuBean> danmakus) {
        if (danmakus == null) {
            return;
        }
        pauseIfPlaying();

        for (DanmakuBean danmaku : danmakus) {
            // Offset in ms from the current position; items already behind currentSecond are
            // dropped. Example: an item at 125 s with currentSecond 120 gives 5000 ms.
            int time = danmaku.getTime() * 1000 - currentSecond * 1000;
            if (time < 0) {
                continue;
            }
            master.flame.danmaku.danmaku.model.BaseDanmaku dk = danmakuContext.mDanmakuFactory.createDanmaku(mapLocationToType(danmaku.getLocation()));
            // Items for which the factory returns null are skipped.
            if (dk == null) {
                continue;
            }
            dk.text = danmaku.getText();
            // Text size grows with screen density: a scaled density of 3.0 gives (3.0 - 0.6) × 22
            // = 52.8.
            dk.textSize = (rendererFactory.getDisplayer().getScaledDensity() - 0.6f) * TEXT_SIZE_BASE;
            dk.textColor = mapColor(danmaku.getColor());

            int adjustTime = adjustTime(time);
            // The offset is divided by the speed and added to the view's own clock; at speed 2.0
            // the 5000 ms example lands 2500 ms ahead.
            dk.setTime(danmakuView.getCurrentTime() + adjustTime);
            // Only location 1 scrolls; every other location is pinned for a fixed 3 seconds.
            if (danmaku.getLocation() != 1) {
                dk.duration = new master.flame.danmaku.danmaku.model.Duration(3000L);
            }
            dk.padding = 7;
            dk.index = danmakuIndex++;
            danmakuView.addDanmaku(dk);
        }

    }
    
    public void addLiveDanmaku(DanmakuBean danmaku) {
        if(danmaku == null) {
            return;
        }
        // Live items are dropped rather than queued while hidden or paused, since they are timed
        // against the view's current clock.
        if(!shown || danmakuView.isPaused()) {
            return;
        }
        pauseIfPlaying();

        master.flame.danmaku.danmaku.model.BaseDanmaku dk = danmakuContext.mDanmakuFactory.createDanmaku(mapLocationToType(danmaku.getLocation()));
        if (dk == null) {
            return;
        }
        dk.text = danmaku.getText();
        dk.textSize = (rendererFactory.getDisplayer().getScaledDensity() - 0.6f) * TEXT_SIZE_BASE;
        dk.textColor = mapColor(danmaku.getColor());

        dk.isLive = true;
        // Placed half a second ahead of the view's clock instead of at a time from the data.
        dk.setTime(danmakuView.getCurrentTime() + 500);

        if (danmaku.getLocation() != 1) {
            dk.duration = new master.flame.danmaku.danmaku.model.Duration(3000L);
        }
        dk.padding = 7;
        dk.index = danmakuIndex++;
        danmakuView.addDanmaku(dk);
    }

    public void addTopDanmaku(DanmakuBean danmaku) {
        if(danmaku == null) {
            return;
        }
        pauseIfPlaying();

        master.flame.danmaku.danmaku.model.BaseDanmaku dk = danmakuContext.mDanmakuFactory.createDanmaku(mapLocationToType(danmaku.getLocation()));
        if (dk == null) {
            return;
        }
        dk.text = danmaku.getText();
        dk.textSize = (rendererFactory.getDisplayer().getScaledDensity() - 0.6f) * TEXT_SIZE_BASE;
        dk.textColor = mapColor(danmaku.getColor());
        // Unlike the other add methods, this one runs even when hidden or paused, and it gives the
        // item a border in its own color and priority 1.
        dk.borderColor = mapColor(danmaku.getColor());
        dk.priority = 1;
        dk.setTime(danmakuView.getCurrentTime() + 500);

        if (danmaku.getLocation() != 1) {
            dk.duration = new master.flame.danmaku.danmaku.model.Duration(3000L);
        }
        dk.padding = 7;
        dk.index = danmakuIndex++;
        danmakuView.addDanmaku(dk);

    }

    /**
     * 播放进度更新
     * @param progress 播放进度（毫秒）
     */
    public void onSeek(int progress) {
        // While hidden or buffering only the position is kept, so the first onSeek after showing
        // compares against it.
        if (!shown || buffering) {
            currentSecond = progress / 1000;
            return;
        }
        int second = progress / 1000;
        int span = second - currentSecond;
        // A forward step of 0 to 3 seconds is normal playback. Anything else, backward or a jump,
        // clears the view and loads the page at the new second.
        if (span >= 0 && span <= MAX_SPAN_MINUTES) {
            if (pageSecond == -1) {
                pageSecond = second;
                loadDanmakuPage();
            } else if ((progress + 5000) / 60000 != pageSecond / 60) {
                pageSecond = second + 5;
                loadDanmakuPage();
                retryCount = 0; //重试次数重置为0
            }
        } else {
            danmakuView.removeAllDanmakus(true);
            pageSecond = second;
            loadDanmakuPage();
        }
        // Must come after the branches above, which compare against the previous second.
        currentSecond = second;

        checkSeekDone();
    }
    
    public void onPlayingChanged(boolean playing) {
        LogUtil.debug(TAG, "isPlaying = " + playing);
        // Not playing is treated like buffering, which stops onSeek from loading pages.
        buffering = !playing;
        if (!shown) {
            return;
        }
        if (playing) {
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        } else {
            if (!danmakuView.isPaused()) {
                danmakuView.pause();
            }
        }
    }

    /**
     * 缓冲状态变化处理
     * 
     * @param buffering 是否正在缓冲
     */
    public void onBufferingChanged(boolean buffering) {
        LogUtil.debug(TAG, "isBuffering = " + buffering);
        this.buffering = buffering;
        if (!shown) {
            return;
        }
        if (buffering) { //缓冲时暂停弹幕
            if (!danmakuView.isPaused()) {
                danmakuView.pause();
            }
        } else {
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    public void onVideoError() {
        LogUtil.debug(TAG, "videoError"); //视频出现错误，也是同样处理
        if (!shown) {
            return;
        }
        if (!danmakuView.isPaused()) {
            danmakuView.pause();
        }
    }


    private void loadDanmakuPage() {
        MediaPlayer2 player = PlayerFactory.getPlayer(PlayerFactory.getPlayerType());
        // The request is skipped when the active player reports comments blocked; only these two
        // player types are checked.
        if (player instanceof MediaPlayerSys && ((MediaPlayerSys) player).isDanmakuBlocked()
                || player instanceof IjkVideoPlayer && ((IjkVideoPlayer) player).isDanmakuBlocked()) {
            return;
        }
        requester.loadDanmaku(pageSecond, PlayData.getInstance().getChannelId(), new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                DanmakuInfo danmakuInfo = (DanmakuInfo) result;
                handleDanmakuInfo(requestCode,danmakuInfo);
            }

            public void handleDanmakuInfo(int requestCode, DanmakuInfo danmakuInfo) {
                if (danmakuInfo.getCode() == 0) {
                    // INVALID_VALUE makes cachePage key the page by the first item's minute. A
                    // non-zero code is ignored and leaves retryCount unchanged.
                    cachePage(danmakuInfo.getInfo().getDanmakus(), INVALID_VALUE);
                    addDanmakus(danmakuInfo.getInfo().getDanmakus());
                    retryCount = 0; //请求成功，重试次数重置为0
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                //请求失败时最多重新加载五次
                if (retryCount < 5) {
                    pageSecond = -1;
                    retryCount++;
                }
            }
        });

    }

    /**
     * @param progress 等待的秒数起点
     */
    public void setPendingSeek(int progress) {
        if (!shown) {
            return;
        }

        // The value is in whole seconds, since checkSeekDone compares it with currentSecond.
        seekWaitSecond = progress;
        danmakuView.hide();
    }

    private void checkSeekDone() {
        // Example: setPendingSeek(30) followed by onSeek(40000) gives 40 - 30 = 10, so comments
        // are hidden fully and the wait ends.
        if (seekWaitSecond >= 0 && currentSecond - seekWaitSecond >= 10) {
            hideDanmaku();
            seekWaitSecond = -1;
        }
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    public void pauseDanmaku() {
        if(!shown) {
            return;
        }
        // Shows the view again and cancels any pending wait set by setPendingSeek.
        danmakuView.show();
        seekWaitSecond = -1;
    }

    private void pauseIfPlaying() {
        if(!shown || buffering) {
            return;
        }
        // Resumes a paused view when comments are shown and the player is not buffering, so newly
        // added items start moving.
        if(danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    private void cachePage(List<DanmakuBean> danmakus,int page) {
        if(pageCache == null) {
            // A ConcurrentHashMap lets the loop below remove keys while iterating the key set
            // without a ConcurrentModificationException.
            pageCache = new ConcurrentHashMap<Integer,List>();
        }

        Set<Integer> pages = pageCache.keySet();
        for(Integer p : pages) {
            // Keeps the minute of pageSecond and the one before when pageSecond is set and within
            // 60 s of currentSecond; otherwise keeps the minute of currentSecond and the one
            // before. Example: pageSecond 125 and currentSecond 100 keep keys 2 and 1.
            if(Math.abs(currentSecond - pageSecond) <= 60 && pageSecond != -1) {
                if(p != pageSecond / 60 && p != pageSecond / 60 - 1) {
                    pageCache.remove(p);
                }
            } else {
                if(p != currentSecond / 60 && p != currentSecond / 60 - 1)
                    pageCache.remove(p);
            }
        }
        // The key is the given page, else the minute of the first item's time, else, for an empty
        // list, the minute of pageSecond or currentSecond; an empty list is still stored.
        if(page >= 0) {
            pageCache.put(page,danmakus);
        } else if(danmakus.size() > 0){
            pageCache.put(danmakus.get(0).getTime() / 60,danmakus);
        } else {
            if(pageSecond >= 0) {
                pageCache.put(pageSecond / 60,danmakus);
            } else {
                pageCache.put(currentSecond / 60,danmakus);
            }
        }

    }

    /** 根据当前播放时间加载前一页弹幕，无需加载时返回true */
    public boolean loadPreviousPage() {
        final int page;
        int startPage = 0;
        boolean skip = false;
        if(!shown) {
            // When hidden, startPage is currentSecond itself; when shown it is one minute before
            // pageSecond. Example: pageSecond 180 requests 120, cached under key 2, while
            // pageSecond 30 gives -30 and nothing is sent.
            startPage = currentSecond;
        } else {
            startPage = pageSecond - 60;
        }
        boolean needLoad = false;
        if(shown) {
            // When shown, a page is loaded while fewer than two pages are cached.
            if(pageCache != null && pageCache.size() >= 2) {
                needLoad = false;
            } else {
                needLoad = true;
            }
        } else {
            if(pageCache != null) {
                Set<Integer> keySet = pageCache.keySet();
                int count = 0;
                for(Integer item : keySet) {
                    if(item != currentSecond / 60) {
                        count++;
                    }
                }
                // When hidden, a page is loaded only when no cached key equals the current minute,
                // that is, when every key was counted.
                if(count == keySet.size()){
                    needLoad = true;
                } else {
                    needLoad = false;
                }
            } else {
                needLoad = true;
            }
        }

        if(needLoad && startPage >= 0) {
            page = startPage;


            requester.loadDanmaku(page, PlayData.getInstance().getChannelId(), new RequestCallback() {
                @Override
                public void onRequestSuccess(int requestCode, Object result) {
                    DanmakuInfo danmakuInfo = (DanmakuInfo) result;
                    if (danmakuInfo.getCode() == 0) {
                        // The page is keyed by page / 60. The callback fires on success with code
                        // 0 and on failure, but not on a non-zero code.
                        cachePage(danmakuInfo.getInfo().getDanmakus(), page / 60);
                        if (pageCallback != null) {
                            pageCallback.onPageLoaded();
                        }
                    }
                }
                @Override
                public void onRequestFail(int requestCode, Response response) {
                    if (pageCallback != null) {
                        pageCallback.onPageLoaded();
                    }
                }

            });

        } else {
            skip = true;
        }

        // true means no request was sent.
        return skip;
    }

    /**
     * 返回已缓存的弹幕，按页排序
     */
    public List<DanmakuBean> getCachedDanmakus() {
        if(pageCache == null) {
            return null;
        }
        List<DanmakuBean> danmakuBeans = new ArrayList<DanmakuBean>();
        // prevsize starts at 50 and shrinks only by pages no larger than it; both branches append
        // every item of the page.
        int i = 0; int prevsize = 50;
        Set<Integer> pageKeySet = pageCache.keySet();
        List<Integer> keys = new ArrayList<Integer>(pageKeySet);
        Collections.sort(keys); //对key排序
        for(Integer p : keys) {
            List danmakus = pageCache.get(p);
            int size = danmakus.size();
            if(size == 0) continue;
            // Example: pages of 30 then 40 items. 30 ≤ 50 is added and prevsize drops to 20; 40 >
            // 20 is copied by index; 70 items are returned in ascending minute order.
            if(size > prevsize) {
                for(i = 0;i < size;i++) {
                    danmakuBeans.add((DanmakuBean) danmakus.get(i));
                }
            } else {
                danmakuBeans.addAll(danmakus);
                prevsize -= danmakus.size();
            }

        }
        return danmakuBeans;
    }

    /** 设置弹幕播放速度 */
    public void setSpeed(float newSpeed) {
        // Ignored when unchanged, when hidden, or when below 1.0.
        if(newSpeed == speed || !shown) {
            return;
        }
        if(newSpeed < DEFAULT_SPEED) {
            return;
        }
        speed = newSpeed; //当前弹幕播放速度
        // Items on the view carry times computed with the old speed, so they are dropped and the
        // current minute's cached page is re-added with the new speed. A missing page gives null,
        // which addDanmakus ignores.
        danmakuView.removeAllDanmakus(false);

        if(pageCache != null)
            addDanmakus(pageCache.get(currentSecond / 60));

    }

    private int adjustTime(int time) {
        if (speed == DEFAULT_SPEED) {
            return time;
        } else {
            // Example: 5000 ms at speed 1.5 becomes 3333 ms; the cast truncates.
            return (int)(time / speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * loadPreviousPage calls this when a request succeeds with code 0 or fails.
     */
    public interface PageLoadCallback { //页面加载回调接口
        public void onPageLoaded();
    }

    public void setPageLoadCallback(PageLoadCallback callback) {
        this.pageCallback = callback;
    }

    public void setDanmakuListener(DanmakuListener listener) {
        this.danmakuListener = listener;
    }

    /**
     * 弹幕监听器
     */
    public static interface DanmakuListener {
        void onDanmakuReceived(DanmakuBean bean);
        void onDanmakuListLoaded(List<DanmakuBean> list);

        /** The danmaku on screen were cleared (the danmaku were hidden). */
        default void onDanmakuCleared() {
        }
    }

    /**
     * 位置映射表（视频指定位置和弹幕飞行方式之间的映射）
     */
    private int mapLocationToType(int location) {
        // Locations 2 and 3 become type codes 5 and 4; 1 and any unknown code give 1, the
        // scrolling type.
        int type = 1;
        switch (location) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 5;
                break;
            case 3:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 映射弹幕字体的颜色
     */
    private int mapColor(int color) {

        // Codes 2 to 6 pick one of the five color constants; any other code gives 0xffffffff.
        int c = 0xffffffff;

        switch (color) {
            case 2:
                return COLOR_PINK;
            case 3:
                return COLOR_BLUE;
            case 4:
                return COLOR_GREEN;
            case 5:
                return COLOR_ORANGE;
            case 6:
                return COLOR_GREY;
            default:
                break;
        }

        return c;
    }

    /**
     * Parser that yields an empty collection, so prepare starts the view with no items and
     * everything arrives through addDanmaku.
     */
    private class DrawerFactory extends master.flame.danmaku.danmaku.parser.BaseDanmakuParser {
        @Override
        public master.flame.danmaku.danmaku.model.IDanmakus parse() {
            return createDrawer();
        }

        public master.flame.danmaku.danmaku.model.android.Danmakus createDrawer() {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }

    }

}
