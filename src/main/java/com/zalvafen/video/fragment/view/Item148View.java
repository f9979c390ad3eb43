/*
 * Shows a three-column grid of stars ranked by popularity score, first from the static star list
 * parsed out of the item descriptor and then from a popularity list fetched over the network.
 * setItem parses and caches the descriptor data on its first call and starts the request. The
 * response handler turns each server entry into a StarBean, keeps them in starList and pushes them
 * into StarAdapter. StarAdapter keeps its own sorted copy, so a clicked grid position and
 * getStarBean use the same order. gridView is assigned only in initLayout, so initLayout has to
 * run before setItem or a response uses the grid.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.PopularityInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.StarBean;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Item148View extends BaseItemView implements AdapterView.OnItemClickListener,ItemBindable{
    private static final String TAG = "Item148View";
    private StarAdapter adapter;
    protected MyGridView gridView;
    /**
     * Parsed descriptor payload; its getData list is the static star list that is shown until
     * server stars are available.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<StarBean>> data;
    /**
     * Stars built from the last popularity response. It is emptied at the start of every response,
     * so it stays empty until a response has at least one entry, and setItem uses its size to
     * choose between showing it and requesting again.
     */
    private List<StarBean> starList = new ArrayList<>();

    public Item148View(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions start at zero but the event parameters take a one-based rank, so the
        // first cell is reported as 1.
        int x = position + 1;
        String recEvent = buildEventParams(tabName, areaLabelName,
                String.valueOf(areaCode), x);
        // The bean comes from the adapter's sorted copy rather than from data or starList, so the
        // index matches the cell that was drawn.
        adapter.getStarBean(position).setRecEvent(recEvent);
        adapter.getStarBean(position).dealWithClickType(getContext(),null);
    }

    @Override
    public void setItem(ItemDescriptor itemDescriptor) {
        // A null descriptor leaves the view untouched.
        if (itemDescriptor != null) {
            try {
                // A null extra means this descriptor has not been parsed yet: the JSON is parsed
                // once, stored as the extra so later binds skip Gson, and the popularity request
                // is started.
                if (itemDescriptor.getExtra() == null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<StarBean>>>() {
                    }.getType();
                    data = gson.fromJson(itemDescriptor.getData(), type);
                    itemDescriptor.setExtra(data);
                    getPopularityLis();
                } else {
                    data = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<StarBean>>) itemDescriptor
                            .getExtra();
                }
                if (data != null) {
                    release();
                    onPause();
                    bindArea(parentView, data);
                    if (data.getData() != null) {
                        // Three cases: with no adapter one is built from the static list and a
                        // later response replaces its rows; with an adapter but no server stars
                        // the static list is shown again and the request repeated; otherwise the
                        // stars already fetched are shown.
                        if (adapter == null) {
                            adapter = new StarAdapter(getContext(),data.getData());
                            gridView.setAdapter(adapter);
                        } else if (starList.size() == 0) {
                            adapter.updateData(data.getData());
                            // On a first parse with an adapter already present, getPopularityLis
                            // runs twice; the second call starts by cancelling tag 168, the tag
                            // the first call gave its request.
                            getPopularityLis();
                        } else if (starList.size() > 0) {
                            adapter.updateData(starList);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or binding ends here: the views are hidden and
                // released, and the message and network time of a ParseError wrapping the
                // exception are formatted into error_no_refresh and passed to findViewByKey.
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                release();
                hideTitle();
                ParseError err = new ParseError(e);
                String error = StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
                        err.getMessage(), err.getNetworkTimeMs());
                findViewByKey(error);
            }
        }
    }

    /**
     * 网络请求 明星人气号列表
     */
    private void getPopularityLis(){
        //取消旧的请求
        AppState.getInstance().cancelRequests(168);
        //重新请求
        ApiRequest<PopularityInfo> request = new ApiRequest<PopularityInfo>(
                new ApiRequest.ResponseListener<PopularityInfo>() {

                    @Override
                    public void responseSuccess(PopularityInfo popularityInfo) {
                        showPopularity(popularityInfo);
                    }

                    // Errors are ignored, so the grid keeps whatever list it already shows and
                    // starList is left as it was.
                    @Override
                    public void responseError(Response response) {

                    }

                    public void showPopularity(PopularityInfo popularityInfo){
                        // starList is emptied before the checks, so a null or empty response
                        // leaves it empty and the grid unchanged, and the next setItem then takes
                        // the branch that requests again.
                        starList.clear();
                        if (popularityInfo != null && popularityInfo.getInfo() != null &&
                                popularityInfo.getInfo().getData() != null && popularityInfo.getInfo().getData().size() > 0){
                            List<PopularityInfo.DataInfo> dataList = popularityInfo.getInfo().getData();
                            for (PopularityInfo.DataInfo dataInfo :dataList){
                                // Each server entry becomes a new StarBean carrying score, cover,
                                // rank, name, click data and trend; the trend later picks the
                                // arrow drawn in getView.
                                StarBean starBean = new StarBean();
                                starBean.setHotNumber(dataInfo.getShowscore());
                                starBean.setCover(dataInfo.getStarInfo().getPic2());
                                starBean.setRanking(dataInfo.getStarInfo().getRank());
                                starBean.setName(dataInfo.getStarInfo().getName());
                                starBean.setClickParam(dataInfo.getClickParam());
                                starBean.setClickType(dataInfo.getClickType());
                                starBean.setOpenType(dataInfo.getOpenType());
                                starBean.setUptrend(dataInfo.getTrend());
                                starList.add(starBean);
                            }
                            // adapter is null here when data.getData() was null in setItem, so
                            // it is created from the server list in that case.
                            if (adapter == null) {
                                // Built from starList here; the adapter copies it, so clearing
                                // starList on the next response does not change these rows.
                                adapter = new StarAdapter(getContext(), starList);
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.updateData(starList);
                            }
                        }
                    }
                });
        TypeToken<PopularityInfo> popularityTypeToken = new TypeToken<PopularityInfo>() {
        };
        Request popularityRequest = request.createRequest(HttpRequestBuilder.getInstance().getPopularityList(),popularityTypeToken);
        // This is the tag that cancelRequests(168) at the top of this method matches.
        popularityRequest.setTag(168);
        AppState.getInstance().getRequestQueue().add(popularityRequest);
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(),
                R.layout.view_my139view_game_layout, this);

        gridView = (MyGridView) parentView.findViewById(R.id.game139_gridview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        layoutParams.leftMargin = 2;
        layoutParams.rightMargin = 10;
        gridView.setOnItemClickListener(this);
        // With three columns, positions 0 to 2, which getView decorates as the top three, make up
        // the first row.
        gridView.setNumColumns(3);
        setParentView(this);
    }

    class StarAdapter extends BaseAdapter {

        /**
         * The adapter's own list: the constructor and updateData copy the given references into it
         * and sort them, so the caller's list can be cleared or refilled without changing the
         * rows.
         */
        private List<StarBean> items = new ArrayList<StarBean>();
        private Context context;
        private class ViewHolder {
            private MyImageView image;
            private TextView name;
            private TextView uptrend;
            private ImageView rank;

            public ViewHolder(View view) {
                image = (MyImageView) view.findViewById(R.id.image);
                name = (TextView) view.findViewById(R.id.txt_name);
                rank = (ImageView) view.findViewById(R.id.img_rank);
                uptrend = (TextView) view.findViewById(R.id.txt_uptrend);
            }
        }
        /**
         * Shows a score in units of ten thousand with one decimal: 123456 becomes 12.3456 and is
         * printed as "12.3".
         */
        DecimalFormat formatter = new DecimalFormat("#.0");

        /**
         * This constructor leaves items empty until updateData is called.
         */
        public StarAdapter(Context context) {
            this.context=context;
        }
        public StarAdapter(Context context,List<StarBean> data) {
            this.context=context;
            items.clear();
            items.addAll(data);
            sortData();
        }

        /**
         * Replaces the contents, re-sorts and tells the grid to redraw, so every update passes
         * through the same ordering.
         */
        public void updateData(List<StarBean> data){
            items.clear();
            items.addAll(data);
            sortData();
            notifyDataSetChanged();
        }

        // 按人气值从高到低排序
        private void sortData(){
            // Orders by hot number, highest first: scores 300, 12000, 500 become 12000, 500, 300.
            // compare returns 1 when p2 is higher, which puts p2 first. Equal scores compare as 0,
            // and Collections.sort is stable, so ties keep their incoming order.
            Collections.sort(items, new Comparator() {
                public int compare(Object o1, Object o2) {
                    StarBean p1 = (StarBean) o1;
                    StarBean p2 = (StarBean) o2;
                    return compareByHotNumber(p1, p2);
                }

                private int compareByHotNumber(StarBean p1, StarBean p2) {
                    long id1 = p1.getHotNumber();
                    long id2 = p2.getHotNumber();
                    if (id2 > id1) {
                        return 1;
                    } else if (id2 == id1) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        /**
         * position indexes the sorted list, the same order the grid shows.
         */
        public StarBean getStarBean(int position){
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given; its ViewHolder is stored as
            // the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_my148_girdview_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StarBean starBean  = items.get(position);
            // Sorted positions 0, 1 and 2 each get their own head background, rank badge and name
            // color.
            if (position == 0) {
                holder.image.setBackgroundResource(R.drawable.star_head_bg1);
                holder.rank.setImageResource(R.drawable.star_rank1);
                holder.name.setTextColor(Color.parseColor("#f25a50"));

            } else if (position == 1){
                holder.image.setBackgroundResource(R.drawable.star_head_bg2);
                holder.rank.setImageResource(R.drawable.star_rank2);
                holder.name.setTextColor(Color.parseColor("#fd9b40"));
            } else if (position == 2){
                holder.image.setBackgroundResource(R.drawable.star_head_bg3);
                holder.rank.setImageResource(R.drawable.star_rank3);
                holder.name.setTextColor(Color.parseColor("#ffc420"));
            } else{
                // Passing 0 clears the background and badge, which a recycled view may still carry
                // from a top-three position.
                holder.image.setBackgroundResource(0);
                holder.rank.setImageResource(0);
                holder.name.setTextColor(Color.parseColor("#898989"));
            }

            // The trend sign chooses the arrow drawn right of the name: above zero, zero, or below
            // zero each have their own drawable. Every branch sets one, so a recycled row never
            // keeps an arrow from an earlier star.
            if (starBean.getUptrend() > 0){
                Drawable upDrawable = getResources().getDrawable(
                        R.drawable.star_arrow1);
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, upDrawable, null);
            }else if (starBean.getUptrend() == 0){
                Drawable keepDrawable = getResources().getDrawable(
                        R.drawable.star_arrow2);
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, keepDrawable, null);
            }else{
                Drawable downDrawable = getResources().getDrawable(
                        R.drawable.star_arrow3);
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, downDrawable, null);
            }
            holder.name.setCompoundDrawablePadding(4);
            holder.image.setImage(starBean.getCover());
            holder.name.setText(starBean.getName());
            // Scores of 10000 or more are divided by 10000 and shown with the 万 suffix: 25000
            // becomes "人气: 2.5万", while 9999 is shown as "人气: 9999".
            if (starBean.getHotNumber() >= 10000){

                holder.uptrend.setText("人气: " + formatter.format(starBean.getHotNumber()/10000f)+"万");
            }else{
                holder.uptrend.setText("人气: " + starBean.getHotNumber());
            }
            return convertView;
        }

    }
}
