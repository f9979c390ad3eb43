/*
 * Shows a vertical list of videos built from static area data, optionally topped up by a server
 * search. setItem parses the descriptor's JSON once, caches it in the extra and copies its items
 * into videoList. It then either shows the list at once or, when a recommend parameter is set,
 * calls loadRecommend, whose callback appends search results and shows the list. onChangeBatch is
 * the one place that turns videoList into what is displayed, copying it into displayList for a new
 * adapter, and it needs listView from initLayout.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.view.grid.HotSpotAdapter;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ItemHotSpotView extends BaseItemView implements ItemBindable {

	private static final String TAG = ItemHotSpotView.class.getCanonicalName();
	private ListView listView;

	/**
	 * Source items for the list; replaced on each setItem and appended to by search results.
	 */
	private List<VideoBeans> videoList = new ArrayList<VideoBeans>();
	/**
	 * Copy handed to the adapter and stored as the list view's tag; it is refilled, not replaced,
	 * on each batch.
	 */
	private List<VideoBeans> displayList = new ArrayList<>();

	private HotSpotAdapter adapter;

	private int PAGE_SIZE = 20;

	private int lastIndex = -1;

	private DataIntelligenceStaticEntity<List<VideoBeans>> intelligenceData;

	/**
	 * Wraps raw JSON in a descriptor with area code 125 and binds it through setItem. No extra is
	 * set, so this path always parses the JSON.
	 */
	public void setData(String lableDataBean) {
		ItemDescriptor descriptor = new ItemDescriptor();
		descriptor.setAreaCode(125);
		descriptor.setData(lableDataBean);
		setItem(descriptor);
	}

	public ItemHotSpotView(Context context, List<VideoBeans> videoList) {
		super(context);
		this.videoList = videoList;
		onChangeBatch();
	}

	public ItemHotSpotView(Context context) {
		super(context);
	}

	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		if (itemDescriptor != null) {
			try {
				if (itemDescriptor.getExtra() == null) {
					intelligenceData = new Gson().fromJson(itemDescriptor.getData(), new TypeToken<DataIntelligenceStaticEntity<List<VideoBeans>>>() {
					}.getType());
					itemDescriptor.setExtra(intelligenceData);
				} else {
					intelligenceData = (DataIntelligenceStaticEntity<List<VideoBeans>>) itemDescriptor.getExtra();
				}
				// A fresh list on each bind, so search results from an earlier bind don't carry
				// over.
				videoList = new ArrayList<VideoBeans>();

				if (intelligenceData != null) {
					if (!ListUtils.isEmpty(intelligenceData.getData())) {
						videoList.addAll(intelligenceData.getData());
					}
					// autoRecommend 0 shows the static data only, even when it is empty, and
					// onChangeBatch then shows the empty message. Otherwise, no data and no
					// parameter shows the empty message, a parameter starts a search, and data
					// without a parameter is shown as is.
					if (intelligenceData.getAutoRecommend() == 0) {
						onChangeBatch();

					} else if (ListUtils.isEmpty(intelligenceData.getData()) && StringUtils.isEmpty(intelligenceData.getRecommendParam())) {
						prepareShowData();
						findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
								new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
					} else if (!StringUtils.isEmpty(intelligenceData.getRecommendParam())) {
						loadRecommend(intelligenceData.getRecommendParam());
					} else {
						onChangeBatch();
					}
				} else {
					hideSubViews();
					prepareShowData();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
							new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
				}
			} catch (JsonSyntaxException e) {
				// A parse failure releases the area and shows the parse error text in its place.
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				release();
				ParseError tempError = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), tempError.getMessage(), tempError.getNetworkTimeMs()));
			}

		}
	}

	private void onChangeBatch() {
		if (!ListUtils.isEmpty(videoList)) {
			// release and prepareShowData reset the area before the new adapter is set;
			// showSubViews then reveals the list.
			release();
			prepareShowData();
			displayList.clear();
			displayList.addAll(videoList);
			listView.setTag(displayList);
			// The adapter only ever sees displayList, so items later appended to videoList show
			// only after another onChangeBatch.
			adapter = new HotSpotAdapter(StateViewManager.getInstance().getContext(), displayList);
			listView.setAdapter(adapter);

			showSubViews();
		} else {
			hideSubViews();
			prepareShowData();
			// The empty message here always names area 125, whatever the descriptor's code.
			findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
					new Object[] { "areaCode=" + 125 }));
		}
	}

	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my34view_layout, this);

		listView = (ListView) parentView.findViewById(R.id.vm34l_listview);
		listView.setDividerHeight(0);
		setParentView(this);
		setSubContentView(listView);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void loadRecommend(String recommendParam) {
		VideoApiImpl api = new VideoApiImpl();
		// Requests only the listed fields, with query conditions built from recommendParam; the
		// result arrives in the RequestCallback.
		api.searchVideos("1", 1, 15,
				new String[] { "title", "description", "contentId", "productId", "length", "contentType", "categoryId",
						"orderTime", "createtime", "clickParam", "clickType", "updatetime", "publishTime", "himgM0",
						"playCount" }, buildParams(recommendParam), new RequestCallback() {
					@Override
					public void onRequestSuccess(int what, Object data) {
						handleResponse(what, (ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>) data);
					}

					public void handleResponse(int what, ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> info) {
						// Results are appended after the static items already in videoList. A null
						// response still shows whatever static items there are.
						onViewHide();
						if (info != null) {
							if (!ListUtils.isEmpty(info.getInfo().getData())) {
								videoList.addAll(info.getInfo().getData());
							}
						}
						onChangeBatch();
					}

					@Override
					public void onRequestFail(int what, Response response) {
						// On failure the list is hidden and the empty message carries the
						// response's code where the area code would go.
						hideSubViews();
						prepareShowData();
						findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
								new Object[] { "areaCode=" + response.getCode() }));
					}
				});
	}

	private List<NameValuePair> buildParams(String recommendParam) {
		// Splits recommendParam on & into name/value pairs for the request, passing these three
		// names to the parser.
		String[] arr = new String[] { "productIds",
				"categoryname", "timetype" };
		return URLUtil2.parseQueryParams(recommendParam, "&", arr);
	}

}
