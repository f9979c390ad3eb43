/*
 * Shows a category's audio labels as tabs in a ViewPagerFragment. onCreate reads the "clickParam"
 * extra as the category and, when it is present, loadTags fetches the labels through
 * AudioServiceImpl. On success every tab is set to area type 104 and added to
 * complex_fragment_layout; on failure the server message is shown instead. onResume shows the
 * bottom playback bar only while the player controller reports a current item. The title back
 * button and the back key finish the screen, and the search button opens AudioSearchActivity.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.AudioBottomFrament;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.media.AudioServiceImpl;
import com.zalvafen.video.media.bean.AudioLable;
import com.zalvafen.video.utils.ListUtils;

/**
 * <P>ClassName: AudioLableActivity.java</P><br>
 * <p>说明:专辑标签tab页+VIEWPAGER</p><br>
 *
 */
public class AudioLableActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "AudioLableActivity";

	private TextView titleView;

	private TextView backView;

	private Button searchButton;

	/**
	 * Category number parsed from "clickParam"; it is used both for the fetch and when setting the
	 * fragment's tabs.
	 */
	private int clickType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_lable_activity);
		// getExtras is dereferenced without a null check. The extra is a string: "3" gives
		// clickType 3. Without it nothing is fetched and only the title bar shows.
		if (getIntent().getExtras().containsKey("clickParam")) {
			clickType = Integer
					.parseInt(getIntent().getExtras().getString("clickParam"));
			loadTags();
		}
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		// A missing "title" extra leaves the title empty instead of null.
		titleView
				.setText(getIntent().getExtras().getString("title") != null ? getIntent()
						.getExtras().getString("title") : "");
		backView = (TextView) findViewById(R.id.title_back_btn);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/**
	 * 获取标签列表
	 */
	private void loadTags() {
		showLoadingView();
		new AudioServiceImpl().fetchAudioLabel(this, clickType,
				new RequestCallback() {

					@Override
					public void onRequestSuccess(int requestId, Object result) {
						// Unchecked cast: the result is assumed to be a ResponseInfo of
						// AudioLable.
						onTagsLoaded(requestId,(ResponseInfo<AudioLable>) result);

					}

					public void onTagsLoaded(int requestId, ResponseInfo<AudioLable> resp) {
						hideLoadingView();
						// A null response, null info or empty tag list only hides the loading
						// view; no fragment is added.
						if (resp == null || resp.getInfo() == null
								|| ListUtils.isEmpty(resp.getInfo().getTags())) {
							return;
						}

						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ViewPagerFragment fragment = new ViewPagerFragment();
						for (BasicLiveInteractTab tab : resp.getInfo()
								.getTags()) {
							// Every tab gets area type 104 before being handed to the fragment.
							tab.setAreaType(104);
						}
						fragment.setTabListWithCategory(resp.getInfo()
								.getTags(), clickType);
						ft.add(R.id.complex_fragment_layout, fragment);
						// The callback can arrive late, so the commit is skipped once the manager
						// is destroyed and allowed after state is saved.
						if (!getSupportFragmentManager().isDestroyed()) {
							ft.commitAllowingStateLoss();
						}
					}

					@Override
					public void onRequestFail(int requestId, Response response) {
						hideLoadingView();
						// A failure without a message only hides the loading view.
						if (response != null && response.getMsg() != null) {
							showErrorView(response.getMsg());
						}

					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return here puts a fresh AudioBottomFrament in the bar
		// while something is playing.
		showBottomBar();
	}

	private void showBottomBar() {
		// A non-null current item means something is playing, so the bar is shown; otherwise the
		// container is hidden.
		if ((MediaBaseApplication.initIjkPlayer().getController()).getCurrentPlaying() != null) {
			findViewById(R.id.main_layout_bottombar)
					.setVisibility(View.VISIBLE);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			AudioBottomFrament bottomFragment = new AudioBottomFrament();
			// replace swaps out any earlier fragment under the same tag, so only one bar fragment
			// stays in the container.
			transaction.replace(R.id.main_layout_bottombar, bottomFragment,
					"mBittomFragment");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction
					.setTransitionStyle(R.style.Animations_PopDownMenu);
			if (!getSupportFragmentManager().isDestroyed()) {
				transaction.commitAllowingStateLoss();
			}
		} else {
			findViewById(R.id.main_layout_bottombar).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and consumes the event, so super never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_search:
			Intent audioSearch = new Intent(this,AudioSearchActivity.class);
			startActivity(audioSearch);
			break;
		}
	}
}
