/*
 * Fills a stock-recommendation layout from the entity passed to setStaticEntity, which must be set
 * before onCreateView runs. The entity's own data fills a top block. Its children are read by
 * position: child 0's first item fills a single block, child 1's items are spread over three table
 * rows, and child 2's items become inflated cards in a bottom strip. Every clickable cell passes
 * its item to dealWithClickType and reports stat 10041 with the label name and the item's title.
 * All binding runs in one try block, so a failure stops binding at that point and is only logged.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class Areacode10NewFragment extends BaseFragment {
    protected static String TAG = Areacode10NewFragment.class.getSimpleName();
    /**
     * Set at the start of bindViews; the listeners read this field when they fire, not a copy
     * taken at bind time.
     */
    private String labelName = "";
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> staticEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_recommend_stock_viewstub,
                container, false);
        bindViews(view);
        // bindViews runs first, so its exceptions are caught before bindLabel gets the same
        // entity.
        bindLabel(view, staticEntity);
        return view;
    }

    private void bindViews(View view) {
        try {
            // This is the first entity read, so a null entity or label throws here and every view
            // keeps its layout defaults; a later throw leaves the views filled so far as they are.
            labelName = staticEntity.getLabel().getName();
            View tv = view.findViewById(R.id.fragment_recommend_stock_top);

            final MyImageView iv = (MyImageView) view.findViewById(R.id.iv_left);
            final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_laozuo);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            View tvAsk = view.findViewById(R.id.tv_ask);
            //设置监听器
            final List<RecommendData> dataList = staticEntity.getData();
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataList!=null && !dataList.isEmpty() && dataList.get(0)!=null){
                        dataList.get(0).dealWithClickType(getActivity());
                        CommonUtils.reportLiveStat(10041, labelName, dataList.get(0).getTitle());
                    }
                }
            });
            // The cover is loaded only when it is non-null and non-empty; otherwise the image view
            // keeps what the layout gives it.
            if (dataList.get(0).getCover() != null && dataList.get(0).getCover().length() != 0) {
                iv.setImage(dataList.get(0).getCover());
            }
            tvTitle.setText(dataList.get(0).getTitle());
            // A null description is shown as an empty string rather than passed to setText.
            tvDesc.setText((dataList.get(0).getDescription() != null ? dataList.get(0).getDescription() : ""));
            tvAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the ask view has the same effect as tapping the top block.
                    if (dataList!=null && dataList.get(0)!=null){
                        dataList.get(0).dealWithClickType(getActivity());
                        CommonUtils.reportLiveStat(10041, labelName, dataList.get(0).getTitle());
                    }
                }
            });
            List<RecommendChildren> children = staticEntity.getChildren();
            // Gathers each child's data list in child order; positions 0, 1 and 2 are read below,
            // so fewer than three children throws and leaves the later blocks unbound.
            List<List<RecommendData>> list = new ArrayList<List<RecommendData>>();
            for (int i = 0;i<children.size();i++) {
                list.add(children.get(i).getData());
            }
            View tvview = view.findViewById(R.id.fragment_recommend_stock_gegu);
            // Only the first item of child 0 is shown or clicked.
            final List<RecommendData> gegulist = list.get(0);
            TextView tvTitle1 = (TextView) view.findViewById(R.id.tv_title_gegu);
            TextView tvAsk1 = (TextView) view.findViewById(R.id.tv_see_vip);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView tvGuan = (TextView) view.findViewById(R.id.tv_yesterday_guanzhu);
            //设置监听器
            tvview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gegulist!=null && gegulist.get(0)!=null){
                        gegulist.get(0).dealWithClickType(getActivity());
                        CommonUtils.reportLiveStat(10041, labelName, gegulist.get(0).getTitle());
                    }
                }
            });
            // The item's tag, title, time and description go to four separate text views.
            tvTitle1.setText(gegulist.get(0).getTag());
            tvAsk1.setText(gegulist.get(0).getTitle());
            tvTime.setText(gegulist.get(0).getTime());
            tvGuan.setText(gegulist.get(0).getDescription());
            TableRow tvRow1 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow1);
            TableRow tvRow2 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow2);
            TableRow tvRow3 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow3);
            // Child 1 is shared by three rows at fixed offsets: row 1 starts at item 0, row 2 at
            // item 2 and row 3 at item 4.
            final List<RecommendData> datalist = list.get(1);
            // Like rows 2 and 3, row 1 only fills cells that have data. Cells beyond the data keep
            // the layout's own text and get no listener.
            for (int i = 0; i < tvRow1.getChildCount() && i < datalist.size(); i++) {
                TextView tvitemTitle = (TextView) tvRow1.getChildAt(i).findViewById(
                        R.id.tv_title2);
                tvitemTitle.setText(datalist.get(i).getTitle());
                // The tag stores the data index so the listener can look the item up when it
                // fires.
                tvRow1.getChildAt(i).setTag(i);
                //设置监听器
                tvRow1.getChildAt(i).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other listeners, this one reports the stat before
                                // handling the click.
                                if (datalist!=null && datalist.get(((Integer)v.getTag()))!=null){
                                    CommonUtils.reportLiveStat(10041, labelName, datalist.get(((Integer)v.getTag())).getTitle());
                                    datalist.get(((Integer)v.getTag())).dealWithClickType(getActivity());
                                }
                            }
                        });
            }
            for (int j = 0; j < tvRow2.getChildCount(); j++) {
                // Cell j shows item j+2 only while that index exists: with 5 items and two cells,
                // row 2 shows items 2 and 3.
                if(j + 2 < datalist.size()){
                    TextView tvitemTitle1 = (TextView) tvRow2.getChildAt(j).findViewById(
                            R.id.tv_title2);
                    tvitemTitle1.setText(datalist.get(j + 2).getTitle());
                    tvRow2.getChildAt(j).setTag(j + 2);
                    tvRow2.getChildAt(j).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (datalist!=null && datalist.get(((Integer)v.getTag()))!=null){
                                        datalist.get(((Integer)v.getTag())).dealWithClickType(getActivity());
                                        CommonUtils.reportLiveStat(10041, labelName, datalist.get(((Integer)v.getTag())).getTitle());
                                    }
                                }
                            });
                }}
            for (int k = 0; k < tvRow3.getChildCount(); k++) {
                // With the same 5 items, only cell 0 of row 3 gets item 4; cell 1 would need index
                // 5 and is left untouched.
                if(k + 4 < datalist.size()){
                    TextView tvitemTitle2 = (TextView) tvRow3.getChildAt(k).findViewById(
                            R.id.tv_title2);
                    tvitemTitle2.setText(datalist.get(k + 4).getTitle());
                    tvRow3.getChildAt(k).setTag(k + 4);
                    tvRow3.getChildAt(k).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (datalist!=null && datalist.get(((Integer)v.getTag()))!=null){
                                        datalist.get(((Integer)v.getTag())).dealWithClickType(getActivity());
                                        CommonUtils.reportLiveStat(10041, labelName, datalist.get(((Integer)v.getTag())).getTitle());
                                    }
                                }
                            });
                }
            }
            //底部推荐
            LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            // Child 2 yields one freshly inflated card per item, appended to llBottom in list
            // order.
            final List<RecommendData> datalist3 = list.get(2);
            for (int i = 0; i < datalist3.size(); i++) {
                View childView = View.inflate(getActivity(),
                        R.layout.fragment_recommend_stock_bottom_item, null);
                MyImageView tepicitem = (MyImageView) childView.findViewById(R.id.fragment_recommend_channel2_item_pic);
                TextView tvtimeitem = (TextView) childView.findViewById(R.id.fragment_recommend_channel2_item_text);
                // Unlike the top block, the cover is set here without a null or empty check.
                tepicitem.setImage(datalist3.get(i).getCover());
                tvtimeitem.setText(datalist3.get(i).getTitle());
                // The list position stored here is read back by the card's listener.
                childView.setTag(i);
                //设置监听器
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datalist3!=null && datalist3.get(((Integer)v.getTag()))!=null){
                            datalist3.get(((Integer)v.getTag())).dealWithClickType(getActivity());
                            CommonUtils.reportLiveStat(10041, labelName, datalist3.get(((Integer)v.getTag())).getTitle());
                        }
                    }
                });
                llBottom.addView(childView);
            }


        }catch (Exception e){
            // Only the exception message is logged; bindLabel still runs afterwards.
            Logger.d(TAG, "initView exception: "+ e.getMessage());
        }

    }

    /**
     * Holds the reference for use in onCreateView; later changes to it affect only views created
     * after the call.
     */
    public void setStaticEntity(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> staticEntity) {
        this.staticEntity = staticEntity;
    }
}
