/*
 * Dialog that lets the user pick a third-party payment channel and reports the choice through
 * callbacks supplied to newInstance. The view fields are filled by RoboGuice injection, and are
 * used only from onViewCreated on, where the adapter is created and row taps mark the selected
 * channel. Confirm dismisses the dialog. For channel 1 it passes a BaseUpdateBean to payCallback
 * with code 5. For channel 2 it checks the WeChat SDK and either calls payCallback with code 87 or
 * shows a warning dialog. Close dismisses the dialog and calls cancelCallback with code 3.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.PayChannelAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.config.PayChannelConfig;
import com.zalvafen.video.utils.StateViewManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import roboguice.inject.InjectView;

public class ThirdPartPayChoiceDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.tv_title)
	private TextView titleTV;
	@InjectView(R.id.btn_confirm)
	private Button confirmBtn;
	@InjectView(R.id.btn_close)
	private Button closeBtn;
	@InjectView(R.id.lv_thirdpart_pays)
	private ListView payChannelLv;

	private PayChannelAdapter adapter;
	private RequestCallback2<BaseUpdateBean> payCallback;
	private RequestCallback2<Response> cancelCallback;

	private IWXAPI wxApi;

	/**
	 * The product and the content id go into the arguments bundle, but the callbacks are kept only
	 * as fields, so they are not part of the saved arguments.
	 */
	public static ThirdPartPayChoiceDialogFragment newInstance(AuthBean.Product orderProduct, String contentId, RequestCallback2<BaseUpdateBean> callback, RequestCallback2<Response> cancelCallback) {
		ThirdPartPayChoiceDialogFragment instance = new ThirdPartPayChoiceDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderProduct", orderProduct);
		bundle.putString("contentId", contentId);
		instance.setArguments(bundle);
		instance.setPayCallback(callback);
		instance.setCancelCallback(cancelCallback);
		return instance;
	}

	public void setPayCallback(RequestCallback2<BaseUpdateBean> callback) {
		this.payCallback = callback;
	}

	public void setCancelCallback(RequestCallback2<Response> callback) {
		this.cancelCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_thirdpart_pay_choice_dialog_layout, container);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleTV.setText(getString(R.string.payment_methods));
		confirmBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		payChannelLv.setOnItemClickListener(this);
		adapter = new PayChannelAdapter();
		payChannelLv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The dialog is dismissed before any callback runs; dismissAllowingStateLoss allows
			// this even after instance state has been saved.
			dismissAllowingStateLoss();
			// 回调
			PayChannelConfig.PayChannel channel = adapter.getSelectedChannel();
			// With no channel selected, confirm only closes the dialog.
			if (channel != null) {
				switch (channel.getChannelId()) {
				case 1:// 支付宝
					if (payCallback != null) {
						BaseUpdateBean updateBean = new BaseUpdateBean();
						updateBean.setPackageName("com.alipay.android.app");
						updateBean.setTitle(StateViewManager.getInstance().getContext().getString(R.string.alipay));

						payCallback.onAfterRequest(5, updateBean);
					}
					break;
				case 2:// 微信支付
					wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
					wxApi.registerApp("YOUR_WECHAT_APP_ID");
					wxApi.getWXAppSupportAPI();
					// Pay support is decided by comparing the API level reported by the SDK
					// against a fixed minimum.
					boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
					String msg;
					// The message depends on whether WeChat is installed, and it is shown only
					// when the pay-support check fails.
					if (!wxApi.isWXAppInstalled()) {
						msg = "本机未安装微信，请安装之后重试！";
					} else {
						msg = "微信版本过低，请更新最新版本微信！";
					}

					if (isPaySupported) {
						// Channel 2 reports code 87 with a null bean, so the caller can tell it
						// apart from channel 1's code 5.
						payCallback.onAfterRequest(87, null);
					} else {
						DialogFragment dialogFragment = new DialogFragment();
						dialogFragment.setTitle(getActivity().getString(R.string.upate_warning_title)).setContent(msg).setButton(1, getActivity().getString(R.string.ok), new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});

						dialogFragment.show(getFragmentManager(), getTag());
						// Returns once the warning is shown; the warning button's own listener
						// does nothing.
						return;
					}
					break;
				default:
					break;
				}
			}
			break;
		case R.id.btn_close:
			dismissAllowingStateLoss();
			// 回调
			if (cancelCallback != null) {
				// Close reports cancellation only when a cancel callback was supplied.
				cancelCallback.onRequestCancel(3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is held in the adapter, and getSelectedChannel reads it when confirm is
		// pressed.
		adapter.selectChannel(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
