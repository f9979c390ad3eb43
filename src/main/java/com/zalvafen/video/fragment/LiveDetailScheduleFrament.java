/*
 * Hosts a three-page schedule for one live channel, with one page each for the day before
 * yesterday, yesterday and today (paths -2, -1, 0). The view is built once per instance.
 * onCreateView inflates it, readArguments pulls the channel ids from the arguments and builds the
 * three tab descriptors, and setupTabs hands them, with the arguments and the data source, to the
 * pager adapter. An optional programme start time in the arguments decides which page opens first.
 * setArguments and setDataSource must run before the view is created, because both values are read
 * there.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.LiveInteractScheduleTabAdapter;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveDetailScheduleFrament extends BaseFragment implements
		View.OnClickListener {
	private final String TAG = LiveDetailScheduleFrament.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	public LiveInteractScheduleTabAdapter tabAdapter;
	private Bundle args = null;
	private int pendingIndex = 0;
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private String title;
	private String liveId;
	private String freeLiveId;
	private String liveTitle;
	
	/**
	 * Parallel arrays: index i gives a tab's path, its name and its type, and tabs is built from
	 * them in that order.
	 */
	private String[] tabPaths = { "-2", "-1", "0" };
	private String[] tabNames = { "前天", "昨天", "今天" };
	// 一天的毫秒数
	private long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
	private SaveStateListener dataSource;
	private int position;
	/**
	 * Index of the page shown first; it stays 2 (today) unless the start-time argument picks an
	 * earlier day.
	 */
	private int currentTab = 2;
	
	private static final int VALUE_ZERO = 0;
	private static final int VALUE_POSITIVE = 1;
	private static final int VALUE_NEGATIVE = -1;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		this.args = args;
	}

	public void setDataSource(SaveStateListener dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.info(TAG, "--> onCreateView");
		this.inflater = inflater;
		// Building only while rootView is null stops readArguments from appending a second set of
		// tabs when the view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.live_interact_schedule_fragment, container, false);
			bindViews(rootView);
			readArguments();
			setupTabs();
		}
		return rootView;
	}

	private void readArguments() {
		// args must already be set. A missing liveId falls back to contentId, and the free-live id
		// comes from the arguments first, otherwise from the app-wide free-live map keyed by
		// liveId.
		title = args.getString("title");
	    liveId = args.getString("liveId");
	    if(liveId==null){
	        liveId= args.getString("contentId");
	    }
	    liveTitle = args.getString("title");
	    if(args.containsKey("freeliveId")&&args.getString("freeliveId")!=null){
	    	freeLiveId = args.getString("freeliveId");
	    }else if(!TextUtils.isEmpty(liveId)
	        && AppState.getInstance().getFreeLiveMap().containsKey(liveId)){
	      FreeLiveChannel freeLive = (FreeLiveChannel) AppState.getInstance().getFreeLiveMap().get(liveId);
	      if(null != freeLive)
	    	  freeLiveId = freeLive.getFreeLiveId();
	    }
		
		if(args.containsKey("startTime")&&args.getString("startTime")!=null){
		    String startTime = args.getString("startTime");
		    
		    // Subtracting the current hours and minutes from now and adding one day gives roughly
		    // the coming midnight; the current minute's seconds and milliseconds are kept. Both
		    // products stay within int range (23 h is 82,800,000 ms).
		    long timeMillis = System.currentTimeMillis() - ((new Date(System.currentTimeMillis())).getHours() * 60 * 60 * 1000
		            +( new Date(System.currentTimeMillis()) ).getMinutes() * 60 * 1000)+ONE_DAY_MILLIS;
		    
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date date;
		    long startTimeMillis = 0;
		    try {
		      date = format.parse(startTime);
		      startTimeMillis =  date.getTime();  
		    } catch (ParseException e) {
		    }
		    
		    // timeDiff is how far the start lies before that midnight. At 15:30, a start of 09:00
		    // today gives about 15 h, so today (2), and 23:00 yesterday gives about 25 h, so
		    // yesterday (1). Three or more days back only logs a warning and leaves the page at 2.
		    // A start that fails to parse stays 0 and lands in that warning case, while a future
		    // start gives a negative difference and so today.
		    long timeDiff = timeMillis- startTimeMillis;
		    
		    if(timeDiff < 1* ONE_DAY_MILLIS){
		      
		      currentTab = 2;
		      
		    }else if(timeDiff < 2* ONE_DAY_MILLIS){
		      
		      currentTab = 1;
		      
		    }else if(timeDiff < 3 * ONE_DAY_MILLIS){
		      
		      currentTab = 0;
		      
		    }else{
		      LogUtil.warn(TAG, "the date of the video is out of the range");
		    }
		}else{
			currentTab = 2;
		}
		for (int i = 0; i < tabNames.length; i++) {
			LiveInteractTab tabInfo = new LiveInteractTab();
			tabInfo.setLiveId(liveId);
			String path = tabPaths[i];
			tabInfo.setPath(path);
			tabInfo.setType(i);
			tabInfo.setName(tabNames[i]);
			tabInfo.setSiteFolderId(args.getString("siteFolderId"));

			tabs.add(tabInfo);
		}
	}

	private void bindViews(View rootView) {
		viewPager = (ViewPager) rootView
				.findViewById(R.id.live_interact_tab_schedule_viewPager);
	}
	
    private void setupTabs() {
		tabAdapter = new LiveInteractScheduleTabAdapter(tabs, context, args, dataSource);
		tabAdapter.setTitle(liveTitle);
		// A limit of 3 keeps all three day pages alive while switching between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(tabAdapter);

		indicator = (TabPageIndicator)rootView.findViewById(R.id.schedule_indicator);
		indicator.setBackgroundResource(R.color.switch_channel_item0);
		indicator.setViewPager(viewPager);
		// Opens the page chosen in readArguments.
		indicator.setCurrentItem(currentTab);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info(TAG, "--> onViewCreated");
    }
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.info(TAG, "--> onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(TAG, "--> onResume");
	}
	

   @Override
   public void onClick(View view) {
       
       
   }
   
   public void refreshTabs(){
	   // Has effect only after setupTabs has created the adapter.
	   if(tabAdapter!=null){
		   tabAdapter.notifyDataSetChanged();
	   }
   }

   @Override 
   public void onDetach() { 
	   super.onDetach(); 
	   try { 
	       // Clears the support Fragment's private mChildFragmentManager by reflection after
	       // detaching; if that field cannot be found or set, detaching throws a RuntimeException.
	       Field childFragmentManager  = Fragment.class.getDeclaredField("mChildFragmentManager"); 
	       childFragmentManager.setAccessible(true); 
	       childFragmentManager.set(this,null);
	   } catch (NoSuchFieldException e) { 
	      throw new RuntimeException(e); 
	   } catch (IllegalAccessException e) { 
	       throw new RuntimeException(e); 
	   } 

	}
  
   
}
