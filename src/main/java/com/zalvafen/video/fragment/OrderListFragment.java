/*
 * Shows the user's payment orders page by page, loading the next page when the list is pulled up
 * from its end. loadOrders asks PersionOrderMod for page loadedPageCount+1 filtered by orderStatus
 * and appends the result to orders, the list the adapter reads. updateEmptyState then picks list,
 * empty message or error view. Handler message 0 ends the pull-to-refresh animation. orderStatus
 * and the action listener may be set before views exist; resetList followed by reload starts
 * paging again from page 1.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.MyOrderListAdapter;
import com.zalvafen.video.beans.Pages;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.PersionOrderMod;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** 支付订单列表界面. */
public class OrderListFragment extends BaseFragment implements com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = "OrderListFragment";
	private Activity activity;
	private MyOrderListAdapter adapter ;
	/**
	 * Shared by reference with MyOrderListAdapter; every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyOrder> orders = new ArrayList<MyOrder>();
	private PersionOrderMod orderModel;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Number of pages appended so far; the next request asks for this plus one.
	 */
	private int loadedPageCount = 0;
	/**
	 * Stays -1 until a response gives a page count, which keeps the "all loaded" check in
	 * loadOrders off until then.
	 */
	private int totalPages = -1;
	private int orderStatus = -1;//默认查看全部订单
	
	private OrderActionListener orderActionListener = null;
	/**
	 * Message 0 stops the pull-to-refresh indicator; loadOrders sends it both at once and delayed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				refreshListView.onRefreshComplete();
			}
		};
	};
	
	/**
	 * Set in onCreate; until then setUserVisibleHint does not record visibility.
	 */
	private boolean created = false;
	private boolean userVisible=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		LogUtil.debug(TAG, "onAttach()");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate()");
		orderModel = new PersionOrderMod();
		// Needs the activity stored in onAttach, and applies any listener set before onCreate ran.
		adapter = new MyOrderListAdapter(activity, this, orders);
		adapter.setListener(orderActionListener);
		created = true;
	}
	
	/**
     * 从列表中移除该订单
     */
	public void refreshOrder(MyOrder order){
		if(adapter != null&&order != null) {
			// Removal is by order number, so a different MyOrder object with the same number also
			// works; a null order or a missing adapter does nothing.
			adapter.removeOrderByNo(order.getOrderNo());
		}
	}
	
	
	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(TAG, "OnCreatView()");
		View convertView = inflater.inflate(R.layout.fragment_order_list, container, false);
		setRootView(convertView);
		initViews(convertView);
		setContentViews(new View[]{listView});
		return convertView;
	}

	/**
	 * 初始化布局
	 * @param convertView
	 */
	private void initViews(View convertView) {
		refreshListView = (PullToRefreshListView)convertView.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
		
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// setDividerHeight takes pixels, so the gap between orders is 20 px.
		listView.setDividerHeight(20);
		
		refreshListView.setOnRefreshListener(this);
		showList();
		
		// Only pulling from the end is enabled, which is why onPullDownToRefresh can stay empty.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		listView.setAdapter(adapter);
		// Every new view loads a further page after loadedPageCount; the counter is not reset when
		// the view is recreated.
		loadOrders();
	}
	public void showList(){
		if(refreshListView != null) {
		    refreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.debug(TAG, "onActivityCreate()");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.debug(TAG, "OnStart()");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "OnResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug(TAG, "OnPause()");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.debug(TAG, "OnStop()");
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug(TAG, "OnDestroyView()");
		super.onDestroyView();
	}
	

	@Override
	public void onDestroy() {
		LogUtil.debug(TAG, "OnDestroy()");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		LogUtil.debug(TAG, "OnDetach()");
		super.onDetach();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadOrders();
	}

	/**
	 * Clears the list and page counter but keeps totalPages; call reload afterwards. Example:
	 * totalPages 3, after resetList loadedPageCount is 0 < 3, so reload fetches page 1.
	 */
	public void resetList() {
		this.loadedPageCount = 0;
		this.orders.clear();
		adapter.notifyDataSetChanged();
	}
	public void reload(){
		loadOrders();
	}
	
	private void loadOrders(){
		// Example: totalPages 3 and loadedPageCount 3 gives a toast, no request, and the spinner
		// stopped after 500 ms; removing pending messages first leaves only one scheduled stop.
		if(totalPages > 0&&loadedPageCount >= totalPages) {
			Toast.makeText(activity, activity.getString(R.string.data_is_all_loaded), Toast.LENGTH_SHORT).show();
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 500);
			return;
		}
		// The page number sent is 1-based: loadedPageCount+1.
		orderModel.queryPayOrder(new RequestCallback() {
			@Override
			public void onPreRequest(int requestID) {}

			@Override
			public void onRequestSuccess(int requestID, Object response) {
				handleOrdersResponse(requestID,(ResponseInfo<Pages<List<MyOrder>>>) response);
			}

			public void handleOrdersResponse(int requestID, ResponseInfo<Pages<List<MyOrder>>> response) {
				handler.sendEmptyMessage(0);
				// The counter goes up even when the response or its info is null, so the next pull
				// asks for the page after this one.
				loadedPageCount++;
				if (response != null && response.getInfo() != null) {
					totalPages = response.getInfo().getTotalPage();
					// Example: totalPage 2 and the second page arrives, so loadedPageCount becomes
					// 2 and the toast shows, but only while the user-visible hint is true.
					if(loadedPageCount == response.getInfo().getTotalPage()&&userVisible) {//如果个数为0不提示
						Toast.makeText(activity, activity.getString(R.string.data_is_all_loaded), Toast.LENGTH_SHORT).show();
					}
					if (response.getInfo().getResult() != null) {
						orders.addAll(response.getInfo().getResult());
						adapter.notifyDataSetChanged();
					}
				}
				updateEmptyState();		
			}
			
			@Override
			public void onRequestFail(int requestID, Response response) {
				handler.sendEmptyMessage(0);
				// A failure carrying a response shows its message as the error view; a null
				// response falls back to the empty or list state.
				if(response != null){
					showErrorView(response.getMsg());
				}else{
					updateEmptyState();		
				}
			}
		}, orderStatus,loadedPageCount+1, 5,null);
	}
	
	
	/**
	 * With no orders, statuses -1, 1, 2 and 5 each get their own empty message and any other
	 * status shows an empty string; otherwise the list is shown and the error and empty views are
	 * hidden.
	 */
	private void updateEmptyState(){
		if(orders.size() < 1){
			hideContent();
			hideError();
			String msg = "";
			if(orderStatus ==-1){
				msg = activity.getString(R.string.noHaveOrderInfo);
			}else if(orderStatus==1){
				msg = String.format(activity.getString(R.string.noHaveOrderInfoRegx), activity.getString(R.string.waitPay));
			}else if(orderStatus == 2){
				msg = String.format(activity.getString(R.string.noHaveOrderInfoRegx), activity.getString(R.string.waitSend));
			}else if(orderStatus == 5){
				msg = String.format(activity.getString(R.string.noHaveOrderInfoRegx), activity.getString(R.string.haseSended));
			}
			showEmptyView(msg);
		}else{
			hideError();
			showContent();
			hideEmptyView();
		}
	}

	/**
	 * Passed to MyOrderListAdapter, which decides when each method is called.
	 */
	public static interface OrderActionListener{
		public void onOrderClick(MyOrder order);
		public void onOrderAction(MyOrder order);
	}
	
	/**
	 * Reads the listener back from the adapter, so it returns null before onCreate even after
	 * setOrderActionListener was called.
	 */
	public OrderActionListener getOrderActionListener() {
		if(adapter != null) {
			return adapter.getListener();
		}
		return null;
	}

	public void setOrderActionListener(OrderActionListener listener) {
		this.orderActionListener = listener;
		if(adapter != null) {
			adapter.setListener(orderActionListener);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	    // Hints that arrive before onCreate are dropped, leaving userVisible false until the next
	    // call.
	    if(!created) return;
		this.userVisible = isVisibleToUser;
	}
	
}
