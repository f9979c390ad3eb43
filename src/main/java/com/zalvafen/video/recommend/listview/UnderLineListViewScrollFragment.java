/*
 * Fragment that requests one page of JSON, reads its top-level data array and shows it in a
 * sticky-header list. onCreateView shows the loading view, sets up the list with a header and
 * footer, then calls loadData. The request callback passes the array to showData, shows an empty
 * view named after the fragment title, or reports failure either as a toast or as an error page.
 * An error page built from a server response is clickable, and onClick repeats the whole load.
 */
package com.zalvafen.video.recommend.listview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.net.DataRequest;
import com.zalvafen.net.handler.DefaultRequestHandler;
import com.zalvafen.net.handler.RequestHandler;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.JsonPath;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.FragmentHelper;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 专区默认的是listView 展示部分
 * 
 * 
 */
public class UnderLineListViewScrollFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
	private StickyListHeadersListView listView;
	private StickyListAdapter adapter;
	private FragmentHelper parentFragment;
	private Context context;

	private int pageNumber = 0; // 第几页
	/**
	 * Set to the length of the received data array, and reset to 0 whenever a load starts.
	 */
	private int itemCount = 0; // 条目数
	private String requestUrl;

	/**
	 * One handler is reused for every load, including retries from onClick.
	 */
	private RequestHandler requestHandler = new DefaultRequestHandler();
	private List<JsonPath> jsonPaths=new ArrayList<JsonPath>();

	/**
	 * onCreatView(初始化view)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_home_layout,
				container, false);
		setRootView(rootView);
		context = getActivity();
		showLoading();
		hideError();
		// The list must exist before loadData, because a successful response calls showData, which
		// sets the adapter on it.
		initListView(rootView);
		loadData(true);
		return rootView;
	}

	/**
	 * 
	 * 描述：完成对listView 的 初始化
	 * 
	 * @param rootView
	 * 
	 */
	private void initListView(View rootView) {
		listView = (StickyListHeadersListView) rootView
				.findViewById(R.id.StickyList);
		listView.setOnItemClickListener(this);
		listView.setOnHeaderClickListener(this);
		listView.setOnStickyHeaderChangedListener(this);
		listView.setOnStickyHeaderOffsetChangedListener(this);

		// add custom views to the header and footer
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		// Header and footer are added here, before showData first assigns an adapter.
		listView.addHeaderView(inflater.inflate(R.layout.list_header,
				null));
		listView.addFooterView(inflater.inflate(
						R.layout.recommend_listview__footer, null));
		// Rows are drawn beneath the pinned header instead of stopping at its lower edge.
		listView.setDrawingListUnderStickyHeader(true);
		listView.setAreHeadersSticky(true);
	}

	/**
	 * 
	 * 描述：进行数据加载
	 * 
	 * @param showFragmentErr
	 *            为 true 时以页面形式显示错误，否则以提示显示
	 * 
	 */
	private void loadData(final boolean showFragmentErr) {
		requestHandler.setRequestCode(11);
		// Counters are cleared before the request, so a failed load leaves itemCount at 0.
		itemCount = 0;
		pageNumber = 0;

		requestHandler.request(getPath(), requestUrl,
				new DataRequest.RequestCallback() {
					@Override
					public void onSuccess(String data) {
						// Null or empty data, a body that is not valid JSON and a body without a
						// data array all end in the same empty view; with no title, an empty
						// string fills the format.
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								JSONArray listData = jsonObject
										.getJSONArray("data");// 专区只是使用 data
								// For a body such as {"data":[{},{}]} itemCount becomes 2.
								itemCount = listData.length();
								showData(listData);

							} catch (JSONException e) {

								showEmptyView(StringUtils.format(
										context.getString(R.string.empty),
										TextUtils.isEmpty(getTitle()) ? ""
												: getTitle()));
							}
						} else {

							showEmptyView(StringUtils.format(
									context.getString(R.string.empty),
									TextUtils.isEmpty(getTitle()) ? ""
											: getTitle()
									));
						}
					}

					@Override
					public void onFailure(Response resp) {
						// With showFragmentErr false only a toast appears, and the loading view is
						// left as it is.
						if (!showFragmentErr) {
							new MessageToast(context).show(
									context.getString(R.string.err_msg), 0);
						} else {
							hideLoading();
							hideError();
							// A null response gives a generic error page with no click listener,
							// so it cannot trigger a retry; otherwise the message and code are
							// formatted into the page and a click calls onClick.
							if (resp == null) {
								showErrorView(context
										.getString(R.string.unknow));
							} else {
								showErrorView(
										StringUtils.format(
												context.getString(R.string.error),
												resp.getMsg(),
												resp.getCode()))
										.setOnClickListener(
												UnderLineListViewScrollFragment.this);
							}
						}
					}
				});
	}



	/**
	 * 展示数据
	 * 
	 * @param listData
	 */
	protected void showData(JSONArray listData) {
		// The adapter is built once from the first array; later calls only send it a change
		// notification and do not pass the new array.
		if (adapter == null) {
			adapter = new StickyListAdapter(
					getActivity(),listData);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Shows the loading view again and repeats the request.
		showLoading();
		hideError();
		loadData(true);
	}



	/*
	 * ListView 页面的点击动作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 以下是 StickyList 需要实现的接口
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	/**
	 * This sticky-header callback and the next one are registered in initListView but take no
	 * action, like the item and header click handlers above.
	 */
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
			View header, int itemPosition, long headerId) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// parentFragment is never assigned in this class, so it is released only when present.
		if (parentFragment != null) {
			parentFragment.release();
		}
		super.onDestroyView();
	}
}
