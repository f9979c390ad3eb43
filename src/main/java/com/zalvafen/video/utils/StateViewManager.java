/*
 * Process-wide singleton that switches loading, error, empty, no-network and not-logged-in state
 * views on and off inside an Activity or a parent View. Each show/hide pair follows the same path:
 * look up a ViewStub by id and inflate it on first use. On later calls, once the stub has replaced
 * itself with its layout, the method finds the inflated view by id and changes its visibility. The
 * singleton also holds a Context and screen metrics set by callers. That context backs the create
 * methods, showLoadFailView and the toasts after a refresh finishes, so setContext must run before
 * them.
 */
package com.zalvafen.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PullToRefreshView;

/**
 * 状态视图管理者，根据具体所处状态显示各状态菜单视图
 * 
 * 
 */
public class StateViewManager {

	/**
	 * Read by createNoNetworkView, createEmptyView, showLoadFailView and both refresh-finish
	 * methods; only showLoadFailView tolerates it being null.
	 */
	private Context context;
	/**
	 * Screen metrics stored for callers; only the getters read them here, and resetState sets all
	 * three back to zero.
	 */
	private int screenWidth;
	private int screenHeight;
	private int densityDpi;
	
	private static StateViewManager instance = null;
	private StateViewManager() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still end up sharing one instance.
	 */
	public static synchronized StateViewManager getInstance() {
		if (null == instance) {
			instance = new StateViewManager();
		}
		return instance;
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * The reference is kept in the singleton until replaced; resetState does not clear it.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	
	public int getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}


	/**
	 * 显示加载视图
	 * 
	 * @param activity
	 *            activity实例
	 */
	public void showLoading(Activity activity) {
		// A null activity is a no-op. The first call inflates the stub, which takes the stub out
		// of the hierarchy. Later calls therefore find no stub and instead look up
		// ll_loading_progress, which the inflated layout must carry, and make it visible.
		if (null != activity) {
			// 获取加载视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_loading);
			if (null != viewStub) {
				// 加载该视图
				viewStub.inflate();
			} else {
				// 显示加载进度
				LinearLayout progressLayout = (LinearLayout) activity.findViewById(R.id.ll_loading_progress);
				if (null != progressLayout) {
					progressLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 隐藏加载视图
	 * 
	 * @param activity
	 *            activity实例
	 * 
	 */
	public void hideLoading(Activity activity) {
		// When the stub is still present, hiding inflates it anyway and sets the result GONE, so
		// the layout exists and later show calls take the lookup path.
		if (null != activity) {
			// 获取加载视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_loading);
			if (null != viewStub) {
				// 加载该视图并隐藏
				View view = viewStub.inflate();
				view.setVisibility(View.GONE);
			} else {
				// 隐藏加载进度
				LinearLayout progressLayout = (LinearLayout) activity.findViewById(R.id.ll_loading_progress);
				if (null != progressLayout) {
					progressLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 显示加载视图
	 * 
	 * @param parentView
	 *            父视图
	 */
	public void showLoading(View parentView) {
		// Same path as the Activity overload, but searching below parentView, so the stub and
		// progress layout must be its descendants.
		if (null != parentView) {
			// 获取加载视图stub
			ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.viewsub_loading);
			if (null != viewStub) {
				// 加载该视图
				viewStub.inflate();
			} else {
				// 显示加载进度
				LinearLayout progressLayout = (LinearLayout) parentView.findViewById(R.id.ll_loading_progress);
				if (null != progressLayout) {
					progressLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * 隐藏加载视图
	 * 
	 * @param parentView
	 *            父视图
	 * 
	 */
	public void hideLoading(View parentView) {
		// A null parentView leaves everything unchanged.
		if (null != parentView) {
			// 获取加载视图stub
			ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.viewsub_loading);
			if (null != viewStub) {
				// 加载该视图并隐藏
				View view = viewStub.inflate();
				view.setVisibility(View.GONE);
			} else {
				// 隐藏加载进度
				LinearLayout progressLayout = (LinearLayout) parentView.findViewById(R.id.ll_loading_progress);
				if (null != progressLayout) {
					progressLayout.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * 显示错误视图
	 * 
	 * @param activity
	 *            activity实例
	 * @param errorMessage
	 *            错误文本
	 */
	public View showError(Activity activity, String errorMessage) {
		// Returns the inflated error layout on first use but the error_message TextView on later
		// calls, so the returned view differs by path; null when the activity is null or nothing
		// is found.
		View error = null;
		if (null != activity) {
			// 获取错误视图stub
			ViewStub stub = (ViewStub) activity.findViewById(R.id.viewsub_error);
			if (null != stub) {
				error = stub.inflate();
				TextView view = (TextView) error.findViewById(R.id.error_message);
				view.setText(errorMessage);
			} else {
				// 显示错误信息
				error = (TextView) activity.findViewById(R.id.error_message);
				if (null != error) {
					((TextView) error).setText(errorMessage);
					error.setVisibility(View.VISIBLE);
				}
			}
		}
		return error;
	}

	/**
	 * 隐藏错误视图
	 * 
	 * @param activity
	 *            activity实例
	 * 
	 */
	public View hideError(Activity activity) {
		View error = null;
		if (null != activity) {
			// 获取错误视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_error);
			if (null != viewStub) {
				// 加载该视图并隐藏
				error = viewStub.inflate();
				error.setVisibility(View.GONE);
			} else {
				// 隐藏错误信息
				error = (TextView) activity.findViewById(R.id.error_message);
				if (null != error) {
					error.setVisibility(View.GONE);
				}
			}
		}
		return error;
	}

	/**
	 * 显示错误视图
	 * 
	 * @param parentView
	 *            视图
	 * @param errorMessage
	 *            错误文本
	 */
	public View showError(View parentView, String errorMessage) {
		// Mirrors the Activity overload below parentView; the cast requires error_message to be a
		// TextView.
		View error = null;
		if (null != parentView) {
			// 获取错误视图stub
			ViewStub stub = (ViewStub) parentView.findViewById(R.id.viewsub_error);
			if (null != stub) {
				error = stub.inflate();
				TextView view = (TextView) error.findViewById(R.id.error_message);
				view.setText(errorMessage);
			} else {
				// 显示错误信息
				error = (TextView) parentView.findViewById(R.id.error_message);
				if (null != error) {
					((TextView) error).setText(errorMessage);
					error.setVisibility(View.VISIBLE);
				}
			}

		}
		return error;
	}

	/**
	 * 隐藏错误视图
	 * 
	 * @param parentView
	 *            父视图
	 * 
	 */
	public View hideError(View parentView) {
		// Returns the view that was hidden, or null when neither the stub nor the message view
		// exists under parentView.
		View error = null;
		if (null != parentView) {
			// 获取错误视图stub
			ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.viewsub_error);
			if (null != viewStub) {
				// 加载该视图并隐藏
				error = viewStub.inflate();
				error.setVisibility(View.GONE);
			} else {
				// 隐藏错误信息
				error = (TextView) parentView.findViewById(R.id.error_message);
				if (null != error) {
					error.setVisibility(View.GONE);
				}
			}
		}
		return error;
	}

	/**
	 * 创建无网络视图，需经回调自行处理加载该视图
	 * 
	 * @param noNetworkMessage
	 *            无网络文本
	 * @param callback
	 *            回调
	 */
	public View createNoNetworkView(String noNetworkMessage, final ClickCallback callback) {

		// Inflates with no parent, so the caller must attach the view. The layout comes from the
		// singleton's context, which must be set, and taps go straight to callback, which must be
		// non-null by then.
		View view = LayoutInflater.from(StateViewManager.getInstance().getContext())
				.inflate(R.layout.no_network_layout, null);

		TextView messageView = (TextView) view.findViewById(R.id.nonetwork_message);
		messageView.setText(noNetworkMessage);

		Button btn = (Button) view.findViewById(R.id.nonetwork_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.doClick(v);

			}
		});
		return view;
	}

	/**
	 * 显示无网络视图
	 * 
	 * @param parentView
	 *            父视图
	 * @param noNetworkMessage
	 *            无网络文本
	 * @param callback
	 *            回调
	 */
	public View showNoNetwork(View parentView, String noNetworkMessage, final ClickCallback callback) {
		// The first call inflates the stub and wires the button. Later calls find
		// nonetwork_layout, set its text and listener again, replacing the earlier listener, and
		// make it visible. A null callback makes taps do nothing.
		View view = null;
		if (null != parentView) {
			// 获取无网络视图stub
			ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.viewsub_nonetwork);
			if (null != viewStub) {
				// 加载该视图
				view = viewStub.inflate();
				TextView messageView = (TextView) view.findViewById(R.id.nonetwork_message);
				messageView.setText(noNetworkMessage);
				Button btn = (Button) view.findViewById(R.id.nonetwork_btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.doClick(v);
						}

					}
				});
			} else {
				// 显示无网络信息
				LinearLayout layout = (LinearLayout) parentView.findViewById(R.id.nonetwork_layout);
				if (null != layout) {
					view = layout;
					TextView messageView = (TextView) layout.findViewById(R.id.nonetwork_message);
					messageView.setText(noNetworkMessage);
					Button btn = (Button) layout.findViewById(R.id.nonetwork_btn);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.doClick(v);
							}

						}
					});
					view.setVisibility(View.VISIBLE);

				}
			}

		}
		return view;
	}

	/**
	 * 隐藏无网络视图
	 * 
	 * @param parentView
	 *            父视图
	 * 
	 */
	public View hideNoNetwork(View parentView) {
		View view = null;
		if (null != parentView) {
			// 获取无网络视图stub
			ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.viewsub_nonetwork);
			if (null != viewStub) {
				// 加载该视图并隐藏
				view = viewStub.inflate();
				view.setVisibility(View.GONE);
			} else {
				// 隐藏无网络视图
				LinearLayout layout = (LinearLayout) parentView.findViewById(R.id.nonetwork_layout);
				if (null != layout) {
					view = layout;
					view.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * 显示无网络视图
	 * 
	 * @param activity
	 *            activity实例
	 * @param noNetworkMessage
	 *            无网络文本
	 * @param callback
	 *            回调
	 */
	public View showNoNetwork(Activity activity, String noNetworkMessage, final ClickCallback callback) {
		// Activity counterpart of the View overload, with the same stub-then-layout lookup and
		// null-tolerant callback.
		View view = null;
		if (null != activity) {
			// 获取无网络视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_nonetwork);
			if (null != viewStub) {
				// 加载该视图
				view = viewStub.inflate();
				TextView messageView = (TextView) view.findViewById(R.id.nonetwork_message);
				messageView.setText(noNetworkMessage);
				Button btn = (Button) view.findViewById(R.id.nonetwork_btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.doClick(v);
						}

					}
				});
			} else {
				// 显示无网络信息
				LinearLayout layout = (LinearLayout) activity.findViewById(R.id.nonetwork_layout);
				if (null != layout) {
					view = layout;
					TextView messageView = (TextView) layout.findViewById(R.id.nonetwork_message);
					messageView.setText(noNetworkMessage);
					Button btn = (Button) layout.findViewById(R.id.nonetwork_btn);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.doClick(v);
							}

						}
					});
					view.setVisibility(View.VISIBLE);

				}
			}

		}
		return view;
	}

	/**
	 * 隐藏无网络视图
	 * 
	 * @param activity
	 *            activity实例
	 * 
	 */
	public View hideNoNetwork(Activity activity) {
		// Returns null when the activity is null or neither the stub nor nonetwork_layout is
		// found.
		View view = null;
		if (null != activity) {
			// 获取无网络视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_nonetwork);
			if (null != viewStub) {
				// 加载该视图并隐藏
				view = viewStub.inflate();
				view.setVisibility(View.GONE);
			} else {

				// 隐藏无网络视图
				LinearLayout layout = (LinearLayout) activity.findViewById(R.id.nonetwork_layout);
				if (null != layout) {
					view = layout;
					view.setVisibility(View.GONE);
				}

			}
		}
		return view;
	}

	/**
	 * 创建为空视图，需经回调自行处理加载该视图
	 * 
	 * @param message
	 *            为空提示文本
	 */
	public View createEmptyView(String message) {

		// Also the base layout for createErrorView and createMessageView; the returned view is not
		// attached to any parent.
		View view = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.empty_layout,
				null);
		TextView messageView = (TextView) view.findViewById(R.id.empty_message);
		messageView.setText(message);
		return view;
	}

	/**
	 * 显示为空视图
	 * 
	 * @param activity
	 *            activity实例
	 * @param message
	 *            为空提示文本
	 */
	public View showEmpty(Activity activity, String message) {
		// Like showError, returns the inflated layout the first time and the empty_message
		// TextView afterwards.
		View empty = null;
		if (null != activity) {
			// 获取为空视图stub
			ViewStub stub = (ViewStub) activity.findViewById(R.id.viewsub_empty);
			if (null != stub) {
				empty = stub.inflate();
				TextView view = (TextView) empty.findViewById(R.id.empty_message);
				view.setText(message);
			} else {
				// 显示为空信息
				empty = (TextView) activity.findViewById(R.id.empty_message);
				if (null != empty) {
					((TextView) empty).setText(message);
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
		return empty;
	}

	/**
	 * 显示为空视图
	 * 
	 * @param view
	 *            视图
	 * @param message
	 *            为空文本
	 */
	public View showEmpty(View view, String message) {
		// The parameter named view is the parent searched, as in the other View overloads.
		View empty = null;
		if (null != view) {
			// 获取为空视图stub
			ViewStub stub = (ViewStub) view.findViewById(R.id.viewsub_empty);
			if (null != stub) {
				empty = stub.inflate();
				TextView stubView = (TextView) empty.findViewById(R.id.empty_message);
				stubView.setText(message);
			} else {
				// 显示为空信息
				empty = (TextView) view.findViewById(R.id.empty_message);
				if (null != empty) {
					((TextView) empty).setText(message);
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
		return empty;
	}

	/**
	 * 隐藏为空视图
	 * 
	 * @param activity
	 *            activity实例
	 * 
	 */
	public View hideEmpty(Activity activity) {
		View empty = null;
		if (null != activity) {
			// 获取为空视图stub
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewsub_empty);
			if (null != viewStub) {
				// 加载该视图并隐藏
				empty = viewStub.inflate();
				empty.setVisibility(View.GONE);
			} else {
				// 隐藏为空信息
				empty = (TextView) activity.findViewById(R.id.empty_message);
				if (null != empty) {
					empty.setVisibility(View.GONE);
				}
			}
		}
		return empty;
	}

	/**
	 * 隐藏为空视图
	 * 
	 * @param view
	 *            视图
	 * 
	 */
	public View hideEmpty(View view) {
		// Returns null when view is null or neither the stub nor empty_message exists below it.
		View empty = null;
		if (null != view) {
			// 获取为空视图stub
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewsub_empty);
			if (null != viewStub) {
				// 加载该视图并隐藏
				empty = viewStub.inflate();
				empty.setVisibility(View.GONE);
			} else {
				// 隐藏为空信息
				empty = (TextView) view.findViewById(R.id.empty_message);
				if (null != empty) {
					empty.setVisibility(View.GONE);
				}
			}
		}
		return empty;
	}

	/**
	 * 显示未登录视图
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 *            视图
	 * @param message
	 *            未登录文本
	 */
	public View showNotLogin(final Context context, View view, String message) {
		// view must be non-null, and on the fallback path notlogin_button must exist below it,
		// since its listener is set without a check. Each tap starts LoginAndRegisterActivity
		// through the given context.
		View notLogin = null;
		// 获取未登录视图stub
		ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_notlogin);
		if (null != stub) {
			notLogin = stub.inflate();
			TextView notloginMessage = (TextView) notLogin.findViewById(R.id.notlogin_message);
			notloginMessage.setText(message);

			Button notloginBtn = (Button) notLogin.findViewById(R.id.notlogin_button);
			notloginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
				}
			});
		} else {
			// 显示未登录信息
			notLogin = (TextView) view.findViewById(R.id.notlogin_message);
			if (null != notLogin) {
				((TextView) notLogin).setText(message);
				notLogin.setVisibility(View.VISIBLE);
			}
			Button notloginBtn = (Button) view.findViewById(R.id.notlogin_button);
			notloginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
				}
			});
		}
		return notLogin;
	}

	/**
	 * 隐藏未登录视图
	 * 
	 * @param view
	 *            视图
	 * 
	 */
	public View hideNotLogin(View view) {
		View notLogin = null;
		if (null != view) {
			// 获取未登录视图stub
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_notlogin);
			if (null != viewStub) {
				// 加载该视图并隐藏
				notLogin = viewStub.inflate();
				notLogin.setVisibility(View.GONE);
			} else {
				// 隐藏未登录信息
				notLogin = (TextView) view.findViewById(R.id.notlogin_message);
				if (null != notLogin) {
					notLogin.setVisibility(View.GONE);
				}
				// The fallback hides the button separately, because on the stub path it sits
				// inside the inflated layout that is hidden as a whole.
				Button notloginBtn = (Button) view.findViewById(R.id.notlogin_button);
				if (null != notloginBtn) {
					notloginBtn.setVisibility(View.GONE);
				}
			}
		}
		return notLogin;
	}


	public String getToken() {
		// Delegates to the AppState singleton on every call; nothing is cached here.
		return AppState.getInstance().getToken();
	}

	/** Called when the user taps a load-failed view to load again. */
	public interface LoadingListener {
		void doClick(View view);
	}

	/**
	 * Marks views built by createMessageView so removeMessageView can tell them apart from the
	 * root's other children.
	 */
	private static final String MESSAGE_VIEW_TAG = "state_message_view";

	public View showErrorView(View parentView, MessageUtils message) {
		// A null message shows an empty string in the error view.
		return showError(parentView, message == null ? "" : message.getText());
	}

	/** Shows the error view with the no-network text; the caller's tap handler reloads. */
	public View showLoadFailView(View parentView) {
		// Uses an empty string when setContext was never called, instead of failing.
		return showError(parentView, context == null ? "" : context.getString(R.string.no_network));
	}

	/** An error view that calls the listener when tapped. */
	public View createErrorView(String message, View.OnClickListener listener) {
		// Reuses the empty layout and puts the listener on its root, so a tap anywhere on it
		// fires.
		View view = createEmptyView(message);
		view.setOnClickListener(listener);
		return view;
	}

	public View createMessageView(MessageUtils message) {
		View view = createEmptyView(message == null ? "" : message.getText());
		view.setTag(MESSAGE_VIEW_TAG);
		return view;
	}

	/** Adds a message view in the middle of the root, which must be a view group. */
	public View addMessageView(View root, MessageUtils message) {
		// Removing earlier tagged views first leaves at most one message view from this method in
		// the root. A root that is not a ViewGroup gets nothing added, but the detached view is
		// still returned.
		removeMessageView(root);
		View view = createMessageView(message);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			if (group instanceof android.widget.RelativeLayout) {
				// In a RelativeLayout the view wraps its content and is centred; other groups add
				// it with their own default layout params.
				android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
				group.addView(view, lp);
			} else {
				group.addView(view);
			}
		}
		return view;
	}

	/** Removes the message views that addMessageView put into the root. */
	public void removeMessageView(View root) {
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			// Walks from the last child down, so removing index i does not shift the children
			// still to be visited.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (MESSAGE_VIEW_TAG.equals(group.getChildAt(i).getTag())) {
					group.removeViewAt(i);
				}
			}
		}
	}

	/**
	 * 回调函数
	 * 
	 */
	public static interface ClickCallback {
		/**
		 * Used by createNoNetworkView and showNoNetwork; the view passed in is the tapped button.
		 */
		public void doClick(View view);

	}

	/**
	 * 停止刷新
	 * 
	 * @param refreshView
	 * 
	 * @param showTItle
	 *            是否提示数据已全部加载
	 */
	public void finishPullToRefresh(final PullToRefreshBase refreshView, final boolean showTItle) {

		// Waits two seconds on the thread pool, then finishes in onPostExecute on the UI thread,
		// where the refresh view may be touched. A null refreshView is skipped.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt only cuts the wait short; completion still runs in
					// onPostExecute.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
				// 如果没有更多
				if (showTItle) {
					MessageToast toast = new MessageToast(context);
					// The toast reads resources from the singleton context, so setContext must
					// have run whenever showTItle is true.
					toast.show(context.getResources().getString(R.string.data_is_all_loaded), Toast.LENGTH_LONG);
				}
			};

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void finishPullToRefreshView(final PullToRefreshView view, final boolean isFooter) {

		// view must be non-null; isFooter chooses footer completion or a reset, and the no-network
		// toast is shown in both cases.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (isFooter) {
					view.onFooterRefreshComplete();
				} else {
					view.reset();
				}
				// 提示无网络
				MessageToast toast = new MessageToast(context);
				toast.show(context.getResources().getString(R.string.appwidget_no_network), Toast.LENGTH_LONG);
			};

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 重置状态数据
	 */
	public void resetState() {
		// 重置屏幕高度，屏幕宽度,屏幕密度
		setScreenHeight(0);
		// This zeroes the screen metrics that LoadingActivity sets from the display: height, width
		// and density.
		setScreenWidth(0);
		setDensityDpi(0);
	}
}
