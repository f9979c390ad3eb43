/*
 * Shows two lists on one screen, the user's subscribed products and recommended ones, and moves
 * items between them as the user subscribes or unsubscribes. onCreate finds the views and calls
 * bindData with null, which installs adapters and click handlers and then starts
 * loadSubscriptions. A load that returns a non-empty list writes it into one shared Bundle and
 * calls bindData again with it, which rebuilds both item lists, drops recommended items that are
 * already subscribed and refits the ListViews. handleSubscriptionAction asks for confirmation and
 * leads to subscribe or unsubscribe, whose success paths move the matching item across the two
 * lists in place. The AsyncTask inner classes do the same loading and toggling with blocking calls
 * on a background thread.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.video.adapter.SubscriptionAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SubscriptionBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity {
	private static final String LOG_TAG = "SubscriptionActivity";
	/**
	 * Set to this in onCreate; the callbacks and tasks use it to build dialogs and toasts.
	 */
	private Context context;
	/**
	 * Shared by loadSubscriptions, subscribe and unsubscribe: each call replaces it with a new
	 * dialog, and every callback cancels whatever dialog it holds at that moment, so overlapping
	 * operations cancel the newest one.
	 */
	private LoadingDialog loadingDialog10;
	/**
	 * Bundle keys under which the loaders store the subscribed and recommended lists and under
	 * which bindData reads them back.
	 */
	private final String subscribedKey = "subscribed";

	private final String recommendKey = "recommend";

	private TextView noDataText;

	private TextView backButton, titleText, recommendTitleText;

	/**
	 * Null until the first bindData call with a Bundle; after that never null, since bindData
	 * turns a missing list into an empty one. Subscribed items carry type 0 and recommended items
	 * type 1, and the subscribe and unsubscribe paths keep that when they move items.
	 */
	private ArrayList<SubscriptionBean> subscribedItems = null;
	private ArrayList<SubscriptionBean> recommendItems = null;

	private ListView subscribedList, recommendList;

	private SubscriptionAdapter subscribedAdapter = null, recommendAdapter = null;

	private OrderApiImpl subscriptionService = new OrderApiImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_layout);
		context = this;
		// initViews must run first, since bindData sets adapters on the ListViews it looks up.
		initViews();
		// Null selects the setup branch of bindData, which also starts the network load.
		bindData(null);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.title_subscription));
		noDataText = (TextView) findViewById(R.id.subscription_nodata);
		recommendTitleText = (TextView) findViewById(R.id.subscription_recommend_tv);
		subscribedList = (ListView) findViewById(R.id.my_subscription_list);
		recommendList = (ListView) findViewById(R.id.subscription_recommend_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Works in two modes. With null it wires adapters and click listeners once and starts loading;
	 * with a Bundle it replaces both item lists from it and redraws. The Bundle branch can run
	 * twice per load because both callbacks share one Bundle: the first call may see one key and
	 * get an empty list for the other, and the second then sees both.
	 */
	private void bindData(Bundle savedData) {
		if (null == savedData) {
			subscribedAdapter = new SubscriptionAdapter(this);
			recommendAdapter = new SubscriptionAdapter(this);
			subscribedList.setAdapter(subscribedAdapter);
			recommendList.setAdapter(recommendAdapter);

			subscribedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is used as an index into the list last passed to the adapter, read
					// at click time, so after a rebind it indexes the new list.
					subscribedItems.get(position).dealWithClickType(SubscriptionActivity.this, null);
				}
			});
			recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					recommendItems.get(position).dealWithClickType(SubscriptionActivity.this, null);
				}
			});
			loadSubscriptions();
		} else {
			subscribedItems = savedData.getParcelableArrayList(subscribedKey);
			recommendItems = savedData.getParcelableArrayList(recommendKey);

			// A missing key gives null here; an empty list keeps the loops and adapter calls below
			// from failing. Types are reset on every rebind so each list's items carry that list's
			// type.
			if (subscribedItems != null) {
				for (SubscriptionBean item : subscribedItems) item.setType(0);
			} else {
				subscribedItems = new ArrayList<SubscriptionBean>();
			}
			if (recommendItems != null) {
				for (SubscriptionBean item : recommendItems) item.setType(1);
			} else {
				recommendItems = new ArrayList<SubscriptionBean>();
			}

			// 推荐列表和已经订阅列表中有相同元素，从推荐列表中删除此元素
			for (int i = recommendItems.size() - 1; i >= 0; i--) {
				// The outer loop walks recommendItems from the end so remove(i) only shifts
				// entries already checked. Example: recommended [A,B,C], subscribed [B]: i=2 keeps
				// C, i=1 removes B, i=0 keeps A, leaving [A,C]. The break is needed because index
				// i points at a different item after the removal.
				for (SubscriptionBean item : subscribedItems) {
					if (recommendItems.get(i).getProductId().equals(item.getProductId())) {
						recommendItems.remove(i);
						break;
					}
				}
			}
			subscribedAdapter.setSubscriptions(subscribedItems);
			recommendAdapter.setSubscriptions(recommendItems);

			// 调节listview高度
			CommonUtils.fitListViewHeight(subscribedList);
			CommonUtils.fitListViewHeight(recommendList);

			refreshLists();
		}
	}

	private void refreshLists() {
	}

	/**
	 * Starts both requests and returns; results come back through the callbacks in whatever order
	 * the service delivers them. result is shared by both callbacks so the second bindData sees
	 * the list stored by the first and can remove duplicates across them.
	 */
	public void loadSubscriptions() {
		loadingDialog10 = LoadingDialog.show(context, "", getResources().getString(R.string.loading_data), true);
		loadingDialog10.show();

		final Bundle result = new Bundle();
		// 加载我的订阅列表数据
		subscriptionService.loadSubscribed(new RequestCallback() {
			@Override
			public void onRequestSuccess(int statusCode, Object data) {
				handleLoadSuccess(statusCode, (ResponseInfo<ArrayList<SubscriptionBean>>) data);
			}

			public void handleLoadSuccess(int statusCode, ResponseInfo<ArrayList<SubscriptionBean>> responseData) {
				// Either callback closes the dialog, so the first response ends the spinner even
				// while the other request is pending. A null response or an empty list leaves the
				// Bundle and the screen unchanged.
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (responseData != null && !ListUtils.isEmpty(responseData.getInfo())) {
					result.putParcelableArrayList(subscribedKey, responseData.getInfo());
					bindData(result);
				}
			}

			@Override
			public void onRequestFail(int statusCode, Response errorObj) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (errorObj != null) {
					ResponseInfo<ArrayList<SubscriptionBean>> temp = new ResponseInfo<ArrayList<SubscriptionBean>>();
					temp.setCode(errorObj.getCode());
					temp.setMsg(errorObj.getMsg());
					// The failure path stores temp.getInfo() under the key but calls neither
					// bindData nor a toast, so nothing is redrawn until the other request
					// succeeds.
					result.putParcelableArrayList(subscribedKey, temp.getInfo());
				}
			}
		});

		// 加载推荐订阅列表数据
		subscriptionService.loadRecommended(new RequestCallback() {
			@Override
			public void onRequestSuccess(int statusCode, Object data) {
				handleLoadSuccess(statusCode, (ResponseInfo<ArrayList<SubscriptionBean>>) data);
			}

			public void handleLoadSuccess(int statusCode, ResponseInfo<ArrayList<SubscriptionBean>> responseData) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (responseData != null && !ListUtils.isEmpty(responseData.getInfo())) {
					// Mirrors the subscribed callback with recommendKey; if the subscribed list is
					// already in the Bundle, this bindData call removes its products from the
					// recommendations.
					result.putParcelableArrayList(recommendKey, responseData.getInfo());
					bindData(result);
				}
			}

			@Override
			public void onRequestFail(int statusCode, Response errorObj) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (errorObj != null) {
					ResponseInfo<ArrayList<SubscriptionBean>> temp = new ResponseInfo<ArrayList<SubscriptionBean>>();
					temp.setCode(errorObj.getCode());
					temp.setMsg(errorObj.getMsg());
					result.putParcelableArrayList(recommendKey, temp.getInfo());
				}
			}
		});
	}

	/**
	 * 用户关注页面的订阅、取消订阅操作
	 *
	 * @param type         1-订阅 0-取消订阅
	 * @param subscription 关注栏目的对象
	 */
	public void handleSubscriptionAction(int type, final SubscriptionBean subscription) {
		// Type values other than 1 and 0 do nothing.
		if (1 == type) {
			// 订阅
			String productId = subscription.getProductId();
			boolean isSubscription = false;
			// Scans the whole list without stopping at a match; the flag only records whether the
			// product appears at least once.
			for (int i = 0; i < subscribedItems.size(); i++) {
				if (productId.equals(subscribedItems.get(i).getProductId())) {
					isSubscription = true;
				}
			}
			// 如果已经订阅，提醒用户: 已经订阅过，不需要重复购买
			if (isSubscription) {
				MessageToast messageToast = new MessageToast(this);
				// Already subscribed: an informational dialog with no button listener is shown and
				// no request is sent.
				messageToast.showDialog("订阅提醒", "您已经订阅过: " + subscription.getProductName() + "\n不需要重复购买！", "确定", null, true);
			} else {
				// 订阅前弹框提醒
				MessageToast messageToast = new MessageToast(context);
				messageToast.showDialog("提示", "确定订阅：" + subscription.getProductName() + "?", "确定", new MessageToast.DialogButtonListener() {
					@Override
					public void btnRightClickListener(View v) {
					}

					@Override
					public void btnNeutralClickListener(View v) {
					}

					@Override
					public void btnLeftClickListener(View v) {
						// Only the left button sends the request; the other handlers are empty.
						subscribe(subscription);
					}

					@Override
					public void btnCloseClickListener(View v) {
					}
				}, true);
			}
		} else if (0 == type) {

			MessageToast messageToast = new MessageToast(context);
			// 取消订阅
			messageToast.showDialog("提示", "确定取消订阅：" + subscription.getProductName() + "?", context.getString(R.string.ok), new MessageToast.DialogButtonListener() {
				@Override
				public void btnRightClickListener(View v) {
				}

				@Override
				public void btnNeutralClickListener(View v) {
				}

				@Override
				public void btnLeftClickListener(View v) {
					// As with subscribing, only the left button starts unsubscribe.
					unsubscribe(subscription);
				}

				@Override
				public void btnCloseClickListener(View v) {
				}
			}, true);

		}
	}

	/**
	 * Sends the subscribe request for the product id; on success the item moves from
	 * recommendItems to subscribedItems in place instead of both lists being reloaded.
	 */
	public void subscribe(final SubscriptionBean subscription) {
		loadingDialog10 = LoadingDialog.show(context, "正在为您订阅，请稍后...");
		loadingDialog10.show();
		subscriptionService.subscribe(subscription.getProductId(), new RequestCallback() {
			@Override
			public void onRequestSuccess(int statusCode, Object data) {
				handleSubscribeResult(statusCode, (Response) data);
			}

			public void handleSubscribeResult(int statusCode, Response response) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				// Stays empty when the response is null, and the toast is still shown. A refusal
				// (a code other than 0) shows the code and message, as a failed request does.
				String msg = "";
				if (response != null && response.getCode() != 0) {
					msg = response.getCode() + ":" + response.getMsg();
				} else if (response != null) {
					msg = "您已成功订阅：" + subscription.getProductName();
					// 在推荐栏目中找到被订阅的栏目，设置类型为0，并移动到已订阅的列表
					for (int i = recommendItems.size() - 1; i >= 0; i--) {
						// Scans backward so removals skip no entries; every recommended entry with
						// the same product id moves. If none matches, the lists stay as they are
						// but the success toast is still shown.
						if (subscription.getProductId().equals(recommendItems.get(i).getProductId())) {
							recommendItems.get(i).setType(0);
							subscribedItems.add(recommendItems.get(i));
							recommendItems.remove(i);
						}
					}
					// Both adapters are notified since one list shrank and the other grew.
					subscribedAdapter.notifyDataSetChanged();
					recommendAdapter.notifyDataSetChanged();
					// 调节listView的高度
					CommonUtils.fitListViewHeight(subscribedList);
					CommonUtils.fitListViewHeight(recommendList);

					refreshLists();
				}
				MessageToast messageToast = new MessageToast(context);
				messageToast.show(msg, Toast.LENGTH_SHORT);
			}

			@Override
			public void onRequestFail(int statusCode, Response errorObj) {
				// A null error object closes the dialog without any toast.
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (errorObj != null) {
					MessageToast messageToast = new MessageToast(context);
					messageToast.show(errorObj.getCode() + ":" + errorObj.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Mirror of subscribe: on success the matching items leave subscribedItems, get type 1 and are
	 * appended to recommendItems.
	 */
	private void unsubscribe(final SubscriptionBean subscription) {
		loadingDialog10 = LoadingDialog.show(context, "", context.getString(R.string.unsubscription_loading),
				true);
		loadingDialog10.show();
		subscriptionService.unsubscribe(subscription.getProductId(), new RequestCallback() {
			@Override
			public void onRequestSuccess(int statusCode, Object data) {
				handleUnsubscribeResult(statusCode, (Response) data);
			}

			public void handleUnsubscribeResult(int statusCode, Response response) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				// Same message rules as in subscribe: empty on a null response, code and message
				// on a non-zero code.
				String msg = "";
				if (response != null && response.getCode() != 0) {
					msg = response.getCode() + ":" + response.getMsg();
				} else if (response != null) {
					msg = "您已成功取消订阅: " + subscription.getProductName();
					// 在已订阅列表中找到取消订阅的一项，并在此列表中删除，并且类型变为1，并添加到推荐订阅中
					for (int i = subscribedItems.size() - 1; i >= 0; i--) {
						// Backward scan so remove(i) leaves unvisited lower indices in place;
						// moved items go to the end of the recommended list.
						if (subscription.getProductId().equals(subscribedItems.get(i).getProductId())) {
							subscribedItems.get(i).setType(1);
							recommendItems.add(subscribedItems.get(i));
							subscribedItems.remove(i);
						}
					}

					subscribedAdapter.notifyDataSetChanged();
					recommendAdapter.notifyDataSetChanged();
					// 调节listView的高度
					CommonUtils.fitListViewHeight(subscribedList);
					CommonUtils.fitListViewHeight(recommendList);

					refreshLists();
				}
				MessageToast messageToast = new MessageToast(context);
				messageToast.show(msg, Toast.LENGTH_SHORT);

			}

			@Override
			public void onRequestFail(int statusCode, Response errorObj) {
				if (loadingDialog10 != null) loadingDialog10.cancel();
				if (errorObj != null) {
					MessageToast messageToast = new MessageToast(context);
					messageToast.show(errorObj.getCode() + ":" + errorObj.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Loads both lists in one background run and binds them together, so bindData runs once with
	 * both keys and removes duplicates in one step, unlike the two callbacks of loadSubscriptions.
	 * Cancelling the dialog cancels the task, and a cancelled AsyncTask calls onCancelled instead
	 * of onPostExecute.
	 */
	@Deprecated
	class LoadSubscriptionsTask extends AsyncTask<Void, Void, Bundle> {
		LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = LoadingDialog.show(context, "",
					getResources().getString(R.string.loading_data), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoadSubscriptionsTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			Bundle result = new Bundle();
			HttpActions2 httpAction = new HttpActions2(context);
			BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>> tmp = null;

			try {
				String jsonStr = httpAction.getUserSubscribed(context);
				LogUtil.debug(LOG_TAG, "getUserSubscdribed result: " + jsonStr);
				// The TypeToken keeps the generic element type, which a plain class literal would
				// lose, so the parser can build SubscriptionBean items.
				Type type = new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
				}.getType();
				tmp = (BaseGateWayInterfaceEntity) ResponseParser.getInstance().parseTyped(jsonStr, type);
			} catch (ApiException e) {
				LogUtil.error(LOG_TAG, "getUserSubscdribed ERROR: " + e.getCode() + "\n" + e.getMessage());
				// On an API error a new entity holds the code and message; its info, not set here,
				// is what goes into the Bundle.
				tmp = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
				tmp.setCode(e.getCode());
				tmp.setMsg(e.getMessage());
			}
			result.putParcelableArrayList(subscribedKey, tmp.getInfo());

			try {
				String jsonStr = httpAction.getRecommendSubscription(context);
				LogUtil.debug(LOG_TAG, "getRecommednSubscription result: " + jsonStr);
				Type type = new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
				}.getType();
				// tmp is reassigned in both the try and the catch, so the first request's result
				// never lands under the second key.
				tmp = (BaseGateWayInterfaceEntity) ResponseParser.getInstance().parseTyped(jsonStr, type);
			} catch (ApiException e) {
				LogUtil.error(LOG_TAG, "getRecommednSubscription ERROR: " + e.getCode() + "\n" + e.getMessage());
				tmp = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
				tmp.setCode(e.getCode());
				tmp.setMsg(e.getMessage());
			}
			result.putParcelableArrayList(recommendKey, tmp.getInfo());

			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			if (loadingDialog != null) loadingDialog.cancel();
			// Runs on the main thread after doInBackground, so it may touch the views and lists.
			bindData(result);
		}

		@Override
		protected void onCancelled() {
			if (null != loadingDialog) loadingDialog.cancel();
			super.onCancelled();
		}
	}

	/**
	 * Background version of unsubscribe that returns the response code and message as strings.
	 */
	@Deprecated
	class UnsubscribeTask extends AsyncTask<SubscriptionBean, Void, Map<String, String>> {
		LoadingDialog progressDialog;
		SubscriptionBean product;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "", context.getString(R.string.unsubscription_loading), true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UnsubscribeTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Map<String, String> doInBackground(SubscriptionBean... params) {
			Map<String, String> result;
			try {
				// product is kept in a field because onPostExecute needs its id and name and only
				// receives the result map.
				product = params[0];
				HttpActions2 httpAction = new HttpActions2(context);
				String jsonStr = httpAction.unsubscribe(context, product.getProductId());
				LogUtil.debug(LOG_TAG, "userUnSubsription result: " + jsonStr);
				result = ResponseParser.getInstance().parseCodeMap(jsonStr);
			} catch (ApiException e) {
				LogUtil.error(LOG_TAG, "userUnSubsription ERROR: " + e.getCode() + "\n" + e.getMessage());
				// An ApiException is turned into the same map shape as a parsed response, so
				// onPostExecute handles both alike.
				result = new HashMap<String, String>();
				result.put("code", "" + e.getCode());
				result.put("msg", e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if (progressDialog != null) progressDialog.cancel();
			String msg = "";
			// The code string must parse as an integer; a missing or non-numeric code makes
			// Integer.valueOf throw NumberFormatException. 0 means success, -1 shows only the
			// code, and any other code shows code and message, e.g. code 5 with msg X gives "5 :
			// X".
			if (0 == Integer.valueOf(result.get("code"))) {
				msg = "您已成功取消订阅: " + product.getProductName();
				// 在已订阅列表中找到取消订阅的一项，并在此列表中删除，并且类型变为1，并添加到推荐订阅中
				for (int i = subscribedItems.size() - 1; i >= 0; i--) {
					if (product.getProductId().equals(subscribedItems.get(i).getProductId())) {
						subscribedItems.get(i).setType(1);
						recommendItems.add(subscribedItems.get(i));
						subscribedItems.remove(i);
					}
				}

				subscribedAdapter.notifyDataSetChanged();
				recommendAdapter.notifyDataSetChanged();
				// 调节listView的高度
				CommonUtils.fitListViewHeight(subscribedList);
				CommonUtils.fitListViewHeight(recommendList);

				refreshLists();
			} else {
				if (-1 == Integer.valueOf(result.get("code"))) {
					msg = "ErrorCode : " + result.get("code");
				} else {
					msg = result.get("code") + " : " + result.get("msg");
				}
			}
			new MessageToast(context).show(msg, Toast.LENGTH_SHORT);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) progressDialog.cancel();
			super.onCancelled();
		}
	}

	/**
	 * Background version of subscribe; no cancel listener is set on its dialog here, so closing
	 * the dialog does not cancel the task.
	 */
	class SubscribeTask extends AsyncTask<SubscriptionBean, Void, Map<String, String>> {
		LoadingDialog progressDialog;
		SubscriptionBean product;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "正在为您订阅，请稍后...");
			progressDialog.show();
		}

		@Override
		protected Map<String, String> doInBackground(SubscriptionBean... params) {
			Map<String, String> result;
			try {
				product = params[0];
				HttpActions2 httpAction = new HttpActions2(context);
				String jsonStr = httpAction.subscribe(context, product.getProductId());
				LogUtil.debug(LOG_TAG, "userSubsription result: " + jsonStr);
				// Parsed with parseSubscribeMap rather than the parseCodeMap used for
				// unsubscribing; onPostExecute reads the same code and msg keys either way.
				result = ResponseParser.getInstance().parseSubscribeMap(jsonStr);
			} catch (ApiException e) {
				LogUtil.error(LOG_TAG, "userSubsription ERROR: " + e.getCode() + "\n" + e.getMessage());
				result = new HashMap<String, String>();
				result.put("code", "" + e.getCode());
				result.put("msg", e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if (progressDialog != null) progressDialog.cancel();
			String msg = "";
			// Same code rules as UnsubscribeTask: 0 moves the product from recommended to
			// subscribed, -1 shows only the code, and other codes show code and message.
			if (0 == Integer.valueOf(result.get("code"))) {
				msg = "您已成功订阅：" + product.getProductName();
				// 在推荐栏目中找到被订阅的栏目，设置类型为0，并移动到已订阅的列表
				for (int i = recommendItems.size() - 1; i >= 0; i--) {
					if (product.getProductId().equals(recommendItems.get(i).getProductId())) {
						recommendItems.get(i).setType(0);
						subscribedItems.add(recommendItems.get(i));
						recommendItems.remove(i);
					}
				}

				subscribedAdapter.notifyDataSetChanged();
				recommendAdapter.notifyDataSetChanged();
				// 调节listView的高度
				CommonUtils.fitListViewHeight(subscribedList);
				CommonUtils.fitListViewHeight(recommendList);

				refreshLists();
			} else {
				if (-1 == Integer.valueOf(result.get("code"))) {
					msg = "ErrorCode : " + result.get("code");
				} else {
					msg = result.get("code") + " : " + result.get("msg");
				}
			}
			new MessageToast(context).show(msg, Toast.LENGTH_SHORT);
		}

		@Override
		protected void onCancelled() {
			// Closes the dialog when the task is cancelled, since onPostExecute does not run then.
			if (progressDialog != null) progressDialog.cancel();
			super.onCancelled();
		}
	}

}
