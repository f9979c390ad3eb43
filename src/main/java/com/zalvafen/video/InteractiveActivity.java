/*
 * Builds the interactive screen. On create it requests a tab description from a fixed relative
 * path through InteractiveApi. On success it stores the entity and builds a one-page pager whose
 * only page lists the first tab's entries, after removing entries whose end time has passed from
 * the entity's own list. Each row shows a cover and a title; a tap either opens
 * InteractiveDetailActivity with the entry's fields as extras or passes the click to the entry
 * itself. A failed request shows an error view, and tapping it runs loadData again.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.adapter.InteractiveFragmentAdapter;
import com.zalvafen.video.beans.InteractiveEntity;
import com.zalvafen.video.beans.InteractiveEntity.InteractiveBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own indicator for page changes, and to the back button and the error view for
 * clicks; its page callbacks do nothing.
 */
public class InteractiveActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {

    private static final String TAG = "InteractiveActivity";

    private static final int PAGE_LIMIT = 6;
    private static final int ITEM_HEIGHT_DP = 330;
    private static final int EMPTY_HEIGHT_DP = 130;
    private static final int LIST_HEIGHT_DP = 220;
    private static final int DIVIDER_HEIGHT = 20;

    /**
     * Click types that open InteractiveDetailActivity from a row, compared with the integer parsed
     * from the entry's string click type.
     */
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_INVITE = 3;

    private Context context;
    private RelativeLayout container;

    private TabPageIndicator indicator;
    private InteractiveFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private View specialTopicView;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View topicView;

    private TextView backButton;
    private TextView titleText;

    private final int initialIndex = 0;

    /**
     * Last entity passed to setTabEntity; initListView reads its first tab, so it must be assigned
     * before initPager runs.
     */
    private TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> tabEntity = null;

    public List<InteractiveBean> interactiveBeans;

    /**
     * After filterExpired this is the same list object as the first tab's data, and it is the list
     * the row adapter reads from.
     */
    private List<InteractiveBean> filteredBeans = null;
    /**
     * Created on the first loadData and reused on each retry from the error view.
     */
    private InteractiveApi requestTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interactive_layout);
        context = this;
        initViews();
    }

    private void initViews() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.interactive_pager);
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        String interactive = getResources().getString(R.string.menu_interactive);
        titleText.setText(interactive);

        indicator.setOnPageChangeListener(this);
        backButton.setOnClickListener(this);

        // Hands the pager and indicator to the base class before loadData, which then uses the
        // base class's show, hide, loading and error helpers.
        setContentViews(viewPager, indicator);
        loadData();
    }

    private void loadData() {
        // Also runs on retries, so views left over from an earlier attempt are reset before the
        // loading view shows.
        hideViews();
        clearViews();
        hideEmptyView();
        showLoadingView();
        if (requestTask == null) {
            requestTask = new InteractiveApiImpl();
        }
        String url = "/clt4/4G/ak4G/hd/4ghd12/index.json";
        requestTask.getTabStatic(url,
		    new RequestCallback() {

		        @Override
		        public void onRequestSuccess(int statusCode, Object object) {
		            onTabLoaded(statusCode, (TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>) object);
		        }

		        public void onTabLoaded(int statusCode, TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> entity) {
		            showViews();
		            hideLoadingView();
		            if (entity != null && String.valueOf(entity.getAreaCode()) == null) {
		            } else {
		                // setTabEntity builds the pager for a non-null entity and shows the
		                // empty-text view for null.
		                setTabEntity(entity);
		            }
		        }

                @Override
                public void onRequestFail(int statusCode, Response error) {
                    // Only the loading view is hidden here; the message is built from the
                    // R.string.error pattern with the response's message and code.
                    hideLoadingView();
                    // This activity becomes the error view's click listener, and onClick reloads
                    // when the clicked view's id is R.id.error_message.
                    showErrorView(StringUtils.format(context.getString(R.string.error), error.getMsg(), error.getCode())).setOnClickListener(
                        InteractiveActivity.this);
                }
            });
    }

    public void setTabEntity(TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> entity) {
        this.tabEntity = entity;
        // A null entity stops here with the empty-text view, so neither the pager nor the list is
        // built.
        if (entity != null) {
            initPager();
        }
        else {
            findCustomView(StringUtils.format(context.getString(R.string.empty), getResources().getString(R.string.menu_interactive)));
        }
    }

    /**
     * The pager gets exactly one page, the special-topic layout, and the adapter is also given
     * tabEntity.
     */
    private void initPager() {
        final List<View> views = new ArrayList<View>();


        // Inflated without a parent; initListView must run after this because it looks up the list
        // inside this view.
        specialTopicView = LayoutInflater.from(this).inflate(R.layout.specialtopic, null);
        initListView();
        views.add(specialTopicView);

        pagerAdapter = new InteractiveFragmentAdapter(views, tabEntity);

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.setCurrentItem(initialIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    // Removes, in place, the entries whose end time has already passed.
    public List<InteractiveEntity.InteractiveBean> filterExpired(List<InteractiveEntity.InteractiveBean> beans) {
        // Walks from the end so that a removal never shifts an index still to be visited: for
        // entries A, B, C with B and C expired, index 2 and then index 1 are removed, leaving A.
        // The caller's list is changed and returned as the same object, so tabEntity's first tab
        // loses the expired entries too.
        for (int i = beans.size() - 1; i >= 0; i--) {
            InteractiveEntity.InteractiveBean bean = beans.get(i);
            if (TimeUtils.isBeforeNow(bean.getEndTime())) {
                beans.remove(i);
            }
        }

        return beans;
    }

    public void initListView() {
        // The list lives inside specialTopicView, so initPager must inflate that view before this
        // runs.
        refreshListView = (PullToRefreshListView) specialTopicView.findViewById(R.id.telecomListView);
        listView = refreshListView.getRefreshableView();

        // Pull-to-refresh is switched off both by mode and by flag, so the list shows only what
        // the single request returned.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setPullToRefreshEnabled(false);
        // ListView divider heights are in pixels, so 20 here does not scale with screen density.
        listView.setDividerHeight(20);

        List<InteractiveBean> beans = new ArrayList<InteractiveEntity.InteractiveBean>();

        // Only the first tab is ever listed; missing tabs, a null first-tab list or an empty one
        // all fall through to the empty view below.
        if(tabEntity != null && tabEntity.getTabs() != null && tabEntity.getTabs().size() > 0
            && tabEntity.getTabs().get(0).getData() != null && tabEntity.getTabs().get(0).getData().size() > 0) {
	        filteredBeans = filterExpired(tabEntity.getTabs().get(0).getData());

	        // The list was non-empty before filtering, but if every entry had expired it is now
	        // empty, which also ends in the empty view.
	        if (!ListUtils.isEmpty(filteredBeans)) {
	            InteractiveListAdapter adapter = new InteractiveListAdapter(this, filteredBeans);

	            // The row click listener passes this manager on to the entry's own click handling.
	            adapter.setFragmentManager(getSupportFragmentManager());
	            listView.setAdapter(adapter);
	        }
	        else {
	            refreshListView.setEmptyView(findCustomView(StringUtils.format(context.getString(R.string.empty),
	                getResources().getString(R.string.menu_interactive))));
	        }
        }
        else {
        	refreshListView.setEmptyView(findCustomView(StringUtils.format(context.getString(R.string.empty),
                    getResources().getString(R.string.menu_interactive))));
        }
    }

    /**
     * An inner class, so its click listener can reach the activity's context and the TYPE
     * constants. It keeps the list it was given rather than a copy.
     */
    public class InteractiveListAdapter extends BaseListAdapter {

        private static final String TAG = "ActivityAdapter";
        private static final int IMAGE_WIDTH = 450;
        private static final int IMAGE_HEIGHT = 152;
        private static final int PADDING_DP = 6;
        private static final int TOP_MARGIN_DP = 3;
        private static final int SIDE_MARGIN_DP = 6;
        private static final int BOTTOM_MARGIN_DP = 6;
        private static final int MAX_CLICK_TYPE_VALUE = 2;

        private Context context;
        private LayoutInflater inflater;
        private List<InteractiveBean> beans = new ArrayList<InteractiveBean>();

        private FragmentManager fragmentManager;

        public InteractiveListAdapter(Context context, List<InteractiveBean> beans) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.beans = beans;
        }

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id does not stay with an entry when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InteractiveBean bean = beans.get(position);
            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered; the holder stored in its
            // tag lets recycled rows skip the view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
                holder.picture = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mPic);
                holder.topicImage = (ImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
                // The shared item layout's plain title is hidden and its special-topic title is
                // shown. This happens only when the row is inflated, and recycled rows keep that
                // state.
                convertView.findViewById(R.id.fragment_recommend_channel2_item_mTitle).setVisibility(View.GONE);
                holder.specialTitle = (TextView) convertView
                    .findViewById(R.id.fragment_recommend_channel2_item_mTitle_specialTopic);
                holder.specialTitle.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (bean != null) {
                holder.picture.setImage(bean.getCover());
                holder.specialTitle.setText(bean.getTitle());
                holder.topicImage.setVisibility(View.GONE);

            }
            // The image width is the screen width minus 12dp of padding; if dip2px gives 36 on a
            // 1080px-wide screen, the width is 1044. ViewUtil receives the 450 by 152 reference
            // size together with that width.
            int padding = DensityUtils.dip2px(context, 12.0F);
            int width = StateViewManager.getInstance().getScreenWidth() - padding;
            ViewUtil.setViewSizeByWidth(holder.picture, IMAGE_WIDTH, IMAGE_HEIGHT, width);

            // A new listener is set on every bind, so a recycled row always acts on the entry at
            // its current position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string click type is parsed on each tap; a null or non-numeric value
                    // throws NumberFormatException, which is logged, and the tap then does
                    // nothing.
                    try {
                        // Click types 2 and 3 open the detail page, the rest are handled by the bean itself
                        if (Integer.valueOf(bean.getClickType()) == TYPE_SPECIAL || Integer.valueOf(bean.getClickType()) == TYPE_INVITE) {
                            Intent intent = new Intent(InteractiveActivity.this.context, InteractiveDetailActivity.class);
                            // The detail page receives the click parameter as url, the parsed
                            // click type, and the title, cover and description.
                            intent.putExtra("url", bean.getClickParam());
                            intent.putExtra("clickType", Integer.valueOf(bean.getClickType()));
                            intent.putExtra("title", bean.getTitle());
                            intent.putExtra("cover", bean.getCover());
                            intent.putExtra("description", bean.getDescription());
                            InteractiveActivity.this.context.startActivity(intent);
                        }
                        else {
                            // Passed the outer activity, null as the second argument, and the
                            // manager set by initListView.
                            bean.dealWithClickType(InteractiveActivity.this.context, null, fragmentManager);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.error(TAG, "clicktype Transformation error ");
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            MyImageView picture;
            ImageView topicImage;
            TextView specialTitle;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Back finishes the activity, the error view's id reruns loadData, and any other click is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.error_message:
                loadData();
                break;
        }
    }
}
