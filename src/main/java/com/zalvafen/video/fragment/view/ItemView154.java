/*
 * Shows up to six search keywords in a grid, and tapping one opens SearchActivity with that
 * keyword. setItem parses or reuses the static entity and binds the area header. It then either
 * requests the keyword list, when none has been loaded yet, or reshuffles the loaded list through
 * randomSample. A non-empty keyword reply fills the adapter in mode 1, with String entries. An
 * error reply or an empty reply falls back to bindChildren, which fills it in mode 0 from the
 * first child's RecommendData titles. The adapter's mode tells both getView and its click handler
 * how to read each entry.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.utils.ApiException;
import com.android.volley.Request;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 栏目模板154，随机展示最多六个搜索关键词
 */

public class ItemView154 extends BaseItemView implements ItemBindable{
    private static final String TAG = ItemView153.class.getCanonicalName();
    /**
     * Caps the sample size, which matches the six positions given colors in getView.
     */
    private static final int SHOW_COUNT = 6;

    private int index = 0;

    private GridView gridView;
    private KeywordAdapter adapter;

    /**
     * Stays empty until a keyword reply succeeds, and bindChildren clears it, so the next setItem
     * requests the keywords again.
     */
    private List<String> keywords = new ArrayList<>();

    public ItemView154(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor mData) {
        if (mData == null) return;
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
                //根据bean是否有值判断标签是否显示
                bindArea(parentView,staticData);
            }

            // An empty list triggers a network load; otherwise the loaded keywords are reshuffled
            // on each bind, so the grid shows a new sample.
            if (keywords.size() == 0){
                loadKeywords(mData);
            } else {
                if (adapter == null){
                    adapter = new KeywordAdapter(mContext,randomSample(keywords),1);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.updateData(randomSample(keywords),1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG,e,e.getMessage());
            hideSubViews();
            release();
            hideTitle();

            ApiException myException = new ApiException(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), myException.getMessage(), myException.getCode()));
        }
    }

    /**
     * A list of six or fewer is returned as it is. A longer list gives six distinct random
     * entries, and the input is never modified because the picks come from a copy. The currentData
     * check only triggers onDataAvailable and does not affect the result.
     */
    protected List randomSample(List input) {
        if (!ListUtils.isEmpty(currentData)){
            restoreFromCache();
        }

        // A short list is returned as the same object, not a copy.
        if (input.size() <= SHOW_COUNT) return input;
        List copy = new ArrayList();
        copy.addAll(input);
        List result = new ArrayList();
        Random random = new Random();

        // Example: ten inputs are drawn from 10, then 9, down to 5 remaining entries, so the six
        // picks never repeat an entry.
        for (int i = 0 ; i < SHOW_COUNT ; i++) {
            int randomItem = random.nextInt(copy.size());
            result.add(copy.get(randomItem));
            copy.remove(randomItem);
        }
        return result;
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my154view_layout,this);
        gridView = (MyGridView) parentView.findViewById(R.id.vm154l_gridview);
        setParentView(this);
        setSubContentView(gridView);
    }

    /**
     * Falls back to the static entity from the last setItem, using the titles of the first child's
     * data as keywords.
     */
    private void bindChildren(ItemDescriptor mData){
        if (staticData != null) {
            // Needs a non-empty children list whose first entry is non-null and has data;
            // otherwise the grid is left unchanged.
            if (!ListUtils.isEmpty(staticData.getChildren()) && staticData.getChildren().get(0) != null && !ListUtils.isEmpty(staticData.getChildren().get(0).getData())){
                showSubViews();

                keywords.clear();
                // currentData comes from the base class and is refilled here so randomSample works
                // on the static titles.
                currentData.clear();
                currentData.addAll(staticData.getChildren().get(0).getData());

                if (adapter == null){
                    adapter = new KeywordAdapter(mContext,randomSample(currentData),0);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.updateData(randomSample(currentData),0);
                }
            }
        } else {
            hideSubViews();
            onPause();
            hideTitle();
            // With no static entity, the content is hidden and an empty message naming the area
            // code is shown.
            findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + mData.getAreaCode()));
        }
    }

    public void loadKeywords(final ItemDescriptor mData){
        ApiRequest mRequestTask = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object t) {
                handleKeywords((ResponseInfo<ArrayList<String>>)t);
            }

            @Override
            public void responseError(Response t) {
                // The static fallback is used only when the error callback receives a non-null
                // response.
                if (t != null){
                    bindChildren(mData);
                }
            }

            public void handleKeywords(ResponseInfo<ArrayList<String>> info){
                if (info != null && info.getInfo() != null && info.getInfo().size() > 0){
                    // The reply's list becomes the source for later reshuffles in setItem.
                    keywords = info.getInfo();
                    if (adapter == null){
                        adapter = new KeywordAdapter(mContext,randomSample(keywords),1);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.updateData(randomSample(keywords),1);
                    }
                } else {
                    bindChildren(mData);
                }
            }
        });

        Request request = mRequestTask.createRequest(HttpRequestBuilder.getInstance().getKeywordUrl(),new TypeToken<ResponseInfo<ArrayList<String>>>(){});
        // Tag 57 lets these keyword requests be found in the shared request queue.
        request.setTag(57);
        AppState.getInstance().getRequestQueue().add(request);
    }

    public class KeywordAdapter extends BaseListAdapter{
        private Context context;
        private LayoutInflater inflater;
        private String currentTitle;

        private List keywords;
        /**
         * 0 means entries are RecommendData and their titles are shown, while 1 means entries are
         * plain Strings.
         */
        private int mode;

        /**
         * This constructor leaves the list and mode unset, so updateData has to supply them before
         * the grid asks for a count.
         */
        public KeywordAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public KeywordAdapter(Context context, List keywords, int mode){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.keywords = keywords;
            this.mode = mode;
        }

        /**
         * Replaces the list and mode together, then refreshes the grid so getView reads the
         * entries with the new mode.
         */
        public void updateData(List data,int mode){
            this.keywords = data;
            this.mode = mode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return keywords.size();
        }

        @Override
        public Object getItem(int position) {
            return keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the inflate and lookups run only
            // once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fragment_recommend_view154_item,null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_view154_mLayout);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_view154_mTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (keywords.size() > 0) {
                if (mode == 0){
                    currentTitle = ((RecommendData)keywords.get(position)).getTitle();
                } else if (mode == 1){
                    currentTitle = (String)keywords.get(position);
                }

                holder.titleView.setText(currentTitle);
                holder.titleView.setMaxLines(2);
                // Colors pair up by position (0 with 5, 1 with 3, and 2 with 4), covering the at
                // most six sampled entries.
                switch (position) {
                    case 0:
                    case 5:
                        holder.layout.setBackgroundColor(Color.parseColor("#F0F7FD"));
                        holder.titleView.setTextColor(Color.parseColor("#5C9AC3"));
                        break;

                    case 1:
                    case 3:
                        holder.layout.setBackgroundColor(Color.parseColor("#FBF8EF"));
                        holder.titleView.setTextColor(Color.parseColor("#D39065"));
                        break;

                    case 2:
                    case 4:
                        holder.layout.setBackgroundColor(Color.parseColor("#FDF3F4"));
                        holder.titleView.setTextColor(Color.parseColor("#DC7681"));
                        break;
                }

                // The theme is applied after the default colors, so a ready skin overrides them.
                if (SkinManager.getInstance(mContext).isSkinReady()){
                    CommonUtils.applyTheme(new Object[]{holder.layout, holder.titleView});
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a tap that follows another within 500 ms.
                        if (CommonUtils.isRepeatedClick(500))
                            return;

                        // When login is needed, login starts only if mContext is a
                        // BaseApplication; otherwise the tap does nothing.
                        if (AppState.getInstance().needLogin()) {
                            if (mContext instanceof BaseApplication) {
                                ((BaseApplication)mContext).startLogin(AppState.getInstance().getLoginMode());
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            // The keyword is read by mode, either as a RecommendData title or as
                            // the String itself.
                            bundle.putBoolean("home", true);
                            if (mode == 0){
                                bundle.putString("keyword", ((RecommendData) keywords.get(position)).getTitle());
                            } else if (mode == 1) {
                                bundle.putString("keyword", (String) keywords.get(position));
                            }

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(mContext, SearchActivity.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
                RelativeLayout layout;
                TextView titleView;
        }
    }

}
