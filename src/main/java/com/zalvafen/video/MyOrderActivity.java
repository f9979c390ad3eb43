/*
 * Offers the products passed in the "AuthProductList" extra for subscription, and closes once the
 * user decides. If the list contains a product with one fixed ID, a single-product dialog is shown
 * for that product alone; otherwise a list dialog covers every product. In both, confirming
 * subscribes through ProductSubscribeTask, after a second confirm dialog when the product's
 * second-confirm flag is 1. Confirming or cancelling reports a stats event built by logAuthAction.
 * Showing either dialog adds an action report with code 46.
 */
package com.zalvafen.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.video.asynctasks.ProductSubscribeTask;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品订购 , 鉴权失败
 */

public class MyOrderActivity extends BaseActivity {

	/**
	 * Static context handed to each ProductSubscribeTask.Subscribe call in place of this activity.
	 */
	public static Context appContext;

	private MessageToast alertDialog;
	private Context context;
	/**
	 * Replaced by the intent's extras, which may be null; logAuthAction reads title and
	 * auth_action from this bundle.
	 */
	private Bundle intentExtras = new Bundle();

	private List<AuthProductEntity.AuthProductInfo> authProducts = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = MyOrderActivity.this;
		alertDialog = new MessageToast( context );
		intentExtras = getIntent().getExtras();

		if (intentExtras != null) {
			// Leaves authProducts null when the key is absent, which showOrderDialog checks before
			// using it.
			authProducts = intentExtras.getParcelableArrayList("AuthProductList");
		}

		showOrderDialog();

	}

	private void showOrderDialog() {
		if (authProducts != null && authProducts.size() >= 1) {

			// Only the first product with the fixed ID is offered, and return then skips the list
			// dialog.
			for (final AuthProductEntity.AuthProductInfo product : authProducts) {
				boolean isBesttv = "1000000095".equals(product.getProductID());
				if (isBesttv) {
					alertDialog.showOrderDialog(product, new MessageToast.DialogActionListener() {
						@Override
						public void onConfirm(View view, Dialog dialog, int requestCode) {
							// 点击确定后
							if (TextUtils.isEmpty("" + product.getSecondConfirm()) || product.getSecondConfirm() != 1) {
								logAuthAction(intentExtras, product, true);
								ProductSubscribeTask.Subscribe( appContext, intentExtras, product );
								finish();
							} else {
								alertDialog.showConfirmDialog( "", product.getProductName(), product.getFee(), new MessageToast.DialogButtonListener() {
									@Override
									public void btnRightClickListener(View view) {
										finish();
									}

									@Override
									public void btnNeutralClickListener(View view) {
									}

									@Override
									public void btnLeftClickListener(View view) {
										// The left button confirms the subscription; the right
										// button only closes, without logging anything.
										finish();
										logAuthAction(intentExtras, product, true);
										ProductSubscribeTask.Subscribe( appContext, intentExtras, product );
									}

									@Override
									public void btnCloseClickListener(View view) {
									}
								});
							}
						}

						@Override
						public void onCancel(View view, Dialog dialog, int requestCode) {
							// 点击了取消按钮
							logAuthAction(intentExtras, product, false);
							finish();
						}
					});
					// 上报该产品的订购弹框
					ActionReport actionReport = new ActionReport( 46, product.getProductID() );
					ActionReportManager.getInstance().getActionReports().add( actionReport );
					return;
				}
			}
			// 上报产品列表的订购弹框
			ActionReport actionReport = new ActionReport( 46, null );
			ActionReportManager.getInstance().getActionReports().add( actionReport );
			alertDialog.showOrderListDialog( authProducts, new MessageToast.DialogActionListener() {
				@Override
				public void onConfirm(View view, Dialog dialog, int requestCode) {
					// requestCode is used as an index into authProducts, e.g. 2 selects the third
					// entry.
					if (authProducts.get( requestCode ) != null) {
						// 点击确定后
						if (TextUtils.isEmpty("" + authProducts.get(requestCode).getSecondConfirm())
								|| authProducts.get(requestCode).getSecondConfirm() != 1) {
							logAuthAction(intentExtras, authProducts.get(requestCode), true);
							ProductSubscribeTask.Subscribe( appContext, intentExtras, authProducts.get( requestCode ) );
							finish();
						} else {
							alertDialog.showConfirmDialog("", authProducts.get(requestCode).getProductName(), authProducts.get(requestCode).getFee(), new MessageToast.DialogButtonListener() {

								@Override
								public void btnRightClickListener(View view) {
									finish();
								}

								@Override
								public void btnNeutralClickListener(View view) {
								}

								@Override
								public void btnLeftClickListener(View view) {
									logAuthAction(intentExtras, authProducts.get(requestCode), true);
									ProductSubscribeTask.Subscribe(appContext, intentExtras, authProducts.get(requestCode));
									finish();
								}

								@Override
								public void btnCloseClickListener(View view) {
								}
							} );
						}
					}

				}

				@Override
				public void onCancel(View view, Dialog dialog, int requestCode) {
					// 点击了取消按钮
					logAuthAction(intentExtras, authProducts.get( requestCode ), false);
					finish();
				}
			} );
		}
	}

	/**
	 * 订购流程日志记录
	 */
	private void logAuthAction(Bundle intentExtras, AuthProductEntity.AuthProductInfo authProduct, boolean subscribed){
		// Builds text such as "pid:P1pname:Gold|type:2|title:Movie|auth_action:play" from the
		// product and the extras.
		StringBuffer caozuo = new StringBuffer();
		caozuo.append("pid:");
		caozuo.append(authProduct.getProductID()).append("pname:");
		caozuo.append(authProduct.getProductName());
		caozuo.append("|type:");
		caozuo.append(authProduct.getPurchaseType());
		caozuo.append("|title:");
		caozuo.append(intentExtras.getString( "title" ));
		caozuo.append("|auth_action:");
		caozuo.append(intentExtras.getString( "auth_action" ));
		// Event 10300 records a subscription and 10301 a cancellation, both with the same text.
		if(subscribed)
			StatsReporter.report(10300, caozuo.toString());
		else
			StatsReporter.report(10301, caozuo.toString());
	}

}
