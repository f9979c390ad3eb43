/*
 * Shows a video's episodes in a full-screen popup so the user can pick one to play. The layout is
 * a vertical list when the display mode is 4 and a grid otherwise. setDisplayMode copies the
 * episodes from the shared PlayData singleton (only in full screen), may reverse them, and binds a
 * new EpisodeAdapter to whichever view is visible. show displays the popup over the host
 * Activity's decor view, sends PlayerController event 31 and registers a ContentObserver on the
 * downloads URI. Dismissing sends event 32 and unregisters that observer. A tapped episode becomes
 * a Bundle passed to the BundleCallback listener, and the popup closes 300 ms later.
 */
package com.zalvafen.mediaplayer.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.PopupWindowGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpisodeListPopup extends PopupWindow implements View.OnTouchListener {

    /**
     * Log tag used by onTouch.
     */
    public static final String TAG = "com.zalvafen.mediaplayer.e.r";
    private EpisodeAdapter adapter;
    private ListView listView;
    private PopupWindowGridView gridView;
    private LinearLayout container;
    private Context context;
    private LayoutInflater inflater;
    private final float dimRatio = 0.3f;
    private final float heightRatio = 0.85f;
    /**
     * The list the adapter is built on; refreshList clears and refills this same object rather
     * than replacing it.
     */
    private ArrayList<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();
    /**
     * 4 selects the ListView and 3 reverses the episode order (unless an ad is playing); every
     * other value uses the grid.
     */
    private int displayMode;
    private VideoPlayerFragment.BundleCallback listener;
    private PlayData playerData = PlayData.getInstance();
    private PlayerController playbackManager = PlayerController.getInstance();
    /**
     * Both values are copied from PlayData in refreshList, and only while the player is full
     * screen.
     */
    private int selectedIndex;
    private int episodeCount;
    /**
     * Registered in show and unregistered on dismiss, so downloads changes are watched only while
     * the popup is open. The no-argument Handler binds to the looper of the thread that builds
     * this popup.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean dis) {
            // PlayerController is told about the downloads change before the list is reloaded.
            playbackManager.onDownloadsChanged();
            reloadEpisodes();
        }
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    public EpisodeListPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwin_video_list2, null);
        // The touch and dismiss setup runs on the inflated view before it becomes the content
        // view.
        configure(view);
        setContentView(view);
    }

    /**
     * This is the only path to refreshList, which creates the adapter. It must therefore run
     * before show, because reloadEpisodes (triggered by the observer) calls the adapter.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        refreshList();
    }

    public void setOnEpisodeSelectedListener(
            VideoPlayerFragment.BundleCallback listener) {
        this.listener = listener;
    }

    private void configure(View view) {
        setTouchable(true);
        // With the popup as its touch interceptor, onTouch sees every touch before the content
        // views do.
        setTouchInterceptor(this);
        view.setFocusableInTouchMode(true);
        // Undoes what show set up: it sends the closing event and stops watching the downloads
        // URI.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                playbackManager.notifyEvent(32, null);
                context.getContentResolver().unregisterContentObserver(
                        contentObserver);
            }
        });
        listView = (ListView) view.findViewById(R.id.video_episode_list);
        gridView = (PopupWindowGridView) view
                .findViewById(R.id.video_episode_gridview);
        container = (LinearLayout) view.findViewById(R.id.popupwindow_view);
        // A tap on the outer container, outside any row, closes the popup.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * In full screen, the list is reloaded from PlayData and then reversed for mode 3, so [1,2,3]
     * shows as [3,2,1]. Outside full screen nothing is reloaded, so mode 3 reverses the current
     * list in place again on each call.
     */
    private void refreshList() {
        // 如果是播放器页面 刷新播放数据
        if (playerData.isFullScreen()) {
            selectedIndex = playerData.getEpisodeIndex();
            if (episodes != null && episodes.size() > 0) {
                episodes.clear();
            }
            episodes.addAll(playerData.getVideoDetailItems());
            if (episodes != null) {
                episodeCount = episodes.size();
            }
        }
        if (3 == displayMode && !playerData.isAdPlaying()) {
            Collections.reverse(episodes);
        }

        // A fresh adapter is made on every call; it shares the episodes list object.
        adapter = new EpisodeAdapter(context, this.episodes, displayMode);

        if (4 == displayMode) {
            listView.setAdapter(adapter);
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the content observer after a downloads change. It needs the adapter that
     * refreshList created.
     */
    public void reloadEpisodes() {
        episodes = playerData.getVideoDetailItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Offsets are in dp and are converted to pixels before showing. The popup is not shown when
     * another activity is on top of the task or the host is finishing. The context must be an
     * Activity, since it is cast to one throughout.
     */
    public void show(int offX, int offY) {
        ActivityManager am = (ActivityManager) ((Activity) context)
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            if (!runningTaskInfo.get(0).topActivity
                    .equals(((Activity) context).getComponentName())) {
                return;
            }
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        offX = DensityUtils.dip2px(offX);
        offY = DensityUtils.dip2px(offY);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.video_type1_bj));
        showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.CENTER, offX, offY);
        // Applies the size and background set above to the window just shown.
        update();
        playbackManager.notifyEvent(31, null);
        // Registered with notifyForDescendants true, so changes to any URI under the downloads URI
        // also trigger the observer.
        context.getContentResolver().registerContentObserver(
                DownloadsDb.CONTENT_URI, true, contentObserver);
    }

    public void showDefault() {
        show(0, 0);
    }

    private void dismissPopup() {
        dismiss();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class EpisodeViewHolder {
        public TextView title;
        public ImageButton playButton;
        public TextView newTag;
        public RelativeLayout container;
    }

    /**
     * Its context, episodes and displayMode fields hide the outer ones. It still uses the outer
     * inflater, list and grid views, PlayData and listener.
     */
    public class EpisodeAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<VideoDetailItem> episodes;
        private int displayMode;

        public EpisodeAdapter(Context c,
                              ArrayList<VideoDetailItem> list, int mode) {
            context = c;
            episodes = list;
            displayMode = mode;
        }

        @Override
        public int getCount() {
            return (episodes != null) ? episodes.size() : 0;
        }

        @Override
        public Object getItem(int id) {
            return id;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final EpisodeViewHolder holder;
            if (convertView == null) {
                holder = new EpisodeViewHolder();
                view = inflater.inflate(R.layout.episode_list_item, null);
                holder.title = (TextView) view
                        .findViewById(R.id.episode_list_item_text);
                holder.playButton = (ImageButton) view
                        .findViewById(R.id.playbtn);
                holder.newTag = (TextView) view.findViewById(R.id.new_text);
                holder.container = (RelativeLayout) view
                        .findViewById(R.id.relativelayout_episode);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EpisodeViewHolder) view.getTag();
            }
            // With no ad playing, grid modes mark the last two positions as new. For 10 episodes,
            // positions 8 and 9 show the tag. During an ad, only the last position's tag is
            // hidden.
            if (playerData.isAdPlaying()) {
                if (episodes.size() - 1 == position) {
                    holder.newTag.setVisibility(View.GONE);
                }
            } else {
                if ((episodes.size() - 1 == position || episodes.size() - 2 == position)
                        && 4 != displayMode) {
                    holder.newTag.setVisibility(View.VISIBLE);
                }
            }

            // The episode whose content id equals PlayData's channel id is the current one. Its
            // light-blue text colour is later read back by the click handler as the
            // current-episode marker.
            if (episodes.get(position).getContentId().equals(playerData.getChannelId())) {
                holder.title.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));

                if (4 != displayMode) {
                    holder.title.setBackground(context.getResources().getDrawable(R.drawable.select_on));
                }
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
                holder.playButton.setVisibility(View.GONE);
            }

            // List rows are single-line, ellipsized at the end, padded 70 px from the left, and
            // separated by a split-line drawable at the bottom.
            if (4 == displayMode) {
                holder.title.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                listView.setVisibility(View.VISIBLE);
                holder.title.setSingleLine();
                holder.title.setMaxEms(30);
                holder.title.setEllipsize(TextUtils.TruncateAt.END);
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
                holder.title.setPadding(70, 0, 0, 0);
                holder.title.setText(episodes.get(position).getTitle());
                // The row height is an eighth of 85% of PlayerSettings.fullScreenHeight, so about eight
                // rows fit.
                holder.title.setHeight((int) (PlayerSettings.fullScreenHeight * 0.85 / 8.0));
                Drawable drawableRight = context.getResources().getDrawable(R.drawable.split_line);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                holder.title.setCompoundDrawables(null, null, null, drawableRight);
                holder.title.setCompoundDrawablePadding(15);
            } else {
                holder.title.setHeight(DensityUtils.dip2px(context, 43));
                gridView.setVisibility(View.VISIBLE);
                holder.title.setGravity(Gravity.CENTER);

                // Single-digit numbers get a leading zero, so "7" becomes "07" and "12" stays
                // "12". A showNum that is not a number makes parseInt throw NumberFormatException.
                if (episodes.get(position).getShowNum() != null && Integer.parseInt(episodes.get(position).getShowNum()) <= 9) {
                    holder.title.setText("0" + episodes.get(position).getShowNum());
                } else {
                    holder.title.setText(episodes.get(position).getShowNum());
                }
                // This overrides the earlier setting, so the play button appears only in list
                // mode.
                holder.playButton.setVisibility(View.GONE);
            }

            // Tapping the current episode, recognised by its light-blue text, does nothing.
            // Otherwise the Bundle starts from PlayData's extras and adds the tapped item's ids
            // and title. nextEpisode holds the position in the displayed list, which may be
            // reversed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EpisodeViewHolder viewHolder = (EpisodeViewHolder) (v
                            .getTag());
                    final int color = viewHolder.title.getCurrentTextColor();
                    if (color == context.getResources().getColor(
                            R.color.lightblue_xtysx)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putAll(playerData.getExtras());
                    if (bundle != null) {
                        VideoDetailItem item = episodes.get(position);
                        bundle.putString("contentId", item.getContentId());
                        bundle.putString("productId", item.getProductId());
                        bundle.putString("title",
                                item.getTitle());
                        // 更新播放数据
                        bundle.putBoolean("isRefreshExp", true);
                        // 记录下一集开始播放
                        bundle.putInt("nextEpisode", position);
                        bundle.putString("siteFolderId",
                                item.getSitefolderid());
                        // With no listener set, nothing is sent, but the row is still highlighted
                        // and the popup still closes.
                        if (listener != null) {
                            listener.handleBundle(bundle);
                        }
                    }

                    viewHolder.title.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));

                    if (4 != displayMode) {
                        viewHolder.title.setBackground(context.getResources().getDrawable(R.drawable.select_on));
                    }
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    // The popup closes 300 ms after the row has been highlighted.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissPopup();
                        }
                    }, 300);
                }
            });
            return view;
        }
    }

    /**
     * Every intercepted touch is logged and sends event 22. Returning false lets the touch
     * continue to normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.info(TAG, "onTouch arg1 = " + event);
        playbackManager.notifyEvent(22, null);
        return false;
    }
}
