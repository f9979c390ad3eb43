/*
 * Lists the user's coupons in a pull-to-refresh list. Unless the fragment was opened from the user
 * center, a tapped valid coupon is returned to the calling activity. Each onResume shows loading
 * and either loads the coupons directly or first runs a one-time check with checkCoupon, which
 * loads the list when it finishes. loadCoupons sends an empty result to a NoCouponsFragment that
 * replaces the coupon root, a filled result to showRecords and a failure to showError. The
 * timestamp and session key saved after a check let later resumes skip it.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponService;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.CouponsAddActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CouponAdapter2;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserCouponsInfoResponse;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;

import java.util.List;

public class HaveCouponsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Read from the isFromUserCenter argument in setArguments; when true, taps on coupons are
	 * ignored. onDestroy resets it to false.
	 */
	private boolean fromUserCenter; // 是否是个人中心优惠券
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	
	private CouponAdapter2 couponAdapter;
	private Context context;
	private final String logTag = HaveCouponsFragment.class.getSimpleName();
	private LinearLayout addContainer;
	private CouponService couponService = new CouponServiceImpl();
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		if (bundle != null) {
			fromUserCenter = bundle.getBoolean("isFromUserCenter", false);
		}
	}
	
	/**
	 * 初始化fragment View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.coupons_have_layout,container, false);;
		// Strings, toasts and the adapter use this context from StateViewManager rather than the
		// activity.
		context = StateViewManager.getInstance().getContext();
		
		setRootView(rootView);
		hideContent();
		initViews(rootView);
		setContentViews(new View[]{pullRefreshList});
		return rootView;
	}
	
	private void initViews(View rootView) {
		
		pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefreshview_dhq);
		
		listView = pullRefreshList.getRefreshableView();
		
		// Pulling works only from the top, so onPullUpToRefresh is not triggered.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listView.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener(this);
		addContainer = (LinearLayout) rootView.findViewById(R.id.ll_add_btn);
		addContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						CouponsAddActivity.class));
			}
		});

	}
	
	private void loadCoupons(){
		couponService.loadUserCoupons(new RequestCallback() {
			
			@Override
			public void onRequestSuccess(int apiCode, Object response) {
				handleCouponInfo(apiCode, (UserCouponsInfoResponse)response);
			}
			
			// Ends the refresh indicator first. Missing info, missing records or zero records
			// replace the fragment in ll_coupons_root with a NoCouponsFragment; the transaction is
			// committed allowing state loss and is skipped when the fragment manager is destroyed.
			// Any exception raised here is printed and dropped.
			public void  handleCouponInfo(int apiCode,UserCouponsInfoResponse coupons) {
				pullRefreshList.onRefreshComplete();
				try {
					if (coupons == null || coupons.getInfo() == null || coupons.getInfo().getRecords() == null || coupons.getInfo().getRecords().size() ==0){
						
						NoCouponsFragment nOCouponsFragment=new NoCouponsFragment();
						FragmentTransaction tx = getFragmentManager().beginTransaction();
						tx.replace(R.id.ll_coupons_root,nOCouponsFragment);
						if (!getFragmentManager().isDestroyed()) {
							tx.commitAllowingStateLoss();
						}
						
					} else {
						showRecords(coupons.getInfo().getRecords());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onRequestFail(int apiCode, Response response) {
				pullRefreshList.onRefreshComplete();
				// Passes true, so showError shows the error view without the extra toast.
				showError(true, response);
				
			}
		}, "0", 20, 0);
	}
	
	private void requestCouponsByType(final String typeSuitFunc) {
		CouponServiceImpl service = new CouponServiceImpl();
		service.checkCoupon(new RequestCallback() {

			@Override
			public void onRequestSuccess(int apiCode, Object response) {
				
				handleResponse(apiCode, (Response)response);
				
			}
			public void handleResponse(int apiCode, Response response) {
				// A success with code 0, or a failure with code 2009 below, records the current
				// time and session key so that the next onResume can skip the check. Every outcome
				// then loads the coupons.
				if (response != null && response.getCode() == 0) {
					PreferencesUtils.saveCouponTimestamp(context,System.currentTimeMillis());
					PreferencesUtils.saveCouponUid(context, AppState.getInstance().getSessionKey());
				}
				loadCoupons();
				LogUtil.debug(logTag, String.valueOf(response));
			}

			@Override
			public void onRequestFail(int apiCode, Response response) {
				if (response != null && response.getCode() ==2009) {
					PreferencesUtils.saveCouponTimestamp(
							context,
							System.currentTimeMillis());
					PreferencesUtils.saveCouponUid(context, AppState
							.getInstance().getSessionKey());
				}
				loadCoupons();
				LogUtil.debug(logTag, String.valueOf(response));
			}
			
		}, typeSuitFunc);
	}

	private void showRecords(List<Record> records) {
		hideLoading();
		// showError hid the list; a later load that succeeds shows it again.
		showContent();
		addContainer.setVisibility(View.VISIBLE);
		if (records != null) {
			// The first list creates the adapter; later loads give it the new records and notify
			// it, so the list keeps the same adapter.
			if (couponAdapter == null){
				couponAdapter = new CouponAdapter2(context, records);
				listView.setAdapter(couponAdapter);
			}else {
				couponAdapter.setRecords(records);
				couponAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	private void showError(boolean isFromsightSeeing,Response response) {
		hideLoading();	
		hideContent();
		if (response==null) {
			showErrorView(context.getString(R.string.unknow));
        } else{
        	// Only this error view gets onClick as its listener, so tapping it retries; the
        	// generic error shown for a null response has no listener.
        	showErrorView(StringUtils.format(context.getString(R.string.error), response.getMsg(), response.getCode())).setOnClickListener(this);

        }
		if (!isFromsightSeeing) {
			new MessageToast(context).show(context.getString(R.string.err_msg), Toast.LENGTH_SHORT);
		}
    }
    
    @Override
    public void onClick(View v) {
    	hideError();
    	showLoading();
    	loadCoupons();
    }
    
    @Override
    public void onResume() {
    	LogUtil.debug(logTag, "onResume");
    	super.onResume();
		showLoading();
		// 优惠券数据未过期，且用户ID没有变化，就直接获取优惠券列表
		if (!TimeUtils.isExpired(PreferencesUtils.getCouponTimestamp()) &&
				PreferencesUtils.getCouponUid().equals(
				AppState.getInstance().getSessionKey())){
			loadCoupons();

			// 只查询一次
		} else if (!CouponsActivity.hasCheckedCoupons) {
			requestCouponsByType("5");
			// Set right after the check starts, so another resume before the check finishes does
			// not start a second one.
			CouponsActivity.hasCheckedCoupons = true;
		} else {
			loadCoupons();
		}
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	fromUserCenter = false;
    	LogUtil.debug(logTag, "onDestroy");
    	super.onDestroy();
    }

	@Override
	public void onPause() {
		LogUtil.debug(logTag, "onPause");
		super.onPause();
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (fromUserCenter) {
			return;
		}
		
		if (couponAdapter == null) {
			return;
		}
		
		List<Record> records = couponAdapter.getRecords();
		
		if (records == null) {
			return;
		}
		
		// The list's header rows come before the records.
		int index = position - listView.getHeaderViewsCount();
		if (index < records.size()) {
			Record coupon = records.get(index);
			// Only status "1" is accepted: the record goes back with result code 100 and the
			// activity finishes. Any other status shows an invalid-coupon toast.
			if (coupon.getStatus().equals("1")) {
				getActivity().setResult(100,
						new Intent()
						.putExtra("Record", coupon));
				getActivity().finish();

			} else {
				new MessageToast(context).show(
						context.getString(R.string.dhq_invalid),
						Toast.LENGTH_SHORT);
			}
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears the error and empty views and reloads without showing the loading view; the
		// loadCoupons callbacks end the refresh indicator.
		hideError();
		hideEmptyView();
		loadCoupons();
		
	}
}
