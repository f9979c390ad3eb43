/*
 * Lists hot topics as one inflated row per topic in a vertical container, each row holding a title
 * and a participation count. setItem parses and caches the descriptor data on its first bind and
 * starts a request for fresh counts keyed by the topics' content ids. The response writes counts
 * both into the topic beans and into the matching rows, and a failed request falls back to the
 * counts already in the local data. showJoinCount decides whether setItem fills the count text
 * itself. Row clicks find their topic through the row index stored as each row's tag.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.HotTopicBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TopicCountItem;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

public class Item149View extends BaseItemView implements View.OnClickListener,ItemBindable {
    private static final String TAG = "Item149View";

    protected LinearLayout container;
    /**
     * Parsed payload; its getData order is the row order, so row i, tag i and topic i refer to the
     * same item.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<HotTopicBean>> topicData;
    DecimalFormat decimalFormat = new DecimalFormat("#.0");
    /**
     * True after a fresh parse and false after a bind from the cached extra; while true, setItem
     * leaves the count text for the network result or onChangeBatch to fill.
     */
    private boolean showJoinCount = true;

    public Item149View(Context context) {
        super(context);
    }

    @Override
    public void setItem(ItemDescriptor descriptor) {
        if (descriptor != null) {
            try {
                // A null extra means a first bind: the JSON is parsed, stored as the extra for
                // later binds, and the count request is started.
                if (descriptor.getExtra() == null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<HotTopicBean>>>() {
                    }
                            .getType();
                    topicData = gson.fromJson(descriptor.getData(),
                            type);
                    descriptor.setExtra(topicData);
                    getTopicCount();
                    showJoinCount = true;
                } else {
                    topicData = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<HotTopicBean>>) descriptor
                            .getExtra();
                    // On this path setItem writes the counts from the beans, which hold any values
                    // setTopicCounts stored into them when the cached extra is this same
                    // topicData.
                    showJoinCount = false;
                }

                if (topicData != null) {
                    release();
                    onPause();
                    bindArea(parentView, topicData);
                    // A null or empty topic list leaves the container as it is.
                    if (topicData.getData() != null && topicData.getData().size() > 0) {

                        // When the row count matches, the rows are reused and only their texts
                        // rewritten; their tags and listeners still hold indexes 0 to n−1, which
                        // stay valid because the count is the same.
                        if (container.getChildCount() == topicData.getData().size()){
                            for (int i = 0;i < topicData.getData().size();i++){
                                HotTopicBean popularityInfo = topicData.getData().get(i);
                                TextView tv_join_num = (TextView)container.getChildAt(i).findViewById(R.id.txt_join_number);
                                TextView txt_title = (TextView) container.getChildAt(i).findViewById(R.id.txt_title);
                                txt_title.setText(popularityInfo.getTitle());
                                if (!showJoinCount) {
                                    // Counts of 10000 or more are shown in units of ten thousand:
                                    // 15000 becomes "1.5万人参与", while 800 becomes "800人参与".
                                    if (popularityInfo.getJoinNumber() >= 10000) {
                                        tv_join_num.setText(decimalFormat.format(popularityInfo.getJoinNumber() / 10000f) + "万人参与");
                                    } else {
                                        tv_join_num.setText(popularityInfo.getJoinNumber() + "人参与");
                                    }
                                }
                            }
                        }else {
                            // Otherwise every row is dropped and one is inflated per topic, tagged
                            // with its index so onClick can find the topic.
                            container.removeAllViews();

                            for (int i = 0; i < topicData.getData().size(); i++) {
                                HotTopicBean popularityInfo = topicData.getData().get(i);

                                View view = LayoutInflater.from(context).inflate(R.layout.view_my149_item_layout, null);
                                TextView tv_join_num = (TextView) view.findViewById(R.id.txt_join_number);
                                TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
                                txt_title.setText(popularityInfo.getTitle());
                                if (!showJoinCount) {
                                    if (popularityInfo.getJoinNumber() >= 10000) {
                                        tv_join_num.setText(decimalFormat.format(popularityInfo.getJoinNumber() / 10000f) + "万人参与");
                                    } else {
                                        tv_join_num.setText(popularityInfo.getJoinNumber() + "人参与");
                                    }
                                }
                                view.setTag(i);
                                view.setOnClickListener(this);
                                container.addView(view);
                            }
                        }
                    }

                }

            } catch (Exception e) {
                // Any exception from parsing or binding hides and releases the views and shows the
                // error_no_refresh text built from a ParseError wrapping the exception.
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
     * 获取话题参与人数
     */
    private void getTopicCount() {
        if (topicData != null) {
            // Builds a comma-separated list of content ids, skipping empty ones: ids "a", "", "c"
            // give "a,c". When no topic has an id, no request is sent.
            String ids = "";
            if (topicData.getData() != null && topicData.getData().size() > 0) {
                    for (int i = 0; i < topicData.getData().size(); i++) {
                        HotTopicBean topicInfo = topicData.getData().get(i);
                        if (TextUtils.isEmpty(ids) && !TextUtils.isEmpty(topicInfo.getContentId())) {
                            ids = topicInfo.getContentId();
                        } else if (!TextUtils.isEmpty(topicInfo.getContentId())) {
                            ids = ids+","+topicInfo.getContentId();
                        }
                    }
                }
            if (!TextUtils.isEmpty(ids)) {
                //取消旧的请求
                AppState.getInstance().cancelRequests(169);

                //重新请求
                ApiRequest<ResponseInfo<List<TopicCountItem>>> request = new ApiRequest<ResponseInfo<List<TopicCountItem>>>(
                        new ApiRequest.ResponseListener<ResponseInfo<List<TopicCountItem>>>() {
                            @Override
                            public void responseSuccess(ResponseInfo<List<TopicCountItem>> responseInfo) {
                                showTopicCounts(responseInfo);
                            }

                            public void showTopicCounts(ResponseInfo<List<TopicCountItem>> responseInfo) {
                                if (responseInfo != null) {
                                    // A null response or an empty info list changes nothing, so
                                    // rows keep their current text.
                                    if (responseInfo.getInfo() != null && responseInfo.getInfo().size() > 0) {
                                        List<TopicCountItem> dataList = responseInfo.getInfo();
                                        setTopicCounts(dataList);
                                    }
                                }
                            }

                            @Override
                            public void responseError(Response response) {
                                // On failure the counts from the parsed local data are shown
                                // instead.
                                onChangeBatch();
                            }
                        });
                TypeToken<ResponseInfo<List<TopicCountItem>>> topicCountTypeToken = new TypeToken<ResponseInfo<List<TopicCountItem>>>() {
                };
                Request topicCountRequest = request.createRequest(HttpRequestBuilder.getInstance().getTopicMoreDetail(ids), topicCountTypeToken);
                topicCountRequest.setTag(169);
                AppState.getInstance().getRequestQueue().add(topicCountRequest);
            }
        }
    }

    /**
     * 显示本地数据中的参与人数
     */
    private void onChangeBatch() {
        // Only rows that exist are written; getChildAt returns null for an index past the last
        // child, so a response arriving before rows are built is skipped for those rows.
        if (topicData.getData() != null && topicData.getData().size() > 0) {
            for (int i = 0;i < topicData.getData().size();i++){
                HotTopicBean bean = topicData.getData().get(i);
                if (container.getChildAt(i) != null) {
                    TextView tv_join_num = (TextView)container.getChildAt(i).findViewById(R.id.txt_join_number);
                    if (bean.getJoinNumber() >= 10000){
                        tv_join_num.setText(decimalFormat.format(bean.getJoinNumber() / 10000f)+"万人参与");
                    }else {
                        tv_join_num.setText(bean.getJoinNumber() + "人参与");
                    }
                }
            }

        }
    }

    /**
     * 设置话题参与人数
     */
    private void setTopicCounts(List<TopicCountItem> topicCounts) {
        // Every count item is compared with every topic, so an id shared by several topics updates
        // each of them, and items with a null id or no matching topic are skipped.
        for (TopicCountItem topicCountItem : topicCounts) {
            if (topicData.getData() != null && topicData.getData().size() > 0) {
                    for (int i = 0; i < topicData.getData().size(); i++) {
                        if (topicCountItem.getTopic_id() != null && topicCountItem.getTopic_id().equals(topicData.getData().get(i).getContentId())) {
                            // The read count is stored in the bean as its join number, so a later
                            // bind from the cached data shows the same value.
                            topicData.getData().get(i).setJoinNumber(topicCountItem.getRead_count());
                            if (container.getChildAt(i) != null){
                                TextView tv_join_num = (TextView)container.getChildAt(i).findViewById(R.id.txt_join_number);
                                if (topicCountItem.getRead_count() >= 10000){
                                    tv_join_num.setText(decimalFormat.format(topicCountItem.getRead_count() / 10000f)+"万人参与");
                                }else {
                                    tv_join_num.setText(topicCountItem.getRead_count() + "人参与");
                                }
                            }
                        }
                    }

                }
        }
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance()
                .getContext(), R.layout.view_my149view_layout, this);

        container = (LinearLayout) parentView
                .findViewById(R.id.layout149_contain);

        setParentView(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the row index set when the row was inflated; a tag that does not parse as
            // an int is caught and the click is ignored.
            int index = Integer.parseInt(v.getTag().toString());
            if (topicData.getData() != null && topicData.getData().size() > 0) {
                // Row indexes start at zero but the event parameters take a one-based position.
                int x = index + 1;
                String recEvent = buildEventParams(tabName, areaLabelName,
                        String.valueOf(areaCode), x);
                topicData.getData().get(index).setRecEvent(recEvent);
                topicData.getData().get(index).dealWithClickType(getContext(),null);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }
}
