/*
 * Abstract base for an auction panel shown inside LiveInteractActivity, hosting child fragments in
 * two containers: the record list or the success-before list in auction_success_list_ll, and the
 * product fragment in auction_product_rl. Fragments are added once and afterwards toggled with
 * show/hide transactions, all committed allowing state loss. Each time the window becomes visible,
 * it picks the logged-in or logged-out layout from AppState and shows the matching fragment. A
 * lazily inflated placeholder is filled from the first notice entry when there is no product. The
 * fragment helpers cast the context to LiveInteractActivity, so any other context makes them fail.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.InteractRecordAdapter;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.fragment.InteractListFragment;
import com.zalvafen.video.fragment.update.AuctionProductInFragment;
import com.zalvafen.video.fragment.update.AuctionSuccessBeforeFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DataHelper;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MyImageView;

/**
 * 拍卖视图
 */
public abstract class BaseAuctionView extends BaseItemView {
    public static final int STATE_CODE_1000 = 1000;
    public static final int STATE_CODE_1001 = 1001;
    public static final int STATE_CODE_1002 = 1002;
    public static final int STATE_CODE_1003 = 1003;
    public static final int STATE_CODE_1004 = 1004;
    public static final int STATE_CODE_1005 = 1005;

    protected FragmentActivity activity;
    /**
     * Whatever value this holds when showProductFragment runs is handed to the product fragment.
     */
    protected long serverClockOffset;
    /**
     * Null until showNoProductView first finds its container; it is then kept, so a ViewStub is
     * inflated only once.
     */
    protected View noProductView;
    protected AuctionListener callback;
    protected InteractiveApi requester;
    protected DataHelper dataHelper;

    /**
     * Passed to TimeUtils.checkTime to choose which of two product paths to load.
     */
    private static final String CUTOFF_TIME = "13:00:00";
    /**
     * Created once by showRecordFragment and reused on later calls.
     */
    private InteractListFragment recordFragment;
    private Button loginButton;
    private AuctionProductInFragment productFragment;
    private AuctionSuccessBeforeFragment successBeforeFragment;

    // 构造函数
    public BaseAuctionView(Context context, FragmentActivity activity, AuctionListener callback) {
        super(context);
        requester = new InteractiveApiImpl();
        this.activity = activity;
        this.callback = callback;
        // In GAME mode the record list is not added, so recordFragment stays null and later
        // show/hide calls on it do nothing.
        if (((LiveInteractActivity) this.context).displayMode != LiveInteractActivity.DisplayMode.GAME) {
            showRecordFragment(); // 参与记录
        }
        dataHelper = new DataHelper(context, activity);
    }

    /**
     * Leaves activity null, adds no record fragment, and builds DataHelper from the context alone.
     */
    public BaseAuctionView(Context context, AuctionListener callback) {
        super(context);
        requester = new InteractiveApiImpl();
        this.callback = callback;
        dataHelper = new DataHelper(context);
    }

    /**
     * 参与记录
     */
    protected void showRecordFragment() {
        FragmentTransaction transaction = null;
        try {
            transaction = ((LiveInteractActivity)context).getSupportFragmentManager().beginTransaction();
            if (recordFragment == null) {
                recordFragment = new InteractListFragment();
                // A static flag, so it applies to every InteractRecordAdapter, not only this
                // fragment's.
                InteractRecordAdapter.hideBidText = true;
                transaction.add(R.id.auction_success_list_ll, recordFragment);
            } else {
                // Later calls post message 0 to the existing fragment instead of adding it again;
                // the empty transaction is still committed.
                recordFragment.handler.sendEmptyMessage(0);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showProductFragment(boolean jryzy) {
        FragmentTransaction transaction = null;
        try {
            // When checkTime returns false, cutofft is true and the first path is used; otherwise
            // the second.
            boolean cutofft = !TimeUtils.checkTime(CUTOFF_TIME);
            String url = cutofft ? "/clt4/4G/2015xzym/jrxtsp/index.json" : "/clt4/4G/2015xzym/mrxtsp/index.json";
            transaction = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            // The first call adds the fragment; later calls replace the same instance into the
            // container.
            if (productFragment == null) {
                productFragment = new AuctionProductInFragment(callback);
                transaction.add(R.id.auction_product_rl, productFragment);
            } else {
                transaction.replace(R.id.auction_product_rl, productFragment);
            }
            // Offset and path are set before commit, and commit only schedules the transaction, so
            // the fragment has both before it is attached.
            productFragment.setServerOffset(serverClockOffset);
            productFragment.setPath(url);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showSuccessBeforeFragment() {
        FragmentTransaction transaction = null;
        try {
            transaction = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            // Builds a new instance on each call; onWindowVisibilityChanged calls this only while
            // successBeforeFragment is null.
            successBeforeFragment = new AuctionSuccessBeforeFragment();
            transaction.add(R.id.auction_success_list_ll, successBeforeFragment);
            successBeforeFragment.setPath("/clt4/4G/2015xzym/zsbxfshhdzz/index.json");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored, so fragments not yet created can be passed.
     */
    protected void setGoneForFragmeng(Fragment f) {
        if(f!=null) {
            FragmentTransaction transaction = null;
            transaction = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.hide(f);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void hideProductFragment() {
        setGoneForFragmeng(productFragment);
    }

    protected void showNoProductView(View v, AuctionActivityInfo activityInfo) {
        try {
            // The container is looked up in v, while the text and image below are looked up in
            // parentView.
            final View viewWillShow = v.findViewById(R.id.auction_no_product_ll);
            if (viewWillShow != null) {
                if (noProductView == null) {
                    if (viewWillShow instanceof ViewStub) {
                        noProductView = ((ViewStub) viewWillShow).inflate();
                    } else {
                        noProductView = viewWillShow;
                    }
                }
                TextView wait_tv = (TextView) parentView.findViewById(R.id.aucotion_wait_tv);
                MyImageView wait_img = (MyImageView) parentView.findViewById(R.id.aucotion_wait_img);
                //设置图片
                if (activityInfo != null && activityInfo.getNotice() != null && activityInfo.getNotice().getData() != null
                        && activityInfo.getNotice().getData().get(0) != null && activityInfo.getNotice().getData().get(0).getCover() != null) {
                    wait_img.setImage(activityInfo.getNotice().getData().get(0).getCover());
                } else {
                    // Falls back to the bundled default image when the first entry or its cover is
                    // missing.
                    wait_img.setImageDrawable(context.getResources().getDrawable(R.drawable.auction_wait_default_bg));
                }

                //自定义文本
                if (activityInfo != null && activityInfo.getNotice() != null && activityInfo.getNotice().getData() != null
                        && activityInfo.getNotice().getData().get(0) != null && !TextUtils.isEmpty(activityInfo.getNotice().getData().get(0).getDescription())) {
                    wait_tv.setText(Html.fromHtml(activityInfo.getNotice().getData().get(0).getDescription()));
                } else {
                    // Falls back to the bundled hint text when the description is null or empty.
                    wait_tv.setText(Html.fromHtml(context.getString(R.string.activityHints)));
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Runs even after an exception, so a placeholder found once is still made visible.
            if(noProductView!=null) {
                noProductView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing before the placeholder has been found for the first time.
     */
    protected void hideNoProductView() {
        if (noProductView != null) {
            noProductView.setVisibility(View.GONE);
        }
    }
    @Override
    public void initLayout() {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs only on becoming visible and only once parentView is set.
        if (parentView != null && visibility == View.VISIBLE) {
            View loginView = parentView.findViewById(R.id.userNotLogin_linLyt);
            View llLoginted = parentView.findViewById(R.id.userLogined_linLyt) ;
            // Logged in: hide the login prompt, show the logged-in panel, and swap the
            // success-before list for the record list.
            if (AppState.getInstance().isRemembered()) { // 已登录
                if (loginView != null && loginView.getVisibility() != View.GONE) {
                    loginView.setVisibility(View.GONE);
                }
                if (llLoginted != null && llLoginted.getVisibility() != View.VISIBLE) {
                	llLoginted.setVisibility(View.VISIBLE);
                }
                setGoneForFragmeng(successBeforeFragment);
                setViewForFragment(recordFragment);
            } else {
                // The click listener is attached once and the button cached, so repeated
                // visibility changes add no new listeners.
                if (loginButton == null) {
                    loginButton = (Button) loginView.findViewById(R.id.btn_login);
                    loginButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                        }
                    });
                }
                setGoneForFragmeng(recordFragment);
                // The success-before fragment is created on the first logged-out visibility and
                // only shown on later ones.
                if(successBeforeFragment==null) {
                    showSuccessBeforeFragment();
                }else{
                    setViewForFragment(successBeforeFragment);
                }
                if (loginView != null && loginView.getVisibility() != View.VISIBLE) {
                    loginView.setVisibility(View.VISIBLE);
                }
                if (llLoginted != null && llLoginted.getVisibility() != View.GONE) {
                	llLoginted.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Counterpart of setGoneForFragmeng; null is ignored.
     */
    private void setViewForFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = null;
            transaction = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onChangeBatch();
}
