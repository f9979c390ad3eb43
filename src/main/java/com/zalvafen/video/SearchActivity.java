/*
 * Runs a search screen where typing fetches keyword suggestions into a history and suggestion
 * fragment, and searching saves the keyword, loads category tabs from a server and swaps in a
 * tabbed result fragment. Clicks, the keyboard search action and the voice button lead through
 * handleSearchClick or doSearch to loadCategoryTabs, whose callbacks fill mResultTabs before
 * showResultFragment builds a result fragment over that list. The back button, back key and cancel
 * button all read the flags mOriginalVisible, mSearchMode and mFromAreaSearch to decide whether to
 * return to the original fragment or finish. A screen opened from area search skips the original
 * fragment and loads tabs at once.
 */
package com.zalvafen.video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.adapter.SearchInputAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.CategoryItemInfo;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.multivideo.VideoSelectPopup;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CategoryComparator;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.ProcessSoftInputLayout;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Holds the most recently created screen and serves as the Context for toasts, dialogs and
	 * request callbacks in this class.
	 */
	public static Context sContext;
	/**
	 * Written by the text watcher on every change; the voice button reads it to choose between
	 * starting speech input and searching.
	 */
	public static boolean sHasSearchText = false;
	public static boolean sActive = false;
	
	@SuppressWarnings("unused")
    private static final String TAG = "SearchActivity";
	
	/**
	 * Request code that onActivityResult matches to pick out speech recognition results.
	 */
	private static final int REQUEST_SPEECH = 189;
	
	private ProcessSoftInputLayout mSoftInputLayout;
	private TextView mSearchButton;
	private Button mClearButton;
	// input the keyword
	public EditText mSearchInput;
	public String mKeyword;
	private SearchHistoryDao mHistoryDao;
	MessageToast mDialog;
	
	/**
	 * MSG_LOAD_CATEGORIES and MSG_SET_TEXT are handler message codes. TRANSIT_FRAGMENT_OPEN is
	 * both a handler code and the value passed to setTransition. SUGGEST_LIMIT is the number of
	 * suggestions asked of the server.
	 */
	private static final int MSG_LOAD_CATEGORIES = 1,TRANSIT_FRAGMENT_OPEN=4097,MSG_SET_TEXT=2,
			SUGGEST_LIMIT = 8;
	private final static String SELECT_CONTENT_KEY = "selectContent";
	private List<CategoryItemInfo> mCategoryItems = new ArrayList<CategoryItemInfo>();
	private BaseEntity<ArrayList<CategoryItemInfo>> mCategoryEntity;
	
	public boolean mOriginalVisible = false;
	public boolean mResultVisible = false;

	/**
	 * Starts as "0" and is replaced from the extras on the area-search path; it is sent with
	 * suggestion requests and stamped on every result tab.
	 */
	public String mProductId = "0";

	private Handler mHandler;
	
	private boolean mHasFocus = false;
	/**
	 * A value of -1 means no search click has been accepted yet, so isClickAllowed lets the first
	 * click through.
	 */
	private long mLastSearchTime = -1;
	
	Boolean mFromNotification = false;
	private boolean mFromAreaSearch = false;
	private SearchOriginalFragment mOriginalFragment;
	private ViewPagerFragment mResultFragment;
	
	// Related content auto-complete
	private ListView mSuggestList;
	private SearchInputAdapter mSuggestAdapter;
	private List<String> mSuggestions = new ArrayList<String>(); // related content
	private PopupWindow mSuggestPopup;
	public boolean mSuggestPopupHidden = true;
	/**
	 * Rebuilt by each tab load and handed to the new result fragment as the same list object.
	 */
	private List<LiveInteractTab> mResultTabs = new ArrayList<LiveInteractTab>();

	private com.zalvafen.net.association.VideoApi mAssociationRequest;
	private com.zalvafen.net.category.VideoApi categoryApi;
	
	// Search mode: search(default) or cancel
	public int mSearchMode = 1;
	/**
	 * Turned off while showResultFragment writes the keyword back into the input, so that echo
	 * neither fetches suggestions nor shows the clear button. It is turned on again when the input
	 * gains focus.
	 */
	public boolean mAllowSuggest = true;
	/**
	 * Cleared once results are shown, so the next edit of the text brings the original fragment
	 * back as well as fetching suggestions.
	 */
	private boolean mNeedOriginalRefresh = true;
	
	/**
	 * Stays true until the input first holds text; while it is true, doSearch uses the input's
	 * hint as the keyword.
	 */
	private boolean mShowHint=true;
	{
		// Both clients are created before onCreate runs, because the area-search path calls
		// loadCategoryTabs from onCreate.
		categoryApi=new com.zalvafen.net.category.VideoApiImpl();
		mAssociationRequest = new com.zalvafen.net.association.VideoApiImpl();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_new);
		sContext = this;
		// Search history is written through this DAO each time a normal search runs.
		mHistoryDao=new SearchHistoryDao( OpenHelperManager.getHelper(this, DatabaseHelper.class));
		// The flag is static: a new screen starts with an empty input, whatever an earlier one held
		// (else the voice button searched instead of listening).
		sHasSearchText = false;
		initViews();
		
		Bundle extras = null;
		extras = getIntent().getExtras();
		if(null != extras)
			mFromAreaSearch = extras.getBoolean("isFromAreacodeSearchFragment");
		if(mFromAreaSearch == true){
			Bundle params = new Bundle();
			params.putInt("pno", 1);
			params.putInt("psize", 20);
			params.putString("keyword", extras.getString("keyword"));
			params.putInt("contentType", extras.getInt("contentType"));
			if(!TextUtils.isEmpty(mProductId)){
				params.putString("productId", extras.getString("productId"));
				mProductId = extras.getString("productId");
			}
			// On this path the keyword and product id come from the extras. No handler, original
			// fragment or dialog is created, and loadCategoryTabs goes straight to the result tabs
			// with search type 3.
			mSearchInput.setBackgroundResource(R.drawable.search_input_bg);
			mKeyword = extras.getString("keyword");
			loadCategoryTabs(3);
		}
		else{
			if (extras != null) {
				if(extras.containsKey("ACTION_NOTIFICATION")) {
					mFromNotification = extras.getBoolean("ACTION_NOTIFICATION");
				}
			}
			createHandler();
			showOriginalFragment();
			mDialog = new MessageToast(sContext);
			// Runs after createHandler and showOriginalFragment, because the search it may start
			// expects the input and fragments to be in place.
			handleIntentParams();
		}
	}
	
	
	
	/**
	 * 请求关键字
	 */
	private void handleIntentParams() {
		// Expects the extra "params" to be a JSON text with a keywordSearch field. Example:
		// {"keywordSearch":"abc"} puts "abc" into the input, and the text watcher then clears
		// mShowHint, so doSearch searches "abc". If the field is missing, optString gives an empty
		// string and the hint or an empty-key toast applies. Setting mFromAreaSearch makes back
		// finish the screen.
		if (getIntent().hasExtra("params")) {
			String params = getIntent().getStringExtra("params");
			try {
				JSONObject json = new JSONObject(params);
				String keyword = json.optString("keywordSearch");
				mSearchInput.setText(keyword);
				mFromAreaSearch = true;
				doSearch();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The first call adds the original fragment; later calls reload its history and show it again.
	 * Any result fragment is removed, and the commit is skipped once the fragment manager is
	 * destroyed.
	 */
	public void showOriginalFragment() {
		mOriginalVisible = true;
		mResultVisible = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mResultFragment != null) transaction.remove(mResultFragment);
		if (mOriginalFragment == null) {
			mOriginalFragment = new SearchOriginalFragment();
			mOriginalFragment.setSearchInput(mSearchInput);
			transaction.add(R.id.ll_search_content, mOriginalFragment, "searchOriginal");
		} else {
			mOriginalFragment.loadHistory();
			transaction.show(mOriginalFragment);
		}
		transaction.setTransition(TRANSIT_FRAGMENT_OPEN);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
		if(!getSupportFragmentManager().isDestroyed()){
			transaction.commitAllowingStateLoss();
		}
	}
	/**
	 * The original fragment is only hidden, so its state survives for the back path. The result
	 * fragment is replaced by a new one on every call.
	 */
	public void showResultFragment() {
		mSearchInput.clearFocus();
		
		if (!TextUtils.isEmpty(mKeyword)) {
			// Suggestions are turned off before setText, because setText fires the text watcher,
			// which would otherwise request suggestions for the echoed keyword.
			mAllowSuggest=false;
			mSearchInput.setText(mKeyword);
		}
		mOriginalVisible = false;
		mResultVisible = true;
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mOriginalFragment != null) {
			transaction.hide(mOriginalFragment);
			mNeedOriginalRefresh = false;
		}
		if (mResultFragment != null) {
			transaction.remove(mResultFragment);
		} 
		{
			mResultFragment = new ViewPagerFragment();
			mResultFragment.setTabList(mResultTabs);
			mResultFragment.setSearchStyle(true);
			transaction.add(R.id.ll_search_content, mResultFragment, "SearchResult");
		}
		
		transaction.setTransition(TRANSIT_FRAGMENT_OPEN);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
		if(!getSupportFragmentManager().isDestroyed()){
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog and popup and cancels the outstanding suggestion request before the
		// activity is torn down.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (null != mSuggestPopup) {
			dismissSuggestPopup();
			mSuggestPopup = null;
		}
		// 取消词联想请求
		if (null != mAssociationRequest) {
            mAssociationRequest.cancel(62);
        }
		super.onDestroy();
	}
	
	/** A list request of this screen failed: the loading view goes and the user is told. */
	public void cancelRefresh() {
		hideLoadingView();
		new MessageToast(this).show(getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);
	}

	@Override
	protected void onResume() {
		LogUtil.debug(TAG, "--> onResume");
		super.onResume();
	}
	
	/**
	 * Bring focus to input field
	 */
	protected void focusInput() {
		// On touch screens, requestFocus succeeds only once the view is focusable in touch mode,
		// so both flags are set first.
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);
		mSearchInput.requestFocus();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first recognition match is used. It is passed through the handler, whose
		// MSG_SET_TEXT case puts it in the input with the cursor at the end.
		if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			LogUtil.debug(TAG, "matches.size() = " + matches.size());
			if (matches.size() > 0) {
				Message msg = new Message();
				msg.what = MSG_SET_TEXT;
				msg.obj = matches.get(0);
				mHandler.sendMessage(msg);
			}
		}
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Keeps sHasSearchText in step with the input. On the first non-empty text it swaps the hint
	 * to search_input_hint and clears mShowHint, so later searches use the typed text instead of
	 * the hint.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() == 0) {
				sHasSearchText = false;
			} else {
				sHasSearchText = true;
				if(mShowHint){
					mSearchInput.setHint(sContext.getResources().getString(R.string.search_input_hint));
					mShowHint=false;
				}
				// The clear button appears only while suggestions are allowed, so the keyword
				// echoed by showResultFragment does not show it.
				if(mAllowSuggest)
				mClearButton.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including programmatic setText calls, goes on to onSearchTextChanged.
			final String text = s.toString();
			onSearchTextChanged(text);
		}
	};
	
	public void requestInputFocus(){
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);
		mSearchInput.requestFocus();
	}

	private void initViews() {
		mSearchButton = (TextView) findViewById(R.id.tv_search);
		mClearButton = (Button) findViewById(R.id.btn_search_clear_input);
		mSearchInput = (EditText) findViewById(R.id.et_search_input);
		mSoftInputLayout = (ProcessSoftInputLayout) findViewById(R.id.ll_search_content);
		mSoftInputLayout.setEditText(mSearchInput);

		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					mSearchInput.setText("");
					CommonUtils.hideKeyboard(view);
				}
				mHasFocus = hasFocus;
			}
		});
		mSearchInput.setPadding(0, 0, 20, 0);
		mSearchButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);
		mSearchInput.setOnClickListener(this);
		mSearchInput.setOnEditorActionListener(this);
		
		mSearchInput.addTextChangedListener(mTextWatcher);
		// When focus returns, the screen goes back to search mode: suggestions are allowed again,
		// the button reads "search", and suggestions for the current text are requested.
		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAllowSuggest = true;
					if (!StringUtils.isEmpty(mSearchInput.getText().toString())) {
						mClearButton.setVisibility(View.VISIBLE);
					}
					mSearchMode = 1;
					mSearchButton.setText(sContext.getString(R.string.search));
					onSearchTextChanged(mSearchInput.getText().toString());
				}
			}
		});

		// 皮肤切换
		SkinManager.getInstance(this).applyNormalTitle(findViewById(R.id.search_lay_top), mSearchButton, null);
	}

	private void doSearch() {
		// Example: before any typing, a layout hint such as "news" becomes the keyword even though
		// the input is empty; once text has been typed, the typed text is used.
		if (mShowHint && !TextUtils.isEmpty(mSearchInput.getHint())) {
			mKeyword = mSearchInput.getHint().toString();
		} else {
			mKeyword = mSearchInput.getText().toString();
		}

		// 埋码Search
		{
			// The analytics events fire before the empty check, so an empty keyword is still
			// reported.
			BiAgent.onEvent(this, "btn_search", mKeyword, 1);
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("keyWords", mKeyword);
			com.tencent.beacon.event.UserAction.onUserAction("SEARCH", true, -1L, -1L, map, true);
		}

		if (TextUtils.isEmpty(mKeyword)) {
			new MessageToast(sContext).show(getString(R.string.plz_input_search_key), Toast.LENGTH_SHORT);
		} else {
			// debug: the keywords below act only while the debug switch (system_debug_on) is on; else they are searched
			String debugKeyword = LogUtil.isLogEnabled() ? mKeyword : "";
			 // None of the matching keyword branches saves history or loads tabs. The first two
			 // return early, and the rest fall through to the end of the method.
			 if ("TYSXDEBUG".equals(debugKeyword)) { // 调试屏
				 startActivity(new Intent(this, DebugInfoActivity.class));
				 return;
			 } else if ("TYSXBACKDOOR".equalsIgnoreCase(debugKeyword.trim())) { // 后台测试屏
				 startActivity(new Intent(this, BackdoorActivity.class));
				 return;
			 }else if ("TYSXCHECK".equals(debugKeyword)) { // 框架序列图监测屏
	             startActivity(new Intent(this, CheckInfoActivity.class));
	         } else if ("TYSXJSCHECK".equals(debugKeyword)) { // js请求监测屏
	             startActivity(new Intent(this, CheckJsActivity.class));
	         } else if ("TYSXCHECKWEB".equals(debugKeyword)) { // webview监测屏
	             startActivity(new Intent(this, CheckWebActivity.class));
	         } else if ("TYSXVLC".equals(debugKeyword)) { // VLC视频信息屏
	             startActivity(new Intent(this, VLCInfoActivity.class));
	         } else if ("TYSXPCHECKTOKEN".equals(debugKeyword)) { // 取消token一致性检测
	        	 AppState.getInstance().setToken(null);
	         } else if ("TYSXPLAYCHECK".equals(debugKeyword)) { // 播放监测屏
	        	 startActivity(new Intent(this, CheckPlayActivity.class));
	         } else if ("TYSXCHECKZH".equals(debugKeyword)) { // 切换综合页
	        	 final EditText input = new EditText(this);
	        	 input.setText("/clt4/xtysxkhd/dsy/fskvcssy/index.json");
	        	 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        	 dialog.setTitle("请输入综合页地址")
	        	 .setIcon(android.R.drawable.ic_dialog_info)
	        	 .setView(input)
	        	 .setNegativeButton("Cancel", null);
	        	 dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 RecommendData rd = new RecommendData();
						 rd.setClickType(3);
						 rd.setClickParam(input.getText().toString());
						 rd.setTitle("测试综合页");
						 rd.dealWithClickType( sContext);
					}
				});
	        	 dialog.show();
	         }else if ("TYSXDETAILWEB".equals(debugKeyword)) { //开关详情页钥匙
	        	 // Any stored value other than "on", including none, counts as off, so the first
	        	 // use turns the switch on.
	        	 if ("on".equalsIgnoreCase(PreferencesUtils.getDetailSwitch())) {
	        		 PreferencesUtils.saveDetailSwitch("off");
	        		 Toast.makeText(sContext, "关闭点播详情页Web开关", Toast.LENGTH_SHORT).show();
	        	 } else {
	        		 PreferencesUtils.saveDetailSwitch("on");
	        		 Toast.makeText(sContext, "打开点播详情页Web开关", Toast.LENGTH_SHORT).show();
	        	 } 
	         }else if ("TYSXLIVEWEB".equals(debugKeyword)) { //开关直播详情页Web钥匙
	        	 if ("on".equalsIgnoreCase(PreferencesUtils.getLiveDetailSwitch())) {
	        		 PreferencesUtils.saveLiveDetailSwitch("off");
	        		 Toast.makeText(sContext, "关闭直播H5详情页Web开关", Toast.LENGTH_SHORT).show();
	        	 } else {
	        		 PreferencesUtils.saveLiveDetailSwitch("on");
	        		 Toast.makeText(sContext, "打开H5详情页Web开关", Toast.LENGTH_SHORT).show();
	        	 } 
	         }else if ("tysxmultivideo".equals(debugKeyword)) { //多视频测试
	        	 VideoSelectPopup videoSelectPopup = new VideoSelectPopup(this, "multi_video_test_data.txt");
	        	 videoSelectPopup.showAt(mSearchButton);
	         }
			 else if("TYSXSKINTEST".equals(debugKeyword)){
					Intent intent = new Intent(this,SkinCheckActivity.class);
					startActivity(intent);
				}// 皮肤检测测试界面
			else {
				// History is saved before the tab request, so a keyword is kept even if the
				// request later fails.
				SearchHistory history=new SearchHistory();
				history.setContext(mKeyword);
				mHistoryDao.save(history);
				loadCategoryTabs(3);
			}
		}
	}
	/**
	 * On success, the first category must exist, carry data and have type 1, or nothing is shown.
	 * Otherwise the tabs become an "all" tab plus one tab per item, whose area type is the item's
	 * click param. Example: two items give three tabs. On failure a single "all" tab with area
	 * type "0" and no search type is used. Each tab takes mKeyword and mProductId as they are when
	 * the callback runs.
	 */
	public void loadCategoryTabs(final int searchType){
		
		categoryApi.loadCategories("/ak4G/2015xz/xss/index.json", new RequestCallback() {

			@Override
			public void onRequestSuccess(int statusCode, Object response) {
				
				@SuppressWarnings("unchecked")
				CategoryStaticEntity<ArrayList<CategoryBean>> Information=(CategoryStaticEntity<ArrayList<CategoryBean>>) response;
				// A null response shows an unknown-error toast and leaves the current fragment in
				// place.
				if (Information == null) {
					new MessageToast(sContext).show(sContext.getString(R.string.unknow), Toast.LENGTH_LONG);
					return;
				}
				ArrayList<CategoryBean> data=Information.getCategorys();
				
				if (ListUtils.isEmpty(data) || null == data.get(0).getData() || data.get(0).getCategoryType() != 1) 
				{
					return;
				}
				List<StaticBean> Itemdata=data.get(0).getData();
				mResultTabs.clear();
				{
					LiveInteractTab tabitem=new LiveInteractTab();
					tabitem.setAreaType("&categoryId=0");
					tabitem.setName("全部");
					tabitem.setContent(mKeyword);
					tabitem.setSeachType(searchType);
					tabitem.setProductId(mProductId);
					mResultTabs.add(tabitem);
				}
				for (StaticBean item : Itemdata) {
					LiveInteractTab tabitem=new LiveInteractTab();
					tabitem.setSeachType(searchType);
					tabitem.setAreaType(item.getClickParam());
					tabitem.setName(item.getTitle());
					tabitem.setContent(mKeyword);
					tabitem.setProductId(mProductId);
					mResultTabs.add(tabitem);
				}
				showResultFragment();
			}
			@Override
			public void onRequestFail(int statusCode, Response response) {
				mResultTabs.clear();
				{
					LiveInteractTab tabitem=new LiveInteractTab();
					tabitem.setAreaType("0");
					tabitem.setName("全部");
					tabitem.setContent(mKeyword);
					tabitem.setProductId(mProductId);
					mResultTabs.add(tabitem);
				}
				showResultFragment();
			}
		});
	}

	/**
	 * 加载分类
	 */
	private void loadCategories() {
		// Server data, if any, is appended first. The fixed list is used only when the list is
		// still empty. The list is then sorted with CategoryComparator, and a "全部" entry with a
		// null id is put in front of the sorted items.
		if (mCategoryEntity != null && mCategoryEntity.getData() != null) {
			mCategoryItems.addAll(mCategoryEntity.getData());
		}
		
		if (mCategoryItems.size() <= 0) {
			mCategoryItems.add(new CategoryItemInfo("全部", "0"));
			mCategoryItems.add(new CategoryItemInfo("怀旧经典", "53"));
			mCategoryItems.add(new CategoryItemInfo("预告", "54"));
			mCategoryItems.add(new CategoryItemInfo("幕后花絮", "55"));
			mCategoryItems.add(new CategoryItemInfo("其他", "67"));
			mCategoryItems.add(new CategoryItemInfo("天翼搜狐院线", "185"));

			mCategoryItems.add(new CategoryItemInfo("动作", "3"));
			mCategoryItems.add(new CategoryItemInfo("喜剧", "12"));
			mCategoryItems.add(new CategoryItemInfo("爱情", "11"));
			mCategoryItems.add(new CategoryItemInfo("恐怖", "36"));
			mCategoryItems.add(new CategoryItemInfo("伦理", "49"));
			mCategoryItems.add(new CategoryItemInfo("惊悚", "50"));
			mCategoryItems.add(new CategoryItemInfo("战争", "51"));
			mCategoryItems.add(new CategoryItemInfo("剧情", "43"));
			mCategoryItems.add(new CategoryItemInfo("悬疑", "37"));
			mCategoryItems.add(new CategoryItemInfo("奇幻", "38"));
			mCategoryItems.add(new CategoryItemInfo("科幻", "42"));
			mCategoryItems.add(new CategoryItemInfo("灾难", "57"));
			mCategoryItems.add(new CategoryItemInfo("动画", "40"));
			mCategoryItems.add(new CategoryItemInfo("歌舞", "39"));
			mCategoryItems.add(new CategoryItemInfo("武侠", "52"));
			mCategoryItems.add(new CategoryItemInfo("纪录片", "41"));
			mCategoryItems.add(new CategoryItemInfo("冒险", "73"));
		}

		Collections.sort(mCategoryItems, new CategoryComparator());
		List<CategoryItemInfo> tempList = new ArrayList<CategoryItemInfo>();
		tempList.addAll(mCategoryItems);
		mCategoryItems.clear();
		mCategoryItems.add(new CategoryItemInfo("全部", null));
		mCategoryItems.addAll(tempList);
		tempList.clear();
	}

	/**
	 * Asks for free-form speech with up to six results. If no recognizer activity exists, a dialog
	 * offers to open the store listing for one, and a toast is shown if the store cannot open
	 * either.
	 */
	private void startVoiceRecognition() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_start));
			startActivityForResult(intent, REQUEST_SPEECH);
		} catch (ActivityNotFoundException e) {
			new MessageToast(sContext).showDialog(getString(R.string.speech_recognition),
					getString(R.string.speech_unavailable), getString(R.string.ok), getString(R.string.cancel),
					new MessageToast.DialogButtonListener() {
						@Override
						public void btnLeftClickListener(View v) {
							try {
								Intent goToMarket = new Intent(Intent.ACTION_VIEW);
								goToMarket.setData(Uri.parse("market://details?id=com.google.android.voicesearch"));
								sContext.startActivity(goToMarket);
							} catch (ActivityNotFoundException exNotMarket) {
								new MessageToast(sContext).show(sContext.getString(R.string.share_remain),
										0);
							}
						}

						@Override
						public void btnRightClickListener(View v) {

						}

						@Override
						public void btnNeutralClickListener(View v) {

						}

						@Override
						public void btnCloseClickListener(View v) {

						}
					}, true);
		}
	}

	public void clearState(){
	}

	/**
	 * 处理联想词选中
	 * @param keyword
	 */
	public void onKeywordSelected(String keyword) {
		// A null or empty keyword keeps the previous mKeyword. The button switches to cancel mode
		// whatever is passed.
		if(!StringUtils.isEmpty(keyword)){
			mKeyword = keyword;
		}
		mClearButton.setVisibility(View.GONE);
		mSearchButton.setText(sContext.getString(R.string.search_cancel));
		mHasFocus = false;
		mSearchMode = 0;
		if (mOriginalFragment != null) mOriginalFragment.hideAssociations();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			handleSearchClick(v);
			break;
		case R.id.btn_search_clear_input:
			// Clears the input only when both the flag and the actual text say it holds something.
			if (sHasSearchText && !TextUtils.isEmpty(mSearchInput.getText())) {
				// Clear input field
				mSearchInput.setText("");
			}
			break;
		case R.id.btn_search_back:
			dismissSuggestPopup();
			// A screen opened from area search always finishes here. Otherwise a visible result
			// goes back to the original fragment with an empty input, and a visible original
			// fragment finishes the screen.
			if(true == mFromAreaSearch){
				CommonUtils.hideKeyboard(v);
				clearFragments();
				finish();
				return;
			}

			CommonUtils.hideKeyboard(v);
			if (!mOriginalVisible) {
				mSearchInput.setText("");
				showOriginalFragment();
			} else {
				clearFragments();
				finish();
			}

			break;
		case R.id.btn_search_voice:
			// inner search
			if (!sHasSearchText) {
				startVoiceRecognition();
				focusInput();
			} else {
				doSearch();
				mOriginalVisible = false;
				mSearchInput.setText("");
				sHasSearchText = false;
			}
			break;
		default:
			break;
		}
	}

	private void setTriangleUpIcon() {
		Resources res = SearchActivity.this.getResources();
		Drawable drawableTriangle = res.getDrawable(R.drawable.icon_triangle_up);
		drawableTriangle.setBounds(0, 0, drawableTriangle.getMinimumWidth(), drawableTriangle.getMinimumHeight());
	}

	private void setTriangleDownIcon() {
		Resources res = SearchActivity.this.getResources();
		Drawable drawableTriangle = res.getDrawable(R.drawable.icon_triangle_down);
		drawableTriangle.setBounds(0, 0, drawableTriangle.getMinimumWidth(), drawableTriangle.getMinimumHeight());
	}

	private boolean isClickAllowed() {
		// A click within 500 ms of the last accepted one is refused, and refused clicks do not
		// move the timestamp. Example: accepted at 1000, refused at 1400, accepted at 1600 because
		// 600 > 500.
		if (mLastSearchTime != -1 && System.currentTimeMillis() - mLastSearchTime <= 500) {
			return false;
		} else {
			mLastSearchTime = System.currentTimeMillis();
			return true;
		}
	}

	private void clearFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (mOriginalFragment != null) {
			transaction.remove(mOriginalFragment);
		}
		if (mResultFragment != null) {
			transaction.remove(mResultFragment);
		}
		// A plain commit, unlike the show methods; callers finish the activity right after it.
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From area search, any key clears the fragments and finishes the screen.
		if(true == mFromAreaSearch){
			clearFragments();
			finish();
			return true;
		}

			// Back with results showing removes them, restores search mode and shows the original
			// fragment, consuming the key. Back with the original fragment showing finishes the
			// screen and still passes the key to super.
			if (keyCode == KeyEvent.KEYCODE_BACK && !mOriginalVisible) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (mResultFragment != null) {
				transaction.remove(mResultFragment);
				transaction.commit();
			}
			mSearchMode = 1;
			mSearchButton.setText(sContext.getString(R.string.search));

			mSearchInput.clearFocus();
			showOriginalFragment();
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && mOriginalVisible) {
			finish();
		}else if (mFromNotification) {
			clearFragments();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOAD_CATEGORIES:
					loadCategories();
					break;
				case MSG_SET_TEXT:
					String text = (String) msg.obj;
					// An empty text is ignored, which keeps setSelection from running on it.
					if (TextUtils.isEmpty(text)) {
						break;
					}
					mSearchInput.setText(text);
					mSearchInput.setSelection(text.length());
					break;
				// The selected content travels in the message bundle under SELECT_CONTENT_KEY.
				// Focus is cleared before the text is set.
				case TRANSIT_FRAGMENT_OPEN:
					dismissSuggestPopup();
					Bundle bundle = new Bundle();
					bundle = msg.getData();
					String selectContent = bundle.getString(SELECT_CONTENT_KEY);
					mSearchInput.clearFocus();
					mSearchInput.setText(selectContent);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initSuggestPopup() {
		View view = LayoutInflater.from(sContext).inflate(R.layout.search_input_content, null);
		mSuggestList = (ListView) view.findViewById(R.id.lv_search_input);
		mSuggestAdapter = new SearchInputAdapter(sContext, mSuggestions);
		mSuggestList.setAdapter(mSuggestAdapter);
		// The popup takes the input's width at the moment of this call and does not take focus.
		mSuggestPopup = new PopupWindow(view, mSearchInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mSuggestPopup.setOutsideTouchable(true);//点击背景空白处可以关闭
		// A background drawable is set so that the outside-touch setting can dismiss the popup.
		mSuggestPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showSuggestPopup() {
		if(null != mSuggestPopup && mSuggestPopup.isShowing()){
			mSuggestPopup.dismiss();
		}
		// Any showing popup is dismissed first, then it is shown again just under the input,
		// raised by one pixel.
		mSuggestPopup.showAsDropDown(mSearchInput, 0, -1);
	}

	private void dismissSuggestPopup() {
			mSuggestPopup.dismiss();
			mSuggestPopupHidden = true;

	}

	/**
	 * Non-empty text requests suggestions when they are allowed. If results were shown earlier, it
	 * also resets mNeedOriginalRefresh and brings the original fragment back. Empty text hides the
	 * clear button and the associations.
	 */
	public void onSearchTextChanged(String text) {
		if (text.length() > 0) {
			
			if (mAllowSuggest) 
			{
				if (mNeedOriginalRefresh) {
					requestSuggestions(text);
				} else {
					mNeedOriginalRefresh = true;
					// 点击搜索历史，再更改文字，如果有资源显示出来，再更改结果界面。但要重新获取数据，替换列表
					requestSuggestions(text);
					showOriginalFragment();
				}
			}
		} else if (text.length() == 0) {
			mClearButton.setVisibility(View.GONE);
			if (mOriginalFragment != null) mOriginalFragment.hideAssociations();
		}
	}

	/**
	 * Communicate with server to retrieve associations
	 */
	private void requestSuggestions(final String text) {
		Bundle params = new Bundle();
		params.putString("search_word", text);
		params.putInt("search_word_length", SUGGEST_LIMIT);
		// SUGGEST_LIMIT and mProductId are sent together with the text.
		mAssociationRequest.loadAssociations(text, SUGGEST_LIMIT, this.mProductId,
				new RequestCallback() {

					@Override
					public void onRequestSuccess(int statusCode, Object response) {
						@SuppressWarnings("unchecked")
						BaseEntity<ArrayList<CategoryBean.AssociationInfo>> Information = (BaseEntity<ArrayList<CategoryBean.AssociationInfo>>) response;
						// A null response or an empty info list hides the associations instead of
						// leaving stale ones visible.
						if (Information == null || ListUtils.isEmpty(Information.getInfo())) {
							mOriginalFragment.hideAssociations();
							return;
						} 							
						
							ArrayList<CategoryBean.AssociationInfo> info = Information.getInfo();
							List<String> success = new ArrayList<String>();				
							for (final CategoryBean.AssociationInfo movie : info) {
								success.add(movie.getName());
							}	

							if (!ListUtils.isEmpty(success)) {
								// mSuggestions is refilled in place rather than replaced, since
								// the same list object is handed to the original fragment.
								if (!ListUtils.isEmpty(mSuggestions)) {
									mSuggestions.clear();
								}
								mSuggestions.addAll(success);
								// The response can arrive after the input has been emptied, so
								// associations are shown only while text remains.
								if (!StringUtils.isEmpty(mSearchInput.getText().toString())) {
									
									mOriginalFragment.showAssociations(mSuggestions,info);
								}
							} else {
								mOriginalFragment.hideAssociations();
							}
						
					}

					@Override
					public void onRequestFail(int errorCode, Response response) {
						// A failed suggestion request is only logged; the current associations
						// stay as they are.
						LogUtil.debug("SearchActivity", "Code :" + response.getCode() + "Msg :" + response.getMsg());
						
					}
				});
	}

	/**
	 * A double-click guard runs first, then the keyboard is hidden. Mode 1 searches within the 500
	 * ms limit of isClickAllowed. Mode 0 cancels, which finishes the screen on area search or when
	 * the original fragment is already showing, and otherwise returns to the original fragment.
	 */
	private void handleSearchClick(View v) {
		if (CommonUtils.isDoubleClick()) {
			return;
		}

		CommonUtils.hideKeyboard(v);
		if (mSearchMode == 1) {
			// 搜索
			if (isClickAllowed()) {
				doSearch();
				// && binds before ||, so the button turns to cancel when the input has text, or
				// when the hint was usable as the keyword.
				if(!"".equals(mSearchInput.getText().toString()) || mShowHint && !TextUtils.isEmpty(mSearchInput.getHint())){
				this.onKeywordSelected(null);
				}
			}
		} else if (mSearchMode == 0) {
			mSearchMode = 1;
			// 取消
			mSearchButton.setText(sContext.getString(R.string.search));
			if(true == mFromAreaSearch){
				CommonUtils.hideKeyboard(v);
				clearFragments();
				finish();
				return;
			}

			if (!mOriginalVisible) {
				showOriginalFragment();
			} else {
				clearFragments();
				finish();
			}
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's search action takes the same path as the search button. False is returned
		// in every case, so the editor still does its default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			handleSearchClick(mSearchButton);
			return false;
		}
		
		return false;
	}

}
