/*
 * Lists the products of one MyOrder together with the total price and item count, showing only the
 * first two products until the user taps the toggle to expand the list. setOrder and
 * setProductInfoVisible may be called before the view exists; their values are stored and applied
 * by initViews. refreshProducts runs from onCreateView and after each toggle, and does nothing
 * until both the view and an order are present. visibleProducts is the list MyOrderProductAdapter
 * reads, rebuilt on every refresh.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.MyOrderProductAdapter;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.MyOrderedProduct;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;

public class OrderProductListFragment extends BaseFragment{
	public static final String TAG = "OrderProductListFragment";
	private Activity activity;
	private MyOrderProductAdapter productAdapter ;
	/**
	 * Cleared and refilled by refreshProducts; the adapter holds this same list.
	 */
	private ArrayList<MyOrderedProduct> visibleProducts = new ArrayList<MyOrderedProduct>();
	
	//商品列表 
	private LinearLayout productInfoLayout;
	private ListView productList;
	private TextView totalPriceView;
	private TextView totalNumView;
	private ImageView showMoreLine;
	private TextView showMoreView;
	
	
	private boolean expanded = false;//商品列表是否展开
	private boolean infoVisible = false;
	private MyOrder order;
	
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
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(TAG, "OnCreatView()");
		View convertView = inflater.inflate(R.layout.myorder_product_fragment, container, false);
		setRootView(convertView);
		initViews(convertView);
		setContentViews(new View[]{productList});
		
		refreshProducts();
		return convertView ;
	}
	
	private void initViews(View convertView){
		
		productInfoLayout = (LinearLayout) convertView.findViewById(R.id.prodictsInfo_linLyt);
		// Applies a visibility set through setProductInfoVisible before the view existed.
		if(infoVisible ){
			productInfoLayout.setVisibility(View.VISIBLE);
		}else {
			productInfoLayout.setVisibility(View.GONE);
		}
		
		productList = (ListView)convertView.findViewById(R.id.products_listV);
		totalPriceView = (TextView)convertView.findViewById(R.id.totalPrice_tv);
		totalNumView = (TextView)convertView.findViewById(R.id.totalProductNum_tv);
		showMoreView = (TextView)convertView.findViewById(R.id.showOtherProducts_tv);
		showMoreLine = (ImageView)convertView.findViewById(R.id.showOtherProducts_line_imgv);
		
		showMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the collapsed view of two items and the full list, then rebuilds
				// it.
				expanded = !expanded;
				refreshProducts();
			}
		});
		
		// The adapter is made here only if an order was already set; otherwise refreshProducts
		// creates it later.
		if (order != null) {
			productAdapter = new MyOrderProductAdapter(activity, visibleProducts, order.getBidAmount());
			productList.setAdapter(productAdapter );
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
	
	public void setProductInfoVisible(boolean visible){
		this.infoVisible = visible;
		// Before the view exists the flag is only stored; initViews applies it.
		if(productInfoLayout != null){
			if(infoVisible){
				productInfoLayout.setVisibility(View.VISIBLE);
			}else{			
				productInfoLayout.setVisibility(View.GONE);

			}
		}
	}
	
	
	public void setOrder(MyOrder order){
		this.order = order;
		// A new order always starts collapsed; this does not redraw, so the caller must call
		// refreshProducts when the view is ready.
		this.expanded = false;
	}
	
	public void refreshProducts(){
		// A null totalPriceView means the view has not been created yet.
		if(totalPriceView == null||order ==null ) return;
		
		if(order.getCommodityInfo() == null ||order.getCommodityInfo().size() < 1){
			hideContent();
			showEmptyView(activity.getString(R.string.noHaveProducts));
			return;
		}
		showContent();
		hideEmptyView();
		
		// The bid amount is divided by 100 as a float; for example 1250 is shown as "12.5".
		totalPriceView.setText(String.format(activity.getString(R.string.rmbPrice),
				String.valueOf(order.getBidAmount() / 100f)));
		
		int size = 0;
		if (order.getCommodityInfo() != null)
			size = order.getCommodityInfo().size();
		
		
		// The toggle appears only for more than two products, since two or fewer already fit in
		// the collapsed list.
		if(size > 2){
			showMoreView.setVisibility(View.VISIBLE);
			showMoreLine.setVisibility(View.VISIBLE);
		}else{
			showMoreView.setVisibility(View.GONE);
			showMoreLine.setVisibility(View.GONE);
		}
		totalNumView.setText(String.format(activity.getString(R.string.totalNum), String.valueOf(size)));
		
		visibleProducts.clear();
		if (order.getCommodityInfo()!= null&& order.getCommodityInfo().size() > 0){
			if (expanded) {
				visibleProducts.addAll(order.getCommodityInfo());
				showMoreView.setText(R.string.hideOthreItem);
			} else {
				// Collapsed: item 0, plus item 1 when it exists. Example: 5 products shows two,
				// and the label counts the other 3.
				visibleProducts.add(order.getCommodityInfo().get(0));
				if (order.getCommodityInfo().size() > 1) {
					visibleProducts.add(order.getCommodityInfo().get(1));
				}
				showMoreView.setText(String
						.format(activity
								.getString(R.string.showOthreItemRex),
								String.valueOf(size - 2)));
			}
		}
		// Created here when initViews ran before any order was set.
		if (productAdapter == null) {
			productAdapter = new MyOrderProductAdapter(activity, visibleProducts, order.getBidAmount());
			productList.setAdapter(productAdapter );
		}
		productAdapter.notifyDataSetChanged();
	}
	
}
