/*
 * Shows a row of tab titles taken from the first child's data, with a horizontal strip of up to
 * ten video cards for the selected tab below it. On the first bind, setItem parses the static
 * entity (or reuses the copy stored on the descriptor) and builds one TextView per title, giving
 * each a tag and id equal to its index. It then loads the first tab's list through loadData. A tab
 * click goes through onClick, which calls selectTab and then either shows the JSON kept in
 * titleCache or requests the live or hot list. Replies for a tab that is no longer selected are
 * only cached, and liveMode is set before showItems so the inner card class can size its pictures.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Request;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.LayoutUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 拿到数据后分为标签和视频
 * 标签用textview,封装在LinearLayout中
 * 点击标签时加载对应标签的视频，加载过的标签从缓存中读取
 */
public class ItemView153 extends BaseItemView implements View.OnClickListener,ItemBindable {
    /**
     * Tag passed to LogUtils when parsing or binding fails.
     */
    private static final String TAG = ItemView153.class.getCanonicalName();
    /**
     * Reference width and height handed to LayoutUtils.resize for each card's layout, and for its
     * picture outside live mode.
     */
    private static final int ITEM_WIDTH = 137;
    private static final int ITEM_HEIGHT = 180;

    private LinearLayout dataLayout;
    private LinearLayout titleLayout;
    private HorizontalScrollView scrollView;

    /**
     * showItems replaces this reference with the list it is given, so it holds whatever list was
     * shown last.
     */
    private List<RecommendData> items = new ArrayList<>();
    /**
     * The index of each entry equals the tag and id of its tab TextView, so onClick and selectTab
     * can map a tab back to its title and recommend param.
     */
    private List<RecommendData> titles = new ArrayList<>();

    /**
     * Async handlers compare their request's title against titles.get(selectedIndex) to decide
     * whether a reply is still current.
     */
    private int selectedIndex = 0;// 当前选择的标签
    /**
     * Once this is false, later setItem calls only release and pause and never rebuild the tabs or
     * reload the data.
     */
    private Boolean firstLoad = true;// 是否首次加载

    /**
     * Maps a tab title to the Gson JSON of its video list; because the key is the title, two tabs
     * with the same title share one entry.
     */
    private Map<String,String> titleCache;//暂存具体标签下的视频

    /**
     * Read by ItemView153PersonView.setUI, so it must be set before showItems creates the cards.
     */
    private boolean liveMode = false;//直播视图，影响图片的尺寸
    /**
     * One shared LayoutParams object is used for every tab TextView.
     */
    private LinearLayout.LayoutParams itemParams;

    public ItemView153(Context context) {
        super(context);
        // A quarter of the screen minus 20dp, e.g. a 1080px screen at density 3 gives (1080 - 60)
        // / 4 = 255px per tab.
        int itemWidth = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(mContext, 20.0F)) / 4;
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        itemParams.width = itemWidth;
        titleCache = new HashMap<>();
    }

    /**
     * 设置视图标签
     */
    @Override
    public void setItem(ItemDescriptor mData) {
        // Parsing is cached on the descriptor through setExtra, so binding the same descriptor
        // again skips the Gson parse and uses the stored entity.
        if (mData ==null) return;
        try {
            if (mData.getExtra() == null) {
                //拿到bean
                staticData = new Gson().fromJson(mData.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>,List<DataStaticItem120Entity<List<RecommendData>>>>>() {
                }.getType());
                mData.setExtra(staticData);
            } else {
                staticData = (LableDataChildrenStaticEntity) mData.getExtra();
            }

            if (staticData != null) {
                // Clears and pauses the current state before anything is rebuilt.
                release();
                onPause();

                // The tabs need a non-empty children list whose first entry is non-null and has
                // data; if any of these fails, the view is left as it is.
                if (!ListUtils.isEmpty(staticData.getChildren()) && staticData.getChildren().get(0) != null && !ListUtils.isEmpty(staticData.getChildren().get(0).getData())){
                    if (firstLoad) {//默认只展示先标签和加载先标签的数据
                        showSubViews();

                        // Both are cleared together so each rebuilt TextView's index matches its
                        // position in titles.
                        titles.clear();
                        titleLayout.removeAllViews();
                        titles.addAll(staticData.getChildren().get(0).getData());
                        for (int i = 0 ; i < titles.size() ; i++){
                            RecommendData bean = titles.get(i);
                            // A null entry gets no TextView, but later tabs keep their own index
                            // as tag and id, so they still line up with titles.
                            if (bean == null) continue;

                            TextView title = new TextView(mContext);
                            title.setText(bean.getTitle());
                            title.setTextSize(18);
                            // The tag is read by onClick, and the id is used by selectTab's
                            // findViewById lookups.
                            title.setTag(i);
                            title.setId(i);
                            title.setOnClickListener(this);
                            // The first tab starts bold and black, which matches the initial
                            // selectedIndex of 0.
                            if (i == 0){
                                title.setTextColor(getResources().getColor(R.color.black));
                                TextPaint textPaint = title.getPaint();
                                textPaint.setFakeBoldText(true);
                            } else {
                                title.setTextColor(getResources().getColor(R.color.info_source_color));
                            }

                            titleLayout.addView(title,itemParams);
                        }

                        // The first tab is always fetched through the hot-list request, regardless
                        // of its recommend param.
                        loadData(titles.get(0).getRecommendParam(),titles.get(0).getTitle());
                        firstLoad = false;
                    }
                }
            } else {
                // With no parsed entity, the content is hidden and an empty message naming the
                // area code is shown.
                hideSubViews();
                onPause();
                hideTitle();
                findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + mData.getAreaCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG,e,e.getMessage());
            hideSubViews();
            release();
            hideTitle();

            // The exception is wrapped in ApiException to get the message and code that fill the
            // error string.
            ApiException myException = new ApiException(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), myException.getMessage(), myException.getCode()));
        }

    }

    /**
     * The position must be the id of a tab in titleLayout; findViewById returns null when no tab
     * has that id, and the following calls then throw.
     */
    public void selectTab(int position){
        View newTab = titleLayout.findViewById(position);
        View oldTab = titleLayout.findViewById(selectedIndex);

        // The tab's own id equals position, so this lookup on the tab returns the tab itself as
        // the TextView.
        TextView newTitleText = (TextView) newTab.findViewById(position);
        newTitleText.setTextColor(getResources().getColor(R.color.black));
        newTitleText.getPaint().setFakeBoldText(true);

        TextView oldTitleText = (TextView) oldTab.findViewById(selectedIndex);
        oldTitleText.setTextColor(getResources().getColor(R.color.info_source_color));
        oldTitleText.getPaint().setFakeBoldText(false);

        // This is updated only after both tabs are restyled, because the old tab is found through
        // the previous index.
        selectedIndex = position;
    }

    /**
     * A null or empty list leaves the current cards on screen.
     */
    private void showItems(List<RecommendData> list){
        if (!ListUtils.isEmpty(list)){
            items.clear();
            dataLayout.removeAllViews();
            // items now refers to the caller's list object itself.
            items = list;
            // 最多展示10个视频
            for (int i = 0 ; i < 10 && i < items.size(); i++){
                RecommendData propaganda = items.get(i);
                if (propaganda != null){
                    ItemView153PersonView itemView = new ItemView153PersonView(mContext);
                    itemView.setUI(propaganda);

                    // The zero-based position is turned into a one-based value in the card's click
                    // event.
                    itemView.setPosition(i);
                    itemView.setPakageName(packageName);
                    itemView.setTabName(tabName);
                    itemView.setAreaLabelName(areaLabelName);
                    itemView.setAreaCode(areaCode);

                    dataLayout.addView(itemView);
                }
            }

            // Scrolls back to the start so the first card of the new tab is visible.
            scrollView.scrollTo(0,0);
        }
    }


    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my153view_layout,this);
        scrollView = (HorizontalScrollView) parentView.findViewById(R.id.vm153l_scroll);
        titleLayout = (LinearLayout) parentView.findViewById(R.id.vm153l_layout_title);
        dataLayout = (LinearLayout) parentView.findViewById(R.id.vm153l_layout_data);

        setParentView(this);
        // Registers the title row and the card strip as the sub content that showSubViews and
        // hideSubViews toggle.
        setSubContentView(titleLayout,dataLayout);
    }

    /**
     * Splits the recommend param on "&" and hands the three names to URLUtil2.parseQueryParams,
     * which builds the request's query pairs.
     */
    private List<NameValuePair> buildParams(String params){
        return URLUtil2.parseQueryParams(params, "&", new String[]{"productIds", "categoryname", "timetype"});
    }

    private void loadData(String params,final String title){
        ApiRequest mRequestTask = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object t) {
                handleEntity((BaseGateWayInterfaceEntity<List<RecommendData>>)t);
            }

            @Override
            public void responseError(Response t) {
                return;
            }

            public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> entity){
                // onViewHide runs for every successful reply, before the stale check.
                onViewHide();

                if (entity != null){
                    if (!ListUtils.isEmpty(entity.getInfo())){
                        // Example: the user taps tab A and then tab B, and A's reply arrives while
                        // selectedIndex points at B, so A's list is only cached and shown the next
                        // time A is tapped.
                        if (!TextUtils.equals(title, titles.get(selectedIndex).getTitle())){
                            titleCache.put(title,new Gson().toJson(entity.getInfo()));
                            return;
                        }
                        release();
                        onPause();

                        String jsonString = new Gson().toJson(entity.getInfo());

                        // Hot-list cards use ITEM_WIDTH by ITEM_HEIGHT pictures, so live mode is
                        // turned off before the cards are built.
                        liveMode = false;
                        showItems(entity.getInfo());//设置视频展示
                        titleCache.put(title,jsonString);
                    }
                }
            }
        });

        try {
            Request request = mRequestTask.createRequest(HttpRequestBuilder.getInstance().getHotList(buildParams(params),3,16),new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>(){});
            if (request != null){
                // Live requests use the same tag 83, so the cancelAll in loadLiveData drops any
                // pending request of either kind.
                request.setTag(83);
                AppState.getInstance().getRequestQueue().add(request);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接读取直播接口的数据
     */
    private void loadLiveData(final String title){
        // Cancelled requests deliver no reply, so an earlier tab's pending list can no longer be
        // cached or shown.
        AppState.getInstance().getRequestQueue().cancelAll(83);
        ApiRequest mRequestTask = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object t) {
                handleInfo((ResponseInfo<List<RecommendData>>)t);
            }

            @Override
            public void responseError(Response t) {
                return;
            }

            public void handleInfo(ResponseInfo<List<RecommendData>> info){
                onViewHide();

                if (info != null){
                    if (!ListUtils.isEmpty(info.getInfo())){
                        if (!TextUtils.equals(title, titles.get(selectedIndex).getTitle())){
                            titleCache.put(title,new Gson().toJson(info.getInfo()));
                            return;
                        }
                        release();
                        onPause();

                        String jsonString = new Gson().toJson(info.getInfo());

                        // Live cards resize their pictures to the 142 by 80 reference.
                        liveMode = true;
                        showItems(info.getInfo());
                        titleCache.put(title,jsonString);
                    }
                }
            }
        });

        try {
            Request request = mRequestTask.createRequest(HttpRequestBuilder.getInstance().getLiveUrl(),new TypeToken<ResponseInfo<List<RecommendData>>>(){});
            if (request != null){
                request.setTag(83);
                AppState.getInstance().getRequestQueue().add(request);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // With no network, a toast is shown and neither the tab highlight nor the content changes.
        if (NetworkUtil.getNetworkType() < 0) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT).show();
            return;
        }

        Object object = v.getTag();
        if (object != null){
            int tag = (int) object;
            // Tapping the tab that is already selected does nothing.
            if (tag == selectedIndex) return;

            // The highlight moves at once, before any data arrives, so the stale check in the
            // reply handlers sees the new tab.
            selectTab(tag);

            String title = titles.get(tag).getTitle();
            if (titleCache.containsKey(title)){
                // On a cache hit, live mode follows whether the title contains "直播"; on a miss,
                // the recommend param decides which request is sent.
                if (title.indexOf("直播") > -1) {
                    liveMode = true;
                } else {
                    liveMode = false;
                }
                // Parsing the cached JSON gives a new list on every hit, so showItems never holds
                // the list stored in the cache.
                showItems((List<RecommendData>)new Gson().fromJson(titleCache.get(title),new TypeToken<List<RecommendData>>(){}.getType()));
            } else {
                // A recommend param containing "直播" goes to the live endpoint, which takes no
                // parameters; any other param goes to the hot list.
                if (titles.get(tag).getRecommendParam().indexOf("直播") > -1){
                    loadLiveData(title);
                } else {
                    loadData(titles.get(tag).getRecommendParam(),title);
                }
            }
        }
    }

    /**
     * One video card with a picture, a corner badge and a title, sized from the screen width; a
     * click passes the item's event data to its RecommendData.
     */
    public class ItemView153PersonView extends BaseItemView implements View.OnClickListener{
        private int position;
        private RecommendData data;

        private RelativeLayout itemLayout;
        private MyImageView picView;
        private MyImageView cornerView;
        private TextView titleView;
        private TextView labelView;

        public ItemView153PersonView(Context context) {
            super(context);
        }

        @Override
        public void initLayout() {
            parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.item153_person, this);
            picView = (MyImageView) parentView.findViewById(R.id.tv_153_item_pic);
            cornerView = (MyImageView) parentView.findViewById(R.id.tv_153_iv_corner);
            titleView = (TextView) parentView.findViewById(R.id.tv_153_item_title);
            itemLayout = (RelativeLayout) parentView.findViewById(R.id.tv_153_item_layout);

            parentView.setOnClickListener(this);
            setParentView(this);
        }

        public void setPosition(int position){
            this.position = position;
        }

        /**
         * 设置每个字项的ui
         */
        public void setUI(RecommendData data){
            if (data == null) return;

            this.data = data;

            // Picture source order is ImgM8, then ImgM7, then the cover when both are empty.
            if (!TextUtils.isEmpty(data.getImgM8())){
                picView.setImage(data.getImgM8());
            } else if (!TextUtils.isEmpty(data.getImgM7())){
                picView.setImage(data.getImgM7());
            } else {
                picView.setImage(data.getCover());
            }

            titleView.setText(data.getTitle());

            int picWidth = DensityUtils.dip2px(mContext,25.0F);
            // Three cards per screen width after 25dp, e.g. 1080px at density 3 gives (1080 - 75)
            // / 3 = 335px.
            int itemWidth = (StateViewManager.getInstance().getScreenWidth() - picWidth)/3;
            LayoutUtils.resize(itemLayout,ITEM_WIDTH,ITEM_HEIGHT,itemWidth);
            // Reads the outer view's liveMode, so cards built after a live reply use the wider 142
            // by 80 picture shape.
            if (liveMode){
                LayoutUtils.resize(picView,142,80,itemWidth);
            } else {
                LayoutUtils.resize(picView,ITEM_WIDTH,ITEM_HEIGHT,itemWidth);
            }
            LayoutUtils.setWidth(titleView,itemWidth);

            // The corner is shown only when the recommend id contains an underscore followed by
            // an integer.
            String[] cids = data.getRecommendid().split("_");
            // Example: "x_7" shows corner 7, while "x_y" only logs the NumberFormatException and
            // shows no corner.
            if (cids.length > 1) {
                try {
                    int result = Integer.parseInt(cids[1]);
                    CornerImageLoader.getInstance().showCorner(result,cornerView);
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG,e,e.getMessage());
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (data != null){
                // The position is reported one-based, so the first card sends 1.
                String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
                data.setRecEvent(recEvent);
                data.dealWithClickType(mContext,null);
            }
        }

    }

}
