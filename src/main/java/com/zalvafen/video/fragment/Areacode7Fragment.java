/*
 * Builds one recommendation block from a RecommendArea supplied by setRecommendArea: for each
 * category it inflates a section with a clickable category name and a row of cover items,
 * appending each section to the root view, then adds a bottom row of up to four buttons from the
 * first child's data. Each click reports a stat event with code 10007 when the area has a label,
 * sending the label name with the category name or item title, then passes a Bundle to the
 * ChildrenCallback. The root layout must be a LinearLayout for the casts to work, and any
 * exception stops binding and is logged.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.SizeBean;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * areacode:7
 */
@Deprecated
public class Areacode7Fragment extends BaseFragment {
    protected static String TAG = Areacode7Fragment.class.getSimpleName();

    private RecommendArea area;
    private ChildrenCallback clickListener;

    public Areacode7Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_channel4, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        try {
            // The title is bound first, so it still shows when a later step throws.
            RecommendHelper.setTitle(view, area, clickListener);

            List<RecommendChildren> categorys = area.getCategorys();
            // A null or empty category list skips straight to the bottom row.
            if (categorys != null && categorys.size() > 0) {
                for (int j = 0; j < categorys.size(); j++) {

                    RecommendChildren recommendChildren = categorys.get(j);

                    final View v = View.inflate(getActivity(),
                            R.layout.fragment_recommend_channel4_category_item, null);
                    TextView tvCategoryName = (TextView) v.findViewById(R.id.tv_categoryname);
                    LinearLayout categoryItemContent = (LinearLayout) v
                            .findViewById(R.id.fragment_recommend_channel4_category_item_content);
                    tvCategoryName.setText(recommendChildren.getCategoryname());
                    // The category Bundle is built by hand instead of by recommendToBundle, with
                    // the shown name stored as "cname" for the stat report.
                    Bundle bundle = new Bundle();
                    bundle.putInt("clickType", recommendChildren.getClickType());
                    bundle.putString("clickParam", recommendChildren.getClickParam());
                    // Read back from the TextView, so the stat reports exactly the text on screen.
                    bundle.putString("cname", tvCategoryName.getText().toString());
                    tvCategoryName.setTag(bundle);
                    tvCategoryName.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = (Bundle) v.getTag();

                            // The label check guards only the stat; the callback below is called
                            // even without a label.
                            if (area != null && area.getLabel() != null) {
                                CommonUtils.reportLiveStat(10007,
                                        area.getLabel().getName(),
                                        bundle.getString("cname"));
                            }

                            clickListener.onClickType(bundle);
                        }
                    });

                    List<RecommendData> data = recommendChildren.getData();
                    for (int i = 0; i < data.size(); i++) {
                        View itemView = View.inflate(getActivity(),
                                R.layout.fragment_recommend_channel4_item, null);
                        MyImageView itemCover = (MyImageView) itemView
                                .findViewById(R.id.fragment_recommend_channel4_item_cover);
                        TextView itemTitle = (TextView) itemView
                                .findViewById(R.id.fragment_recommend_channel4_item_title);

                        // The same 95 by 120 arguments are passed for every item; the computed
                        // size is given both to the cover and to its RelativeLayout parent so the
                        // two boxes match.
                        SizeBean sizeBean = RecommendHelper.computeSize(getActivity(), 95, 120);
                        // 刷新图片尺寸
                        itemCover
                                .setLayoutParams(new RelativeLayout.LayoutParams(sizeBean.getWidth(), sizeBean
                                        .getHeight()));
                        // 刷新图片父布局尺寸
                        ((RelativeLayout) itemCover.getParent())
                                .setLayoutParams(new LinearLayout.LayoutParams(sizeBean.getWidth(), sizeBean
                                        .getHeight()));

                        itemCover.setImage(data.get(i).getCover());
                        itemTitle.setText(data.get(i).getTitle());

                        // The Bundle is kept on the item view's tag and read back on click, so one
                        // listener shape serves every item.
                        itemView.setTag(CommonUtils.recommendToBundle(data.get(i)));
                        itemView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = (Bundle) v.getTag();

                                if (area != null && area.getLabel() != null) {
                                    CommonUtils.reportLiveStat(10007,
                                            area.getLabel().getName(),
                                            bundle.getString("title"));
                                }

                                clickListener.onClickType(bundle);
                            }
                        });

                        categoryItemContent.addView(itemView);
                    }
                    ((LinearLayout) view).addView(v);
                }
            }

            // Only the first child is used for the bottom row; any further children are ignored.
            List<RecommendChildren> children = area.getChildren();
            if (children != null && children.size() > 0) {
                LinearLayout layout = (LinearLayout) View.inflate(getActivity(),
                        R.layout.fragment_recommend_channel4_bottom_layout, null);
                TableRow row = (TableRow) layout.findViewById(R.id.tablerow_bottom);

                TextView tv_tag = (TextView) layout.findViewById(R.id.tablerow_bottom_tag);
                tv_tag.setText(children.get(0).getIndexname());

                List<RecommendData> data = children.get(0).getData();
                // Always four cells: with three items, buttons 0 to 2 are bound and cell 3 is made
                // invisible, which keeps its space in the row.
                for (int j = 0; j < 4; j++) {
                    if (j < data.size()) {
                        Button btn = (Button) row.getChildAt(j).findViewById(R.id.btn_title);
                        btn.setText(data.get(j).getTitle());

                        // 设置背景颜色
                        if (j % 2 == 0) {
                            // Even positions (0 and 2) get the red background and odd positions (1
                            // and 3) the gray one.
                            btn.setBackgroundResource(R.drawable.text_bg_red);
                        } else {
                            btn.setBackgroundResource(R.drawable.text_bg_gray);
                        }
                        btn.setTag(CommonUtils.recommendToBundle(data.get(j)));
                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = (Bundle) v.getTag();

                                if (area != null && area.getLabel() != null) {
                                    CommonUtils.reportLiveStat(10007,
                                            area.getLabel().getName(),
                                            bundle.getString("title"));
                                }

                                clickListener.onClickType(bundle);
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE, so the remaining buttons keep their widths
                        // and places.
                        row.getChildAt(j).setVisibility(View.INVISIBLE);
                    }
                }

                ((LinearLayout) view).addView(layout);
            }

        } catch (Exception e) {
            // Only the message is logged; sections added before the exception stay in the view.
            Logger.d(TAG, "initView exception: " + e.getMessage());
        }
    }

    /**
     * Must be called before onCreateView, since initView reads both values while building the
     * sections.
     */
    public void setRecommendArea(RecommendArea area, ChildrenCallback clickListener) {
        this.area = area;
        this.clickListener = clickListener;
    }

}
