/*
 * Builds one recommendation block from a RecommendArea that setRecommendArea must supply before
 * the view is created: a top item from the area's own data, a hidden block from the first child, a
 * three-row grid of titles from the second child and a strip of cover items from the third child.
 * Every clickable part reports a stat event with code 10041, the label name and the item's title,
 * then hands a Bundle made from its RecommendData to the ChildrenCallback. Binding runs inside one
 * try, so the first exception (a null area, or fewer than three children) stops binding, and the
 * parts not yet reached keep their layout defaults.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * areacode:41
 */
public class Areacode41Fragment extends BaseFragment {
    protected static String TAG = Areacode41Fragment.class.getSimpleName();

    /**
     * Set only by setRecommendArea; initView reads it without a null check, so a missing area ends
     * binding in the catch block.
     */
    private RecommendArea area;
    private ChildrenCallback clickListener;
    /**
     * Starts empty and is filled from the area's label in initView; every click handler reads it,
     * so a click reports the label seen at bind time.
     */
    private String labelName = "";

    public Areacode41Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_stock_new, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        try {
            // The title is bound before anything else, so it still shows when a later step throws.
            RecommendHelper.setTitle(view, area, clickListener);

            // A null label throws here, and then no part below is bound or given a listener.
            labelName = area.getLabel().getName();
            View layoutTop = view.findViewById(R.id.fragment_recommend_stock_top);
            MyImageView iv_left = (MyImageView) view.findViewById(R.id.iv_left);
            TextView tv_left_title = (TextView) view.findViewById(R.id.tv_title_laozuo);
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            View tv_ask = view.findViewById(R.id.tv_ask);

            // Declared final so the anonymous listeners below can capture it; both the top block
            // and the ask view open its first item.
            final List<RecommendData> data = area.getData();
            layoutTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data == null || data.isEmpty()) return;
                    if (data != null && data.get(0) != null) {
                        CommonUtils.reportLiveStat(10041,
                                labelName, data.get(0).getTitle());
                    }

                    // Reached only when the list holds at least one item.
                    clickListener.onClickType(CommonUtils.recommendToBundle(data.get(0)));
                }
            });

            // The cover is loaded only for a non-null, non-empty URL; otherwise the image view
            // keeps whatever the layout gives it.
            if (data.get(0).getCover() != null && data.get(0).getCover().length() != 0) {
                iv_left.setImage(data.get(0).getCover());
            }
            tv_left_title.setText(data.get(0).getTitle());
            // A null description is shown as an empty string rather than passed to setText.
            tv_desc.setText(data.get(0).getDescription() != null ? data.get(0).getDescription() : "");

            // Does the same as the top block's listener: report the first item's title, then
            // forward its Bundle.
            tv_ask.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (data != null && data.get(0) != null) {
                        CommonUtils.reportLiveStat(10041,
                                labelName, data.get(0).getTitle());
                    }

                    clickListener.onClickType(CommonUtils.recommendToBundle(data.get(0)));
                }
            });
            //-----------------------下三块------------------------//
            List<RecommendChildren> children = area.getChildren();

            // Index 0 feeds the hidden block, 1 the title grid and 2 the bottom strip; with only
            // two children, childData.get(2) throws and the bottom strip stays empty while the
            // grid is already bound.
            List<List<RecommendData>> childData = new ArrayList<List<RecommendData>>();
            for (int i = 0; i < children.size(); i++) {
                childData.add(children.get(i).getData());
            }

            /* 股股 */
            View layoutGugu = view.findViewById(R.id.fragment_recommend_stock_gegu);
            // The block is hidden before it is bound, so its listener and text never reach the user.
            layoutGugu.setVisibility(View.GONE);//屏蔽股股模块
            // Final so the hidden block's listener can capture it; its first item also fills the
            // four text views below.
            final List<RecommendData> guguData = childData.get(0);
            TextView tv_title_gegu = (TextView) view.findViewById(R.id.tv_title_gegu);
            TextView tv_see_vip = (TextView) view.findViewById(R.id.tv_see_vip);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_yesterday_guanzhu = (TextView) view.findViewById(R.id.tv_yesterday_guanzhu);

            layoutGugu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClickType(CommonUtils.recommendToBundle(guguData.get(0)));

                    if (guguData != null && guguData.get(0) != null) {
                        CommonUtils.reportLiveStat(10041,
                                labelName, guguData.get(0).getTitle());
                    }
                }
            });

            tv_title_gegu.setText(guguData.get(0).getTag());
            tv_see_vip.setText(guguData.get(0).getTitle());
            tv_time.setText(guguData.get(0).getTime());
            tv_yesterday_guanzhu.setText(guguData.get(0).getDescription());

            TableRow row1 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow1);
            TableRow row2 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow2);
            TableRow row3 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow3);

            // Row 1 reads items from index 0, row 2 from index 2 and row 3 from index 4. With five
            // items, row 3's first cell shows item 4 and its other cells stay unbound and
            // unclickable.
            List<RecommendData> ttData = childData.get(1);
            // Like rows 2 and 3, row1 stops at the end of ttData; remaining cells keep their
            // layout defaults.
            for (int i = 0; i < row1.getChildCount(); i++) {
                if (i >= ttData.size()) break;
                TextView tvTitle = (TextView) row1.getChildAt(i).findViewById(R.id.tv_title2);
                tvTitle.setText(ttData.get(i).getTitle());
                // The Bundle is stored as the cell's tag so the shared listener shape can read
                // per-cell data from v.getTag() instead of a captured variable.
                final Bundle bundle = CommonUtils.recommendToBundle(ttData.get(i));
                row1.getChildAt(i).setTag(bundle);
                row1.getChildAt(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = (Bundle) v.getTag();

                        // The stat uses whatever recommendToBundle stored under the key "title".
                        CommonUtils.reportLiveStat(10041,
                                labelName, bundle.getString("title"));

                        clickListener.onClickType(bundle);
                    }
                });
            }

            for (int i = 0; i < row2.getChildCount(); i++) {
                // Cells whose offset item does not exist are skipped, not hidden, so they keep
                // their layout text and get no listener.
                if (i + 2 < ttData.size()) {
                    TextView tvTitle = (TextView) row2.getChildAt(i).findViewById(R.id.tv_title2);
                    tvTitle.setText(ttData.get(i + 2).getTitle());
                    final Bundle bundle = CommonUtils.recommendToBundle(ttData.get(i + 2));
                    row2.getChildAt(i).setTag(bundle);
                    row2.getChildAt(i).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = (Bundle) v.getTag();

                            CommonUtils.reportLiveStat(10041,
                                    labelName, bundle.getString("title"));

                            clickListener.onClickType(bundle);
                        }
                    });
                }

            }

            for (int i = 0; i < row3.getChildCount(); i++) {
                if (i + 4 < ttData.size()) {
                    TextView tvTitle = (TextView) row3.getChildAt(i).findViewById(R.id.tv_title2);
                    tvTitle.setText(ttData.get(i + 4).getTitle());
                    final Bundle bundle = CommonUtils.recommendToBundle(ttData.get(i + 4));
                    row3.getChildAt(i).setTag(bundle);
                    row3.getChildAt(i).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = (Bundle) v.getTag();

                            CommonUtils.reportLiveStat(10041,
                                    labelName, bundle.getString("title"));

                            clickListener.onClickType(bundle);
                        }
                    });
                }
            }

            /* 底部图片 */
            LinearLayout llbottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            // One item view is inflated per entry, in list order; an empty list adds nothing to
            // ll_bottom.
            List<RecommendData> bottompiclist = childData.get(2);
            for (int i = 0; i < bottompiclist.size(); i++) {
                View v = View.inflate(getActivity(),
                        R.layout.fragment_recommend_stock_bottom_item, null);
                MyImageView itemCover = (MyImageView) v
                        .findViewById(R.id.fragment_recommend_channel2_item_pic);
                TextView itemTitle = (TextView) v
                        .findViewById(R.id.fragment_recommend_channel2_item_text);
                itemCover.setImage(bottompiclist.get(i).getCover());
                itemTitle.setText(bottompiclist.get(i).getTitle());
                // As in the grid, the Bundle rides on the view's tag and the listener reads it
                // back on click.
                v.setTag(CommonUtils.recommendToBundle(bottompiclist.get(i)));
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = (Bundle) v.getTag();

                        CommonUtils.reportLiveStat(10041,
                                labelName, bundle.getString("title"));

                        clickListener.onClickType(bundle);
                    }
                });

                llbottom.addView(v);
            }
        } catch (Exception e) {
            // Only the exception message is logged; the view built so far is still returned by
            // onCreateView.
            Logger.d(TAG, "initView exception: " + e.getMessage());
        }
    }

    /**
     * Must be called before onCreateView, since initView reads both values while binding.
     */
    public void setRecommendArea(RecommendArea area, ChildrenCallback clickListener) {
        this.area = area;
        this.clickListener = clickListener;
    }

}
