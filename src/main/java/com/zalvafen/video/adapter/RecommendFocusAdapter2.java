/*
 * Shows recommendation entries as rows. The first row uses a header layout with a red title, and
 * the rest use a picture row with an optional subscript tag, a description and a cover. getView
 * inflates a fresh view on every call, binds the entry at that position and stores the Bundle from
 * CommonUtils.recommendToBundle as the view's tag. A tap reads the title from that Bundle for a
 * statistics report with sourceId and sourceName, then passes the entry to its own
 * dealWithClickType. showNumber toggles the 1-based rank label on each row.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

// 推荐页面的适配器
public class RecommendFocusAdapter2 extends RecommendBaseAdapter {

    /**
     * getCount treats null as an empty list, but getItem and getView index the list directly.
     */
    private List<RecommendData> recommendList;

    /**
     * Rows are inflated again on every getView call, so a change made through setShowNumber shows
     * on a row the next time it is rebuilt.
     */
    private boolean showNumber = false;

    // for analysis
    private int sourceId;

    /**
     * sourceId and sourceName are passed only to the click statistics report; both inflater
     * constructors leave them at 0 and null.
     */
    private String sourceName;

    private boolean showDesc = false;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Only this constructor and the single-Context one set context directly; the inflater
     * constructors take it from the inflater, and getView inflates through
     * LayoutInflater.from(context).
     */
    public RecommendFocusAdapter2(Context context, List<RecommendData> list, boolean showNumberCmd, int id, String name, boolean isShowDesc) {
        this.context = context;
        recommendList = list;
        showNumber = showNumberCmd;
        sourceId = id;
        sourceName = name;
        showDesc = isShowDesc;
    }


    public RecommendFocusAdapter2(LayoutInflater inflater, List<RecommendData> list, boolean showNumberCmd, int id, String name,
            boolean isShowDesc) {
        this.inflater = inflater;
        context = inflater.getContext();
        showNumber = showNumberCmd;
        showDesc = isShowDesc;

        recommendList = list;
    }


    public RecommendFocusAdapter2(LayoutInflater inflater, List<RecommendData> list) {
        this.inflater = inflater;
        context = inflater.getContext();
        recommendList = list;
    }

    /**
     * recommendList stays null after this constructor, so getCount reports 0 rows.
     */
    public RecommendFocusAdapter2(Context con) {
        context = con;
    }

    public void setShowNumber(boolean cmd) {
        showNumber = cmd;
    }


    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (recommendList != null) {
            return recommendList.size();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //默认layout

        View view;
        List<View> needNumVList = new ArrayList();

        // A new holder and a new view are made on every call and convertView is ignored, so no
        // state carries over between positions.
        RecommendViewHolder rvh = new RecommendViewHolder();

        // Position 0 always gets the header layout, and its rank label is fixed at 1.
        if (position == 0) {
            RecommendData recommendData = recommendList.get(0);

            view = LayoutInflater.from(context).inflate(R.layout.first, null);

            rvh.topLayout = (RelativeLayout) view.findViewById(R.id.fragment_recommend_focus_page_top_layout);
            rvh.topTitle = (TextView) view.findViewById(R.id.fragment_recommend_focus_page_top_title);
            rvh.topDesc = (TextView) view.findViewById(R.id.fragment_recommend_focus_page_top_desc);
            rvh.topNumber = (TextView) view.findViewById(R.id.fragment_rd_top_number);
            rvh.line = (ImageView) view.findViewById(R.id.top_line);

            rvh.topNumber.setText("1");
            rvh.topNumber.setVisibility(showNumber ? View.VISIBLE : View.GONE);

            CommonUtils.recommendToBundle(recommendData);

            if (!TextUtils.isEmpty(recommendData.getTitle())) {

                // A title that already contains "color" is rendered as its own HTML; any other
                // title is wrapped in a red font tag, so News becomes <font
                // color='#dd0720'>News</font>. An empty title leaves the inflated text as it is.
                if (recommendData.getTitle().contains("color")) {
                    rvh.topTitle.setText(Html.fromHtml(recommendData.getTitle()));
                } else {
                    rvh.topTitle.setText(Html.fromHtml("<font color='#dd0720'>" + recommendData.getTitle() + "</font>"));
                }
            }

            rvh.topDesc.setText(recommendData.getDescription());
            rvh.line.setVisibility(View.GONE);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_focus_item, null);
            rvh.title = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_title);
            rvh.desc = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_desc);
            rvh.desc1 = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_desc1);
            rvh.desc2 = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_desc2);
            rvh.tagLayout = view.findViewById(R.id.fragment_recommend_focus_item_tag_layout);
            rvh.tag = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_tag);
            rvh.pic = (MyImageView) view.findViewById(R.id.fragment_recommend_focus_item_pic);
            rvh.line = (ImageView) view.findViewById(R.id.fragment_recommend_focus_item_line);
            rvh.number = (TextView) view.findViewById(R.id.fragment_rd_item_number);

            rvh.number.setText("" + (position + 1));
            rvh.number.setVisibility(showNumber ? View.VISIBLE : View.GONE);

            RecommendData recommendData = recommendList.get(position);
            if (recommendData != null) {
                rvh.title.setText(recommendData.getTitle());
                // A non-empty subscript shows the tag and splits the description across desc1 and
                // desc2 through RecommendHelper.setWrappedText; otherwise the single desc view
                // shows the whole description.
                if(recommendData.getSubscript()!= null && recommendData.getSubscript().length() > 0){

                    rvh.desc1.setVisibility(View.VISIBLE);
                    rvh.tagLayout.setVisibility(View.VISIBLE);
                    rvh.desc.setVisibility(View.GONE);
                    rvh.tag.setText(recommendData.getSubscript());
                    RecommendHelper.setWrappedText(context, rvh.desc1, rvh.desc2, recommendData.getDescription());
                }else {
                    rvh.desc1.setVisibility(View.GONE);
                    rvh.tagLayout.setVisibility(View.GONE);
                    rvh.desc.setVisibility(View.VISIBLE);
                    rvh.desc.setText(recommendData.getDescription());
                }


                LogUtil.info("---", "position-->" + position + "cover-->" + recommendData.getCover());

                // The cover is resized before loading; a null or empty cover leaves the inflated
                // image untouched.
                if(recommendData.getCover() != null && recommendData.getCover().length() > 0) {

                    adjustCoverSize(rvh.pic);
                    rvh.pic.setImage(recommendData.getCover());
                }

                rvh.line.setVisibility(View.GONE);

                needNumVList.add(rvh.number);
            }

        }

        // The click listener reads the title for the statistics report from this Bundle tag.
        view.setTag(CommonUtils.recommendToBundle(recommendList.get(position)));

        // The listener captures position, so a tap acts on whatever entry sits at that index in
        // recommendList at tap time. It expects the tag to be a Bundle.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = (Bundle) v.getTag();
                CommonUtils.reportLiveStat(sourceId, sourceName, bundle.getString("title"));
                recommendList.get(position).dealWithClickType(context, null);
            }
        });

        return view;
    }

    /**
     * Width is a quarter of the screen width, and height keeps a 200:150 ratio; for example a screen
     * width of 1080 gives 270 x 202. Integer division truncates both values. The view must already
     * have layout params.
     */
    public void adjustCoverSize(View view) {

        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = 2 * StateViewManager.getInstance().getScreenWidth() / 8;
        p.height = p.width * 150 / 200;

        view.setLayoutParams(p);
    }

    /**
     * Holds child views for both row layouts; each getView call fills only the set that belongs to
     * the layout it inflated.
     */
    class RecommendViewHolder {
        TextView title;

        TextView desc;

        TextView desc1;

        TextView desc2;

        View tagLayout;

        TextView tag;

        MyImageView pic;

        ImageView line;

        TextView number;

        LinearLayout layout;

        ListView listView;

        MyListView myListView;

        // topLayout
        TextView topNumber;

        RelativeLayout topLayout;

        TextView topTitle;

        TextView topDesc;

        StateRestoreListener loader;

    }
}
