/*
 * Shows the empty-coupon screen with an add-coupon button and three share shortcuts, and replaces
 * itself with HaveCouponsFragment once a coupon list comes back non-empty. onResume either
 * refreshes the coupon list directly or first reports share type "5", depending on a stored
 * timestamp and uid. A broadcast receiver registered in onCreateView turns share broadcasts into
 * reportShareResult calls with "3" or "6". Every report outcome ends in refreshCoupons, and the
 * receiver is unregistered in onDestroy on the same context it was registered on.
 */
package com.zalvafen.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.CouponsAddActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserCouponsInfoResponse;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;

/**
 * 没有可用礼券界面
 */
public class NoCouponsFragment extends BaseFragment implements View.OnClickListener {
    private String tag = NoCouponsFragment.class.getSimpleName();
    /**
     * Taken from StateViewManager, not the host activity, and used for toasts, the clipboard,
     * preferences and receiver registration, so onDestroy unregisters on this same object.
     */
    private Context context;
    private LinearLayout addCouponButton;
    private TextView wxShareCopy, sinaShareCopy, oneKeyShareCopy;
    private ClipboardManager clipboard;
    /**
     * Created with the fragment so the instance registered in onCreateView is the one unregistered
     * in onDestroy.
     */
    private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupons_empty_layout, container, false);
        setRootView(view);
        context = StateViewManager.getInstance().getContext();
        initViews(view);
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only broadcasts with this action reach the receiver; a registration failure is printed
        // and swallowed, so the screen still shows, just without share callbacks.
        IntentFilter intentFilter = new IntentFilter("com.zalvafen.video.ACTION_SUCCESS");
        try {
            ShareHelper.registerResultReceiver(context, shareResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds the four views from coupons_empty_layout and routes all their clicks to onClick, whose
     * switch tells them apart by view id.
     */
    private void initViews(View view) {
        addCouponButton = (LinearLayout) view.findViewById(R.id.ll_add_btn);
        wxShareCopy = (TextView) view.findViewById(R.id.tv_wx_share_copy);
        sinaShareCopy = (TextView) view.findViewById(R.id.tv_sina_share_copy);
        oneKeyShareCopy = (TextView) view.findViewById(R.id.tv_onekey_share_copy);
        addCouponButton.setOnClickListener(this);
        wxShareCopy.setOnClickListener(this);
        sinaShareCopy.setOnClickListener(this);
        oneKeyShareCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_btn:
                Intent addIntent = new Intent(getActivity(), CouponsAddActivity.class);
                startActivityForResult(addIntent, 1);
                break;
            case R.id.tv_wx_share_copy:
            	// Both copy buttons put a fixed string resource on the clipboard and confirm with
            	// the same toast; they differ only in which resource is copied.
            	clipboard.setText(context.getString(R.string.share_public_wx));
                new MessageToast(context).show(context.getString(R.string.share_copy_success), Toast.LENGTH_SHORT);
                break;
            case R.id.tv_sina_share_copy:
            	clipboard.setText(context.getString(R.string.share_public_wb));
                new MessageToast(context).show(context.getString(R.string.share_copy_success), Toast.LENGTH_SHORT);
                break;
            case R.id.tv_onekey_share_copy:
                // Slots 2 to 4 are left null; the share menu opens only when checkLogin returns
                // true.
                String[] content = new String[5];
                content[0] = "全民心跳+0元抢拍";
                content[1] = "go，go，购！";
                content[2] = null;
                content[3] = null;
                content[4] = null;
                if(checkLogin()){
                	ShareHelper.getInstance(getActivity()).showWeiboShareMenu(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends shareType to checkCoupon. On success with code 0, types "3" and "6" show the same
     * toast, while "5" stores the current time and session key so the next onResume takes the
     * refresh branch. On a non-zero code, "3" and "6" show the server message with the code in
     * brackets, e.g. "msg[12]".
     */
    private void reportShareResult(final String shareType) {
        final CouponServiceImpl service = new CouponServiceImpl();
        service.checkCoupon(new RequestCallback() {
            @Override
            public void onRequestSuccess(int i, Object o) {
                Response response = (Response) o;
                if (response != null && response.getCode() == 0) {
                    if (shareType.equals("3")) {
                        new MessageToast(context).show(String.format(context.getString(R.string.dhq_share_success), context.getString(R.string.user_center_mycoupon)), Toast.LENGTH_SHORT);
                    } else if (shareType.equals("6")) {
                    	new MessageToast(context).show(String.format(context.getString(R.string.dhq_share_success), context.getString(R.string.user_center_mycoupon)), Toast.LENGTH_SHORT);
                    }else if (shareType.equals("5")) {
                        PreferencesUtils.saveCouponTimestamp(context, System.currentTimeMillis());
                        PreferencesUtils.saveCouponUid(context, AppState.getInstance().getSessionKey());
                    }
                }else{
                	if (shareType.equals("3")) {
                		new MessageToast(BaseApplication.getInstance()).show(response.getMsg()+"["+response.getCode()+"]", Toast.LENGTH_SHORT);
                    }else if (shareType.equals("6")) {
                    	new MessageToast(BaseApplication.getInstance()).show(response.getMsg()+"["+response.getCode()+"]", Toast.LENGTH_SHORT);
                    }
                }
                refreshCoupons();
                LogUtil.debug(tag, response.toString());
            }

            @Override
            public void onRequestFail(int i, Response response) {
                // On failure only type "5" with code 2009 stores the timestamp and uid, as on
                // success; any other failure leaves them unchanged.
                if (shareType.equals("5")) {
                    if(response.getCode() == 2009){
                        PreferencesUtils.saveCouponTimestamp(context, System.currentTimeMillis());
                        PreferencesUtils.saveCouponUid(context, AppState.getInstance().getSessionKey());
                    }
                }
                // Both callbacks end by refreshing, so a report always leads to a coupon reload.
                refreshCoupons();
                LogUtil.debug(tag, response.toString());
            }
        }, shareType);
    }
    
    // 刷新页面上的礼券数目
	private void refreshCoupons() {
		// Both callbacks hide the loading state, balancing the showLoading in onResume.
		CouponServiceImpl service = new CouponServiceImpl();
		service.loadUserCoupons(new RequestCallback() {
			public void onRequestSuccess(int requestID, Object responseObject) {
				UserCouponsInfoResponse response = (UserCouponsInfoResponse) responseObject;
				handleCouponsInfo(requestID, response);
			}

			public void handleCouponsInfo(int requestID,
					UserCouponsInfoResponse response) {
				hideLoading();
				if (response != null) {
					try {
						// The swap needs info and records to be non-null and records to be
						// non-empty; an empty list keeps this fragment on screen.
						if (response.getInfo() != null
								&& response.getInfo().getRecords() != null
								&& response.getInfo().getRecords().size() != 0) {
							HaveCouponsFragment fragment = new HaveCouponsFragment();
							FragmentTransaction transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.ll_coupons_root, fragment);
							// The callback can arrive after the fragment's state is saved, hence
							// commitAllowingStateLoss; the isDestroyed check skips the commit on a
							// destroyed manager, and any exception is printed rather than thrown.
							if (!getFragmentManager().isDestroyed()) {
								transaction.commitAllowingStateLoss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			public void onRequestFail(int requestID, Response response) {
				hideLoading();
			}
		}, "0", 20, 0);
	}
    
    /**
     * Maps the share_way extra: "share_way_wb" reports "3" and "share_way_wx" reports "6"; a
     * missing, empty or other value is ignored.
     */
    class ShareResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String shareWay = intent.getStringExtra("share_way");
            if(!TextUtils.isEmpty(shareWay)) {
                if(shareWay.equals("share_way_wb")) {
                    reportShareResult("3");
                }else if (shareWay.equals("share_way_wx")) {
                	reportShareResult("6");
                }
            }
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();

    	// Each branch below ends in hideLoading, either through refreshCoupons' callbacks or
    	// directly.
    	showLoading();
    	// 从配置文件里面取得保存的时间戳和uid
    	if (!TimeUtils.isExpired(PreferencesUtils.getCouponTimestamp())
				&& PreferencesUtils.getCouponUid().equals(AppState.getInstance().getSessionKey())) {
			// 刷新礼券，有礼券时切换到礼券页面
			refreshCoupons();
    	} else {
    		// isReported is static on CouponsActivity, so report "5" is sent at most once while
    		// the flag stays true, across fragment instances. The flag is set as soon as the
    		// request is sent, not when it succeeds.
    		if (!CouponsActivity.isReported) {
        		// 上报
        		reportShareResult("5");
        		CouponsActivity.isReported = true;
			} else {
				hideLoading();
			}
		}
    	
    }

    @Override
    public void onDetach() {
        // getActivity can be null at this point; when present, the share popup is closed so it
        // does not outlive the fragment.
        if (getActivity() != null) {
            ShareHelper.getInstance(getActivity()).dismissPopup();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters on the same context used for registration; the exception is swallowed,
            // which covers the case where registration failed in onCreateView.
            context.unregisterReceiver(shareResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
