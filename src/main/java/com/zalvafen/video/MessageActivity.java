/*
 * Shows the user's messages as four tabs in a ViewPager driven by PageTabFragmentAdapter and a
 * TabPageIndicator. onCreate opens a MessageDao over the OrmLite DatabaseHelper, and initViews
 * must run before initTabs because initTabs uses the pager, indicator and clear button that
 * initViews looks up. The single clear-history button is re-pointed at whichever fragment is on
 * the selected page. currentPage remembers the page being left so that its tab badge can be
 * refreshed.
 */
package com.zalvafen.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.MySubscribeFragment;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.fragment.update.AreacodeMessageFragment;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息首界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private PageTabFragmentAdapter pagerAdapter;
	private MessageDao dbHelper;
	private Button clearHistoryButton;
	private TextView titleText;
	private TextView backText;
	/**
	 * Index of the page shown before the latest selection; it starts at 0 to match the pager's
	 * first page.
	 */
	private int currentPage = 0;
	public static final String MESSAGE_TAG = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);

		dbHelper = new MessageDao(OpenHelperManager.getHelper(this,
				DatabaseHelper.class));
		
		
		initViews();
		initTabs();
	}

	private void initTabs() {
		List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
		LiveInteractTab pushTab = new LiveInteractTab();
		pushTab.setName("推送消息");
		// Every tab starts with a message count of 0.
		pushTab.setMsgNum(0);
		pushTab.setAreaType(PageTabFragmentAdapter.AREA_PUSH_MESSAGE);		
		
		LiveInteractTab episodeTab = new LiveInteractTab();
		episodeTab.setName("追剧提醒");
		episodeTab.setMsgNum(0);
		episodeTab.setAreaType(PageTabFragmentAdapter.AREA_DRAMA_MESSAGE);
		
		LiveInteractTab liveTab = new LiveInteractTab();
		liveTab.setName("直播提醒");
		liveTab.setMsgNum(0);
		liveTab.setAreaType(PageTabFragmentAdapter.AREA_LIVE_MESSAGE);
		
		LiveInteractTab subscribeTab = new LiveInteractTab();
		subscribeTab.setName("订阅消息");
		subscribeTab.setMsgNum(0);
		subscribeTab.setAreaType(PageTabFragmentAdapter.AREA_SUBSCRIBE_MESSAGE);
		
		
		// Tab order is episodeTab, pushTab, liveTab, subscribeTab, so page 0 is the 88 tab.
		tabs.add(episodeTab);
		tabs.add(pushTab);
		tabs.add(liveTab);
		tabs.add(subscribeTab);
		// The adapter gets the tabs in list order, so a pager page index equals the tab's position
		// in tabs.
		pagerAdapter = new PageTabFragmentAdapter(this.getSupportFragmentManager(), tabs);
		pagerAdapter.setTitle(getResources().getString(R.string.user_center_message));
		pagerAdapter.setEditMode(false);
		pagerAdapter.setActivity(this);
		pagerAdapter.setPageName(getResources().getString(R.string.user_center_message));
		pagerAdapter.setOnTabNumChangeListener(new TabPageIndicator.TabNumListener() {
			
			@Override
			public void onTabNumChanged(int type, int count) {
				if (null != tabIndicator) {
					tabIndicator.setTabNum(type, 0);
				}
			}
		});
		
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setMessageTab(true);
		// The indicator is attached only after the adapter is set on the pager, and it passes page
		// changes to the listener registered in initViews.
		tabIndicator.setViewPager(viewPager);
		
		// The clear button gets an initial target only if page 0 is an AreacodeMessageFragment;
		// otherwise it has no listener until a page is selected.
		if (pagerAdapter.instantiateItem(viewPager, 0) instanceof AreacodeMessageFragment) {
			AreacodeMessageFragment messageFragment = (AreacodeMessageFragment) pagerAdapter.instantiateItem(viewPager, 0);
			clearHistoryButton.setOnClickListener(messageFragment);
		}
		
	}

	private void setTabCount(TextView textView, int num){

		// Wraps num in parentheses and colours only the digits red when num is positive: for 5 the
		// text is "(5)" and the span covers index 1 to 2. Zero or negative counts stay uncoloured.
		String real = "("+num+")";
        SpannableString ss = new SpannableString(real);
        if (num > 0) {
	        ss.setSpan(new ForegroundColorSpan(Color.RED), real.indexOf("(")+1, 
	        		real.indexOf(")"),  Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        }
       
        textView.setText(ss);
	}

	private void initViews() {
		backText = (TextView) findViewById(R.id.title_back_btn);
		clearHistoryButton = (Button) findViewById(R.id.btn_del_history);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.user_center_message));
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator_usercenter_message);
		tabIndicator.setIndicatorBg(R.drawable.live_interact_user_message);
		viewPager = (ViewPager) findViewById(R.id.vp_usercenter_message);
		// The page listener is registered on the indicator, not directly on the pager.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				
				// For a message page: report its type, mark its messages read, point the clear
				// button at it, then refresh the badge of the page being left. Going from page 0
				// to page 2, page 2 is marked read, page 0's badge is updated and currentPage
				// becomes 2.
				if (null != pagerAdapter && pagerAdapter.instantiateItem(viewPager, pos) instanceof AreacodeMessageFragment
						) {
					AreacodeMessageFragment areacodeMessageFragment = (AreacodeMessageFragment) pagerAdapter.instantiateItem(viewPager, pos);
					areacodeMessageFragment.reportType();
					areacodeMessageFragment.markMessagesRead();
					clearHistoryButton.setOnClickListener(areacodeMessageFragment);
					if (pagerAdapter.instantiateItem(viewPager, currentPage) instanceof AreacodeMessageFragment) {
						AreacodeMessageFragment tempAreacodeMessageFragment = (AreacodeMessageFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
						tempAreacodeMessageFragment.updateTabBadge();
				    }
					currentPage = pos;
				}else if (pagerAdapter != null && pagerAdapter.instantiateItem(viewPager, pos) instanceof MySubscribeFragment) {
					MySubscribeFragment subscribeFragment = (MySubscribeFragment) pagerAdapter.instantiateItem(viewPager, pos);
					clearHistoryButton.setOnClickListener(subscribeFragment);
					if (pagerAdapter.instantiateItem(viewPager, currentPage) instanceof AreacodeMessageFragment) {
						AreacodeMessageFragment tempAreacodeMessageFragment = (AreacodeMessageFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
						tempAreacodeMessageFragment.updateTabBadge();
				    }
					currentPage = pos;
				}
			}
		});
		backText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; clear-button clicks go to the fragment chosen in
		// initTabs or onPageSelected.
		switch (v.getId()) {
			case R.id.title_back_btn:
				finish();
				break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
}
