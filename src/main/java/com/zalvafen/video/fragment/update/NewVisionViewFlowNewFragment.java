/*
 * Shows a carousel of recommendation items. onCreateView inflates the layout, and initView wires
 * an auto-scrolling pager and a circle indicator to the list held by the entity given to
 * setStaticEntity. The entity is read only once, during initView, so it must be set before the
 * view is created. Without it, or with an empty list, the pager gets no adapter. Any exception
 * during setup is logged, and the inflated view is still returned.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.NewVisionViewFlowFragmentAdapter;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PageCountUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.AutoScrollViewPager;
import com.zalvafen.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewVisionViewFlowNewFragment extends BaseFragment {
    private final static String TAG = NewVisionViewFlowNewFragment.class
            .getSimpleName();
    private ArrayList<RecommendData> recommendList;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private DataStaticEntity<List<RecommendData>> staticEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nv_view_flow_layout,
                container, false);
        initView(view);
        return view;
    }

    /**
     * Has effect only if called before onCreateView, because initView reads the list from the
     * entity just once.
     */
    public void setStaticEntity(
            DataStaticEntity<List<RecommendData>> staticEntity) {
        this.staticEntity = staticEntity;
    }

    private void initView(View view) {
        try {
            viewPager = (AutoScrollViewPager) view
                    .findViewById(R.id.fragment_nv_view_flow);
            indicator = (CirclePageIndicator) view
                    .findViewById(R.id.indicator);
            if (staticEntity != null) {
                // The cast requires the entity's data to be an ArrayList at runtime. Any other
                // List type throws ClassCastException, which the catch below logs, leaving the
                // pager without an adapter.
                recommendList = (ArrayList<RecommendData>) staticEntity
                        .getData();
            }
            if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
                NewVisionViewFlowFragmentAdapter adapter = new NewVisionViewFlowFragmentAdapter(
                        getActivity(), recommendList);
                adapter.setInfiniteLoop(true);
                viewPager.setAdapter(adapter);
                viewPager.setInterval(5000);
                viewPager.startAutoScroll();
                viewPager.setCycle(true);
                viewPager.setBorderAnimation(false);
                viewPager.setCycleCount(PageCountUtils.getPageCount(recommendList));
                viewPager.setSlideBorderMode(1);
                // Starts on the largest multiple of the page count not above 1073741823, so the
                // looping pager has room to move either way. With 4 pages, 1073741823 % 4 is 3, so
                // the start item is 1073741820. A page count of zero throws ArithmeticException
                // here, which the catch below logs.
                viewPager.setCurrentItem(1073741823 - (1073741823 % PageCountUtils.getPageCount(recommendList)));
                indicator.setViewPager(viewPager);
                indicator.setCycle(true);
                indicator.setCycleCount(PageCountUtils.getPageCount(recommendList));
            }
        } catch (Exception e) {
            Logger.d(TAG, "initView exception: " + e.getMessage());
        }
    }
}
