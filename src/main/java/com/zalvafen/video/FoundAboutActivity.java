/*
 * Shows a content listing chosen by the launch intent and lets the user narrow it with a channel
 * filter popup. onCreate opens the ORMLite helper, binds views and decides, from the productId
 * extra and the app's channel filter map, whether filtering is offered. It then adds a list, grid
 * or recommend fragment picked by the "found_type" extra. When the popup reports a change, the
 * selected StaticBean filters become request parameters loaded into either a FilterListFragment or
 * a FilterGridFragment, never both, in a separate container that hides the original one. Clearing
 * the filter drops the popup and the filter fragment and shows the original content again;
 * staticBeans, imageType and filterLocked are shared between these callbacks.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.database.ChannelPullDownDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.FilterGridFragment;
import com.zalvafen.video.fragment.FilterListFragment;
import com.zalvafen.video.fragment.update.AreaCodeFoundGridFragment;
import com.zalvafen.video.fragment.update.AreaCodeFoundListFragment;
import com.zalvafen.video.fragment.update.AreaCodeNewRecommendNew;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.ChannelPopupMenu;
import com.zalvafen.view.FilterPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class FoundAboutActivity extends BaseActivity implements View.OnClickListener, FilterGridFragment.FilterListener, FilterListFragment.FilterListener,
		FilterPopup.OnFilterChangeListener {

	private TextView backButton;

	private TextView titleText;

	private String path = null;

	/**
	 * Added in onCreate to complex_fragment_layout. It stays there, hidden, while filter results
	 * are shown in the other container.
	 */
	private BaseFragment currentFragment = null;

	private String productId;

	/**
	 * Path of the product's channel from the channel filter map; the filter popup opens only when
	 * it is non-empty.
	 */
	private String channelPath = "";

	public ImageView filterButton;

	public FilterPopup filterPopup;

	/**
	 * Set by the popup through onLoadingChanged. While it is true, the filter button neither
	 * creates nor reshows the popup.
	 */
	public boolean filterLocked = false;

	private LinearLayout titleLayout;

	private LinearLayout fragmentContainer;

	private LinearLayout filterContainer;

	/**
	 * Current filter selections from the popup. They are the source of both the request parameters
	 * and the filter title.
	 */
	public ArrayList<StaticBean> staticBeans = new ArrayList<>();

	/**
	 * Last imgtype from the popup. A value of 1 uses the list fragment and any other value the
	 * grid; refreshFilterTitle also uses it to pick the fragment.
	 */
	private int imageType = 2;

	private int filterType = 1;

	/**
	 * At most one of gridFragment and listFragment is non-null, because showing one removes and
	 * nulls the other.
	 */
	public FilterGridFragment gridFragment = null;

	public FilterListFragment listFragment = null;

	private OrmLiteSqliteOpenHelper ormHelper;
	private ChannelPullDownDao channelDbHelper;
	private ImageView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_lable_activity);
		// Helper from OpenHelperManager, backing the channel DAO that feeds the title menu.
		ormHelper = OpenHelperManager.getHelper(FoundAboutActivity.this, DatabaseHelper.class);
		channelDbHelper = new ChannelPullDownDao(ormHelper);

		Intent startIntent = this.getIntent();
		path = startIntent.getStringExtra("path");
		int foundType = startIntent.getIntExtra("found_type", 0);
		// bindViews must run first, because setupProductChannel changes the filter and search
		// buttons it finds.
		bindViews();
		setupProductChannel();

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Each case also hands the "path" extra to the chosen fragment.
		switch (foundType) {
		case 0:
			currentFragment = new AreaCodeFoundListFragment();
			currentFragment.setPath(path);
			break;
		case 1:
			currentFragment = new AreaCodeFoundGridFragment();
			currentFragment.setPath(path);
			break;
		case 7:
		case 8:
			currentFragment = new AreaCodeNewRecommendNew();
			currentFragment.setPath(path);
			break;
		}
		ft.add(R.id.complex_fragment_layout, currentFragment);
		ft.commit();
	}

	/**
	 * Turns the popup's bundle into a page request. It reads imgtype, pno and psize, builds
	 * parameters from staticBeans, switches to the matching filter fragment and asks it to load
	 * page pno of size psize with the fixed field list. It then shows the popup's loading image,
	 * which the fragments' loaded or failed callbacks hide again.
	 */
	private void loadContent(Bundle filterParams, boolean clear) {
		imageType = filterParams.getInt("imgtype");
		int pageNo = filterParams.getInt("pno");
		int pageSize = filterParams.getInt("psize");
		String contentType = filterParams.getString("contentType");
		List<NameValuePair> params = buildClickParams(contentType);
		String[] fieldIds = new String[] { "title", "description", "contentId", "productId",
				"imgM7", "himgM7", "imgM8", "himgM8", "length",
				"contentType", "categoryId" };
		if (imageType == 1) {
			showListFilter(clear);
			listFragment.loadData("1", pageNo, pageSize, params, fieldIds, true);
		} else {
			showGridFilter(clear);
			gridFragment.loadData("1", pageNo, pageSize, params, fieldIds, true);
		}
		if (null != filterPopup && null != filterPopup.getPopupWindow()) {
			filterPopup.loadingImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the filter container instead of the original one, removes any grid fragment and adds
	 * the list fragment the first time. The commit is skipped once the manager is destroyed and
	 * allows state loss, so it can run after state is saved. When clear is true, existing data is
	 * emptied before the load.
	 */
	private void showListFilter(boolean clear) {
		fragmentContainer.setVisibility(View.GONE);
		filterContainer.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		removeGridFragment();
		gridFragment = null;
		if (listFragment == null) {
			listFragment = new FilterListFragment();
			listFragment.setFilterListener(this);
			FragmentTransaction fBill = getSupportFragmentManager().beginTransaction();
			fBill.add(R.id.ll_filter_fragment, listFragment);
			fBill.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if (!getSupportFragmentManager().isDestroyed()) {
				fBill.commitAllowingStateLoss();
			}
		}
		listFragment.resetView();
		listFragment.refreshView();
		if (clear) {
			listFragment.clearData();
		}
	}

	/**
	 * Grid counterpart of showListFilter, with the same container, removal and commit rules.
	 */
	private void showGridFilter(boolean clear) {
		fragmentContainer.setVisibility(View.GONE);
		filterContainer.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		removeListFragment();
		listFragment = null;
		if (gridFragment == null) {
			gridFragment = new FilterGridFragment();
			gridFragment.setFilterListener(this);
			FragmentTransaction fBill = getSupportFragmentManager().beginTransaction();
			fBill.add(R.id.ll_filter_fragment, gridFragment);
			fBill.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if (!getSupportFragmentManager().isDestroyed()) {
				fBill.commitAllowingStateLoss();
			}
		}
		gridFragment.resetView();
		gridFragment.refreshView();
		if (clear) {
			gridFragment.clearData();
		}
	}

	/**
	 * Only removes the fragment; the callers set the field to null.
	 */
	private void removeListFragment() {
		if (listFragment != null) {
			FragmentTransaction fBill = getSupportFragmentManager().beginTransaction();
			fBill.remove(listFragment);
			if (!getSupportFragmentManager().isDestroyed()) {
				fBill.commitAllowingStateLoss();
			}
		}
	}

	private void removeGridFragment() {
		if (gridFragment != null) {
			FragmentTransaction fBill = getSupportFragmentManager().beginTransaction();
			fBill.remove(gridFragment);
			if (!getSupportFragmentManager().isDestroyed()) {
				fBill.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Appends each non-empty click parameter followed by "&", so beans with "a=1" and "b=2" give
	 * "a=1&b=2&". URLUtil2.parseQueryParams then turns that string into pairs, given "," and the
	 * names productId and categoryname.
	 */
	private List<NameValuePair> buildClickParams(String contentType) {
		StringBuilder sb = new StringBuilder();
		for (StaticBean bean : staticBeans) {
			if (!StringUtils.isEmpty(bean.getClickParam())) {
				sb.append(bean.getClickParam()).append("&");
			}
		}
		return URLUtil2.parseQueryParams(sb.toString(), ",", new String[] { "productId", "categoryname" });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindViews() {
		searchButton = (ImageView) findViewById(R.id.btn_title_search);
		searchButton.setOnClickListener(this);
		filterButton = (ImageView) findViewById(R.id.btn_title_filter);
		filterButton.setOnClickListener(this);

		backButton = (TextView) findViewById(R.id.title_back_btn_1);
		titleText = (TextView) findViewById(R.id.ty_title_tv_1);
		titleText.setOnClickListener(this);

		backButton.setOnClickListener(this);
		titleText.setText(getIntent().getStringExtra("title"));
		titleLayout = (LinearLayout) findViewById(R.id.tv_title_activity);
		fragmentContainer = (LinearLayout) findViewById(R.id.complex_fragment_layout);
		filterContainer = (LinearLayout) findViewById(R.id.ll_filter_fragment);
	}

	/**
	 * With no productId, or no channel entry for it in the map, the filter button is hidden and
	 * the search button is aligned to the parent's right edge to take its place.
	 */
	private void setupProductChannel() {
		productId = getIntent().getStringExtra("productId");
		if (StringUtils.isEmpty(productId)) {
			filterButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchButton.setLayoutParams(layout);
		} else {
			Map tmp = AppState.getInstance().getChannelFilterMap();
			com.zalvafen.video.beans.staticbean.ChannelFilter.Channel channelBean = (ChannelFilter.Channel) tmp.get(productId);
			if (channelBean != null) {
				channelPath = channelBean.getPath();
				filterButton.setVisibility(View.VISIBLE);
			} else {
				filterButton.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
				layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				searchButton.setLayoutParams(layout);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back_btn_1:
			CommonUtils.hideKeyboard(v);
			finish();
			break;
		case R.id.ty_title_tv_1:
			// The popup is dismissed before anything else opens from the title bar.
			dismissFilterPopup();
			ActionReport report = new ActionReport(74, null);
			ActionReportManager.getInstance().getActionReports().add(report);
			List list = null;
			if (channelDbHelper != null) {
				list = channelDbHelper.queryAll();
			}
			if (!ListUtils.isEmpty(list)) {
				// The menu appears only when the database holds channels. Its vertical offset is
				// half the height difference between the title bar and the title text, converted
				// to dip, less 2.
				new ChannelPopupMenu(FoundAboutActivity.this, titleText, DensityUtils.px2dip(titleLayout.getHeight() - titleText.getHeight()) / 2 - 2, list, titleText
						.getText().toString());
			}
			break;
		case R.id.btn_title_search:
			dismissFilterPopup();
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_title_filter:
			// Tapping filter always records filter type 2 and turns the icon red; the popup's
			// dismiss listener turns it back.
			filterType = 2;
			StaticClick.setImageTypeDefault(filterType);
			filterButton.setBackgroundResource(R.drawable.filter_title_red);
			if (!filterLocked && !StringUtils.isEmpty(channelPath)) {
				// The popup is built once and reused. onListFilterCleared and onGridFilterCleared
				// set it to null, so the next tap builds a fresh one.
				if (filterPopup == null) {
					filterPopup = new FilterPopup(this, titleLayout, channelPath, this);
					if (null != filterPopup.getPopupWindow()) {
						filterPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								refreshFilterTitle();
								filterButton.setBackgroundResource(R.drawable.filter);
							}
						});
					}
				} else {
					if (null != filterPopup.getPopupWindow()) {
						filterPopup.getPopupWindow().showAsDropDown(titleLayout);
					}

				}
			}
			break;
		}
	}

	private void refreshFilterTitle() {
		if (imageType == 1) {
			if (listFragment != null) {
				listFragment.setFilterTitle(buildFilterTitle());
			}
		} else {
			if (gridFragment != null) {
				gridFragment.setFilterTitle(buildFilterTitle());
			}
		}
	}

	/**
	 * Joins titles with "/", skipping any equal to the filter_all string. The separator follows
	 * every kept title that is not at the last index, so [A, all, B] gives "A/B".
	 */
	private String buildFilterTitle() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < staticBeans.size(); ++i) {
			if (!getString(R.string.filter_all).equals(staticBeans.get(i).getTitle())) {
				sb.append(staticBeans.get(i).getTitle());
				if (i != staticBeans.size() - 1) {
					sb.append("/");
				}
			}

		}
		return sb.toString();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void dismissFilterPopup() {
		if (filterPopup != null && filterPopup.getPopupWindow() != null) {
			filterPopup.getPopupWindow().dismiss();
		}
	}

	private void hideFilterBadge() {
		if (filterPopup != null && filterPopup.getPopupWindow() != null) {
			filterPopup.loadingImage.setVisibility(View.GONE);
		}
	}

	private void showFragmentContainer() {
		fragmentContainer.setVisibility(View.VISIBLE);
		filterContainer.setVisibility(View.GONE);
	}

	/**
	 * 筛选面板改变
	 */
	@Override
	public void onFilterChanged(Bundle data, boolean clear, boolean filterSet, ArrayList<StaticBean> filter) {
		// The popup's list replaces the previous selection before the title is rebuilt from it.
		staticBeans = filter;
		refreshFilterTitle();
		// When filterSet is true, the original content returns without a load; otherwise the
		// filtered content is loaded.
		if (filterSet) {
			showFragmentContainer();
		} else {
			loadContent(data, clear);
		}
	}

	/**
	 * 筛选面板加载状态改变
	 */
	@Override
	public void onLoadingChanged(boolean locked) {
		filterLocked = locked;
	}

	/**
	 * 筛选面板关闭
	 */
	@Override
	public void onListFilterCleared() {
		// Nulling the popup makes the next filter tap build a new one, and clearing the selection
		// makes titles and parameters start empty.
		filterPopup = null;
		showFragmentContainer();
		staticBeans.clear();
		removeListFragment();
		listFragment = null;
	}

	/**
	 * 筛选面板加载完成
	 */
	@Override
	public void onLoaded() {
		hideFilterBadge();
	}

	/**
	 * 筛选面板加载失败
	 */
	@Override
	public void onFailed() {
		hideFilterBadge();
		dismissFilterPopup();
	}

	/**
	 * 筛选面板关闭
	 */
	@Override
	public void onGridFilterCleared() {
		// Same reset as onListFilterCleared, applied to the grid fragment.
		filterPopup = null;
		showFragmentContainer();
		staticBeans.clear();
		removeGridFragment();
		gridFragment = null;
	}

	/**
	 * 筛选面板加载完成
	 */
	@Override
	public void onDataLoaded() {
		hideFilterBadge();
	}

	/**
	 * 筛选面板加载失败
	 */
	@Override
	public void onDataFailed() {
		hideFilterBadge();
		dismissFilterPopup();
	}
}
