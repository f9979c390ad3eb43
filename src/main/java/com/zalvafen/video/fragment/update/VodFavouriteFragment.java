/*
 * Shows the user's favourites in a list, fed by a FavouriteSimpleLoader presenter that calls back
 * into showData, showError and isStateShown through FavouriteView. showData groups episode
 * favourites of some categories by parent id into episodeMap and keeps one row per series. That
 * row is later swapped, asynchronously, for the series detail fetched from VideoDataRequester.
 * Clicking a grouped row posts the map and parent id to the message handler, and the remembered
 * parent id lets later reloads push fresh episodes to FavoriteWatchRecordActivity. setHandlers
 * must be called before onCreateView, because the presenter receives the handler fields when it is
 * built.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VodFavouriteFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, FavouriteView {

	private Context context = null;
	private ListView listView = null;
	CollectionAdapter adapter = null;
	private View rootView = null;
	private LinearLayout refreshLayout = null;
	private FavouriteSimpleLoader presenter = null;
	private Handler handler = null;
	private Handler messageHandler;
	// 打开剧集列表的消息
	private static final int MSG_SHOW_EPISODES = 0x100;
	private ImageView emptyImage = null;

	private String selectedParentId = null;

	/**
	 * Maps a parent id to that series' favourites, with the first-seen entry first; it is cleared
	 * on each resume and rebuilt by groupEpisodes.
	 */
	private HashMap<String, List<FavoriteBean>> episodeMap = new HashMap<String, List<FavoriteBean>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.favouritelist_layout, null);
		setRootView(rootView);
		emptyImage = (ImageView) rootView
				.findViewById(R.id.tv_nodata_favorite);
		ViewGroup.LayoutParams params = emptyImage.getLayoutParams();
		// Empty-state image takes five sevenths of the screen width; e.g. 700 gives 500.
		params.width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
		emptyImage.setLayoutParams(params);
		listView = (ListView) rootView.findViewById(R.id.listview_favorite);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setOnItemClickListener(this);
		refreshLayout = (LinearLayout) rootView
				.findViewById(R.id.pull_toRefresh);
		setContentViews(new View[] { refreshLayout });
		// The handlers are passed as they are at this moment, so they are null if setHandlers has
		// not yet run.
		presenter = new FavouriteSimpleLoader(handler, messageHandler);
		presenter.setView(this);
		return rootView;
	}

	public void setHandlers(Handler uiHandler, Handler messageHandler) {
		this.handler = uiHandler;
		this.messageHandler = messageHandler;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		this.context = context;
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		if (presenter != null) {
			if (episodeMap != null) {
				// Clearing first matters: groupEpisodes skips parent ids already in the map, so
				// stale keys would leave a series' episodes ungrouped in the list.
				episodeMap.clear();
			}
			presenter.load();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items without a category name handle their own click; the others open the episode list
		// for their series.
		if (TextUtils.isEmpty(((FavoriteBean) adapter.getItem(position)).getCategoryName())) {
			((FavoriteBean) adapter.getItem(position)).dealWithClickType(
					StateViewManager.getInstance().getContext(), null, null);
		} else {
			Message message = messageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			// The whole map travels with the message; the receiver picks the series by the
			// parentId entry.
			bundle.putSerializable("fr_episode_list", episodeMap);
			// Remembered so that later groupEpisodes calls push refreshed episodes for this series
			// to the activity.
			selectedParentId = ((FavoriteBean) adapter.getItem(position)).getParentId();
			bundle.putString("parentId", selectedParentId);
			message.what = MSG_SHOW_EPISODES;
			message.obj = bundle;
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public void showProgress() {
		super.showProgress();
	}

	@Override
	public void hideProgress() {
		super.hideProgress();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	@Override
	public void hideContent() {// 隐藏列表
		super.hideContent();
	}

	@Override
	public void hideError() {
		super.hideError();
	}

	@Override
	public void showError(Response rp) {
		hideError();
		hideLoading();
		StateViewManager
				.getInstance()
				.showError(
						rootView,
						StringUtils.formatError(StateViewManager.getInstance()
								.getContext().getString(R.string.error),
								rp.getMsg(), rp.getCode()))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (presenter != null) {
							// Retry repeats the same presenter load that onResume uses.
							presenter.load();
						}
					}
				});
	}

	@Override
	public boolean isStateShown(int xBase) {// 当列表无数据时
		boolean flag = false;
		// Also true before any data arrives, while no adapter exists yet.
		if (adapter == null || adapter.isFavoritesEmpty()) {
			hideError();
			hideProgress();
			emptyImage.setVisibility(View.VISIBLE);
			presenter.sendToHandler(2, 8);
			flag = true;
		}
		return flag;
	}

	@Override
	public void showData(List<FavoriteBean> list) {
		// Null or empty lists show the empty state; a null list is handled as an empty one.
		if (list == null) {
			list = new ArrayList<FavoriteBean>();
		}
		if (list != null && list.size() > 0) {
			showContent();
			emptyImage.setVisibility(View.GONE);
		} else {
			isStateShown(2);
			emptyImage.setVisibility(View.VISIBLE);
		}
		hideError();
		hideProgress();
		// Grouping runs before the adapter sees the list, so the adapter receives the list with
		// grouped episodes already removed.
		groupEpisodes(list);
		if (adapter == null) {
			adapter = new CollectionAdapter(getActivity(), list,
					messageHandler);
			listView.setAdapter(adapter);
		} else {
			adapter.setFavorites(list);
		}
		presenter.sendToExtraHandler(4, 0);
		// Leaving edit mode on reload sends the same (2, 8) message that the empty state sends.
		if (adapter.isEditMode()) {
			adapter.setEditMode(0);
			presenter.sendToHandler(2, 8);
		}
	}

	/**
	 * Changes list in place. For example, [A(parent X), B(parent X), C(parent Y)] in a grouped
	 * category yields the map {X:[A,B], Y:[C]} and the list [A, C], and one detail request starts
	 * per new group.
	 */
	public void groupEpisodes(List<FavoriteBean> list) {
		for (int i = 0; i < list.size(); i++) {
			List<FavoriteBean> seriesList = new ArrayList<FavoriteBean>();
			FavoriteBean bean = list.get(i);
			String parentId = bean.getParentId();
			String categoryId = bean.getCategoryId();
			// Only these category ids are grouped; other beans pass through untouched.
			if (categoryId.equals("3")
					|| categoryId.equals("6")
					|| categoryId.equals("11")) {
				if (!TextUtils.isEmpty(parentId)
						&& !episodeMap.containsKey(parentId)) {
					// The j-- after each remove keeps the scan on the element that shifted into
					// slot j.
					for (int j = i + 1; j < list.size(); j++) {
						String parentId2 = list.get(j).getParentId();
						if (!TextUtils.isEmpty(parentId2)
								&& !episodeMap.containsKey(parentId2)) {
							if (parentId.equals(parentId2)) {
								seriesList.add(list.get(j));
								list.remove(j);
								j--;
							}
						}
					}
					// The first-seen bean stays in the list as the series row and leads its group.
					seriesList.add(0, bean);
					// The detail request's result later replaces this row in the same list.
					fetchSeriesDetail(list, parentId);
					episodeMap.put(parentId, seriesList);
				}
			}
		}
		if (selectedParentId != null && episodeMap != null) {
			// The cast requires the attached context to be a FavoriteWatchRecordActivity; get
			// returns null if that series no longer has a group.
			List<FavoriteBean> episodes = episodeMap.get(selectedParentId);
			((FavoriteWatchRecordActivity) context)
					.updateEpisodeList(episodes);
		}
		// 收藏列表去重
		for (int i = 0; i < list.size(); i++) {
			String categoryId = list.get(i).getCategoryId();
			// A series-level favourite has no parent id, and its content id equals a grouped
			// parent id. It duplicates the group row and is removed, so a series favourited
			// alongside its episodes leaves only one row.
			if (TextUtils.isEmpty(list.get(i).getParentId())
					&& (categoryId.equals("3")
							|| categoryId.equals("6") || categoryId
								.equals("11"))) {
				String contentId = list.get(i).getContentId();
				if (episodeMap.containsKey(contentId)) {
					list.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Asks for the detail of series parentId with the listed fields; the callback runs later,
	 * after showData has returned.
	 */
	private void fetchSeriesDetail(final List<FavoriteBean> list,
			final String parentId) {
		VideoDataRequester vdr = new VideoDataRequester();
		vdr.queryVideoDetail(parentId, new String[] { "title", "description",
				"orgairdate", "cast", "director", "categoryName", "categoryId",
				"productId", "ptype", "ismulti", "nowseriescount",
				"seriescount", "releasyear", "length", "subcategoryName",
				"originalcountry", "host", "playCount", "himgM7", "imgM7",
				"imgnormal", "issueNo", "cpid", "cpname", "productName",
				"updatetime", "averageScoreValue", "noticeContentId",
				"parentId" }, null,
				new RequestCallback() {

					@Override
					public void onRequestSuccess(int id, Object obj) {
						onDetailLoaded(id, (ResponseInfo<VideoDetailItem>) obj);
					}

					public void onDetailLoaded(int id,
							ResponseInfo<VideoDetailItem> response) {
						if (response == null || response.getInfo() == null) {
							return;
						} else {
							Gson gson = new Gson();
							// Round-trips through JSON so that fields whose names match in
							// VideoDetailItem and FavoriteBean carry over into a new bean.
							String data = gson.toJson(response.getInfo());
							gson = new Gson();
							FavoriteBean favoriteInfo = gson.fromJson(data,
									FavoriteBean.class);
							// Keeps the parent id so the replacement row still matches this
							// series.
							if (TextUtils.isEmpty(favoriteInfo.getParentId())) {
								favoriteInfo.setParentId(parentId);
							}
							// Replaces the first row with this parent id in place, keeping its
							// position; the break stops after one swap.
							for (int i = 0; i < list.size(); i++) {
								FavoriteBean bean = list.get(i);
								if (!TextUtils.isEmpty(bean.getParentId())) {
									if (parentId.equals(bean.getParentId())) {
										list.remove(i);
										list.add(i, favoriteInfo);
										break;
									}
								}
							}
							adapter.setFavorites(list);
						}
					}

					// A failed request leaves the original row in place.
					@Override
					public void onRequestFail(int requestCode, Response rp) {
					}
				}, new BasicNameValuePair("siteFolderId",
						null));
	}

	public void removeSeries(String parentId) {
		List<FavoriteBean> list = adapter.getFavorites();
		for (FavoriteBean bean : list) {
			if (!TextUtils.isEmpty(bean.getParentId())
					&& bean.getParentId().equals(parentId)) {
				// Breaking right after the removal avoids continuing a for-each over a list it
				// just changed, which fail-fast iterators such as ArrayList's reject.
				list.remove(bean);
				adapter.setFavorites(list);
				break;
			}
		}
		// Once the last row is removed, the fragment switches to the empty state.
		if (list.size() == 0) {
			hideLoading();
			isStateShown(2);
		}
	}

	public List<FavoriteBean> getEpisodes(String parentId) {
		// Returns null for a parent id that has no group.
		return episodeMap.get(parentId);
	}

}
