/*
 * Turns a list of search results into list rows of five kinds: portrait video, plain video, live,
 * and two star kinds. getItemViewType picks the kind from the item's ct code, the video's content
 * mode and positive count, and the compact flag. getView then builds or reuses the holder for that
 * kind and fills it. Portrait rows branch again on an icon type from resolveType, which uses
 * RecommendHelper or falls back to defaultType. Each row gets a click listener that sets click
 * fields on the item's video bean, fills a Bundle and hands both to the bean's dealWithClickType.
 * Some portrait rows also open EpisodeGridActivity through openEpisodeList. setCompact and
 * setDefaultType change how rows are built, so call them before the list binds or notify
 * afterward.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.EpisodeGridActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.SearchResultBean;
import com.zalvafen.video.beans.SearchResultBean.ResultInfo.ResultItem;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter4 extends BaseListAdapter {

    /** 长图 */
    private static final int TYPE_PORTRAIT = 0;
    /** ItemViewHolder */
    private static final int TYPE_ITEM = 1;
    /** 直播 */
    private static final int TYPE_LIVE = 2;
    /** 名人 */
    private static final int TYPE_STAR = 3;
    /**
     * Row kind for ct code "3"; it shares the star layout, holder and binding with TYPE_STAR.
     */
    private static final int TYPE_STAR_ALT = 4;
    /** ViewType 的总个数 */
    private static final int TYPE_COUNT = 5;

    /**
     * Used to inflate rows, read string resources and start EpisodeGridActivity.
     */
    private Context context;
    /**
     * -1 means unset, and resolveType then starts from 0; any other value is the icon type used
     * when the bean is null or its category cannot be resolved.
     */
    private int defaultType = -1;

    /**
     * Every binding reads item.getV() and its fields directly, so each item must carry a non-null
     * video bean.
     */
    List<SearchResultBean.ResultInfo.ResultItem> items;
    private int marginStart = 0;
    private int marginEnd = 0;
    /**
     * While true, getItemViewType never returns TYPE_PORTRAIT.
     */
    private boolean compact;

    private StateRestoreListener callback;
    private LayoutInflater inflater;

    /**
     * This constructor leaves callback null and inflater unset; getView does not need either,
     * because it inflates through View.inflate and LayoutInflater.from(context).
     */
    public SearchResultAdapter4(Context context, List<SearchResultBean.ResultInfo.ResultItem> items) {
        this.context = context;
        this.items = items;

    }

    public SearchResultAdapter4(Context context, List<SearchResultBean.ResultInfo.ResultItem> items,
            StateRestoreListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);

    }

    public SearchResultAdapter4(Context context, List<SearchResultBean.ResultInfo.ResultItem> items,
            StateRestoreListener callback, boolean dbMode, Activity activity) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Changes the icon type of portrait rows and the clickParam sent on click, but only for beans
     * whose category cannot be resolved; rows already shown keep their old binding until the list
     * is rebound.
     */
    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * Parses the category id as an int and passes it with the content type to RecommendHelper. A
     * null bean keeps the starting value. If parsing or the helper throws, the exception is
     * printed and the starting value is returned. For example, category id "abc" with defaultType
     * -1 gives 0.
     */
    private int resolveType(VideoBean bean) {
        int iconType = defaultType != -1 ? defaultType : 0;
        if (bean != null) {
            try {
                iconType = RecommendHelper.resolveIconType(
                        Integer.parseInt(bean.getCategoryId()), bean.getContentType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconType;
    }

    /**
     * ct "1" is video content: content mode 1 gives a portrait row when positive is above 0
     * (a plain item in compact mode),
     * content mode 2 gives a live row, and anything else gives a plain item. ct "2" and "3" are
     * star rows. Unknown codes fall back to TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {

        ResultItem item = items.get(position);
        if ("1".equals(item.getCt())) {
            if (1 == item.getV().getContentMode()) {
                // For example, ct "1", content mode 1, positive 3 and compact false gives
                // TYPE_PORTRAIT; the same item with compact true gives TYPE_ITEM.
                if (!compact && item.getV() != null && item.getV().getPositive() > 0) {
                    return TYPE_PORTRAIT;
                } else {
                    return TYPE_ITEM;
                }

            } else if (2 == item.getV().getContentMode()) {
                // 直播
                return TYPE_LIVE;
            }
            return TYPE_ITEM;
        } else if ("2".equals(item.getCt())) {
            return TYPE_STAR;
        } else if ("3".equals(item.getCt())) {
            return TYPE_STAR_ALT;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 4. ListView keeps one recycle pool
        // per type, so a convertView passed back came from a row of the same type.
        return TYPE_COUNT;
    }

    public void setMargins(int start, int end) {
        marginStart = start;
        marginEnd = end;
    }

    /** In compact mode every video row is a plain item row, with no large portrait row. */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Works in three steps: build or reuse the holder for the row kind, bind the data for that
        // kind, then attach the click listener. Only the holder for the current type is non-null,
        // and the binding switch relies on that.
        final ResultItem item = items.get(position);
        View convertViewTemp = convertView;
        final int type = getItemViewType(position);
        PortraitViewHolder portraitViewHolder = null;
        ItemViewHolder itemViewHolder = null;
        StarViewHolder starViewHolder = null;
        // A new row inflates its own layout with no parent, looks up its child views once and
        // stores the holder as the tag.
        if (convertViewTemp == null) {
            switch (type) {
                case TYPE_PORTRAIT:
                    portraitViewHolder = new PortraitViewHolder();
                    convertViewTemp = View.inflate(context, R.layout.search_result_portrait,
                            null);
                    portraitViewHolder.image = (MyImageView) convertViewTemp
                            .findViewById(R.id.iv_search_result_firstone_img);
                    portraitViewHolder.cornerImage = (MyImageView) convertViewTemp
                            .findViewById(R.id.fragment_kv_iv_corner);
                    portraitViewHolder.title = (TextView) convertViewTemp
                            .findViewById(R.id.tv_title);
                    portraitViewHolder.episodeState = (TextView) convertViewTemp
                            .findViewById(R.id.tv_search_result_episode_state);
                    portraitViewHolder.publishTime = (TextView) convertViewTemp
                            .findViewById(R.id.tv_publish_time);
                    portraitViewHolder.actorView = (TextView) convertViewTemp
                            .findViewById(R.id.tv_actor);
                    portraitViewHolder.typeView = (TextView) convertViewTemp
                            .findViewById(R.id.tv_type);
                    portraitViewHolder.playIcon = (ImageView) convertViewTemp
                            .findViewById(R.id.tv_play);
                    portraitViewHolder.columnIcon = (ImageView) convertViewTemp
                            .findViewById(R.id.tv_column);
                    portraitViewHolder.varietyInfo = (TextView) convertViewTemp
                            .findViewById(R.id.varierty_info_text);
                    portraitViewHolder.divider = convertViewTemp
                            .findViewById(R.id.line_search_result);
                    portraitViewHolder.episodeGrid = (MyGridView) convertViewTemp
                            .findViewById(R.id.series_list_activity_tv);
                    // Each portrait row owns one episode adapter, and it is reused whenever the
                    // row is recycled.
                    portraitViewHolder.gridAdapter = new SearchEpisodeAdapter(context);

                    convertViewTemp.setTag(portraitViewHolder);
                    // The divider and the episode grid start hidden; binding shows the grid only
                    // for icon type 3 when episode data exists.
                    portraitViewHolder.divider.setVisibility(View.GONE);
                    portraitViewHolder.episodeGrid.setVisibility(View.GONE);
                    break;
                case TYPE_ITEM:
                case TYPE_LIVE:
                    itemViewHolder = new ItemViewHolder();
                    convertViewTemp = View.inflate(context, R.layout.search_result_item,
                            null);
                    // Plain and live rows share one layout. The live branch never looks up the
                    // corner image or play length, so binding for live rows must not touch them.
                    if (type == TYPE_ITEM) {
                        itemViewHolder.title = (TextView) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_title);
                        itemViewHolder.infoLayout = (LinearLayout) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_ll);
                        itemViewHolder.image = (MyImageView) convertViewTemp
                                .findViewById(R.id.iv_search_result_item_img);
                        itemViewHolder.cornerImage = (MyImageView) convertViewTemp
                                .findViewById(R.id.fragment_kv_iv_corner);
                        itemViewHolder.description = (TextView) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_desc);
                        itemViewHolder.clickIcon = (ImageView) convertViewTemp
                                .findViewById(R.id.img_click_icon_normal);
                        itemViewHolder.playCount = (TextView) convertViewTemp
                                .findViewById(R.id.tv_play_count);
                        itemViewHolder.clickArea = (LinearLayout) convertViewTemp
                                .findViewById(R.id.tv_click_area);
                        itemViewHolder.playLength = (TextView) convertViewTemp
                                .findViewById(R.id.tv_playlength);
                        // The play length is hidden at creation and nothing in binding shows it
                        // again.
                        convertViewTemp.findViewById(R.id.tv_playlength).setVisibility(View.GONE);
                        convertViewTemp.setTag(itemViewHolder);
                    } else {
                        itemViewHolder.infoLayout = (LinearLayout) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_ll);
                        itemViewHolder.title = (TextView) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_title);
                        itemViewHolder.image = (MyImageView) convertViewTemp
                                .findViewById(R.id.iv_search_result_item_img);

                        itemViewHolder.description = (TextView) convertViewTemp
                                .findViewById(R.id.tv_search_result_item_desc);
                        itemViewHolder.clickIcon = (ImageView) convertViewTemp
                                .findViewById(R.id.img_click_icon_normal);
                        itemViewHolder.playCount = (TextView) convertViewTemp
                                .findViewById(R.id.tv_play_count);
                        itemViewHolder.clickArea = (LinearLayout) convertViewTemp
                                .findViewById(R.id.tv_click_area);
                        convertViewTemp.findViewById(R.id.tv_playlength).setVisibility(View.GONE);
                        convertViewTemp.setTag(itemViewHolder);
                    }

                    break;
                case TYPE_STAR:
                case TYPE_STAR_ALT:
                    starViewHolder = new StarViewHolder();
                    LayoutInflater starInflater = LayoutInflater.from(context);
                    convertViewTemp = starInflater.inflate(R.layout.search_star_item, null);
                    starViewHolder.subtitle = (TextView) convertViewTemp
                            .findViewById(R.id.sub_title);
                    starViewHolder.subscribeIcon = (ImageView) convertViewTemp
                            .findViewById(R.id.img_subscribe);
                    starViewHolder.title = (TextView) convertViewTemp.findViewById(R.id.tv_title);
                    starViewHolder.headImage = (MyImageView) convertViewTemp
                            .findViewById(R.id.img_head);
                    convertViewTemp.setTag(starViewHolder);

                    break;
                default:
                    break;
            }
        } else {
            // Recycled views come from the same type's pool, so the tag can be cast to that type's
            // holder.
            switch (type) {
                case TYPE_PORTRAIT:
                    portraitViewHolder = (PortraitViewHolder) convertViewTemp.getTag();
                    break;
                case TYPE_ITEM:
                case TYPE_LIVE:
                    itemViewHolder = (ItemViewHolder) convertViewTemp.getTag();
                    break;
                case TYPE_STAR:
                case TYPE_STAR_ALT:
                    starViewHolder = (StarViewHolder) convertViewTemp.getTag();
                    break;
                default:
                    break;
            }

        }

        switch (type) {
            case TYPE_LIVE:
            case TYPE_ITEM:
                String description = item.getV().getDescription();
                // A live row shows its description only if it contains the live-now string
                // resource, with search highlighting. Otherwise the text is cleared so a recycled
                // row does not keep older text.
                if (type == TYPE_LIVE) {
                    itemViewHolder.description.setVisibility(View.VISIBLE);
                    if (description != null
                            && description.contains(context.getResources().getString(
                                    R.string.search_result_live_now))) {
                        itemViewHolder.description.setText(CommonUtils.highlightSearchText(description));
                    } else {
                        itemViewHolder.description.setText("");
                    }
                } else {
                    itemViewHolder.description.setVisibility(View.GONE);
                    // A VIP signal of 1 shows the corner badge, loaded through CornerImageLoader
                    // with code 16. Any other value hides it, which also resets a recycled row.
                    if (item.getV().getVipSignal() == 1) {
                        itemViewHolder.cornerImage.setVisibility(View.VISIBLE);
                        CornerImageLoader.getInstance().showCorner(16,
                                itemViewHolder.cornerImage);
                    } else {
                        itemViewHolder.cornerImage.setVisibility(View.GONE);
                    }

                }
                // The raw play count string is shortened by formatPlayCount before display.
                itemViewHolder.playCount.setText(formatPlayCount(item.getV().getPlayCount()));
                itemViewHolder.title.setText(CommonUtils.highlightSearchText(item.getV().getTitle()));
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) itemViewHolder.image
                        .getLayoutParams();
                // Integer math, with screenWidth as the width basis. For example, 1080 gives a
                // starting width of 270, a height of 270*150/200 = 202, and a final width of
                // 202*160/90 = 359, so the image ends up about 16:9.
                layoutparams.width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
                layoutparams.height = layoutparams.width * 150 / 200;
                layoutparams.width = layoutparams.height * 160 / 90;
                itemViewHolder.image.setLayoutParams(layoutparams);
                // Uses himgM8 and falls back to the cover when himgM8 is null or empty; the click
                // bundle's "cover" follows the same rule.
                itemViewHolder.image.setImage(TextUtils.isEmpty(item.getV().getHimgM8()) ? item
                        .getV().getCover() : item.getV().getHimgM8());

                break;
            case TYPE_PORTRAIT:

                // For example, a screenWidth of 1080 gives a width of (int)(1080/3.5) = 308. The
                // height then follows the 137:180 ratio.
                int width = (int) (StateViewManager.getInstance().getScreenWidth() / 3.5) ;
                ViewUtil.setViewSizeByWidth(portraitViewHolder.image, 137, 180, width);
                // Uses imgM8 unless it is empty, then imgM7.
                portraitViewHolder.image.setImage(!TextUtils.isEmpty(item.getV().getImgM8()) ? item
                        .getV().getImgM8() : item.getV().getImgM7());
                portraitViewHolder.title.setText(CommonUtils.highlightSearchText(item.getV().getTitle()));

                if (item.getV().getVipSignal() == 1) {
                    portraitViewHolder.cornerImage.setVisibility(View.VISIBLE);
                    CornerImageLoader.getInstance().showCorner(16,
                            portraitViewHolder.cornerImage);
                } else {
                    portraitViewHolder.cornerImage.setVisibility(View.GONE);
                }

                // The icon type decides which metadata the portrait row shows. Values other than
                // 0, 3, 4, 5 and 6 change nothing, so a recycled row keeps whatever its previous
                // binding set.
                int iconType = resolveType(item.getV());
                switch (iconType) {
                    // Icon type 4: no episode state. The actor line shows the host, the type line
                    // shows the guests, and a link to the episode list appears when entries exist.
                    case 4:
                        portraitViewHolder.episodeState.setVisibility(View.GONE);
                        String publishTimeTemp2 = "";
                        // Joins category, country and release year with "  |  " and skips empty
                        // parts. A trailing separator can only appear when the year is empty, and
                        // it is then cut off. For example, category "Drama" with no country or
                        // year gives "Drama  |  ", then "Drama". All parts empty gives "", and the
                        // line is hidden.
                        publishTimeTemp2 = (!TextUtils.isEmpty(item.getV().getCategoryName()) ? (item
                                .getV().getCategoryName() + "  |  ") : "") +

                        (!TextUtils.isEmpty(item.getV().getCountryName()) ? (item.getV()
                                .getCountryName() + "  |  ") : "") +

                        (!TextUtils.isEmpty(item.getV().getReleasyear()) ? (item.getV()
                                .getReleasyear()) : "");
                        if (!TextUtils.isEmpty(publishTimeTemp2)) {
                            if (publishTimeTemp2.endsWith("  |  ")) {
                                int index = publishTimeTemp2.lastIndexOf("  |  ");
                                publishTimeTemp2 = publishTimeTemp2.substring(0, index);
                            }
                            portraitViewHolder.publishTime.setText(CommonUtils.highlightSearchText(publishTimeTemp2));
                            portraitViewHolder.publishTime.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.publishTime.setVisibility(View.GONE);
                        }

                        // 主持人
                        if (!TextUtils.isEmpty(item.getV().getHost())) {
                            portraitViewHolder.actorView.setText(CommonUtils.highlightSearchText
                                    (
                                    context.getResources().getString(
                                    R.string.details_compere)
                                    + item.getV().getHost()));
                            portraitViewHolder.actorView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.actorView.setVisibility(View.GONE);
                        }
                        // guest
                        if (!TextUtils.isEmpty(item.getV().getGuests())) {
                            portraitViewHolder.typeView.setText(CommonUtils.highlightSearchText(
                                context.getResources().getString(
                                R.string.details_guest)
                                + item.getV().getGuests()));
                            portraitViewHolder.typeView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.typeView.setVisibility(View.GONE);
                        }
                        // The link shows only if the entry list is non-empty and its first entry
                        // has a title. The text shown is the title of the last entry, so three
                        // entries show the third entry's title.
                        if (item.getV().getVideoItem() != null
                                && !ListUtils.isEmpty(item.getV().getVideoItem().getData())
                                && item.getV().getVideoItem().getData().get(0).getTitle() != null) {
                            int size = item.getV().getVideoItem().getData().size();
                            portraitViewHolder.varietyInfo.setText(item.getV().getVideoItem()
                                    .getData().get(size - 1).getTitle());
                            portraitViewHolder.varietyInfo.setVisibility(View.VISIBLE);
                            portraitViewHolder.columnIcon.setVisibility(View.VISIBLE);
                            // The column icon and the text both open the episode grid with the
                            // full list. The cast requires getData() to return an ArrayList at
                            // click time.
                            portraitViewHolder.columnIcon
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            openEpisodeList(item.getV(),
                                                    (ArrayList<VideoBeans>) item.getV()
                                                            .getVideoItem().getData());
                                        }
                                    });
                            portraitViewHolder.varietyInfo
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            openEpisodeList(item.getV(),
                                                    (ArrayList<VideoBeans>) item.getV()
                                                            .getVideoItem().getData());
                                        }
                                    });
                        } else {
                            portraitViewHolder.varietyInfo.setVisibility(View.GONE);
                            portraitViewHolder.columnIcon.setVisibility(View.GONE);
                        }
                        portraitViewHolder.episodeGrid.setVisibility(View.GONE);

                        break;
                    // Icon type 3: series layout. The episode state shows the complete label when
                    // series count equals the current count (30 and 30 gives "30集全"); otherwise it
                    // shows the updated-to label (30 and 12 gives "更新至12集").
                    case 3:
                        portraitViewHolder.episodeState.setVisibility(View.VISIBLE);
                        if (item.getV().getSeriescount() == item.getV().getNowseriescount()) {
                            portraitViewHolder.episodeState.setText(item.getV().getNowseriescount()
                                    + "集全");
                        } else {
                            portraitViewHolder.episodeState.setText("更新至"
                                    + item.getV().getNowseriescount() + "集");
                        }
                        String publishTimeTemp = "";

                        // Builds the meta line with the same skip-and-trim rule as icon type 4.
                        publishTimeTemp =
                                (!TextUtils.isEmpty(item.getV().getCategoryName()) ? (item.getV()
                                        .getCategoryName() + "  |  ") : "") +

                                        (!TextUtils.isEmpty(item.getV().getCountryName()) ? (item
                                                .getV().getCountryName() + "  |  ") : "") + (!TextUtils
                                        .isEmpty(item.getV().getReleasyear()) ? (item.getV()
                                        .getReleasyear()) : "");
                        if (!TextUtils.isEmpty(publishTimeTemp)) {
                            if (publishTimeTemp.endsWith("  |  ")) {
                                int index = publishTimeTemp.lastIndexOf("  |  ");
                                publishTimeTemp = publishTimeTemp.substring(0, index);
                            }
                            portraitViewHolder.publishTime.setText(CommonUtils.highlightSearchText(publishTimeTemp));
                            portraitViewHolder.publishTime.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.publishTime.setVisibility(View.GONE);
                        }

                        // The actor line shows the director and the type line shows the cast, each
                        // behind its string-resource label and highlighted.
                        if (!TextUtils.isEmpty(item.getV().getDirector())) {
                            portraitViewHolder.actorView.setText(CommonUtils.highlightSearchText(context
                                    .getResources().getString(R.string.details_director)
                                    + item.getV().getDirector()));
                            portraitViewHolder.actorView.setVisibility(View.VISIBLE);
                        } else {

                            portraitViewHolder.actorView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.getV().getCast())) {
                            portraitViewHolder.typeView.setText(CommonUtils.highlightSearchText(context
                                    .getResources().getString(R.string.details_starring)
                                    + item.getV().getCast()));
                            portraitViewHolder.typeView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.typeView.setVisibility(View.GONE);
                        }
                        // The episode grid appears only with a non-empty content id and a positive
                        // series count and max series id. The row's adapter gets the bean and
                        // those three values and is attached to the grid again on each bind.
                        if (!TextUtils.isEmpty(item.getV().getContentId())
                                && item.getV().getSeriescount() > 0
                                && item.getV().getMaxSeriesId() > 0) {

                            portraitViewHolder.gridAdapter.setVideoBean(item.getV());
                            portraitViewHolder.gridAdapter.setEpisodes(item.getV()
                                    .getMaxSeriesId(), item.getV().getSeriescount(), item.getV()
                                    .getContentId());
                            portraitViewHolder.episodeGrid.setAdapter(portraitViewHolder.gridAdapter);
                            portraitViewHolder.episodeGrid.setVisibility(View.VISIBLE);

                        } else {
                            portraitViewHolder.episodeGrid.setVisibility(View.GONE);
                        }
                        portraitViewHolder.varietyInfo.setVisibility(View.GONE);
                        portraitViewHolder.columnIcon.setVisibility(View.GONE);
                        break;

                    // Icon types 5 and 6 reuse publishTimeTemp2 from case 4. It is in scope across
                    // the switch, and this path assigns it before reading it.
                    case 5:
                    case 6:
                        portraitViewHolder.episodeState.setVisibility(View.GONE);
                        publishTimeTemp2 = (!TextUtils.isEmpty(item.getV().getCategoryName()) ? (item
                                .getV().getCategoryName() + "  |  ") : "") +

                                (!TextUtils.isEmpty(item.getV().getCountryName()) ? (item.getV()
                                        .getCountryName() + "  |  ") : "") +

                                (!TextUtils.isEmpty(item.getV().getReleasyear()) ? (item.getV()
                                        .getReleasyear()) : "");
                        if (!TextUtils.isEmpty(publishTimeTemp2)) {
                            if (publishTimeTemp2.endsWith("  |  ")) {
                                int index = publishTimeTemp2.lastIndexOf("  |  ");
                                publishTimeTemp2 = publishTimeTemp2.substring(0, index);
                            }

                            portraitViewHolder.publishTime.setText(CommonUtils.highlightSearchText(publishTimeTemp2));
                            portraitViewHolder.publishTime.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.publishTime.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(item.getV().getDirector())) {
                            portraitViewHolder.actorView.setText(CommonUtils.highlightSearchText(context.getResources().getString(
                                    R.string.details_director)
                                    + item.getV().getDirector()));
                            portraitViewHolder.actorView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.actorView.setVisibility(View.GONE);
                        }
                        // The type line prefers the first 10 characters of the publish time behind
                        // the update-time label when it has at least 10 characters; otherwise it
                        // shows the cast, or is hidden if neither exists.
                        if (!TextUtils.isEmpty(item.getV().getPublishTime())
                                && item.getV().getPublishTime().length() >= 10) {
                            portraitViewHolder.typeView.setVisibility(View.VISIBLE);
                            portraitViewHolder.typeView.setText(context.getResources().getString(
                                    R.string.details_uptatetime)
                                    + item.getV().getPublishTime().substring(0, 10));
                        } else if (!TextUtils.isEmpty(item.getV().getCast())) {
                            portraitViewHolder.typeView.setVisibility(View.VISIBLE);
                            portraitViewHolder.typeView.setText(CommonUtils.highlightSearchText(context.getResources().getString(
                                    R.string.details_starring)
                                    + item.getV().getCast()));
                        } else {
                            portraitViewHolder.typeView.setVisibility(View.GONE);
                        }


                        portraitViewHolder.episodeGrid.setVisibility(View.GONE);
                        portraitViewHolder.varietyInfo.setVisibility(View.GONE);
                        portraitViewHolder.columnIcon.setVisibility(View.GONE);

                        break;

                    // Icon type 0 shows the same lines as type 3 but without episode state or
                    // grid, and it also hides the divider.
                    case 0:
                        portraitViewHolder.episodeState.setVisibility(View.GONE);
                        publishTimeTemp2 = (!TextUtils.isEmpty(item.getV().getCategoryName()) ? (item
                                .getV().getCategoryName() + "  |  ") : "") +

                                (!TextUtils.isEmpty(item.getV().getCountryName()) ? (item.getV()
                                        .getCountryName() + "  |  ") : "") +

                                (!TextUtils.isEmpty(item.getV().getReleasyear()) ? (item.getV()
                                        .getReleasyear()) : "");
                        if (!TextUtils.isEmpty(publishTimeTemp2)) {
                            if (publishTimeTemp2.endsWith("  |  ")) {
                                int index = publishTimeTemp2.lastIndexOf("  |  ");
                                publishTimeTemp2 = publishTimeTemp2.substring(0, index);
                            }
                            portraitViewHolder.publishTime.setText(CommonUtils.highlightSearchText(publishTimeTemp2));
                            portraitViewHolder.publishTime.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.publishTime.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(item.getV().getDirector())) {
                            portraitViewHolder.actorView.setText(CommonUtils.highlightSearchText(context
                                    .getResources().getString(R.string.details_director)
                                    + item.getV().getDirector()));
                            portraitViewHolder.actorView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.actorView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.getV().getCast())) {
                            portraitViewHolder.typeView.setText(CommonUtils.highlightSearchText(context
                                    .getResources().getString(R.string.details_starring)
                                    + item.getV().getCast()));
                            portraitViewHolder.typeView.setVisibility(View.VISIBLE);
                        } else {
                            portraitViewHolder.typeView.setVisibility(View.GONE);
                        }
                        portraitViewHolder.episodeGrid.setVisibility(View.GONE);
                        portraitViewHolder.varietyInfo.setVisibility(View.GONE);
                        portraitViewHolder.columnIcon.setVisibility(View.GONE);
                        portraitViewHolder.divider.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
                break;
            case TYPE_STAR:
            case TYPE_STAR_ALT:
                // Star rows show the name, a subtitle and the pic2 head image.
                starViewHolder.title.setText(CommonUtils.highlightSearchText(item.getV().getName()));
                String professionTemp = item.getV().getProfession();
                // Keeps only the text before the first "、", so "A、B" becomes "A"; a null
                // profession counts as empty.
                if (professionTemp != null && professionTemp.contains("、")) {
                    professionTemp = professionTemp
                            .substring(0, professionTemp.indexOf("、"));
                }
                String time = "";

                // Joins profession and birth date with the separator and trims a trailing one, so
                // profession "A" with no birth date gives "A".
                time = (!TextUtils.isEmpty(professionTemp) ? (professionTemp + "  |  ") : "") +

                (!TextUtils.isEmpty(item.getV().getBirthdate()) ? (item.getV().getBirthdate())
                        : "");
                if (!TextUtils.isEmpty(time)) {
                    if (time.endsWith("  |  ")) {
                        int index = time.lastIndexOf("  |  ");
                        time = time.substring(0, index);
                    }
                }
                starViewHolder.subtitle.setText(CommonUtils.highlightSearchText(time));
                starViewHolder.headImage.setImage(item.getV().getPic2());
                break;
            default:

                break;
        }

        // A new listener is set on every bind, replacing the one from the row's earlier item, and
        // it captures this row's item.
        convertViewTemp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", item.getV().getProductId());
                // The title is the plain string of the highlighted text, or null when
                // highlightSearchText returns null.
                SpannableString spannableString = CommonUtils.highlightSearchText(item.getV()
                        .getTitle());
                bundle.putString("title", spannableString == null ? null : spannableString.toString());
                // Star rows set click type 2, open type 1 and the detail URL as click param on the
                // bean itself. Other rows add the content id, the resolved icon type as clickParam
                // and a play action; live content (mode 2) also sets click type 5. These setters
                // change the bean held in items.
                if ("2".equals(item.getCt()) || "3".equals(item.getCt())) {
                    item.getV().setClickType(2);
                    item.getV().setOpenType(1);
                    item.getV().setClickParam(item.getV().getDetailUrl());
                } else {
                    bundle.putString("contentId", item.getV().getContentId());
                    if (item.getV().getContentMode() == 2) {
                        item.getV().setClickType(5);
                    }
                    bundle.putString("clickParam",
                            String.valueOf(SearchResultAdapter4.this.resolveType(item.getV())));
                    bundle.putString("auth_action", "play_video");
                }
                bundle.putString("cover", TextUtils.isEmpty(item.getV().getHimgM8()) ? item.getV()
                        .getCover() : item.getV().getHimgM8());

                // Passes the bundle and the adapter's context to the bean's dealWithClickType,
                // with the click fields just set on the bean.
                item.getV().dealWithClickType(SearchResultAdapter4.this.context, bundle);

            }
        });
        return convertViewTemp;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns "0" for null or empty input. Up to 4 characters are returned unchanged. Five to
     * eight characters become units of ten thousand with one truncated decimal, so "123456" gives
     * "12.3万". Nine or more become units of a hundred million, so "123456789" gives "1.2亿". There
     * is no rounding, and the input is sliced by length as if it were all digits.
     */
    private String formatPlayCount(String playCount) {
        if (TextUtils.isEmpty(playCount) || playCount == null) {
            playCount = "0";
            return playCount;

        }

        int size = playCount.length();

        if (size > 4) {

            if (size > 4 && size <= 8) {

                playCount = playCount.substring(0, size - 4) + "." + playCount.substring(size - 4, size - 3)
                + "万";

            } else {

                playCount = playCount.substring(0, size - 8) + "."
                + playCount.substring(size - 8, size - 7) + "亿";
            }
        }

        return playCount;
    }

    /**
     * Holder for both star row kinds.
     */
    public class StarViewHolder {
        TextView title;
        TextView subtitle;
        ImageView subscribeIcon;
        MyImageView headImage;
    }

    /**
     * actorView and typeView carry different lines by icon type: host and guests, director and
     * cast, or director and update time.
     */
    public class PortraitViewHolder {
        public TextView title;
        public TextView episodeState;
        public MyImageView image;
        public ImageView playIcon;
        public ImageView columnIcon;
        public TextView typeView;
        public TextView subtitle;
        public TextView publishTime;
        public TextView varietyInfo;
        public TextView actorView;
        public View divider;
        public MyGridView episodeGrid;
        public SearchEpisodeAdapter gridAdapter;
        public MyImageView cornerImage ;

    }

    /**
     * Plain rows fill every field. Live rows leave cornerImage and playLength null.
     */
    public class ItemViewHolder {
        public TextView title;
        private LinearLayout infoLayout;
        public MyImageView image;
        public TextView description;
        public ImageView clickIcon;
        public TextView playCount;
        private LinearLayout clickArea;
        private TextView playLength;

        public MyImageView cornerImage ;
    }

    /**
     * Starts EpisodeGridActivity with the video as a parcelable, the episode list, the video's
     * content id as parent id and the variety flag set. Only the icon-type-4 link listeners call
     * it.
     */
    private void openEpisodeList(VideoBean video, ArrayList<VideoBeans> videoList) {
        Intent intent = new Intent();
        intent.setClass(context, EpisodeGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("searchEpisodes", video);
        bundle.putParcelableArrayList("searchEpisodesDatas", videoList);
        bundle.putString("parentContentid", video.getContentId());
        bundle.putBoolean("key_variety_flag", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
