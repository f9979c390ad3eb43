/*
 * Handles edit mode and deletion for the history list of a HistoryTabPagerAdapter, sending one
 * request per content type. deleteSelected sends up to three VideoDataRequester.submitAction
 * calls, for selected video, series and film ids, with types "3", "2" and "1". deleteAll sends an
 * empty id string with type "1". All callbacks share requestCount and responseCount, so the
 * success toast appears once, after as many zero-code responses as requests were counted.
 */
package com.zalvafen.video.fragment.update;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.HistoryListAdapter;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryDeleteController {
	protected FavoriteService requestManager = null;

	private ListStateView view = null;
	private HistoryListAdapter adapter;
	private HistoryTabPagerAdapter pager;

	public HistoryDeleteController(ListStateView view, HistoryTabPagerAdapter pager) {
		this.view = view;

		requestManager = new FavoriteServiceImpl();
		// The adapter comes from the pager's current fragment once, here, and every later method
		// uses it.
		adapter = pager.getCurrentFragment().adapter;
		this.pager = pager;
	}

	public void exitEditMode() {
		adapter.setEditMode(0);
		view.setState(4, View.VISIBLE);
		view.setState(2, View.GONE);
	}

	public void toggleSelectAll() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (!adapter.isEditMode()) {
			adapter.setEditMode(1);
			view.setState(4, View.VISIBLE);
			view.setState(2, View.VISIBLE);
		} else {
			adapter.setEditMode(0);
			view.setState(2, View.GONE);
		}
	}

	public void deleteAll() {
		deleteByIds("", "1");
		requestCount++;
	}

	public void deleteSelected() {
		String ids = adapter.getSelectedVideoIds();
		String sids = adapter.getSelectedSeriesIds();
		String cids = adapter.getSelectedFilmIds();
		// When all three selections are empty, no request is sent and only the no-selection toast
		// appears.
		if (cids.equals("") && ids.equals("") && sids.equals("")) {
			Toast.makeText(StateViewManager.getInstance().getContext(),
					R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(ids)) {
				// Each request sent is counted first, so the toast below waits for every one of
				// them.
				requestCount++;
				deleteByIds(ids, "3");
			}
			if (!TextUtils.isEmpty(sids)) {
				requestCount++;
				deleteByIds(sids, "2");
			}
			if (!TextUtils.isEmpty(cids)) {
				requestCount++;
				deleteByIds(cids, "1");
			}

		}
	}

	/**
	 * The shared counters are reset to 0 only when they become equal after a zero-code response.
	 */
	private int requestCount = 0;
	private int responseCount = 0;

	// ids is comma-joined, so only a whole entry between commas matches.
	static boolean containsId(String ids, String id) {
		// Example: ids "12,34" becomes ",12,34,"; id "34" matches as ",34,", but "3" does not.
		return ("," + ids + ",").contains("," + id + ",");
	}

	private void deleteByIds(final String ids, String contentType) {
		// Each call makes its own VideoDataRequester, so several requests can run at once.
		VideoDataRequester requestManager = new VideoDataRequester();
		requestManager.submitAction(ids, contentType, new RequestCallback() {

			@Override
			public void onRequestSuccess(int requestCode, Object obj) {
				handleSuccess(requestCode, (Response) obj);

			}

			public void handleSuccess(int requestCode, Response response) {
				// The items list mixes String section headers with HistoryBean entries.
				List<Object> temp = adapter.getItems();
				if (response != null) {
					if (response.getCode() == 0) {
						// Only zero-code responses raise responseCount, so a failed or non-zero
						// response keeps the toast from appearing and leaves both counters as they
						// are.
						responseCount++;
						if (TextUtils.isEmpty(ids)) {

							// An empty ids string comes from deleteAll. It clears the video and
							// channel fragments' items and sets their edit mode to 0, each only
							// when that fragment and its adapter exist.
							if (pager.getVideoFragment() != null
									&& pager.getVideoFragment().adapter != null) {
								pager.getVideoFragment().adapter.getItems()
										.clear();
								pager.getVideoFragment().adapter
										.setEditMode(0);
							}
							if (pager.getChannelFragment() != null
									&& pager.getChannelFragment().adapter != null) {
								pager.getChannelFragment().adapter.getItems()
										.clear();
								pager.getChannelFragment().adapter
										.setEditMode(0);
							}
							view.setState(2,
									View.GONE);
							view.resetState();
						} else {
							// String entries are section headers; only beans whose content id is a
							// whole entry of ids are removed.
							Iterator it = temp.iterator();
							while (it.hasNext()) {
								Object historyBean = it.next();
								if (historyBean instanceof String
										|| !containsId(ids, ((HistoryBean) historyBean).getContentId())) {
									continue;
								}
								it.remove();
							}
							// drop trailing section headers
							while (temp.size() > 0
									&& temp.get(temp.size() - 1) instanceof String) {
								temp.remove(temp.size() - 1);
							}
							// drop headers followed directly by another header
							List<Object> removelist = new ArrayList<Object>();
							// Example: [H1, H2, b] at i = 1 finds H2 preceded by H1, so H1 is
							// removed, leaving [H2, b]; index 0 is never tested as the later
							// header.
							for (int i = temp.size() - 1; i > 0; i--) {
								if (!(temp.get(i) instanceof String)) {
									continue;
								} else if (temp.get(i - 1) instanceof String) {
									removelist.add(temp.get(i - 1));
								}
							}
							temp.removeAll(removelist);
							if (adapter.isHistoryEmpty()) {
								adapter.setEditMode(0);
								view.setState(2,
										View.GONE);
								view.resetState();
							} else {
								adapter.setEditMode(0);
								view.setState(2, View.GONE);
								view.setState(4, View.VISIBLE);
							}
						}
						// Once every counted request has a zero-code response, one toast appears
						// and both counters return to 0.
						if (responseCount == requestCount) {
							MessageToast toast = new MessageToast(
									StateViewManager.getInstance().getContext());
							toast.show(
									StateViewManager.getInstance().getContext()
											.getString(R.string.toast_clear_history_success),
									Toast.LENGTH_SHORT);
							responseCount = 0;
							requestCount = 0;
						}

					} else {
						// Code 926 skips the error dialog; other non-zero codes show it with the
						// server's message.
						if (926 != response
								.getCode()) {
							MessageToast toast = new MessageToast(
									StateViewManager.getInstance().getContext());
							toast.show(
									StateViewManager.getInstance().getContext()
											.getString(R.string.dialog_title_error),
									response.getMsg(),
									StateViewManager.getInstance().getContext()
											.getString(R.string.ok), null);
						}
					}

				}

			}

			@Override
			public void onPreRequest(int requestCode) {

			}

			@Override
			public void onRequestFail(int requestCode, Response response) {
				// A failed request only refreshes the adapter and shows the response message; the
				// counters stay unchanged.
				adapter.notifyDataSetChanged();
				MessageToast toast = new MessageToast(
						StateViewManager.getInstance().getContext());
				toast.show(response.getMsg(), Toast.LENGTH_SHORT);

			}
		});

	}

}
