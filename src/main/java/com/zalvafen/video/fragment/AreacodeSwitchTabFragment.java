/*
 * Shows a row of tabs for one path in a ViewPager with a tab indicator, plus an optional title
 * bar, and switches between three panels: the loading bar, the error panel with its refresh
 * button, and the content. onCreateView builds the views and swaps in a 200 ms page scroller. It
 * then either renders the navigation given to setNavigation or starts LoadSwitchTabTask, which
 * fetches JSON off the main thread, parses it with Gson and hands the result to showTabs or
 * showError. setPath, setNavigation and setSize must be called before onCreateView, since it and
 * showTabs read those fields.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.PagerTabAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.TabListEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.FixedSpeedScroller;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AreacodeSwitchTabFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private Button refreshButton;
	private TextView errorInfo;
	private RelativeLayout refreshLayout;
	private ProgressBar loadingBar;
	private LoadSwitchTabTask loadTask;
	private RelativeLayout showView;
	/**
	 * Request path for the tab data; when empty, onCreateView loads nothing and hides every panel.
	 */
	private String path;
	/**
	 * Pager width and height; a value of 0 or less makes showTabs use the screen size instead.
	 */
	private int width;
	private int height;
	private int defaultTab = 4;
	private PagerTabAdapter pagerAdapter;
	/**
	 * Preset navigation; when non-null, onCreateView renders it directly and starts no network
	 * load.
	 */
	private NewLiveInteractNavigation navigation;

	private View titleLayout;
	private TextView titleName;
	private ImageView titleIcon;

	private TextView titlePrice;
	private TextView titleAction;
	private TextView titleMore;
	private Handler handler;
	/**
	 * Recomputed by each showTabs call from the navigation's label name, or "" when there is none,
	 * and stored as the title of every title-bar click bundle.
	 */
	private String label = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.info("AreacodeSwitchTabFragment", "onAttach");
		// Selects page msg.arg1 when a message with what == 1 arrives; every other message is
		// ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					viewPager.setCurrentItem(msg.arg1);
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("AreacodeSwitchTabFragment", "onResume");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("AreacodeSwitchTabFragment", "onAttach");
	}

	/**
	 * @param path
	 *            the path to set
	 */
	@Override
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Non-positive values are ignored so the earlier value stays, e.g. setSize(0, 600) keeps the
	 * current width and sets the height to 600.
	 */
	public void setSize(int width, int height) {
		if (width > 0) {
			this.width = width;
		}
		if (height > 0) {
			this.height = height;
		}
	}

	/**
	 * Both callers pass a non-null entity: onCreateView builds one and dispatchResult filters out
	 * null. Its code is not checked here, so a preset navigation wrapped with a default code is
	 * shown as it is.
	 */
	public void showTabs(TabListEntity<NewLiveInteractNavigation> listEntity) {
		loadingBar.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);

		// When the entity has no data, the area code stays 0 and the label stays "", and these
		// defaults are copied into every tab.
		int areacode = 0;
		String areaLable = "";

		if (listEntity != null && listEntity.getData() != null) {
			areacode = listEntity.getData().getAreaCode();
		}

		if (listEntity != null && listEntity.getData() != null
				&& listEntity.getData().getLable() != null) {
			areaLable = listEntity.getData().getLable().getName();
		}

		if (listEntity != null && listEntity.getData() != null
				&& listEntity.getData().getLable() != null
				&& listEntity.getData().getLable().getName() != null) {
			label = listEntity.getData().getLable().getName();
		} else {
			label = "";
		}

		if ((listEntity.getData() != null)) {
			// area 37 shows the custom title bar, area 32 hides it
			if ((listEntity.getData().getAreaCode() == 37)) {
				titleLayout.setVisibility(View.VISIBLE);
				if (listEntity.getData().getLable() != null) {

					titleName.setVisibility(View.VISIBLE);

					titleIcon.setVisibility(View.VISIBLE);

					titleName.setText(listEntity.getData().getLable().getName());

					// Each title-bar element (name, action, more) gets its own RecommendData built
					// from its own click type, click parameter and recommend id. The title is the
					// label and the name is the element's displayed text, and areaCode is added to
					// the bundle that the click handler uses.
					final RecommendData data = new RecommendData();

					data.setClickType(listEntity.getData().getLable()
							.getClickType());
					data.setClickParam(listEntity.getData().getLable()
							.getClickParam());
					data.setRecommendid(listEntity.getData().getLable()
							.getRecommendid());
					data.setTitle(label);
					// Read back from the view after setText, so the reported name matches what is
					// displayed.
					data.setName(titleName.getText().toString());

					final Bundle bundle = CommonUtils.recommendToBundle(data);
					bundle.putInt("areaCode", areacode);

					titleName.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reports the click with the area code, and with the title and name
							// read back from the bundle under the keys "title" and "name". It then
							// lets the RecommendData act on its click type.
							CommonUtils.reportChannelStat(10511, bundle.getInt("areaCode"),
									bundle.getString("title"), bundle.getString("name"));
							data.dealWithClickType(getActivity()
									.getBaseContext(), bundle, null);
						}
					});

					titlePrice.setVisibility(View.VISIBLE);

					titlePrice
							.setText(listEntity.getData().getLable().getTip());
				}
				if (listEntity.getData().getLink() != null) {

					titleAction.setVisibility(View.VISIBLE);

					titleAction.setText(listEntity.getData().getLink()
							.getName());

					final RecommendData data = new RecommendData();

					data.setClickType(listEntity.getData().getLink()
							.getClickType());
					data.setClickParam(listEntity.getData().getLink()
							.getClickParam());
					data.setRecommendid(listEntity.getData().getLink()
							.getRecommendid());
					data.setTitle(label);
					data.setName(titleAction.getText().toString());

					final Bundle bundle = CommonUtils.recommendToBundle(data);
					bundle.putInt("areaCode", areacode);

					titleAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							CommonUtils.reportChannelStat(10511, bundle.getInt("areaCode"),
									bundle.getString("title"), bundle.getString("name"));
							data.dealWithClickType(getActivity()
									.getBaseContext(), bundle, null);
						}
					});
				} else {
					// INVISIBLE rather than GONE, so the action view keeps its space in the title
					// bar.
					titleAction.setVisibility(View.INVISIBLE);
				}

				if (listEntity.getData().getMore() != null) {
					titleMore.setVisibility(View.VISIBLE);

					final RecommendData data = new RecommendData();

					data.setClickType(listEntity.getData().getMore()
							.getClickType());
					data.setClickParam(listEntity.getData().getMore()
							.getClickParam());
					data.setRecommendid(listEntity.getData().getMore()
							.getRecommendid());
					data.setTitle(label);
					// Uses whatever text titleMore already shows, because this method never sets
					// that text.
					data.setName(titleMore.getText().toString());

					final Bundle bundle = CommonUtils.recommendToBundle(data);
					bundle.putInt("areaCode", areacode);

					titleMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							CommonUtils.reportChannelStat(10511, bundle.getInt("areaCode"),
									bundle.getString("title"), bundle.getString("name"));
							data.dealWithClickType(getActivity().getBaseContext(), bundle, null);
						}
					});
				} else {
					titleMore.setVisibility(View.INVISIBLE);
				}
			} else if (listEntity.getData().getAreaCode() == 32) {
				titleLayout.setVisibility(View.GONE);
			}
		}

		List<NewLiveInteractNavigation.LiveInteractNewTab> oldTabs = null;
		if ((listEntity.getData() != null)
				&& (listEntity.getData().getTabs() != null)) {
			// Copies the navigation's tab list into a new ArrayList before converting it.
			oldTabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(listEntity.getData()
					.getTabs());
		} else {
			oldTabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
		}
		List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
		// Only a non-empty tab list rebinds the pager. With no tabs, the content panel is still
		// shown, but the pager keeps whatever adapter it had before.
		if ((oldTabs != null) && (oldTabs == null || !oldTabs.isEmpty())) {
			for (int index = 0; index < oldTabs.size(); index++) {
				NewLiveInteractNavigation.LiveInteractNewTab oldTab = oldTabs.get(index);
				LiveInteractTab tab = new LiveInteractTab();
				tab.setName(oldTab.getName());
				tab.setType(oldTab.getAreaType());
				tab.setPath(oldTab.getPath());
				// Every tab gets the same area code and label, taken from the navigation rather
				// than from the tab itself.
				tab.setAreaCode(areacode);
				tab.setAreaLable(areaLable);
				tabs.add(tab);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();

			// E.g. with width 0 the pager spans the screen width reported by StateViewManager; a
			// width of 720 set through setSize is used as it is.
			layoutParams.width = width <= 0 ? StateViewManager.getInstance().getScreenWidth() : width;
			layoutParams.height = height <= 0 ? StateViewManager.getInstance().getScreenHeight() : height;

			viewPager.setLayoutParams(layoutParams);

			// A new adapter is made on each call, and the indicator is bound after setAdapter so
			// it reads the new adapter's pages.
			pagerAdapter = new PagerTabAdapter(tabs, getActivity());
			viewPager.setAdapter(pagerAdapter);

			tabIndicator.setViewPager(viewPager);
		}
	}

	/**
	 * Shows the error panel; a null entity gets a fixed message, otherwise the text is "code:msg",
	 * e.g. code -1 yields "-1:" followed by the task's message.
	 */
	public void showError(TabListEntity<? extends Object> entity) {
		loadingBar.setVisibility(View.GONE);
		showView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);

		if (entity == null) {
			errorInfo.setText("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
		} else {
			errorInfo.setText(entity.getCode() + ":" + entity.getMsg());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info("AreacodeSwitchTabFragment", "onCreateView");
		View v = inflater.inflate(R.layout.swith_tab_flow_layout, container,
				false);
		refreshButton = (Button) v.findViewById(R.id.refresh_bt);
		errorInfo = (TextView) v.findViewById(R.id.ErrInfo);
		refreshLayout = (RelativeLayout) v
				.findViewById(R.id.live_interact_refresh_layout);

		tabIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		viewPager = (ViewPager) v
				.findViewById(R.id.live_interact_tab_viewflow);

		showView = (RelativeLayout) v.findViewById(R.id.live_interact_showview);
		loadingBar = (ProgressBar) v.findViewById(R.id.live_interact_loading);

		titleLayout = v
				.findViewById(R.id.live_interact_navigation_title_layout);
		titleName = (TextView) v
				.findViewById(R.id.fragment_recommend_custom_title_name);
		titleIcon = (ImageView) v
				.findViewById(R.id.fragment_recommend_custom_title_icon);

		titlePrice = (TextView) v
				.findViewById(R.id.fragment_recommend_custom_title_price);
		titleAction = (TextView) v
				.findViewById(R.id.fragment_recommend_custom_title_action);
		titleMore = (TextView) v
				.findViewById(R.id.fragment_recommend_custom_title_more);

		refreshButton.setOnClickListener(this);
		tabIndicator.setOnPageChangeListener(this);

		try {
			// replace the ViewPager's scroller to control the page switch duration
			Field mScroller = null;
			// Reaches the private scroller field by reflection; if that fails, the exception is
			// printed and the pager keeps its default scroller and speed.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity()
					.getBaseContext(), new DecelerateInterpolator());
			scroller.setDuration(200);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty path also hides the refresh button, so the user cannot start a load from this
		// fragment.
		if (TextUtils.isEmpty(path)) {
			loadingBar.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);

		} else {
			loadingBar.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
			if (navigation != null) {
				TabListEntity<NewLiveInteractNavigation> listEntity = new TabListEntity<NewLiveInteractNavigation>();
				listEntity.setData(navigation);
				showTabs(listEntity);
			} else {
				// Arguments are passed as path and then Context, the order loadTabs reads them in.
				loadTask = new LoadSwitchTabTask();
				loadTask.execute(path,
						getActivity().getBaseContext());
			}
		}

		return v;
	}

	/**
	 * @param navigation
	 *            the navigation to set
	 */
	public void setNavigation(NewLiveInteractNavigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("AreacodeSwitchTabFragment", "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("AreacodeSwitchTabFragment", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.info("AreacodeSwitchTabFragment", "onDetach");
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * An inner (non-static) task, so its results go straight to this fragment's showTabs and
	 * showError on the main thread.
	 */
	public class LoadSwitchTabTask extends
			AsyncTask<Object, Integer, TabListEntity<? extends Object>> {

		/**
		 * params[0]=path params[1]=Context
		 */
		@Override
		protected TabListEntity<? extends Object> doInBackground(Object... params) {
			return loadTabs(params);
		}

		@Override
		protected void onPostExecute(TabListEntity<? extends Object> result) {
			dispatchResult(result);
		}

		/**
		 * Runs on the background thread. Bad parameters give code -1; an ApiException gives the
		 * exception's code and message; parsed JSON gives an entity whose data is the navigation.
		 * Empty JSON gives a fresh entity with no data.
		 */
		protected TabListEntity<? extends Object> loadTabs(Object... params) {
			TabListEntity<? extends Object> tabListEntity = new TabListEntity<Object>();

			// Fewer than two parameters fail at once with code -1 before any cast is made.
			if ((params == null) || (params != null && params.length < 2)) {
				tabListEntity.setCode(-1);
				tabListEntity.setMsg("\u8bf7\u6c42\u53c2\u6570\u4e0d\u5168");
				return tabListEntity;
			}

			String path = (String) params[0];
			if (TextUtils.isEmpty(path)) {
				tabListEntity.setCode(-1);
				tabListEntity.setMsg("\u8bf7\u6c42\u53c2\u6570 path\u65e0\u6548,path = " + path);
				return tabListEntity;
			}

			Context context = (Context) params[1];
			HttpActions2 request = new HttpActions2(context);
			String jsonString = "";
			try {
				jsonString = request.getOmsIndexByPath(context, path);
				Logger.debug("LoadSwitchTabTask", "return json data :" + jsonString);

				if (!TextUtils.isEmpty(jsonString)) {
					Gson gson = new Gson();

					NewLiveInteractNavigation navigation = gson.fromJson(
							jsonString, NewLiveInteractNavigation.class);
					TabListEntity<NewLiveInteractNavigation> tabList = new TabListEntity<NewLiveInteractNavigation>();
					tabList.setData(navigation);

					// The success entity's code is left at its default, which dispatchResult must
					// see as 0 for the tabs to be shown.
					tabListEntity = tabList;
				} else {
					tabListEntity = new TabListEntity<Object>();
				}
			} catch (ApiException e) {
				Logger.error("LoadSwitchTabTask", e.toString());

				// Only ApiException is caught here, and it fills in the entity created at the
				// start of the method.
				tabListEntity.setCode(e.getCode());
				tabListEntity.setMsg(e.getMessage());
			}
			return tabListEntity;
		}

		/**
		 * Any null entity or non-zero code shows the error panel. The cast holds because the only
		 * data loadTabs stores is a NewLiveInteractNavigation, and an entity with no data reaches
		 * showTabs as an empty navigation.
		 */
		@SuppressWarnings("unchecked")
		protected void dispatchResult(
				TabListEntity<? extends Object> tabListEntity) {
			if ((tabListEntity == null)
					|| (tabListEntity.getCode() != 0)) {
				showError(tabListEntity);
				return;
			}
			showTabs((TabListEntity<NewLiveInteractNavigation>) tabListEntity);
		}
	}

	@Override
	public void onClick(View v) {
		// refresh button: reload the tabs
		loadingBar.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		showView.setVisibility(View.GONE);
		errorInfo.setText("");

		// A new task is made for each refresh, because an AsyncTask instance can be executed only
		// once.
		loadTask = new LoadSwitchTabTask();
		loadTask.execute(path, getActivity().getBaseContext());

	}

}
