/*
 * Audio search screen with two modes, tracked by hotMode. Hot mode shows a ViewPagerFragment with
 * hot album and hot voice tabs. Result mode rebuilds the same two tabs with plain labels and
 * passes the keyword on. Each switch removes the current resultFragment and adds a fresh one
 * tagged "SearchResult". A search click is throttled by canSearchNow and then handled by doSearch.
 * Back from results returns to hot mode, while back from hot mode removes the fragment and
 * finishes. A speech recognizer's first match reaches the input through messageHandler.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class AudioSearchActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Static and shared by every instance; the voice-search fallback dialog reads it.
	 */
	public static Context context;
	private static final String TAG = "SearchActivity";

	/**
	 * Request code matched in onActivityResult to pick out speech results.
	 */
	private static final int REQUEST_SPEECH = 189;

	/**
	 * Static toggle for the voice button: false starts recognition, true runs a search and then
	 * resets it.
	 */
	public static boolean voiceSearchActive;

	/**
	 * message handler
	 */
	private static final int MSG_SET_TEXT = 2;

	public EditText searchInput;
	private Button searchButton;
	private Button backButton;
	private ImageView clearButton;
	/**
	 * True after showHotSearch and false after showSearchResults; it chooses the tab labels and
	 * what back does.
	 */
	public boolean hotMode = false;
	private ViewPagerFragment resultFragment;

	private boolean inputFocused = false;

	/**
	 * -1 means no search has been allowed yet; canSearchNow stores the time of the last one it let
	 * through.
	 */
	private long lastSearchTime = -1;

	public String keyword;

	Boolean pendingRequest = false;
	/**
	 * Reused list; buildTabs empties and refills it on each mode switch.
	 */
	List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TEXT:
				String text = (String) msg.obj;
				// Empty text is ignored; placing the selection at the text's length puts the
				// cursor after the last character.
				if (TextUtils.isEmpty(text)) {
					return;
				}
				searchInput.setText(text);
				searchInput.setSelection(text.length());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		initViews();
		// The screen starts in hot mode.
		showHotSearch();
	}

	/**
	 * 构建Tab的标签列表
	 */
	private void buildTabs() {
		// After clearing, the list always holds exactly two tabs: album first, then track.
		if (!ListUtils.isEmpty(tabs)) {
			tabs.clear();
		}
		LiveInteractTab album = new LiveInteractTab();
		album.setAreaType(PageTabFragmentAdapter.AREA_AUDIO_ALBUM);
		album.setName(hotMode ? getResources().getString(R.string.audio_hot_album)
				: getResources().getString(R.string.audio_album));
		LiveInteractTab audio = new LiveInteractTab();
		audio.setAreaType(PageTabFragmentAdapter.AREA_AUDIO_TRACK);
		audio.setName(hotMode ? getResources().getString(R.string.audio_hot_voice)
				: getResources().getString(R.string.audio_voice));
		tabs.add(album);
		tabs.add(audio);

	}

	/**
	 * 显示静态的热点搜索页面
	 */
	public void showHotSearch() {
		hotMode = true;
		buildTabs();
		// If the input had focus, losing it empties the text and hides the keyboard through the
		// focus listener.
		searchInput.clearFocus();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The old fragment is removed in the same transaction that adds the new one.
		if (resultFragment != null) {
			ft.remove(resultFragment);
		}

		resultFragment = new ViewPagerFragment();
		resultFragment.setTabList(tabs);
		ft.add(R.id.ll_search_content, resultFragment, "SearchResult");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setTransitionStyle(R.style.Animations_PopDownMenu);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}

	}

	/**
	 * 显示搜索结果
	 * 
	 * @param bundle
	 */
	public void showSearchResults(Bundle bundle) {
		hotMode = false;
		buildTabs();
		// Focus is cleared before the keyword is written, because the focus listener empties the
		// input when focus is lost.
		searchInput.clearFocus();
		if (!TextUtils.isEmpty(bundle.getString("keyword"))) {
			searchInput.setText(bundle.getString("keyword"));
		}

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (resultFragment != null) {
			ft.remove(resultFragment);
		}

		resultFragment = new ViewPagerFragment();
		resultFragment.setTabList(tabs);
		// Reads the keyword field, not the bundle; doSearch sets both to the same value.
		resultFragment.setCategoryName(keyword);
		ft.add(R.id.ll_search_content, resultFragment, "SearchResult");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setTransitionStyle(R.style.Animations_PopDownMenu);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		LogUtil.debug(TAG, "--> onResume");
		super.onResume();

	}

	protected void requestInputFocus() {

		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful speech request is handled; the first match is used, e.g. ["play jazz",
		// "played jazz"] gives "play jazz".
		if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			LogUtil.debug(TAG, "matches.size() = " + matches.size());
			if (matches.size() > 0) {
				Message msg = new Message();
				msg.what = MSG_SET_TEXT;
				msg.obj = matches.get(0);
				// Posted through the handler, so the text is set on a later pass of the main
				// looper.
				messageHandler.sendMessage(msg);
			}
		}
	}

	private void initViews() {
		searchButton = (Button) findViewById(R.id.btn_search);
		backButton = (Button) findViewById(R.id.btn_search_back);
		clearButton = (ImageView) findViewById(R.id.btn_search_clear);
		searchInput = (EditText) findViewById(R.id.et_search_input);
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the input always empties it and hides the keyboard.
				if (!hasFocus) {
					searchInput.setText("");
					CommonUtils.hideKeyboard(v);
				}
				inputFocused = hasFocus;
			}
		});
		// The right padding comes from getScreenWidth()/10; for example, 120 gives 12.
		searchInput.setPadding(30, 0,
				StateViewManager.getInstance().getScreenWidth() / 10, 0);

		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);
	}

	public void focusInputAgain() {
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
	}

	/**
	 * An empty keyword shows a dialog and stops before any fragment change.
	 */
	private void doSearch() {
		keyword = searchInput.getText().toString();

		if (TextUtils.isEmpty(keyword)) {
			new MessageToast(this).showDialog(null,
					getString(R.string.plz_input_search_key),
					getString(R.string.ok), null, true);
			return;
		}

		SearchHistory history = new SearchHistory();
		history.setContext(keyword);

		// Only "keyword" in this bundle is read by showSearchResults.
		Bundle bundle = new Bundle();
		bundle.putInt("pno", (1));
		bundle.putInt("psize", (20));
		bundle.putString("keyword", keyword);

		showSearchResults(bundle);
	}

	private void startVoiceSearch() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Asks the recognizer for at most six candidate phrases.
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getString(R.string.speech_start));
			// The result comes back in onActivityResult under REQUEST_SPEECH.
			startActivityForResult(intent, REQUEST_SPEECH);
		} catch (ActivityNotFoundException e) {
			new MessageToast(context).showDialog(
					getString(R.string.speech_recognition),
					getString(R.string.speech_unavailable),
					getString(R.string.ok), getString(R.string.cancel),
					new MessageToast.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View view) {

						}

						@Override
						public void btnNeutralClickListener(View view) {

						}

						@Override
						public void btnLeftClickListener(View view) {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.google.android.voicesearch"));
								AudioSearchActivity.context
										.startActivity(intent);
							} catch (ActivityNotFoundException t) {
								new MessageToast(context)
										.show(context
												.getString(R.string.share_remain),
												Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void btnCloseClickListener(View view) {

						}
					}, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Focus is marked off before the throttle check, so a blocked click still changes it.
			inputFocused = false;
			if (!canSearchNow()) {
				return;
			}
			doSearch();
			break;
		case R.id.btn_search_back:
			CommonUtils.hideKeyboard(v);
			// In result mode the fragment is removed in its own commit, then showHotSearch builds
			// the hot page; in hot mode the screen closes.
			if (!hotMode) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if (resultFragment != null) {
					ft.remove(resultFragment);
					ft.commit();
				}
				showHotSearch();
			} else {
				removeResultFragment();
				finish();
			}

			break;

		case R.id.btn_search_clear:
			// The input is cleared only while voiceSearchActive is set.
			if (voiceSearchActive) {
				Editable content = searchInput.getText();
				if(!TextUtils.isEmpty(content)){
					searchInput.setText("");
				}
				
			}
			break;
		case R.id.btn_search_voice:
			// When the flag is off, recognition starts and the input is focused; when it is on, a
			// search runs and the input and flag are reset.
			if (!voiceSearchActive) {
				startVoiceSearch();
				requestInputFocus();
			} else {
				doSearch();
				hotMode = false;
				searchInput.setText("");
				voiceSearchActive = false;
			}
			break;
		default:
			break;
		}
	}

	private boolean canSearchNow() {
		// Example: after a search allowed at 1000 ms, a click at 1400 ms (400 ≤ 500) is refused
		// without updating the time, and one at 1600 ms is allowed and stores 1600.
		if (lastSearchTime != -1
				&& System.currentTimeMillis() - lastSearchTime <= 500) { // 多次点击，只允许0.5秒有一次请求
			return false;
		}
		lastSearchTime = System.currentTimeMillis();
		return true;
	}

	private void removeResultFragment() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (resultFragment != null) {
			ft.remove(resultFragment);
		}
		// Commits even when there is nothing to remove.
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in result mode is consumed and returns to hot mode; back in hot mode removes the
		// fragment, finishes, and still passes the key to super.
		if ( keyCode == KeyEvent.KEYCODE_BACK && !hotMode) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (resultFragment != null) {
				ft.remove(resultFragment);
				ft.commit();
			}

			showHotSearch();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && hotMode) {
			removeResultFragment();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
