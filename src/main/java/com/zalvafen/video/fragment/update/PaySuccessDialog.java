/*
 * Shows a dialog fragment that offers three share targets and a close button, and picks one of two
 * modes from whether its arguments carry a "KEY_ORDER" parcelable. The constructor or, after
 * recreation, onCreateView fills context, args and mode. bindViews routes every button to onClick.
 * Each click first dismisses the dialog, builds the share text array and finishes any open
 * MyOrderPayActivity. It then opens the order detail or sends a broadcast on close, or records
 * action report 13 and hands the share to ShareHelper.
 */
package com.zalvafen.video.fragment.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.MyDialogActivity;
import com.zalvafen.video.MyOrderPayActivity;
import com.zalvafen.video.PersionMyOrderDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.order.MyOrderedProduct;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;

import java.util.List;

/**
 * 付款成功Dialog
 */
@SuppressLint("ValidFragment")
public class PaySuccessDialog extends BaseDialogFragment implements OnClickListener{
    /**
     * The mode is set only by initMode: ORDER_MODE when args hold a "KEY_ORDER" parcelable,
     * SHARE_MODE otherwise, including when args are null.
     */
    public static final int ORDER_MODE = 1000;
    public static final int SHARE_MODE = 1001;
    private final String tag = getClass().getSimpleName();
    private int mode;
    private LinearLayout weixinShareLayout, weixinFriendShareLayout, sinaShareLayout;
    private Button closeButton;
    private TextView promptText, promptText2;
    /**
     * context and args come from the two-argument constructor, or from getActivity() and
     * getArguments() when onCreateView finds context still null.
     */
    private Context context;
    private Bundle args;

    /**
     * The framework needs this no-argument constructor to recreate the fragment; context, args and
     * mode stay unset until onCreateView restores them.
     */
    public PaySuccessDialog() {
    }

    public PaySuccessDialog(Context c, Bundle args) {
        // Storing args through setArguments as well as in the field lets them survive recreation,
        // where only the no-argument constructor runs.
        setArguments(args);
        this.args = args;
        this.context = c;
        initMode();

    }

    private void initMode() {
        // 有订单信息意味着可以转到订单详情页面
        if (null == args ||(null != args && null == args.getParcelable("KEY_ORDER"))) {
            mode = SHARE_MODE;
        } else {
            mode = ORDER_MODE;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, root, savedInstanceState);
        // A dialog restored after its activity was recreated (e.g. on rotation) takes its args back.
        if (null == context) {
            args = getArguments();
            context = getActivity();
            initMode();
        }
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_pay_success, root, false);
        bindViews(view);
        bindPromptText();
        return view;
    }

    private void bindPromptText() {
        // Both "title" and "content" must be present, otherwise the layout's own prompt texts stay
        // unchanged.
        if (null != args && null != args.getString("title") && null != args.getString("content")) {
            promptText.setText(args.getString("title"));
            promptText2.setText(args.getString("content"));
        }
    }

    private void bindViews(View view) {
        closeButton = (Button) view.findViewById(R.id.btn_close_pay_success);
        weixinShareLayout = (LinearLayout) view.findViewById(R.id.tv_weixin_share);
        weixinFriendShareLayout = (LinearLayout) view.findViewById(R.id.tv_weixin_friend_share);
        sinaShareLayout = (LinearLayout) view.findViewById(R.id.tv_sina_share);
        promptText = (TextView) view.findViewById(R.id.pay_success_promot_tv);
        promptText2 = (TextView) view.findViewById(R.id.pay_success_promot_tv2);
        closeButton.setOnClickListener(this);
        weixinShareLayout.setOnClickListener(this);
        weixinFriendShareLayout.setOnClickListener(this);
        sinaShareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog here, before any branch, unless the activity is
        // finishing; context must be a MyDialogActivity for this cast to succeed.
        if (null != context && !((MyDialogActivity)context).isFinishing()) {
            dismiss();
        }
        String[] info = null;
        String shareUrl = null;
        // In ORDER_MODE the share info is the order's first commodity (its name and picture, with
        // the default description); an order without a commodity shares the default info.
        if (mode == ORDER_MODE){
            // In ORDER_MODE, args is non-null because initMode only picks this mode when the order
            // parcelable exists.
            List<MyOrderedProduct> c = ((MyOrder) args.getParcelable("KEY_ORDER")).getCommodityInfo();
            // Builds the default info array first, so its element 1 can be reused as the
            // description when the first commodity supplies the name and picture path.
            info = CommonUtils.commodityToArray(null);
            if (null != c && !c.isEmpty()) {
                info = CommonUtils.buildInfoArray(c.get(0).getCommodityName(), info[1], c.get(0).getPicPath());
            }
        } else if (null != args) {
            String title = args.getString("share_title");
            String content = args.getString("share_content");
            shareUrl = args.getString("shareUrl");
            info = CommonUtils.buildInfoArray(title, content,shareUrl);
        }
        // Runs for every clicked view, including a double click that returns early below.
        clearOrderPayActivity();
        switch (v.getId()) {
        case R.id.btn_close_pay_success:
            if (mode == ORDER_MODE) {
                // Finishes all activities in ActivityStack before opening the order detail with
                // the same order parcelable.
                ActivityStack.getInstance().finishAllActivities();
                Intent i = new Intent(context, PersionMyOrderDetailActivity.class);
                i.putExtra("KEY_ORDER", (Parcelable

                        ) args.getParcelable("KEY_ORDER"));
                startActivity(i);
         } else if (mode == SHARE_MODE) {
                // Receivers of this action get "share_dialog_close" as share_way, so they can tell
                // closing apart from a share.
                Intent i = new Intent().setAction("com.zalvafen.video.ACTION_SUCCESS").putExtra("share_way", "share_dialog_close");
                getActivity().sendBroadcast(i);
                LogUtil.debug(tag, "btn_close_pay_success");
            }
            break;
        case R.id.tv_weixin_share:
            // A double click returns before reporting or sharing, but the dialog has already been
            // dismissed and the pay activity finished.
            if (CommonUtils.isDoubleClick())
                return;
            // All three share targets queue the same action report code 13 in
            // ActionReportManager's list.
            ActionReport report = new ActionReport(13, null);
            ActionReportManager.getInstance().getActionReports().add(report);
            // When shareUrl is null or empty, which is always the case in ORDER_MODE, the WeChat
            // link string resource is used instead.
            ShareHelper.getInstance(getActivity()).shareToWeixinTimeline(TextUtils.isEmpty(shareUrl)?getString(R.string.dhq_wx_share_url):shareUrl, info);
            break;
        case R.id.tv_weixin_friend_share:
            if (CommonUtils.isDoubleClick())
                return;
            ActionReport report1 = new ActionReport(13, null);
            ActionReportManager.getInstance().getActionReports().add(report1);
            ShareHelper.getInstance(getActivity()).shareToWeixinFriends(TextUtils.isEmpty(shareUrl)?getString(R.string.dhq_wx_share_url):shareUrl, info);
            break;
        case R.id.tv_sina_share:
            if (CommonUtils.isDoubleClick())
                return;
            ActionReport report2 = new ActionReport(13, null);
            ActionReportManager.getInstance().getActionReports().add(report2);
            // Weibo has its own fallback link resource, separate from the WeChat one.
            ShareHelper.getInstance(getActivity()).shareToWeiboDirect(TextUtils.isEmpty(shareUrl)?getString(R.string.dhq_wb_share_url):shareUrl, info);
            break;

        default:
            break;
        }
    }
    
    /**
     * 若context属于MyOrderPayActivity，则将MyOrderPayActivity关闭
     */
    private void clearOrderPayActivity() {
        // Finishes MyOrderPayActivity only when this dialog's context is an instance of that
        // class.
        if (CommonUtils.isSameContextClass(context, MyOrderPayActivity.class)) {
            ActivityStack.getInstance().finishActivity(MyOrderPayActivity.class);
        }
    }

}
