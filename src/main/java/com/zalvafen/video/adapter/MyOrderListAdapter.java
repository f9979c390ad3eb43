/*
 * Lists orders, and each row hosts a child OrderProductListFragment inside its product container.
 * When a row view is first inflated, that container gets a new view id from a counter, and the
 * fragment is stored under that id so recycled rows point it at the current order. All action
 * buttons share one click handler that reads the row position from the button's tag. Close calls
 * the order service and, on success, sets the order's status to 9. Pay, logistics and detail open
 * their screens with the order as the KEY_ORDER extra. Status changes and removals refresh the
 * list and notify the order action listener.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.MyOrderPayActivity;
import com.zalvafen.video.PersionMyOrderDetailActivity;
import com.zalvafen.video.PersionMyOrderWuliuActivity;
import com.zalvafen.video.PersonalMyOrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.OrderListFragment;
import com.zalvafen.video.fragment.OrderProductListFragment;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.PersionOrderMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListAdapter extends BaseAdapter implements View.OnClickListener {

	private final String TAG ="OrderListAdapter";
	
	private ArrayList<MyOrder> orders;
	
	private Fragment fragment;
	private Context context;
	/**
	 * Maps each container's view id to the fragment added into it. An entry is added for each row
	 * view inflated.
	 */
	private Map<Integer,OrderProductListFragment> productFragments = new HashMap<Integer, OrderProductListFragment>();
	
	private LayoutInflater inflater;	
	/**
	 * Pre-incremented on each inflation, so the first container id is 101 and later ones go up by
	 * 1.
	 */
	private int viewIdCounter = 100;
	
	private PersionOrderMod orderMod;
	
	
	public MyOrderListAdapter(Context context,Fragment fragment,ArrayList<MyOrder> orders){
		inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		if(orders == null) return 0;
		return orders.size();
	}
	
	public MyOrder getOrder(int position){
		// An out-of-range position returns null instead of throwing.
		if(position < 0 || position >= orders.size()) return null;
		return orders.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.myorderlist_item, null);
			holder = new ViewHolder();
			holder.createTimeView = (TextView)convertView.findViewById(R.id.oderCreateTime_tv);			
			holder.stateView = (TextView)convertView.findViewById(R.id.oderState_tv);
			holder.productContainer = (LinearLayout)convertView.findViewById(R.id.productContainer_linLyt);
			// FragmentTransaction.add finds its container by id. Every row inflates the same
			// layout id, so each container needs its own id for each fragment to land in its own
			// row.
			holder.productContainer.setId(++viewIdCounter);
			holder.payButton = (Button)convertView.findViewById(R.id.payOrderNow_btn);
			holder.closeButton = (Button)convertView.findViewById(R.id.closeOrder_btn);
            holder.detailButton = (Button)convertView.findViewById(R.id.checkDetail_btn);
            holder.logisticsButton = (Button)convertView.findViewById(R.id.wuLiu_btn);//我的订单，查看物流按钮
			holder.payButton.setOnClickListener(this);
			holder.closeButton.setOnClickListener(this);
            holder.detailButton.setOnClickListener(this);
            holder.logisticsButton.setOnClickListener(this);
			OrderProductListFragment orderProductListFragment = new OrderProductListFragment();
			FragmentManager fm = fragment.getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// viewIdCounter already holds the id just given to this container.
			ft.add(viewIdCounter,orderProductListFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The commit is scheduled rather than run at once, so the fragment may not be attached
			// yet when the code below calls setOrder on it.
			ft.commitAllowingStateLoss();
			productFragments.put(viewIdCounter, orderProductListFragment);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// onClick reads this tag to find the order, and it is reset on every bind because views
		// are recycled.
		holder.payButton.setTag(position);
		holder.closeButton.setTag(position);
        holder.detailButton.setTag(position);
        holder.logisticsButton.setTag(position);
		MyOrder order = getOrder(position);		
		holder.createTimeView.setText(order.getCreateTime());
		holder.stateView.setText(order.getStateStr());
		// Recycled rows keep their container id, so the same fragment is reused and pointed at the
		// new order.
		OrderProductListFragment frag = productFragments.get(holder.productContainer.getId());
		frag.setOrder(order);
		frag.refreshProducts();
		// All optional buttons are hidden first because of recycling, and the status then turns
		// some back on. The detail button is always visible.
		holder.payButton.setVisibility(View.GONE);
		holder.closeButton.setVisibility(View.GONE);
		holder.logisticsButton.setVisibility(View.GONE);
		// Status 1 shows pay and close. Status 5 shows logistics. Other statuses show only detail.
		switch(order.getStatus()){
		case 1:
			holder.payButton.setVisibility(View.VISIBLE);
			holder.closeButton.setVisibility(View.VISIBLE);
			break;
        case 5:
            holder.logisticsButton.setVisibility(View.VISIBLE);
            break;
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView.
		int position = (Integer)v.getTag();
		MyOrder order = getOrder(position);
		if(order != null){
			switch(v.getId()){
			case R.id.wuLiu_btn://我的订单的，查看物流
				Intent intent = new Intent(context,PersionMyOrderWuliuActivity.class);
				intent.putExtra("KEY_ORDER", order);
				context.startActivity(intent);
				break;
			case R.id.payOrderNow_btn:
				// The pay screen is started for a result through the context cast to
				// PersonalMyOrderActivity, so this adapter must be built with that activity as its
				// context.
				Intent cartIntent = new Intent(context,MyOrderPayActivity.class);
				cartIntent.putExtra("KEY_ORDER", order);
				((PersonalMyOrderActivity)context).startActivityForResult(cartIntent, 1);
				break;
			case R.id.closeOrder_btn:
				closeOrder(order);
				break;
            case R.id.checkDetail_btn:
                Intent detailIntent = new Intent(context,PersionMyOrderDetailActivity.class);
                detailIntent.putExtra("KEY_ORDER", order);
                context.startActivity(detailIntent);
                break;
            }
		}
	}
	
	/**
	 * The orderMod request helper is created the first time an order is closed and reused after
	 * that.
	 */
	private void closeOrder(final MyOrder order){
		if(orderMod == null) orderMod = new PersionOrderMod();
		orderMod.closePayOrder(new RequestCallback(){

			@Override
			public void onRequestSuccess(int action, Object result) {
				@SuppressWarnings("unchecked")
                ResponseInfo<Void> rspInfo = (ResponseInfo<Void>)result;
                onCloseSuccess(action,rspInfo);
			}
			
			public void onCloseSuccess(int action, ResponseInfo<Void> rspInfo){
				// On success the order stays in the list and only its status changes.
				markOrderCancelled(order);
			}

			@Override
			public void onRequestFail(int action, Response response) {
				// Shows the server's message when it has one. Otherwise it shows a generic
				// close-failed string.
				if(response != null && !TextUtils.isEmpty(response.getMsg()))
					Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, context.getString(R.string.closeOrderFailed), Toast.LENGTH_SHORT).show();				
			}
			
		}, order.getOrderNo());
	}
	
	/**
	 * Removes the order whose order number matches. Unknown or empty numbers do nothing.
	 */
	public void removeOrderByNo(String outTradeNo){
		if(orders == null || TextUtils.isEmpty(outTradeNo)) return;
		MyOrder order = findOrderByNo(outTradeNo);
		removeOrder(order);
	}
	
	private void removeOrder(MyOrder order){
		// An order that is already gone is ignored, so repeated removals neither refresh the list
		// nor notify the listener.
		if(orders == null || order == null || !orders.contains(order))
			return;
		orders.remove(order);
		notifyDataSetChanged();
		// The listener receives the removed order.
		if(listener != null)
			listener.onOrderClick(order);
	}
	
	private MyOrder findOrderByNo(String outTradeNo){
		if(orders == null || TextUtils.isEmpty(outTradeNo))
			return null;
		for(MyOrder myOrder:orders){
			// Orders with an empty number never match.
			if(!TextUtils.isEmpty(myOrder.getOrderNo()) && myOrder.getOrderNo().equals(outTradeNo))
				return myOrder;
		}
		return null;
	}
	
	private void markOrderCancelled(MyOrder order){
		if(orders == null || !orders.contains(order))
			return;
		// Status 9 matches neither 1 nor 5, so on the next bind the pay and close buttons are
		// hidden.
		order.setStatus(9);
		notifyDataSetChanged();
		if(listener != null)
			listener.onOrderClick(order);
	}
	

	private OrderListFragment.OrderActionListener listener = null;
	public OrderListFragment.OrderActionListener getListener() {
		return listener;
	}

	public void setListener(OrderListFragment.OrderActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Buttons are wired once at inflation, and the order they act on comes from the position tag
	 * set on each bind.
	 */
	private class ViewHolder{
		public TextView createTimeView;
		public TextView stateView;
		public LinearLayout productContainer;
		public Button payButton;
		public Button closeButton;
        public Button detailButton;
        public Button logisticsButton; //查看物流
	}
}
