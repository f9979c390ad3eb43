/*
 * Shows one of two account lists in a pull-to-refresh list, chosen by type: 81 loads account-book
 * logs and 80 loads the first page of trade records. setType and setKeyword must be called before
 * the view is created, because onCreateView starts loadData at once and the keyword fills the
 * empty-view message. Each request reports back through a RequestCallback, which hides the loading
 * state and then sets a new adapter, an empty view or an error view. A header pull reloads through
 * the handler after a delay, and tapping an error view reloads through onClick. onDestroy drops
 * pending messages and cancels requests.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.accountbook.AccountBookApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.AcctBookLogAdapter;
import com.zalvafen.video.adapter.TradeRecordAdapter;
import com.zalvafen.video.beans.AcctBookLogBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TradRecordBean;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GoldTransactionFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private View rootView;
	private PullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Selects what loadData requests. Any value other than 80 or 81 loads nothing, and the loading
	 * view shown in onCreateView then stays up.
	 */
	private int type;
	private AcctBookLogAdapter accountLogAdapter;
	private TradeRecordAdapter tradRecordAdapter;
	private ApiRequest<AcctBookLogBean> accountLogLoader;
	private ApiRequest<TradRecordBean> tradRecordLoader;
	private String keyword;

	public static final int MSG_REFRESH_SUCCESS = 0;
	public static final int MSG_REFRESH_FAILED = 1;
	public static final int MSG_FOOTER = 3;
	private static final int REFRESH_DELAY_MS = 1000;	
	/**
	 * Fixed start and end bounds passed to queryAcctBookLogs on every account-log load.
	 */
	private static final String START_DATE = "20100417155901";
	private static final String END_DATE = "20380101000000";
	private  List<AcctBookLogBean>   accountLogs = new ArrayList<AcctBookLogBean>();
	private List<TradRecordBean.TransactionDetailsBean> tradRecords = new ArrayList<TradRecordBean.TransactionDetailsBean>();
	private AccountBookApiImpl requestHelper = new AccountBookApiImpl();
	
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gold_layout_list, container, false);
		setRootView(rootView);
		initViews(rootView);
		initPullToRefresh(refreshView, listView);
		StateViewManager.getInstance().showLoading(rootView);
		hideContent();
		loadData();	
		return rootView;
	}
	
	private void initViews(View rootView) {
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_toRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.listview_fragment); 
	}
	
	private void loadData(){
		switch (type) {  //根据type不同，加载不同的数据
		case 81:
			requestHelper.queryAcctBookLogs(START_DATE, END_DATE,  new RequestCallback() {
				
				@Override
				public void onRequestSuccess(int apiCode,Object response) {
					handleAccountLogs(apiCode, (AcctBookLogBean)response);
				}
				
				public void handleAccountLogs(int apiCode,AcctBookLogBean response) {
					hideLoading();
					if (response != null && response.getInfo() != null ) {
						showContent();
						refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date()));
						accountLogs.clear();
						// The clear empties the list held before, and the field then points to the
						// response's own list, which the filter below edits in place.
						accountLogs = response.getInfo();
						int length=accountLogs.size();						
						// Walks backward so that removing an entry does not shift the entries
						// still to be visited. Any non-null entry whose op type is not "1" is
						// removed, and null entries stay.
						for (int i = length-1;i>=0;i--) {
							AcctBookLogBean acctBookLogBean=accountLogs.get(i);
							if (acctBookLogBean!=null&&!acctBookLogBean.getOpType().equals("1")) {
								accountLogs.remove(acctBookLogBean);
							}
						}			
						// When filtering leaves nothing, the empty view is shown, but the adapter
						// is still set on the empty list below.
						if (accountLogs.size() == 0) { //没有记录时，显示空视图
							hideContent();
							showEmptyView(StringUtils.format(getActivity().getString(R.string.empty), keyword)); //显示空视图
						}
						accountLogAdapter = new AcctBookLogAdapter(getActivity(), accountLogs);
						listView.setAdapter(accountLogAdapter); 
						refreshView.enablePull();
						refreshView.onFooterRefreshComplete();
						refreshView.reset();
					} else {
						finishHeaderRefresh();
						showEmptyView(StringUtils.format(getActivity().getString(R.string.empty), keyword)); //显示空视图
					}
				}
				@Override
				public void onRequestFail(int apiCode,Response response) {
					hideLoading();
					finishHeaderRefresh();
					// A null failure response shows a generic error view with no click listener,
					// so only a pull can retry; finishHeaderRefresh has already re-enabled
					// pulling.
					if (response == null) {
						showErrorView(getActivity().getString(R.string.unknow));
					} else {
						StateViewManager.getInstance()
							.showError(rootView, 
									StringUtils.format(getActivity().getString(R.string.error), response.getMsg(), response.getCode()))
							.setOnClickListener(GoldTransactionFragment.this);
					}
					
				}
			});
			break;
		case 80:	//加载交易记录列表	
			// Only the first page of 30 trade records is requested; onFooterRefresh does nothing,
			// so no later page is loaded.
			int pageNo = 1;
			int pageSize = 30;
			requestHelper.queryTradRecords(pageNo, pageSize, new RequestCallback() {
				@Override
				public void onRequestSuccess(int apiCode, Object response) {
					handleTradRecords(apiCode, (TradRecordBean)response);
				}
				
				public void handleTradRecords(int apiCode, TradRecordBean response) {
					hideLoading();
					if (response == null || response.getInfo() == null || ListUtils.isEmpty(response.getInfo().getResult())) {
						finishHeaderRefresh();
						showEmptyView(StringUtils.format(getActivity().getString(R.string.empty), keyword)); //显示空视图
						return;
					}
					showContent();
					refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date()));
					// The field list is cleared and refilled rather than replaced, so the new
					// adapter is given the same list object the field keeps.
					tradRecords.clear();
					tradRecords.addAll(response.getInfo().getResult());
					tradRecordAdapter = new TradeRecordAdapter(getActivity(),tradRecords);
					listView.setAdapter(tradRecordAdapter); 
					refreshView.enablePull();
					refreshView.onFooterRefreshComplete();
					refreshView.reset();
					
				}

				@Override
				public void onRequestFail(int apiCode, Response response) {
					hideLoading();
					finishHeaderRefresh();
					if (response==null) {
						showErrorView(getActivity().getString(R.string.unknow));
                    } else {
                    	StateViewManager.getInstance()
						.showError(rootView, 
								StringUtils.format(getActivity().getString(R.string.error), response.getMsg(), response.getCode()))
						.setOnClickListener(GoldTransactionFragment.this);
                    }
					
				}
				
			}	
			);
			break;
		default:
			break;
		}
	}

	/**
	 * Stamps the header with the current time and enables pull again, which the handler's reload
	 * had disabled.
	 */
	private void finishHeaderRefresh() {
		refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date()));
		refreshView.enablePull();
	}

	@Override
	public void onClick(View v) {
		hideError();
		showLoading();
		loadData();
		
	}

	/**
	 * Header pull waits REFRESH_DELAY_MS (1000 ms) and then reloads through MSG_REFRESH_SUCCESS;
	 * pull is disabled until the request finishes and enables it again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The refresh spinner shows, and pull stays disabled until a callback calls
			// enablePull, so a second pull cannot start another load meanwhile.
			case MSG_REFRESH_SUCCESS:
				refreshView.startRefreshing();
				refreshView.disablePull();
				loadData();
				break;
			// When received, this ends both the header and footer refresh indicators and shows a
			// short failure toast.
			case MSG_REFRESH_FAILED:
				refreshView.onFooterRefreshComplete();
		        refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
		                "yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date()));
		        new MessageToast(getActivity()).show(
		                getActivity().getResources().getString(R.string.getData_failure),
		                Toast.LENGTH_SHORT);
				break;
			// MSG_FOOTER falls through to default and does nothing.
			case MSG_FOOTER:
				
			default:
				break;
			}

		}

	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		handler.sendEmptyMessageDelayed(MSG_REFRESH_SUCCESS, REFRESH_DELAY_MS);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every pending message keeps a delayed reload from calling loadData after the
		// fragment is destroyed. requestHelper then cancels request codes 69 and 68.
		handler.removeCallbacksAndMessages(null);
		if (requestHelper != null) {
			requestHelper.cancelRequest(69);
			requestHelper.cancelRequest(68);
		}
	}
}
