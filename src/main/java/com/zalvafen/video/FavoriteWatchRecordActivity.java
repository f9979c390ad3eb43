/*
 * Hosts either the favourites screen or the watch-record screen, chosen by the EXTRA_RECORD_TYPE
 * int extra. In favourites mode, a favourites fragment and an episode fragment share one
 * container. Messages sent to messageHandler, which the fragments are given, switch which fragment
 * is visible, update the delete counter or toggle select-all. The shared delete button's click
 * listener moves to whichever fragment is current, and currentFragment records that fragment for
 * the handler, updateEpisodeList and back handling. Back from the episode view returns to
 * favourites; any other back cancels tasks in CatalogController's task manager and closes the
 * activity.
 */
package com.zalvafen.video;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.fragment.update.FavoriteNewFragment_New;
import com.zalvafen.video.fragment.update.HistoryNewFragment2;
import com.zalvafen.video.fragment.update.VodFavouriteEpisodeFragment;
import com.zalvafen.video.utils.CatalogController;

import java.util.List;

public class FavoriteWatchRecordActivity extends BaseActivity implements OnClickListener {
	public interface RefreshCallback {
		public void refresh();
	}

	public static final String EXTRA_RECORD_TYPE = "favorite_record_title";
	/**
	 * Copied into the history fragment's arguments under the same key; TAB_INDEX_VOD is used when
	 * the extra is absent.
	 */
	public static final String EXTRA_TAB_INDEX = "vodOrLiveTabIndex";

	/**
	 * Values of the EXTRA_RECORD_TYPE extra; any other value sets no title and adds no fragment.
	 */
	public static final int TAB_FAVORITE = 1;
	public static final int TAB_WATCH_RECORD = 2;

	// 直播/点播标签
	public static final int TAB_INDEX_VOD = 0;
	public static final int TAB_INDEX_LIVE = 1;

	private TextView backButton,
		titleView;
	
	private View titleLayout;
	private View titleLine;

	private Fragment currentFragment;

	private FavoriteNewFragment_New favoriteFragment;
	private VodFavouriteEpisodeFragment episodeFragment;
	private HistoryNewFragment2 historyFragment;

	/**
	 * MSG_SHOW_EPISODES carries a Bundle that becomes the episode fragment's arguments;
	 * MSG_SHOW_FAVORITES carries a String passed to filterFavorites.
	 */
	private static final int MSG_SHOW_EPISODES = 0x100;
	private static final int MSG_SHOW_FAVORITES = 0x101;
	// 更新批量删除按钮上标记的选择个数
	private static final int MSG_UPDATE_SELECTION_COUNT = 0x102;
	// 全选 或 全不选
	private static final int MSG_SELECT_ALL = 0x103;

	public static final String FRAGMENT_EPISODE_LIST_TAG = "fr_episode_list";

	/**
	 * Read once in onCreate; it selects the title and which fragments setupFragments adds.
	 */
	private int recordType = TAB_FAVORITE;

	private int tabIndex = TAB_INDEX_VOD;

	private Button deleteButton = null;
	/**
	 * Set when a count or a toggle finds every favourite selected; MSG_SELECT_ALL clears all when
	 * it is true and selects all when it is false.
	 */
	private boolean allSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_watchrecord);
		 recordType = getIntent().getIntExtra(EXTRA_RECORD_TYPE,
		 TAB_FAVORITE);
		tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_INDEX_VOD);
		// Pages the FragmentManager restored (e.g. after the screen turns) were never given the
		// handler; they get it now, before their views pass it on to their tabs.
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment restored : getSupportFragmentManager().getFragments()) {
				if (restored instanceof FavoriteNewFragment_New) {
					((FavoriteNewFragment_New) restored).setMessageHandler(messageHandler);
				} else if (restored instanceof HistoryNewFragment2) {
					((HistoryNewFragment2) restored).setCallbackHandler(messageHandler);
				}
			}
		}
		// Views are looked up first because binding listeners, setting the title and setting up
		// fragments all use them.
		initTitleBar();
		bindListeners();
		setTitleByType();
		// Add the fragment for the main content
		setupFragments();
	 }
	 
	 public Fragment getCurrentFragment() {
	 	return currentFragment;
	 }
	private void initTitleBar() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleLine = findViewById(R.id.view_title_line);
		titleLayout = findViewById(R.id.title_layout);
		
		titleLine.setVisibility(View.GONE);
		titleLayout.setBackgroundColor(Color.WHITE);

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	private void setTitleByType() {
		switch (recordType) {
		case TAB_FAVORITE:
			titleView.setText(getString(R.string.title_favorite));
			break;
		case TAB_WATCH_RECORD:
			titleView.setText(getString(R.string.title_watch_record));
			break;
		default:
			break;
		}
	}

	private void setupFragments() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager
				.beginTransaction();
		// The delete button lives in the activity layout but its click listener is a fragment, and
		// every switch of the visible fragment reassigns it.
		deleteButton = (Button) findViewById(R.id.btn_del_history);
		switch (recordType) {
		case TAB_FAVORITE:
			favoriteFragment = new FavoriteNewFragment_New();
			deleteButton.setOnClickListener(favoriteFragment);
			
			// 通信回调
			favoriteFragment.setMessageHandler(messageHandler);
			
		    // The episode fragment is added at once but hidden, so both fragments stay in the
		    // container and switching between them only changes visibility.
		    episodeFragment = new VodFavouriteEpisodeFragment();
		    
			episodeFragment.setResultHandler(messageHandler);
	
			transaction.add(R.id.activity_favorite_watchrecord_contentview,
					(Fragment) favoriteFragment);
			transaction.add(R.id.activity_favorite_watchrecord_contentview,
					(Fragment) episodeFragment);
			
			transaction.hide(episodeFragment);
			transaction.show(favoriteFragment);
			currentFragment = favoriteFragment;
			break;
			
		case TAB_WATCH_RECORD:
			historyFragment = new HistoryNewFragment2();
			deleteButton.setOnClickListener(historyFragment);
			
			// Only the history fragment receives the VOD/live tab index, through its arguments.
			Bundle args = new Bundle();
			args.putInt(EXTRA_TAB_INDEX, tabIndex);
			historyFragment.setArguments(args);
			
			historyFragment.setCallbackHandler(messageHandler);
			transaction.add(R.id.activity_favorite_watchrecord_contentview,
					(Fragment) historyFragment);
			currentFragment = historyFragment;
			break;
		default:
			break;
		}
		// The commit is skipped when the FragmentManager is destroyed, which leaves the screen
		// with no content fragment; commitAllowingStateLoss lets it run even after state has been
		// saved.
		transaction.addToBackStack(null);
		// FragmentManager 未销毁时才提交
		if(!getSupportFragmentManager().isDestroyed()){
		    transaction.commitAllowingStateLoss();
		}
		
	}

	/**
	 * As a field initialiser, messageHandler already exists when onCreate hands it to restored or
	 * new fragments.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Depends on favourites mode, where favoriteFragment and episodeFragment exist; the
			// Bundle in msg.obj becomes the episode fragment's arguments before that fragment is
			// shown.
			case MSG_SHOW_EPISODES: {
				Bundle obj = (Bundle) msg.obj;
				episodeFragment.setArguments(obj);
		    	deleteButton.setOnClickListener(episodeFragment);
				deleteButton.setVisibility(View.VISIBLE);
				FragmentManager supportFragmentManager = getSupportFragmentManager();

				FragmentTransaction transaction = supportFragmentManager
						.beginTransaction();
				transaction.hide(favoriteFragment);
				transaction.show(episodeFragment);
				transaction.commitAllowingStateLoss();
				currentFragment = episodeFragment;
				break;
			}
			case MSG_SHOW_FAVORITES: {
				// msg.obj must be a String; favourites are filtered by it before they are shown
				// again.
				String str = (String) msg.obj;
				
				favoriteFragment.filterFavorites(str);

				FragmentManager supportFragmentManager = getSupportFragmentManager();

				FragmentTransaction transaction = supportFragmentManager
						.beginTransaction();

				transaction.hide(episodeFragment);
				transaction.show(favoriteFragment);
				deleteButton.setOnClickListener(favoriteFragment);
				transaction.commitAllowingStateLoss();
				currentFragment = favoriteFragment;
				break;
			}
			case 0x04: {
				// An arg1 of 0 shows the delete button, and any other value hides it.
				if (msg.arg1 == 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
				break;
			case MSG_UPDATE_SELECTION_COUNT:
				// Counts selected favourites to label the delete button; for example, 3 selected
				// gives the delete string followed by "(3)". When every favourite is selected,
				// allSelected becomes true, so the next MSG_SELECT_ALL clears them.
				if (favoriteFragment != null) {
					CollectionAdapter fvAdapter = favoriteFragment.getAdapter();
					List<FavoriteBean> allFavorite = fvAdapter.getFavorites();
					int size = 0;
					if (allFavorite != null && allFavorite.size() > 0) {
						for (FavoriteBean bean : allFavorite) {
							if (bean.isSelected()) {
								size++;
							}
						}
					}
					if (size > 0) {
						((Button) findViewById(R.id.btn_del_seleted_favorite)).setText(getResources().getString(R.string.delete) + "("+size+")");
					}else {
						((Button) findViewById(R.id.btn_del_seleted_favorite)).setText(getResources().getString(R.string.delete));
					}
					
					if (size == allFavorite.size()) {
						allSelected = true;
					}
				}
				break;
			case MSG_SELECT_ALL:
				// Acts only while the favourites fragment is current and its list is non-empty.
				if (currentFragment != null
						&& currentFragment instanceof FavoriteNewFragment_New) {
					CollectionAdapter adapter = ((FavoriteNewFragment_New) currentFragment)
							.getAdapter();
					List<FavoriteBean> oldList = adapter.getFavorites();
					if (oldList != null && oldList.size() > 0) {
						toggleSelection(adapter, oldList);
						
					}
				}
				break;
			
			default:
				break;
			}
		}

	};

	/**
	 * 更新剧集列表
	 */
	public void updateEpisodeList(List<FavoriteBean> episodes) {
		// Ignored unless the episode fragment is the one showing.
		if (currentFragment != null && episodeFragment != null
				&& currentFragment == episodeFragment) {
			episodeFragment.setEpisodes(episodes);
		}
	}

	private void toggleSelection(CollectionAdapter adapter,
			List<FavoriteBean> oldList) {

		// Flips every favourite to the opposite of allSelected, then hands the same list back to
		// the adapter so it gets the new flags.
		if (allSelected) {
			for (FavoriteBean bean : oldList) {
				bean.setSelected(false);
			}
			allSelected = false;
		} else {

			for (FavoriteBean bean : oldList) {
				bean.setSelected(true);
			}
			allSelected = true;

		}
		adapter.setFavorites(oldList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with no repeats, is routed to onBackPressed; repeats from a
		// held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown( keyCode,  event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_history:

			break;
		case R.id.title_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves delete mode, swaps back to favourites and moves the delete listener with it,
		// while staying in the activity.
		if (currentFragment instanceof VodFavouriteEpisodeFragment) {
			episodeFragment.setDeleteMode(false);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(episodeFragment);
			transaction.show(favoriteFragment);
			deleteButton.setOnClickListener(favoriteFragment);
			transaction.commitAllowingStateLoss();
			currentFragment = favoriteFragment;
		} else {
			// Otherwise the activity finishes directly instead of calling super, so the back-stack
			// entry added in setupFragments is never popped first.
			CatalogController.getInstance().getTaskManager().cancelTasks(Integer.valueOf(59));
			finish();
		}
	}
}
