/*
 * Shows the app's introductory pages in a ViewPager, one per entry of guideImages, with a fresh
 * view inflated on each instantiateItem. The last page also gets a visible close button and a
 * tappable layout, and both report the page position to the OnGuideActionListener given at
 * construction. Unless AppState has a refresh pending, that page also shows a warning text whose
 * part between 《 and 》 is a link that opens a local HTML page and marks the user as a guest.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.AppState;

/**
 * 类描述：ViewPager引导页适配器
 */

public class NewGuideAdapter extends PagerAdapter {

	protected static final String TAG = "NewGuideAdapter";

	public static interface OnGuideActionListener {
		/**
		 * Receives the last page's position and the tapped view, which tells the host whether the
		 * layout or the close button was used.
		 */
		public void onAction(int what, View view);
	}

	/**
	 * 引导页的三个图ID
	 */
	 private Integer[] guideImages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	public Integer[] getGuideImages() {
		return guideImages;
	}

	public void setGuideImages(Integer[] guideImages) {
		// getCount reads this array, so replacing it changes the page count and which page is
		// treated as last.
		this.guideImages = guideImages;
	}

	private Context context;
	private OnGuideActionListener listener;

	public NewGuideAdapter(Context context, OnGuideActionListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Leaves the page in the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * 滑到最后一页，显示最后一页
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_guide_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.guide_image);
		image.setImageResource(guideImages[position]);
		// 滑到最后一页，显示最后一页
		if (position == guideImages.length - 1) {
			bindLastPage(view, position);
		}
		container.addView(view, 0);
		return view;
	}

	public void bindLastPage(View view, final int position) {

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_guidelast_content);
		RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.guide_Layout);
		Button button = (Button) view.findViewById(R.id.btn_click_close);
		button.setVisibility(View.VISIBLE);
		mRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, taps are ignored.
				if (listener != null) {
					listener.onAction(position, v);
				}
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(position, v);
				}
			}
		});

		if (AppState.getInstance().isPendingRefresh()) {
			layout.setVisibility(View.INVISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);

			String warning = context.getString(R.string.net_warning_msg);
			// The string must contain 《 before 》; the span covers only the text between them, e.g.
			// 《 at index 5 and 》 at 12 links characters 6 to 11.
			int index1 = warning.indexOf("《");
			int index2 = warning.indexOf("》");
			TextView mWarningView = (TextView) view.findViewById(R.id.tv_warring);

			SpannableString spanableInfo = new SpannableString(warning);
			spanableInfo.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.lightblue_xtysx));
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {

					Intent intent = new Intent(context, InteractiveDetailActivity.class);
					// Needed because the context need not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", "file:///android_asset/index.html");
					context.startActivity(intent);
					// Marks the user as a guest once the page is launched.
					AppState.getInstance().setGuest(true);

				}
			}, index1 + 1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mWarningView.setText(spanableInfo);
			// A transparent highlight keeps the link from being tinted while pressed, and the
			// movement method lets the ClickableSpan receive taps.
			mWarningView.setHighlightColor(Color.TRANSPARENT);
			mWarningView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
