/*
 * Shows the signed-in user's watch history as a list with date headers, and lets the user delete
 * selected records or all of them. onResume calls reload, which checks the login state and calls
 * loadHistory. Its callback fills historyList with HistoryBean records, inserts date-label strings
 * through groupByDate and binds a new adapter. Deletion starts from onClick or the host's refresh
 * callback, which toggle edit mode; deleteHistory then sends one request per non-empty category
 * and prunes historyList and orphaned headers as each reply arrives. historyList, isDelete and the
 * two clear counters are shared by all of these paths, and historyApi exists only after
 * loadHistory has run.
 */
package com.zalvafen.video.fragment.update;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.TimeGradeHistoryAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryNewFragment extends BaseFragment implements View.OnClickListener, FavoriteWatchRecordActivity.RefreshCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private View rootView;
	private ListView listView;
	/**
	 * Mixed list of HistoryBean rows and String date labels inserted before each group; every
	 * click, delete and cleanup step checks instanceof to tell them apart.
	 */
	private List<Object> historyList = new ArrayList<Object>();
	public LinearLayout deleteSelectedLayout;
	public Button deleteSelectedButton;
	public Button deleteAllButton;
	public Button deleteCancelButton;
	private TextView emptyTextView;
	/**
	 * True while the adapter is in edit mode (setEditMode(1)) and the delete bar is visible;
	 * onResume skips reloading in that state so the current selection survives.
	 */
	public boolean isDelete = false;
	public TimeGradeHistoryAdapter adapter = null;

	/**
	 * Result bundle per category key ("3", "2", "1") written by the deleteHistory callbacks; only
	 * deleteFromArgs empties it, and its size gates adapter refreshes.
	 */
	private Map<String, Bundle> clearResults = new HashMap<String, Bundle>();
	/**
	 * One bundle reused by every delete callback: it is cleared and refilled before being stored
	 * in clearResults.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Created in loadHistory and reused by deleteHistory, so a delete needs a load to have run
	 * first; the adapter, and with it edit mode, also exists only after a successful load.
	 */
	private PlaybackApi historyApi = null;
	/**
	 * Number of delete requests in the current batch; deleteHistory shows the success toast when
	 * clearedCount reaches it and then resets both.
	 */
	private int totalClearCount = 0;
	private int clearedCount = 0;
	private String intentId;
	/** Whether the records have been shown once; the pager refreshes only a loaded page. */
	public boolean recordsLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_history, container, false);
		setRootView(rootView);
		initViews(rootView);
		setContentViews(new View[]{listView});


		// Shows the loading state and keeps the list hidden; no request starts here, since
		// onResume triggers reload.
		StateViewManager.getInstance().showLoading(rootView);

		hideContent();
		return rootView;
	}
	
	public void setId(String id){
		intentId = id;
	}

	/** Empties the list before the records are loaded again (after the user changed). */
	public void clearData() {
		historyList.clear();
		// The adapter exists only after the first successful load, so before that only the list is
		// cleared.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View bodyView) {
		listView = (ListView) bodyView.findViewById(R.id.listview_history);
		deleteSelectedLayout = (LinearLayout) bodyView.findViewById(R.id.ll_del_favorite);
		emptyTextView = (TextView) bodyView.findViewById(R.id.empty_history_textview);

		// The empty-history text starts hidden; load and delete callbacks reveal it only when
		// there are no records.
		hideEmptyView();

		deleteSelectedButton = (Button) bodyView.findViewById(R.id.btn_del_seleted_favorite);
		deleteSelectedButton.setOnClickListener(this);
		deleteAllButton = (Button) bodyView.findViewById(R.id.btn_del_all_favorite);
		deleteAllButton.setOnClickListener(this);
		deleteCancelButton = (Button) bodyView.findViewById(R.id.btn_del_cancel_favorite);
		deleteCancelButton.setOnClickListener(this);
		
		listView.setDividerHeight(0);
	}

	public void reload() {
		// Only a remembered login loads records; otherwise the list stays hidden and the inherited
		// empty view shows the not-logged-in text instead.
		if (AppState.getInstance().isRemembered()) {
			completeRefresh();
			showLoading();

			hideEmptyView();
			hideError();

			hideEmptyView();
			loadHistory();

		} else {
			hideContent();
			hideLoading();

			hideError();
			showEmptyView(StateViewManager.getInstance().getContext().getString(R.string.user_center_not_login_nodata));
		}
	}

	@Override
	public void onResume() {

		// 不在删除界面中时重新加载
		if (!isDelete) {
			reload();
			// Counters are reset together with the reload so an unfinished delete batch does not
			// carry over into the next one.
			totalClearCount = 0;
			clearedCount = 0;
		}
		super.onResume();
	}

	/**
	 * Inserts each record's day label before the first record that has it, working in place: after
	 * an insert at i the record shifts to i+1, is visited again, finds its label present and is
	 * skipped. Example: records labelled A, A, B become [A, r1, r2, B, r3]. Grouping follows the
	 * order the server returned; a label already in the list is never added a second time.
	 */
	private void groupByDate() {
		for (int i = 0; i < historyList.size(); i++) {
			HistoryBean data = (HistoryBean) historyList.get(i);
			String date = DateUtils2.formatDateTime(data.getTime());
			String daysAgo = DateUtils2.getDaysAgoLabel(date);
			if (!historyList.contains(daysAgo))
				historyList.add(i, daysAgo);
		}
	}

	/**
	 * Unlike the inherited String overload used in reload, this only reveals the text view with
	 * its layout text.
	 */
	private void showEmptyView() {
		emptyTextView.setVisibility(View.VISIBLE);
	}

	public void hideEmptyView() {
		emptyTextView.setVisibility(View.GONE);
	}

	public void loadHistory() {
        // A fresh requester on every load; deleteHistory sends its requests through this same
        // instance.
        historyApi = new VideoDataRequester();
		hideContent();
		// Cleared before the request so a reload never appends to old rows; the success callback
		// binds a new adapter to the refilled list.
		historyList.clear();
        historyApi.queryHistory("0", "40",new String[]{"length", "himgM7", "categoryId", "contenttype","indexid", "productId", "parentId"},new RequestCallback<BaseEntity<List<HistoryBean>>>() {
            @Override
            public void onRequestSuccess(int id, BaseEntity<List<HistoryBean>> response) {

                hideLoading();
                hideError();
                // A null reply or an empty info list shows the empty text; the list stays hidden
                // from the earlier hideContent.
                if (response != null && !ListUtils.isEmpty(response.getInfo())) {
                    if (response.getInfo().size() != 0) {
                        showContent();
                        historyList.addAll(response.getInfo());



                        // Headers are inserted only after all records are added, because
                        // groupByDate walks the whole list.
                        groupByDate();

                        // A new adapter per load; clicks, deletes and header cleanup change
                        // historyList directly and then call notifyDataSetChanged on this adapter.
                        adapter = new TimeGradeHistoryAdapter(StateViewManager.getInstance().getContext(), historyList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        recordsLoaded = true;

                        // A reload that finishes during edit mode leaves it, since any selection
                        // referred to the old rows.
                        if (isDelete) {
                            adapter.setEditMode(0);
                            isDelete = false;
                            deleteSelectedLayout.setVisibility(View.GONE);
                        }
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (historyList.get(position) instanceof String) {// 根据位置 过滤时间显示
                                    return;
                                }
                                // The position maps straight onto historyList because no list
                                // header views are added.
                                HistoryBean historyBean = (HistoryBean) historyList.get(position);
                                LogUtil.debug("HistoryNewFragment", "historyBean toString is %s",historyBean.toString());
                                historyBean.dealWithClickType(StateViewManager.getInstance().getContext(), null, null);
                            };

                        });
                        completeRefresh();
                    }else{
                        showEmptyView();
                    }
                }else{
                    showEmptyView();
                }
            }

            @Override
            public void onPreRequest(int id) {
                showLoading();
                hideContent();
                hideEmptyView();
            }

            @Override
            public void onRequestFail(int id, Response error) {

                hideLoading();

                completeRefresh();
                // A null error gets the generic unknown text; otherwise the error view shows
                // message and code, and clicking it retries through the default branch of onClick.
                if (error == null) {
                    showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
                } else {
                    View errorView = StateViewManager.getInstance().showError(rootView,
                            StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), error.getMsg(), error.getCode()));

                    // 网络链接失败，点击重新加载
                    errorView.setOnClickListener(HistoryNewFragment.this);

                }
            }
        });
	}

	/**
	 * Handles the edit-mode buttons and, through the default branch, any other view this fragment
	 * listens to, which is how the error view retries a load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 当前状态是非删除状态，点清除按钮切换到删除状态
		case R.id.btn_del_history:
			isDelete = true;
			adapter.setEditMode(1);
			deleteSelectedLayout.setVisibility(View.VISIBLE);
			break;

		// 当前状态是删除状态，点取消切换回正常模式
		case R.id.btn_del_cancel_favorite:
			adapter.setEditMode(0);
			deleteSelectedLayout.setVisibility(View.GONE);
			isDelete = false;
			break;

		// 删除全部
		case R.id.btn_del_all_favorite:
			deleteSelectedLayout.setVisibility(View.GONE);
			adapter.setEditMode(0);
			
            // This local bundle shadows the field; deleteFromArgs reads only its "ids" key here.
            Bundle bundle = new Bundle();
            bundle.putString("ids", "clearall");
		    deleteFromArgs(bundle);
			
			// A clear-all batch is three requests, one per category, so the success toast waits
			// for three successful replies.
			totalClearCount = 3;
			isDelete = false;
			break;
		// 删除选中项
		case R.id.btn_del_seleted_favorite:
			// Each getter returns the selected ids of one category as a single string; an empty
			// string means nothing of that kind is selected.
			String tvOfficialIds = adapter.getSelectedVideoIds();
			String tvHighlightIds = adapter.getSelectedSeriesIds();
			String filmIds = adapter.getSelectedFilmIds();

			// With nothing selected in any category the user is told, and edit mode stays on.
			if (filmIds.equals("") && tvOfficialIds.equals("") && tvHighlightIds.equals("")) {
				Toast.makeText(StateViewManager.getInstance().getContext(), R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
				return;
			}
			deleteSelectedLayout.setVisibility(View.GONE);
			adapter.setEditMode(0);

			// Video ids go out as "3", series ids as "2" and film ids as "1", the same keys
			// deleteFromArgs uses for live, tvoy and vod ids. The total grows before each request,
			// so two non-empty categories give totalClearCount 2.
			if (!TextUtils.isEmpty(tvOfficialIds)) {
				totalClearCount = totalClearCount + 1;
				deleteHistory(tvOfficialIds, "3");
			}

			if (!TextUtils.isEmpty(tvHighlightIds)) {
				totalClearCount = totalClearCount + 1;
				deleteHistory(tvHighlightIds, "2");
			}

			if (!TextUtils.isEmpty(filmIds)) {
				totalClearCount = totalClearCount + 1;
				deleteHistory(filmIds, "1");
			}
			isDelete = false;
			break;

		// 网络链接失败，点击重新加载
		default:
			hideError();
			showLoading();
			loadHistory();
			break;
		}
	}

	/**
	 * Leaves edit mode without deleting anything; does nothing before the first successful load or
	 * when not editing.
	 */
	public void cancelDeleteMode() {
		// 数据加载成功才会切换为删除模式
		if (adapter != null) {

			// 正在删除模式
			if (isDelete) {
				adapter.setEditMode(0);
				deleteSelectedLayout.setVisibility(View.GONE);
				isDelete = false;
			}
		}
	}

    /**
     * Turns a bundle into delete requests: "ids" equal to "clearall" sends an empty id string for
     * each of categories "3", "2" and "1"; otherwise each non-empty live_ids, tvoy_ids or vod_ids
     * value goes out under its category. Always returns null.
     */
    private String deleteFromArgs(Bundle args) {
        // Starts a fresh result map for this batch; the selected-items path in onClick calls
        // deleteHistory directly and does not clear it.
        clearResults.clear();

       String ids = null;
        String liveIds = null;
        String tvoyIds = null;
        String vodIds = null;

        if(args != null) {
            ids = args.getString("ids");
            liveIds = args.getString("live_ids");
            tvoyIds = args.getString("tvoy_ids");
            vodIds = args.getString("vod_ids");
        }

        // Empty ids are sent for a clear-all; deleteHistory's success path treats an empty id
        // string as emptying the whole list.
        if (!TextUtils.isEmpty(ids) && "clearall".equals(ids)) {
            deleteHistory("","3");
            deleteHistory("","2");
            deleteHistory("","1");
        } else {
            if (!TextUtils.isEmpty(liveIds)) {
                deleteHistory(liveIds, "3");
            }
            if (!TextUtils.isEmpty(tvoyIds)) {
                deleteHistory(tvoyIds,"2");
            }
            if(!TextUtils.isEmpty(vodIds)) {
                deleteHistory(vodIds,"1");
            }
        }

        return null;
    }
	
    /**
     * Sends one delete for a category. On a zero code it removes matching records from
     * historyList, prunes headers and counts the reply toward the batch toast. Each reply updates
     * the list on its own, so in a partial batch the successful categories are still removed.
     */
    private void deleteHistory(final String ids,final String category){
        historyApi.submitAction(ids, category,new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int id, Response response) {

                hideError();
                hideLoading();
                if (response != null) {

                    // Code 0 is success; a 926 code is dropped without any message; any other code
                    // shows an error dialog with the server's text.
                    if (0 == response.getCode()) {
                        clearedCount++;

                        bundle.clear();
                        bundle.putInt("code", response.getCode());
                        bundle.putString("msg", response.getMsg());
                        bundle.putString("deled_ids", ids);
                        clearResults.put(category, bundle);
                        String delIds = ids;

                        // 删除列表中相应数据
                        for (int i = historyList.size() - 1; i >= 0; i--) {
                            if (!(historyList.get(i) instanceof String)) {

                                if (HistoryDeleteController.containsId(delIds, ((HistoryBean)historyList.get(i)).getContentId())) {
                                    historyList.remove(i);
                                }
                            }
                        }
                        // Empty ids come from a clear-all, so the whole list goes, headers
                        // included.
                        if (TextUtils.isEmpty(delIds)) {
                            historyList.clear();
                        }

                        // 有处理结果后更新列表
                        if (clearResults.size() >= 1) {
                            adapter.notifyDataSetChanged();
                            if (historyList.size() == 0) {// 列表为空
                                hideContent();
                                showEmptyView();
                            } else {
                                cleanupDateHeaders();
                            }
                        }

                        // Example: deleting two categories sets the total to 2; the first success
                        // makes clearedCount 1 and shows nothing, the second makes it 2, shows the
                        // toast and resets both to 0. A failed or non-zero reply never increments,
                        // so that batch shows no toast.
                        if (clearedCount == totalClearCount) {
                            MessageToast messageToast = new MessageToast(StateViewManager.getInstance().getContext());
                            messageToast.show(StateViewManager.getInstance().getContext().getString(R.string.toast_clear_history_success), Toast.LENGTH_SHORT);

                            clearedCount = 0;
                            totalClearCount = 0;
                        }

                    } else if (926 != response.getCode()) {
                        // 弹出窗口提示消息
                        MessageToast messageToast = new MessageToast(StateViewManager.getInstance().getContext());
                        messageToast.show(StateViewManager.getInstance().getContext().getString(R.string.dialog_title_error), response.getMsg(), StateViewManager.getInstance()
                                .getContext().getString(R.string.ok), null);
                    }
                }
            }

            @Override
            public void onRequestFail(int id, Response response) {

                // Records the failure in clearResults without deleted ids and leaves historyList
                // untouched; the error view's click retries through loadHistory.
                hideLoading();
                if (response == null) {
                    showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
                } else {

                    bundle.clear();
                    bundle.putInt("code", response.getCode());
                    bundle.putString("msg", response.getMsg());
                    clearResults.put(category, bundle);

                    if (clearResults.size() >= 1) {
                        adapter.notifyDataSetChanged();
                    }

                    View errorView = StateViewManager.getInstance().showError(rootView,
                            StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), response.getMsg(), response.getCode()));
                    // 网络链接失败，点击重新加载
                    errorView.setOnClickListener(HistoryNewFragment.this);
                }
            }
        });
    }

    // 移除下面已没有记录的日期标题
    private void cleanupDateHeaders() {
        // Set once any HistoryBean is seen; if none is, the whole list is cleared and the empty
        // text is shown.
        boolean flag = false;
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i) instanceof HistoryBean) {
                // A record at i whose two predecessors are both headers means the header at i-2
                // has lost all its records. Example: [A, B, r1] at i=2 removes A, leaving [B, r1].
                if (i > 1) {
                    if (historyList.get(i - 2) instanceof String) {
                        if (!(historyList.get(i - 1) instanceof HistoryBean)) {
                            historyList.remove(i - 2);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
                flag = true;
            }
            // Every pass also drops a trailing header, e.g. [A, r1, B] loses B on the first pass.
            // The size check below keeps flag false once the list empties, e.g. [A] becomes empty
            // and is then cleared.
            if (historyList.get(historyList.size() - 1) instanceof String) {
                historyList.remove(historyList.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (historyList.size() == 0) {
                flag = false;
            }
        }

        if (!flag) {
            historyList.clear();
            adapter.notifyDataSetChanged();

            hideContent();
            showEmptyView();
        }

    }

	/**
	 * The host's refresh callback toggles edit mode; it does nothing before a load or when the
	 * adapter has no rows, so the delete bar never appears over an empty list.
	 */
	@Override
	public void refresh() {
		if (adapter == null)
			return;

		if (adapter.getCount() > 0) {
			if (!isDelete) {
				isDelete = true;
				adapter.setEditMode(1);
				deleteSelectedLayout.setVisibility(View.VISIBLE);
			} else {
				adapter.setEditMode(0);
				deleteSelectedLayout.setVisibility(View.GONE);
				isDelete = false;
			}
		}
	}

	/**
	 * Delete flow run as a background task: doInBackground makes the blocking delete call for each
	 * category off the main thread. onPostExecute then applies the results to historyList on the
	 * main thread and reloads when any category succeeded.
	 */
	class ClearHistoryTask extends AsyncTask<Bundle, Void, Map<String, Bundle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Bundle> doInBackground(Bundle... params) {
			Map<String, Bundle> tmpMap = null;
			String ids = null;
			String liveIds = null;
			String tvoyIds = null;
			String vodIds = null;

			// Reads the same keys as deleteFromArgs; a null bundle leaves all of them null, which
			// yields an empty map.
			if (params[0] != null) {
				ids = params[0].getString("ids");
				liveIds = params[0].getString("live_ids");
				tvoyIds = params[0].getString("tvoy_ids");
				vodIds = params[0].getString("vod_ids");
			}

			if (!TextUtils.isEmpty(ids) && "clearall".equals(ids)) {
				tmpMap = new HashMap<String, Bundle>();
				tmpMap.put("3", requestDelete("3", ""));
				tmpMap.put("2", requestDelete("2", ""));
				tmpMap.put("1", requestDelete("1", ""));
			} else {
				tmpMap = new HashMap<String, Bundle>();
				if (!TextUtils.isEmpty(liveIds)) {
					tmpMap.put("3", requestDelete("3", liveIds));
				}
				if (!TextUtils.isEmpty(tvoyIds)) {
					tmpMap.put("2", requestDelete("2", tvoyIds));
				}
				if (!TextUtils.isEmpty(vodIds)) {
					tmpMap.put("1", requestDelete("1", vodIds));
				}
			}
			return tmpMap;
		}

		/**
		 * Calls delPlayed synchronously and stores the parsed code and msg with the ids sent; an
		 * ApiException's code and message are stored instead, without deled_ids.
		 */
		private Bundle requestDelete(String category, String ids) {
			Bundle tmpBundle = new Bundle();
			try {
				HttpActions2 ha2 = new HttpActions2(StateViewManager.getInstance().getContext());
				String response = ha2.delPlayed(StateViewManager.getInstance().getContext(), ids, category);
				Map<String, String> codeMap = ResponseParser.getInstance().parseCodeMap(response);
				tmpBundle.putInt("code", Integer.valueOf(codeMap.get("code")));
				tmpBundle.putString("msg", codeMap.get("msg"));
                tmpBundle.putString("deled_ids", ids);
			} catch (ApiException e) {
				tmpBundle.putInt("code", e.getCode());
				tmpBundle.putString("msg", e.getMessage());
			}
			return tmpBundle;
		}

		@Override
		protected void onPostExecute(Map<String, Bundle> result) {
			super.onPostExecute(result);
			// Stays -1 unless at least one category returned code 0; delIds ends up from the last
			// successful category in the order 3, 2, 1.
			int finalCode = -1;
			String delIds = "";
			if (result.get("3") != null && result.get("3").getInt("code") == 0) {
				finalCode = result.get("3").getInt("code");
				delIds = result.get("3").getString("deled_ids");

				// 删除列表中相应数据
				for (int i = historyList.size() - 1; i >= 0; i--) {
					if (!(historyList.get(i) instanceof String)) {

						if (HistoryDeleteController.containsId(delIds, ((HistoryBean) historyList.get(i)).getContentId())) {
							historyList.remove(historyList.get(i));
						}
					}
				}
			}

			if (result.get("2") != null && result.get("2").getInt("code") == 0) {
				finalCode = result.get("2").getInt("code");
				delIds = result.get("2").getString("deled_ids");

				// 删除列表中相应数据
				for (int i = historyList.size() - 1; i >= 0; i--) {
					if (!(historyList.get(i) instanceof String)) {

						if (HistoryDeleteController.containsId(delIds, ((HistoryBean) historyList.get(i)).getContentId())) {
							historyList.remove(historyList.get(i));
						}
					}
				}
			}

			if (result.get("1") != null && result.get("1").getInt("code") == 0) {
				finalCode = result.get("1").getInt("code");
				delIds = result.get("1").getString("deled_ids");

				// 删除列表中相应数据
				for (int i = historyList.size() - 1; i >= 0; i--) {
					if (!(historyList.get(i) instanceof String)) {

						if (HistoryDeleteController.containsId(delIds, ((HistoryBean) historyList.get(i)).getContentId())) {
							historyList.remove(historyList.get(i));
						}
					}
				}
			}

			String msgStr = "";
			if (finalCode == 0) {
				msgStr = StateViewManager.getInstance().getContext().getString(R.string.toast_clear_history_success);
				// Empty deleted ids mean a clear-all, so the list is emptied before loadHistory
				// fetches what remains.
				if(TextUtils.isEmpty(delIds))
					historyList.clear();
				loadHistory();
			} else {
				// Joins the message and code from the bundles for "1", "2" and "3" into one toast
				// text, one line each.
				StringBuffer errorString = new StringBuffer();
				Bundle resultBundle = result.get("1");
				errorString.append("1 : ").append(resultBundle.getString("msg")).append("(").append(resultBundle.getInt("code")).append(")\n");

				resultBundle = result.get("2");
				errorString.append("1 : ").append(resultBundle.getString("msg")).append("(").append(resultBundle.getInt("code")).append(")\n");

				resultBundle = result.get("3");
				errorString.append("1 : ").append(resultBundle.getString("msg")).append("(").append(resultBundle.getInt("code")).append(")");

				msgStr = errorString.toString();
			}

			MessageToast messageToast = new MessageToast(StateViewManager.getInstance().getContext());
			messageToast.show(msgStr, Toast.LENGTH_SHORT);
		}

	}
	
	/**
	 * Pull gestures trigger nothing here; reloading happens through onResume and the error view.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
}
