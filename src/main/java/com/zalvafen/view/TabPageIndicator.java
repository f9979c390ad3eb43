/*
 * Builds a horizontally scrolling strip of tabs tied to a ViewPager. setViewPager registers the
 * indicator as the pager's page-change listener and calls populateTabs, which clears the container
 * and adds one tab per adapter page: a plain text tab, or a message tab with a count badge when
 * the message-tab flag is set. Tapping a tab moves the pager, and pager selections return through
 * onPageSelected to setCurrentItem, which marks the matching tab selected and posts a scroll that
 * centers it. onMeasure sets maxTabWidth, which both tab classes read to cap their own width.
 * Flags such as home, vipTab, selfMedia, gravity, label and the tab height are read only while
 * tabs are created, so set them before binding or rebuilding.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.ViewTypeSource;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * Pages whose adapter title is null get this title instead.
	 */
	private static final CharSequence EMPTY_TITLE = "";
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private boolean selfMedia = false;
	private boolean vipTab = false;
	/**
	 * -100 is the initial value, and the tab builders treat any other value as set. They then
	 * apply this gravity, a 30dp right padding and wrap-content widths instead of the default
	 * sizing.
	 */
	private int gravity = -100;
	private String label = "";
	private ColorStateList textViewColor;

	private Runnable scrollRunnable;
	private OnTabReselectedListener reselectedListener;

	private final DividerLinearLayout tabContainer;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Recomputed on every measure pass; -1 means tabs are not capped.
	 */
	private int maxTabWidth;
	/**
	 * Kept across rebuilds, and populateTabs clamps it to the new page count before reselecting
	 * it.
	 */
	private int currentPosition;
	private float tabHeight;

	/**
	 * The value -1 means no background. Tab constructors read it, so a change only affects tabs
	 * built afterwards.
	 */
	private int indicatorBgRes = -1;
	private int separatorResId = 0;

	private boolean messageTab = false;
	private boolean home = false;

	public void setMessageTab(boolean messageTab) {
		this.messageTab = messageTab;
	}

	public boolean isSelfMedia() {
		return selfMedia;
	}

	public void setSelfMedia(boolean selfMedia) {
		this.selfMedia = selfMedia;
	}

	public boolean isVipTab() {
		return vipTab;
	}

	public void setVipTab(boolean vipTab) {
		this.vipTab = vipTab;
	}

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public String getLable() {
		return this.label;
	}

	public void setLable(String lable, ColorStateList color) {
		this.label = lable;
		this.textViewColor = color;
	}

	public ColorStateList getTextViewColor() {
		return textViewColor;
	}

	public void setTextViewColor(ColorStateList color) {
		this.textViewColor = color;
	}

	private Context context;

	public TabPageIndicator(Context context) {
		this(context, null);
		this.context = context;
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		this.context = context;
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setHorizontalScrollBarEnabled(false);

		// The first two styleable entries give the tab background (default -1, none) and the
		// separator drawable (default 0, none).
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ViewPagerIndicator);
		indicatorBgRes = a.getResourceId(0, -1);
		separatorResId = a.getResourceId(1, 0);
		tabContainer = new DividerLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// The container wraps its width so it can grow past the strip and scroll horizontally,
		// while matching the strip's height.
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private OnLongClickListener longClickListener;

	public void setLongClick(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setIndicatorBg(int indicatorbg) {
		this.indicatorBgRes = indicatorbg;
	}

	/**
	 * Converts the dp value to pixels. A result of 0 or less leaves every tab's height at
	 * MATCH_PARENT.
	 */
	public void setTabHeight(int tabHeight) {
		this.tabHeight = DensityUtils.dip2px(StateViewManager.getInstance()
				.getContext(), tabHeight);
	}

	public void setSepelaterResId(int separatorResId) {
		this.separatorResId = separatorResId;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width, fillViewport stretches the container when the tabs are narrower
		// than the strip, so weighted tabs can fill it.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		// Cap a single tab's width so that several tabs share the available space
		final int childCount = tabContainer.getChildCount();
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			// For example, a 1000 px width gives a cap of 400 with three or more tabs and 500 with
			// two. One tab, or an UNSPECIFIED width, gives -1.
			if (childCount > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = getMeasuredWidth();

	}

	/**
	 * Removes any pending scroll so only the latest target is scrolled to. It posts the work so
	 * the tab's laid-out left and width are known when it runs.
	 */
	private void scrollToTab(final int tabIndex) {

		final View tabView = tabContainer.getChildAt(tabIndex);
		if (scrollRunnable != null) {

			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new Runnable() {
			public void run() {
				// Centers the tab. For example, left 600, tab width 200 and strip width 1000 give
				// 600 - 400 = 200 as the scroll x.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Clearing the field marks that no scroll is pending, so onAttachedToWindow does
				// not post a finished scroll again.
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll requested while detached is posted again once the view is attached.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * Filled only by addMessageTab, in page order, so index i is page i; setTabNum relies on this.
	 */
	private List<MessageTabView> tabViews;

	/**
	 * count is the total page count and drives sizing; num is the badge value shown on this tab.
	 */
	private void addMessageTab(int pos, CharSequence text, int icon, boolean hasSeparator,
			int count, int num) {
		if (tabViews == null) {
			tabViews = new ArrayList<MessageTabView>();
		}
		MessageTabView tabview = new MessageTabView(getContext());
		tabview.position = pos;
		tabview.setFocusable(true);
		tabview.setPadding(0, 5, 0, 5);
		tabview.setCount(num);

		// When gravity is set, this padding replaces the 5 px vertical padding above.
		if(gravity!=-100){
			tabview.setGravity(gravity);
			tabview.setPadding(0, 0, DensityUtils.dip2px(30), 0);
		}
		tabview.setOnClickListener(tabClickListener);
		tabview.titleView.setText(text);
		// The separator drawable goes to the right of every tab except the last, because
		// populateTabs passes hasSeparator false only for the final page; the icon goes on the
		// left.
		if (icon != 0 || separatorResId != 0) {

			if (!hasSeparator)
				tabview.titleView.setCompoundDrawablesWithIntrinsicBounds(icon,
						0, 0, 0);
			else
				tabview.titleView.setCompoundDrawablesWithIntrinsicBounds(icon,
						0, separatorResId, 0);
		}
		if (home) {
			tabview.setPadding(DensityUtils.dip2px(10), 0,
					DensityUtils.dip2px(10), 0);

			tabview.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			// In home mode, up to four pages share the width equally by weight. More pages use
			// single-line wrap-content tabs so the strip scrolls. The decision reads the pager
			// adapter's count directly.
			if (viewPager.getAdapter().getCount() <= 4) {
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT, 1);
				tabContainer.addView(tabview, Params);
			} else {
				tabview.titleView.setMaxLines(1);
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT);
				tabContainer.addView(tabview, Params);
			}
		} else {
			// For example, six tabs without gravity each get a quarter of the screen width, making
			// the strip one and a half screens wide. With gravity set, each tab wraps its content.
			if (count > 4||gravity!=-100) {
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(gravity==-100?
						StateViewManager.getInstance().getScreenWidth()/4:ViewGroup.LayoutParams.WRAP_CONTENT,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT);
				tabContainer.addView(tabview, Params);
			} else {
				// With weightSum equal to count, each weight-1 tab gets exactly 1/count of the
				// width.
				tabContainer.setWeightSum(count);
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT, 1);
				tabContainer.addView(tabview, Params);
			}
		}
		tabViews.add(tabview);

		// Only the tab with this fixed title forwards long presses to the listener from
		// setLongClick. Returning false leaves the long press unconsumed.
		if ("说说".equals(text)) {
			tabview.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (longClickListener != null) {
						longClickListener.onLongClick(v);
					}
					return false;
				}
			});
		}


	}

	@SuppressLint("ResourceType")
	private void addTextTab(int pos, CharSequence text, int icon, boolean hasSeparator,
			int count) {

		// The second argument is true only in home mode outside self-media, which gives the tab
		// the home text colours.
		TabTextView tabview = new TabTextView(getContext(), home && !selfMedia);
		tabview.position = pos;
		tabview.setFocusable(true);
		tabview.setPadding(0, 5, 0, 5);

		if(gravity!=-100){
			tabview.setGravity(gravity);
			tabview.setPadding(0, 0, DensityUtils.dip2px(30), 0);
		}

		tabview.setOnClickListener(tabClickListener);

		tabview.setText(text);
		// When the label matches the recommended or live menu string and a colour was supplied,
		// that colour applies. The skin's matching selection drawable becomes the background when
		// the skin provides one.
		if (label
				.equals(getResources().getString(R.string.menu_recommended))
				&& getTextViewColor() != null) {
			tabview.setTextColor(getTextViewColor());
			StateListDrawable draw = SkinManager.getInstance(context)
					.getHomeSelectLine();
			if (draw != null) {
				tabview.setBackground(draw);
			}
		} else if (label.equals(getResources().getString(R.string.menu_live))
				&& getTextViewColor() != null) {
			tabview.setTextColor(getTextViewColor());
			StateListDrawable draw = SkinManager.getInstance(context)
					.getLiveSelectLine();
			if (draw != null) {
				tabview.setBackground(draw);
			}
		}
		if (icon != 0 || separatorResId != 0) {

			if (!hasSeparator)
				tabview.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			else
				tabview.setCompoundDrawablesWithIntrinsicBounds(icon, 0,
						separatorResId, 0);
		}
		// Three layout branches follow: plain home tabs, VIP or self-media tabs that always wrap
		// and scroll, and the default sizing.
		if (home && !vipTab && !selfMedia) {
			tabview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			if (viewPager.getAdapter().getCount() <= 4) {
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT, 1);
				tabContainer.addView(tabview, Params);
			} else {
				tabview.setPadding(DensityUtils.dip2px(10), 0,
						DensityUtils.dip2px(10), 0);
				tabview.setMaxLines(1);
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT);
				tabContainer.addView(tabview, Params);
			}
		} else if (vipTab || selfMedia) {
			if (vipTab) {
				tabview.setTextColor(getResources().getColorStateList(
						R.drawable.live_interact_tab_viptext_selector));
				// This changes indicatorBgRes for tabs constructed afterwards. The tab being built
				// already took its background in its constructor.
				setIndicatorBg(R.drawable.live_interact_new_tab_vip);

				if (label
						.equals(getResources().getString(R.string.menu_vip))
						&& getTextViewColor() != null) {
					// A VIP label with a supplied colour overrides the selector colour set just
					// above.
					tabview.setTextColor(getTextViewColor());
				}
				StateListDrawable draw = SkinManager.getInstance(context)
						.getVipSelectLine();
				if (draw != null) {
					tabview.setBackground(draw);
				}

			}

			tabview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tabview.setPadding(DensityUtils.dip2px(10), 0,
					DensityUtils.dip2px(10), 0);
			tabview.setMaxLines(1);
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT);
			tabContainer.addView(tabview, Params);
		} else {

			if (count > 4 || gravity != -100) {
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
						gravity == -100 ? StateViewManager.getInstance().getScreenWidth() / 4
								: ViewGroup.LayoutParams.WRAP_CONTENT,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT);
				tabContainer.addView(tabview, Params);
			} else {

				// No weightSum is set here, so the container divides the width by the sum of child
				// weights, giving each weight-1 tab an equal share.
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
						tabHeight > 0 ? (int) tabHeight : ViewGroup.LayoutParams.MATCH_PARENT, 1);
				tabContainer.addView(tabview, Params);
			}

		}
		if ("说说".equals(text)) {
			tabview.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (longClickListener != null) {
						longClickListener.onLongClick(v);
					}
					return false;
				}
			});
		}
	}

	/** The pager's pages changed: the tabs are built again. */
	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter and keeps the clamped current position.
		populateTabs();
	}

	public void refreshTabs() {
		populateTabs();
	}

	public void setTabTitle(int index, String title) {
		setTabText(index, title);
	}

	/** Text colour of the tabs, normal and selected; applied to the tabs already shown too. */
	public void setTextColors(int normal, int selected) {
		setTextViewColor(DensityUtils.createColorStateList(normal, selected));
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View child = tabContainer.getChildAt(i);
			// Only TextView children are recoloured. Message tabs are RelativeLayouts and keep
			// their colours.
			if (child instanceof TextView) {
				((TextView) child).setTextColor(getTextViewColor());
			}
		}
	}

	public void setTabText(int index, String txt) {
		try {
			// An out-of-range index or empty text is ignored. A child that is not a TabTextView
			// fails the cast, and the exception is printed and swallowed.
			if (index < tabContainer.getChildCount() && !TextUtils.isEmpty(txt)) {
				TabTextView view = (TabTextView)tabContainer.getChildAt(index);
				view.setText(txt);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// The old item is read before changing the pager, so a tap on the already selected tab
			// is reported as a reselect.
			final int oldSelected = viewPager.getCurrentItem();
			final int newSelected;
			if (view instanceof TabPageIndicator.TabTextView)
				newSelected = ((TabPageIndicator.TabTextView) view).getPosition();
			else
				newSelected = ((MessageTabView) view).getPosition();
			// Jumps without animation. If the page changes, the pager calls back into
			// onPageSelected, which updates the tab selection.
			viewPager.setCurrentItem(newSelected, false);
			if (oldSelected == newSelected && reselectedListener != null) {
				reselectedListener.onTabReselected(newSelected);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs are synced first, then the event is forwarded. The indicator occupies the pager's
		// single listener slot, so outside code only receives events through pageChangeListener.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so no rebuild happens.
		if (this.viewPager == view) {
			return;
		}
		if (this.viewPager != null) {
			// Unhooks the indicator from the previously bound pager.
			this.viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			// An adapter is required, because populateTabs reads its count and titles straight
			// away.
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		this.viewPager = view;
		view.setOnPageChangeListener(this);
		populateTabs();
	}

	@Override
	public void populateTabs() {

		// The tabs and the message-tab list are rebuilt from scratch on each call.
		tabContainer.removeAllViews();
		if (tabViews != null) {
			tabViews.clear();
		}

		final PagerAdapter adapter = viewPager.getAdapter();
		final ViewTypeSource iconAdapter = adapter instanceof ViewTypeSource ? (ViewTypeSource) adapter
				: null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			int iconId = 0;
			if (iconAdapter != null) {
				iconId = iconAdapter.getItemViewType(i);
			}
			boolean hasSep = false;
			if (i < count - 1)
				hasSep = true;
			if (messageTab) {

				// The badge value comes from the adapter when it is a PageTabFragmentAdapter;
				// otherwise it is 0, which hides the badge.
				addMessageTab(i, title, iconId, hasSep, count,adapter instanceof PageTabFragmentAdapter?((PageTabFragmentAdapter) adapter).getTabNum(i):0);
			} else {
				addTextTab(i, title, iconId, hasSep, count);
			}
		}

		// For example, position 4 with a new count of 3 becomes 2. With zero pages the position is
		// left unchanged.
		if (currentPosition >= count && count > 0) {
			currentPosition = count - 1;
		}
		setCurrentItem(currentPosition);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// populateTabs has already selected the stored position; this then moves to the requested
		// one.
		setCurrentItem(initialPosition);

	}

	@Override
	public void setCurrentItem(int item) {
		// Without a bound pager the call is logged and ignored.
		if (viewPager == null) {
			LogUtil.error("View", "ViewPager has not been bound.");
			return;
		}
		currentPosition = item;
		// When reached from onPageSelected, the pager is already on this item.
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}

	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This listener receives every pager event the indicator forwards.
		pageChangeListener = listener;

	}

	/**
	 * Passing true hides the container with GONE; false shows it.
	 */
	public void setTabLayoutIsShow(boolean isHide) {
		if (isHide) {
			tabContainer.setVisibility(View.GONE);
		} else {
			tabContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * index must be a page position of a message tab. The call does nothing when no message tabs
	 * have been built.
	 */
	public void setTabNum(int index, int num) {
		if (tabViews != null && tabViews.size() > 0) {
			tabViews.get(index).setCount(num);
		}
	}

	private class TabTextView extends TextView {
		private int position;

		public TabTextView(Context context, boolean isPageTab) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);

			if (isPageTab) {
				try {
					// Any failure loading the colours is swallowed, and the style's default colour
					// stays.
					setTextColor(DensityUtils.createColorStateList(context.getResources().getColor(R.color.home_text_nomal), context.getResources().getColor(R.color.white)));
				} catch (Exception e) {
				}
			}

			if (indicatorBgRes != -1) {
				setBackgroundResource(indicatorBgRes);
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// A tab wider than the cap is measured again at exactly the cap width.
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getPosition() {
			return position;
		}

	}

	/**
	 * A tab with a title and a count badge, inflated from a layout into this RelativeLayout.
	 */
	private class MessageTabView extends RelativeLayout {

		private TextView numberView;
		private int count;
		public TextView titleView;
		private int position;

		public MessageTabView(Context context) {

			this(context, null);
		}

		public MessageTabView(Context context, AttributeSet attrs) {

			this(context, attrs, 0);
		}

		public MessageTabView(Context context, AttributeSet attrs, int defStyle) {

			super(context, attrs, defStyle);
			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context)
					.inflate(R.layout.layout_usermessage_tabview, this, true);
			numberView = (TextView) layout.findViewById(R.id.tv_message_tabview_num);
			titleView = (TextView) layout
					.findViewById(R.id.tv_message_tabview_title);
			if (indicatorBgRes != -1)
				titleView.setBackgroundResource(indicatorBgRes);

			// Once measured, size the title relative to the tab
			post(new Runnable() {

				@Override
				public void run() {

					// Runs after layout. For example, a 300 x 90 tab gets a 240 x 60 title. An
					// unmeasured tab is left as is.
					if (MessageTabView.this.getMeasuredWidth() > 0
							&& MessageTabView.this.getMeasuredHeight() > 0) {

						ViewGroup.LayoutParams layoutParams = titleView
								.getLayoutParams();
						layoutParams.width = (MessageTabView.this.getMeasuredWidth() * 4) / 5;
						layoutParams.height = (MessageTabView.this.getMeasuredHeight() * 2) / 3;
						titleView.setLayoutParams(layoutParams);
					}

				}
			});
		}

		public void setCount(int count) {
			this.count = count;
			// 0 hides the badge but keeps its space. Values from 1 to 99 show as digits, and 100
			// or more shows as "99+".
			if (count == 0) {
				numberView.setVisibility(View.INVISIBLE);
			} else {
				numberView.setVisibility(View.VISIBLE);
				if (count < 100)
					numberView.setText(count + "");
				else
					numberView.setText("99+");
			}

			invalidate();
		}

		/**
		 * Adds one to the stored count and refreshes the badge through setCount.
		 */
		public void incrementCount() {
			setCount(count + 1);
		}

		public int getPosition() {
			return position;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

	}

	public interface TabNumListener {
		public void onTabNumChanged(int pos, int num);
	}

}
