/*
 * Hosts a ViewPager of child fragments with a tab indicator, fed from one list of page items that
 * the adapter is built over. setItems clears and refills the list and notifies the adapter, while
 * showItems only appends. showItems then switches the root view between the empty state and the
 * tabbed content. onCreateView builds the pager, shortens its page-scroll animation and renders
 * whatever items were set before the view existed. showError hides the tabs and routes taps on the
 * error view to this fragment's onClick.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.FragmentPageStateAdapter;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerForFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ViewPagerForFragment";

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private View rootView;

    private FragmentPageStateAdapter pagerAdapter;
    private List<FragmentPageStateAdapter.PageItem> items = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.debug(TAG, "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onAttach");
    }

    public FragmentPageStateAdapter getAdapter() {
        return pagerAdapter;
    }

    /**
     * Clears first, so passing null or an empty list leaves the empty state shown.
     */
    public void setItems(List<? extends FragmentPageStateAdapter.PageItem> items) {
        this.items.clear();
        showItems(items);
        refreshAdapter();
    }

    public void showItems(List<? extends FragmentPageStateAdapter.PageItem> items) {
        // Null or empty input appends nothing, but the method still checks whether the list as a
        // whole is empty.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        // The error view is cleared before the empty view appears.
        if (ListUtils.isEmpty(this.items)) {
            StateViewManager.getInstance().hideError(rootView);
            hideTabViews();
            StateViewManager.getInstance().showEmpty(rootView, StringUtils.format(StateViewManager.getInstance()
                    .getContext().getString(R.string.empty), "\u9875\u9762"));
            return;
        }
        if (tabIndicator != null) {
            // 8 is the value of View.GONE. For example, one page with the title gone passes true,
            // while two pages or a visible title pass false.
            tabIndicator.setTabLayoutIsShow(this.items.size() < 2 && getTitleVisibility() == 8 ? true : false);
        }
        showTabViews();
        showContent();
        StateViewManager.getInstance().hideError(rootView);
    }

    public void refreshAdapter() {
        if (this.pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public FragmentPageStateAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void showError(final BaseEntity<? extends Object> baseEntity) {
        // The error text is formatted from the entity's message and code, so baseEntity must not
        // be null.
        StateViewManager.getInstance().showError(rootView,
                StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), baseEntity.getMsg(),
                        baseEntity.getCode())).setOnClickListener(this);
        hideTabViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Converts 8 dp to pixels so that the pager's inset scales with screen density.
        int padding = DensityUtils.dip2px(8);
        viewPager.setPadding(padding, padding, padding, padding);
        viewPager.setBackgroundColor(getResources().getColor(R.color.background_color_home));
        setHeaderViews(tabIndicator);
        setRootView(rootView);
        // 改viewpager滚动速度
        try {
            // Swaps the pager's private scroller through reflection for one with a 200 ms duration
            // and decelerating motion. If the field cannot be found or set, the stack trace is
            // printed and the default scroller stays.
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(
                    getActivity().getBaseContext(), new DecelerateInterpolator());
            scroller.setScrollDuration(200);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built over this fragment's own items list with the child fragment manager, so the pages
        // are nested in this fragment.
        pagerAdapter = new FragmentPageStateAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setHandler(handler);
        tabIndicator.setViewPager(viewPager);
        // Passing null adds nothing and only renders the current list, including items given
        // before the view existed.
        showItems(null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.debug(TAG, "onDetach");
    }

    @Override
    public void onClick(View v) {

    }


}
