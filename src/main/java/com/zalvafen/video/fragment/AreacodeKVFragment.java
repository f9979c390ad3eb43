/*
 * Shows a list of RecommendData items as a looping banner pager that can turn pages by itself,
 * with a title line and one dot per item. The caller hands the list in with setRecommendDatas or
 * setBanners before the view is made. onCreateView sizes the banner from the first item's aspect
 * ratio, and setupViews builds the page views, the dots, and the click and touch handlers.
 * KvPagerAdapter reports two extra positions so the pager can slide past either end, and
 * KvPageChangeListener jumps back into range once scrolling stops and keeps the title and dots in
 * step. Auto-play runs on a one-thread scheduler that posts to handler, which advances currentPage
 * on the thread that created the fragment.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AreacodeKVFragment extends BaseFragment {

	protected static String TAG = "AreacodeKVFragment";
	private static final int SCROLL_INTERVAL = 5000;

	private TextView titleView;
	private ViewPager viewPager;
	private ArrayList<View> dotViews;
	/**
	 * Dot index that was marked selected last, so onPageSelected can reset it to the plain icon
	 * when another dot is chosen.
	 */
	private int selectedDotIndex = 0;
	/**
	 * Pager position that the auto-scroll handler advances from; onPageSelected keeps it in step
	 * with swipes and silent jumps.
	 */
	private int currentPage = 0;
	private KvPagerAdapter pagerAdapter;

	/**
	 * Null until setupViews starts auto-play; stopAutoScroll shuts it down, and startAutoScroll
	 * replaces it only once it is shut down, so startAutoScroll expects it to be non-null whenever
	 * autoPlay is true.
	 */
	private ScheduledExecutorService scheduler = null;
	private List<RelativeLayout> pageViews;
	/**
	 * After setupViews this holds the padded working copy; pages, titles and clicks all index into
	 * it.
	 */
	private List<RecommendData> recommendDatas;
	/**
	 * Filled on the first click from CommonUtils.filterDefaultClickItems and reused on later
	 * clicks.
	 */
	private List<RecommendData> seriesDatas;
	/**
	 * The list exactly as the caller passed it, which setupViews copies so that padding never
	 * touches it.
	 */
	private List<RecommendData> sourceDatas;
	/** Whether the pages turn by themselves every SCROLL_INTERVAL ms. */
	private boolean autoPlay = true;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the pager is moved on
	 * that thread even though scrollRunnable fires on the scheduler's thread; each message moves
	 * one page forward.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentPage++;
			viewPager.setCurrentItem(currentPage);
		}
	};

	public AreacodeKVFragment() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shuts the scheduler down so no page turns are posted once the fragment is destroyed.
		stopAutoScroll();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_recomement_live_viewpager, container, false);
		RelativeLayout rlKv = (RelativeLayout)fragmentView.findViewById(R.id.rlkv_layout);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The banner height keeps the first item's aspect ratio at full screen width, multiplying
		// before dividing for integer precision; for example, a 720x300 item on a 1080px-wide
		// screen gives 300*1080/720 = 450. A zero width or height, or an empty list, leaves the
		// height at 0.
		int height = 0 ;
		// Without data, the inflated layout is returned as it is, with no pages, dots or
		// auto-play.
		if(recommendDatas != null){
			if(recommendDatas.size()>0){
				if(recommendDatas.get(0).getHeight()!=0&&recommendDatas.get(0).getWidth()!=0){
					height = recommendDatas.get(0).getHeight()* metric.widthPixels/recommendDatas.get(0).getWidth();
				}
			}
			// This cast requires rlkv_layout to sit inside a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rlKv.getLayoutParams();
			lp.height = height;
			rlKv.setLayoutParams(lp);
			setupViews(fragmentView, inflater);
		}
		return fragmentView;
	}

	/**
	 * Must be called before onCreateView; both fields point at the caller's list until setupViews
	 * copies it.
	 */
	public void setRecommendDatas(List<RecommendData> data) {
		recommendDatas = data;
		sourceDatas = data;
	}

	/** Shows these banners (the union VIP banners) as the pages. */
	public void setBanners(List<RecommendData> banners) {
		setRecommendDatas(banners);
	}

	/** Set before the view is made: false keeps the pages still until the user swipes. */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only restarts a scheduler that exists and was shut down; before setupViews has made one,
		// or while it still runs, nothing changes.
		if(scheduler!=null&&scheduler.isShutdown()){
			startAutoScroll();
		}
	}

	private void setupViews(View view, LayoutInflater inflater) {
		recommendDatas = new ArrayList<RecommendData>(sourceDatas);
		seriesDatas = new ArrayList<RecommendData>();
		viewPager = (ViewPager) view.findViewById(R.id.vpkvmanger);
		titleView = (TextView) view.findViewById(R.id.tvkvtitle);
		LinearLayout dotLayout = (LinearLayout) view.findViewById(R.id.lldot);
		dotViews = new ArrayList<View>();
		// There is one dot per caller item, made before the two-item padding so the dot count
		// matches the real items; the first dot starts selected.
		for (int i = 0; i < recommendDatas.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(3, 0, 3, 0);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.icon_yuan_selected);
			} else {
				imageView.setBackgroundResource(R.drawable.icon_yuan);
			}
			dotLayout.addView(imageView, params);
			dotViews.add(imageView);
		}
		if(dotViews!=null&&dotViews.size()>0){
			dotViews.get(0).setBackgroundResource(R.drawable.icon_yuan_selected);
		}
		// with two items, pad both ends so the looping pager has enough pages
		if(recommendDatas.size()==2){
			// With two items the list is padded in place. For example, [A,B] becomes [A,B,A] and
			// then [B,A,B,A]. This changes a copy, not the caller's list, and the dot count stays at 2.
			recommendDatas.add(2, recommendDatas.get(0));
			recommendDatas.add(0, recommendDatas.get(1));

		}

		// A single item gets no dot bar, no click or touch listeners and, through getCount, no
		// extra looping positions.
		if(recommendDatas.size()==1){
			View botton = view.findViewById(R.id.rlkvbotton);
			botton.setVisibility(View.GONE);
		}
		pageViews = new ArrayList<RelativeLayout>();
		viewPager.setTag(recommendDatas);
		for (int i = 0; i < recommendDatas.size(); i++) {
			RelativeLayout kvItem = (RelativeLayout) inflater.inflate(R.layout.fragment_kv_item, null);
			TextView subscript = (TextView) kvItem.findViewById(R.id.fragment_kv_tag);
			MyImageView imgCover = (MyImageView) kvItem.findViewById(R.id.fragment_kv_image);
			if(recommendDatas.get(i)!=null){
				// The title shows the first non-null item's title while the title view is still
				// empty; later pages change it through onPageSelected.
				if(titleView.getText().equals("")){
					titleView.setText(recommendDatas.get(i).getTitle());
				}
				// An item's own subscript wins; otherwise the label comes from
				// CommonUtils.getLiveStatus on its start and end times, with a fixed text for
				// status 1, 0 and 2, hidden for 5, and the layout's default for any other value.
				if(recommendDatas.get(i).getSubscript()!=null&&!"".equals(recommendDatas.get(i).getSubscript())){
					subscript.setText(recommendDatas.get(i).getSubscript());
					subscript.setVisibility(View.VISIBLE);
				}else{
					int status = CommonUtils.getLiveStatus(recommendDatas.get(i).getStartTime(), recommendDatas.get(i).getEndTime());
					if(status==1){
						subscript.setText("直播");
						subscript.setVisibility(View.VISIBLE);
					}else if(status==0){
						subscript.setText("回看");
						subscript.setVisibility(View.VISIBLE);
					}else if(status == 2){
						subscript.setText("预告");
						subscript.setVisibility(View.VISIBLE);
					}else if(status==5){
						subscript.setVisibility(View.GONE);
					}
				}
				imgCover.setImage(recommendDatas.get(i).getCover().toString());
				CommonUtils.recommendToBundle(recommendDatas.get(i));
				if(recommendDatas.size() != 1){
				kvItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						boolean isSerise = false;
						int index = 0;
						// Maps the pager position to a list index: a position equal to the page
						// count or the item count becomes index 0, and any other position is used
						// directly.
						if(viewPager.getCurrentItem() == pageViews.size()){
							index = 0;
						}else {
							index = viewPager.getCurrentItem();
						}
						if(seriesDatas.size() == 0){
							seriesDatas = CommonUtils.filterDefaultClickItems(recommendDatas);
						}
						if(viewPager.getCurrentItem() == recommendDatas.size()){
							index = 0;
						}
						// When the current item's content id appears among seriesDatas, index
						// switches to that series entry (the last match wins) and the series path
						// is taken.
						if (seriesDatas.size() != 0) {
							for (int j = 0; j < seriesDatas.size(); j++) {
								if (viewPager.getCurrentItem() == recommendDatas.size()) {
									if (seriesDatas.get(j).getContentId().equals(recommendDatas.get(0).getContentId())) {
										index = j;
										isSerise = true;
									}
								} else if (seriesDatas.get(j).getContentId().equals(recommendDatas.get(viewPager.getCurrentItem()).getContentId())) {
									index = j;
									isSerise = true;
								}
							}
						}
						if(isSerise){
							// With the program-series preference on, an activity started with
							// clickType 4 and a non-TV item passes the whole series list and the
							// chosen index in a Bundle; every other case opens the item with no
							// Bundle.
							if (PreferencesUtils.isProgramSeries(getActivity())) {
								if(getActivity().getIntent().getIntExtra("clickType", 0) == 4
										&& !seriesDatas.get(index).isTV()){
									Bundle pb = new Bundle();
									pb.putInt("series_id",index);
									pb.putParcelableArrayList("series_list", (ArrayList<? extends android.os.Parcelable>) seriesDatas);
									seriesDatas.get(index).dealWithClickType(getActivity(),pb);
									return;
								}
								seriesDatas.get(index).dealWithClickType(getActivity(), null);
							}else{
								seriesDatas.get(index).dealWithClickType(getActivity(), null);
							}
						}else {
							recommendDatas.get(index).dealWithClickType(getActivity(), null);
						}
					}
				});
				// A press pauses auto-play and drops any pending page-turn message, and lifting or
				// cancelling the touch starts it again. Returning false leaves the event to the
				// click listener and the pager.
				kvItem.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try{
							if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
								startAutoScroll();
							}else if(event.getAction()==MotionEvent.ACTION_DOWN){
								if(handler.hasMessages(0)) handler.removeMessages(0);
								stopAutoScroll();
							}
						}catch(Exception e){
							
						}
						return false;
					}
				});
				}
			}else{
				subscript.setVisibility(View.GONE);
				titleView.setText("");
			}
			pageViews.add(kvItem);
		}
		
		pagerAdapter = new KvPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new KvPageChangeListener());
		// With autoPlay false the pages are built but no scheduler is made, so later start and
		// resume calls do nothing.
		if (!autoPlay) {
			return;
		}
		// Any earlier scheduler is shut down first, so running setupViews again never leaves two
		// timers turning pages.
		stopAutoScroll();
		scheduler = Executors.newScheduledThreadPool(1);
		// The first turn comes after SCROLL_INTERVAL ms and then one every SCROLL_INTERVAL ms;
		// scrollRunnable only posts to handler, which moves the pager.
		scheduler.scheduleAtFixedRate(scrollRunnable, SCROLL_INTERVAL, SCROLL_INTERVAL, TimeUnit.MILLISECONDS);

	}

	private void startAutoScroll() {
		if (!autoPlay) {
			return;
		}
		// Only a shut-down scheduler is replaced, so a running one is never doubled; a shut-down
		// executor cannot be reused, hence the new instance.
		if(scheduler.isShutdown()){
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(scrollRunnable, SCROLL_INTERVAL, SCROLL_INTERVAL, TimeUnit.MILLISECONDS);
		}
	}

	private void stopAutoScroll() {
		if(scheduler!=null&&!scheduler.isShutdown()){
			scheduler.shutdownNow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class KvPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
			// State 0 is idle, reached after a swipe or jump settles. Landing on position 0 jumps
			// silently to the last real position, count minus 2, and landing past it jumps to 1;
			// with 3 pages the count is 5, so position 0 goes to 3 and position 4 goes to 1.
			if (pos == 0) {
				int currentItem = viewPager.getCurrentItem();
				int lastItemIndex = viewPager.getAdapter().getCount() - 2;

				if (currentItem == 0) {
					viewPager.setCurrentItem(lastItemIndex, false);
				} else if (currentItem > lastItemIndex) {
					viewPager.setCurrentItem(1, false);
				}
				int pageIndex = viewPager.getCurrentItem();
				// With two real items the list holds four pages, so positions 2 and 3 are folded
				// onto dot 0 before the two dots are indexed.
				if(dotViews.size() == 2){
					if(pageIndex == 2) pageIndex = 0;
					if(pageIndex == 3) pageIndex = 0;
				}
				dotViews.get(pageIndex % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);

			}
		}

		@Override
		public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {
		}

		@Override
		public void onPageSelected(int pos) {
			// The position is saved first so the next auto-scroll step continues from wherever the
			// user or a jump left the pager.
			currentPage = pos;
			// A position past the page count is read as page 1; with 3 pages, position 4 becomes
			// 1.
			if(pos>pageViews.size()){
				pos=1;
			}
			RecommendData data = recommendDatas.get(pos % pageViews.size());
			if(data != null)
				titleView.setText(data.getTitle());
			else
				titleView.setText("");

			if(dotViews.size() == 2){
				if(pos == 2) pos = 0;
				if(pos == 3) pos = 0;
			}
			// The new dot is marked, the previous one is reset when it differs, and its index is
			// stored for the next call.
			dotViews.get(pos % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);
			if (pos != selectedDotIndex) {
				dotViews.get(selectedDotIndex % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan);
			}
			selectedDotIndex = pos;
		}
	}

	Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Serves the prebuilt page views and reduces every position modulo the page count, so the
	 * extra positions reuse real pages; with 3 pages, position 4 shows page 1.
	 */
	private class KvPagerAdapter extends PagerAdapter {

		public KvPagerAdapter() {
		}

		@Override
		public int getCount() {
			// A single page gives a count of 1, so nothing can scroll; more pages give two extra
			// positions for wrapping, and no pages give 0.
			if(pageViews != null){
				if(pageViews.size() == 1){
					return pageViews.size();
				}else {
					return pageViews.size()+2;
				}
			}else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page for this position, and if that leaves it detached, refreshes its
			// image and adds it back to the container.
			if(position == 0){
				position = pageViews.size();
			}
			container.removeView(pageViews.get(position % pageViews.size()));
			if(pageViews.get(position % pageViews.size()).getParent() == null){
				MyImageView mIV = (MyImageView)pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image);
				mIV.refresh();
				container.addView(pageViews.get(position % pageViews.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(position == 0){
				position  = pageViews.size();
			}
			// While the container holds no more views than there are pages, the page is detached
			// if present, its image is refreshed and it is attached again; otherwise the view is
			// returned untouched.
			if(container.getChildCount() <= pageViews.size()){
				if(container.getChildCount() != 0) {
					container.removeView(pageViews.get(position % pageViews.size()));
				}
                MyImageView mIV = (MyImageView)pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image);
                mIV.refresh();
                container.addView(pageViews.get(position % pageViews.size()));
			}
			return pageViews.get(position % pageViews.size());
		}

	}
	
}
