/*
 * Backs a grid of recommendation cells where position 0 is a header built from headerItems and
 * each later position shows items.get(position - 1). getView picks a header layout and a cell
 * binder by modelType. The header inflates two or three clickable image views, then scaleToColumn
 * and computeTotalHeight give two candidate heights, updateItemHeight stores the chosen one in
 * itemHeight, and layoutPairItems or layoutTripleItems split it among the images, so
 * updateItemHeight must run first. Every width comes from getColumnWidth, one third of the screen
 * width after padding, margins and gaps. onClick routes taps on header images by view id to the
 * matching headerItems entry.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class FreeViewAdapter extends RecommendBaseAdapter implements
		View.OnClickListener {
	private final static String TAG = "FreeViewAdapter";
	/**
	 * Selects both the header layout and the cell binder in getView; a value none of the cases
	 * handle gives a null header.
	 */
	private int modelType;
	/**
	 * Cells from position 1 onward; getView and the binders read items.get(position - 1).
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();
	/**
	 * Indexed directly by getView and onClick, so it needs two entries, or three for the
	 * three-image header.
	 */
	private List<RecommendData> headerItems = new ArrayList<RecommendData>();

	private static final int MODEL12_TYPE = 0x4c;
	private static final int MODEL5_RATIO = 0x73;
	/**
	 * Header height in pixels, written by updateItemHeight and read by the split methods and the
	 * header's AbsListView params; it keeps the last value between calls.
	 */
	private int itemHeight = 0;

	private LayoutInflater inflater;
	private Context context;

	private static final int TITLE_TEXT_SIZE = 15;
	private static final int DESC_TEXT_SIZE = 12;
	private static final int BASE_WIDTH = 140;
	private static final int COVER_LARGE_HEIGHT = 180;
	private static final int COVER_SMALL_HEIGHT = 110;
	private static final int GRID_COLUMNS = 3;
	private static final int STYLE_LEFT = 1;
	private static final int STYLE_TOP = 2;
	private static final int STYLE_THREE = 3;
	private static final int STYLE_FOUR = 4;
	private static final int STYLE_FIVE = 5;

	private static final int MODEL_COUNT_3 = 3; // /< 头元素个数
	private static final int GAP_DP = 6; // /< 栅格间距
	private static final int MODEL_PADDING_DP_6 = 6;
	private static final int MODEL_MARGIN_DP_6 = 6;
	private static final int MODEL_ITEM_COUNT_3 = 3;
	private static final int HEIGHT_RATIO_150 = 150;
	private static final int WIDTH_UNIT = 143;
	private static final int MODEL_ITEM_HEIGHT = 80;

	public FreeViewAdapter(Context context, List<RecommendData> items,
			List<RecommendData> headerItems, int modelType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.modelType = modelType;
		this.headerItems = headerItems;
	}

	@Override
	public int getCount() {
		// The extra slot is the header, so an empty items list still shows one cell.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by the header as getView is; the header cell at 0 has no item of its own.
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The header and the normal cells are recycled apart, so position 0 gets only a header back.
		return position == 0 ? 0 : 1;
	}

	/**
	 * Stores in itemHeight either headerTotalHeight or a column-based candidate plus a small
	 * per-style pixel offset, whichever the comparison picks; the view comes back untouched.
	 * Example for STYLE_LEFT: columnWidth 184 and header 400 give 2 * 184 + 1 = 369 < 400, so
	 * itemHeight is 400. STYLE_THREE and unlisted styles leave itemHeight as it was.
	 */
	public View updateItemHeight(View mView, int columnWidth,
			int headerTotalHeight, int backgroundTheme) {
		switch (backgroundTheme) {
		case STYLE_LEFT:
			if ((2 * columnWidth + 1) >= headerTotalHeight) {
				itemHeight = (2 * columnWidth + 1);
			} else {
				itemHeight = headerTotalHeight;
			}
			break;

		case STYLE_TOP:
			if (columnWidth >= headerTotalHeight) {
				itemHeight = (columnWidth + 1);
			} else {
				itemHeight = headerTotalHeight;
			}
			break;

		case STYLE_THREE:
			break;

		case STYLE_FOUR:
			if (columnWidth >= headerTotalHeight) {
				itemHeight = columnWidth + 2;
			} else {
				itemHeight = headerTotalHeight;
			}
			// falls through: the STYLE_FIVE sizing overrides this value

		case STYLE_FIVE:
			if (columnWidth >= headerTotalHeight) {
				itemHeight = columnWidth + 1;
			} else {
				itemHeight = headerTotalHeight;
			}
			break;
		}

		return mView;
	}

	/**
	 * Multiplies before dividing to keep integer precision, e.g. column 330 with 80 / 143 gives
	 * 26400 / 143 = 184.
	 */
	public int scaleToColumn(int dividend, int divisor) {
		return (getColumnWidth() * (dividend)) / divisor;
	}

	/**
	 * Scales the column like scaleToColumn and adds a fixed allowance of 47 dp for STYLE_LEFT or
	 * 44 dp for STYLE_TOP; any other style returns 0, so the column candidate wins in
	 * updateItemHeight.
	 */
	public int computeTotalHeight(int dividend, int divisor, int backgroundTheme) {
		int heightTotal = 0;
		int lefCol = getColumnWidth();
		if (backgroundTheme == STYLE_LEFT) {
			heightTotal = lefCol * dividend / divisor
					+ DensityUtils.dip2px(context, 47.0f);
		} else if (backgroundTheme == STYLE_TOP) {
			heightTotal = lefCol * dividend / divisor
					+ DensityUtils.dip2px(context, 44.0f);
		}
		return heightTotal;
	}

	/**
	 * Screen width minus 12 dp padding, two 6 dp margins and GAP_DP * GRID_COLUMNS taken as plain
	 * pixels, divided by 3. If dip2px gives 36 for 12 dp and 18 for 6 dp, a 1080 px screen gives
	 * (1080 - 36 - 36 - 18) / 3 = 330.
	 */
	public int getColumnWidth() {
		int padding = DensityUtils.dip2px(context, 12);

		int margin = DensityUtils.dip2px(context, MODEL_MARGIN_DP_6) * 2;
		int picCellwidth = (StateViewManager.getInstance().getScreenWidth()
				- padding - margin - GAP_DP * GRID_COLUMNS)
				/ GRID_COLUMNS;
		return picCellwidth;
	}

	/**
	 * Binds a MODEL12_TYPE cell; position 0 belongs to the header, so it logs and returns null. A
	 * new view and holder are inflated unless convertView passes the id check, and the cover is
	 * sized as type 1, the COVER_SMALL_HEIGHT ratio.
	 */
	public View bindModel12Item(View convertView, int position) {
		if (position < 1) {
			LogUtil.info(TAG, "freeadapter position error");
			return null;
		}
		View mView = convertView;
		FreeViewHolder mViewHolder = null;
		RecommendData itemData = items.get(position - 1);
		// convertView为null的时候初始化convertView

		if (mView == null
				|| R.layout.freeviewmodel12_items != mView.getId()) {
			mViewHolder = new FreeViewHolder();
			mView = LayoutInflater.from(context).inflate(
					R.layout.freeviewmodel12_items, null);
			mViewHolder.cover = (MyImageView) mView
					.findViewById(R.id.freeview_item_picture);
			mViewHolder.text = (TextView) mView
					.findViewById(R.id.freeview_item_text);
			mView.setTag(mViewHolder);
		} else {
			if (R.layout.freeviewmodel12_items == mView.getId()) {
				mViewHolder = (FreeViewHolder) mView.getTag();
			}
		}

		mViewHolder.cover.setImage(itemData.getCover());
		mViewHolder.text.setText(itemData.getTitle());
		mViewHolder.text.setTextSize(TITLE_TEXT_SIZE);

		layoutCoverByType(mViewHolder.cover, 1);
		return mView;
	}

	/**
	 * Binds a cell for 0x4d, 0x4e and MODEL5_RATIO. When a view is inflated and the item's
	 * description is null or blank after trim, freeviewstyle345_items is used and holder.text
	 * stays null; otherwise freeviewmodel345_items with a 12 sp description view. The cover then
	 * gets the COVER_LARGE_HEIGHT ratio through layoutCoverHeight.
	 */
	public View bindModel345Item(View convertView, int position) {
		View mView = convertView;
		RecommendData itemData;
		FreeViewHolder mViewHolder = null;
		if (position < 1) {
			LogUtil.info(TAG, "freeadapter position error");
			return null;
		}
		itemData = items.get(position - 1);
		if (mView == null
				|| R.layout.freeviewmodel345_items != mView.getId()) {
			mViewHolder = new FreeViewHolder();
			if ((itemData != null)
					&& ((itemData.getDescription() == null) || (itemData
							.getDescription().trim().equals("")))) {
				mView = LayoutInflater.from(context).inflate(
						R.layout.freeviewstyle345_items, null);
				LogUtil.verbose(TAG, "Description==null");
			} else {
				mView = LayoutInflater.from(context).inflate(
						R.layout.freeviewmodel345_items, null);
				mViewHolder.text = (TextView) mView
						.findViewById(R.id.freeview_item345_text);
				mViewHolder.text.setTextSize(DESC_TEXT_SIZE);

			}
			mViewHolder.cover = (MyImageView) mView
					.findViewById(R.id.freeview_item345_picture);
			mViewHolder.title = (TextView) mView
					.findViewById(R.id.freeview_item345_title);
			mViewHolder.title.setTextSize(TITLE_TEXT_SIZE);
			mView.setTag(mViewHolder);
		} else {
			if (R.layout.freeviewmodel345_items == mView.getId()) {
				mViewHolder = (FreeViewHolder) mView.getTag();
			}
		}
		mViewHolder.cover.setImage(itemData.getCover());
		mViewHolder.title.setText(itemData.getTitle());
		// Both checks are needed: the no-description layout has no text view.
		if ((itemData.getDescription() != null) && (mViewHolder.text != null)) {
			mViewHolder.text.setText(itemData.getDescription());
		}
		layoutCoverHeight(mViewHolder.cover);
		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		// The header cell is built only once. When a convertView is passed in it is a header (see
		// getItemViewType) and is returned unchanged.
		if (position == 0) {
			if (convertView == null) {
				switch (modelType) {
				// Two stacked images: with column 330 and dip2px(47) of 141, the candidates are 2
				// * 184 + 1 = 369 and 259 + 141 = 400, so itemHeight is 400 and each image gets
				// 200.
				case MODEL12_TYPE:
					mView = inflater
							.inflate(R.layout.freeview_model12_item1, null);
					MyImageView mAbove12 = (MyImageView) mView
							.findViewById(R.id.freeviewmodel12_item1above);
					MyImageView mBottom12 = (MyImageView) mView
							.findViewById(R.id.freeviewmodel12_item1bottom);
					mAbove12.setOnClickListener(this);
					mBottom12.setOnClickListener(this);
					mAbove12.setImage(headerItems.get(0).getCover());
					mBottom12.setImage(headerItems.get(1).getCover());

					RelativeLayout.LayoutParams mParams_12 = (RelativeLayout.LayoutParams) mBottom12
							.getLayoutParams();
					// Puts a 1 px gap between the two images.
					mParams_12.topMargin = 1;
					mBottom12.setLayoutParams(mParams_12);

					int mColumnWidth_12 = scaleToColumn(MODEL_ITEM_HEIGHT, WIDTH_UNIT);
					int mHeaderTotalHeight_12 = computeTotalHeight(110,
							BASE_WIDTH, STYLE_LEFT);
					mView = updateItemHeight(mView, mColumnWidth_12,
							mHeaderTotalHeight_12, STYLE_LEFT);
					layoutPairItems(mAbove12, mBottom12, STYLE_LEFT);
					// The header is one column wide and itemHeight tall.
					mView.setLayoutParams(new AbsListView.LayoutParams(
							getColumnWidth(), itemHeight));
					break;

				// Both cases share this header and choose by headerItems size: three entries give
				// the three-image layout, two give the two-image layout, any other size logs and
				// returns null.
				case 0x4d:
				case MODEL5_RATIO:
					if (MODEL_COUNT_3 == headerItems.size()) {
						mView = inflater.inflate(R.layout.freeview_model4_item1,
								null);
						MyImageView mAbove_4 = (MyImageView) mView
								.findViewById(R.id.freeviewmodel4_item1above);
						MyImageView mCenter_4 = (MyImageView) mView
								.findViewById(R.id.freeviewmodel4_item1center);
						MyImageView mBottom_4 = (MyImageView) mView
								.findViewById(R.id.freeviewmodel4_item1bottom);
						mAbove_4.setOnClickListener(this);
						mCenter_4.setOnClickListener(this);
						mBottom_4.setOnClickListener(this);
						mAbove_4.setImage(headerItems.get(0).getCover());
						mCenter_4.setImage(headerItems.get(1).getCover());
						mBottom_4.setImage(headerItems.get(2).getCover());
						RelativeLayout.LayoutParams mParams_CENTER = (RelativeLayout.LayoutParams) mCenter_4
								.getLayoutParams();
						mParams_CENTER.topMargin = 1;
						mCenter_4.setLayoutParams(mParams_CENTER);
						RelativeLayout.LayoutParams mParams_Bottom = (RelativeLayout.LayoutParams) mBottom_4
								.getLayoutParams();
						mParams_Bottom.topMargin = 1;
						mBottom_4.setLayoutParams(mParams_Bottom);

						// The column candidate is three times scaleToColumn(MODEL12_TYPE,
						// WIDTH_UNIT), weighed against the 180 / 140 scale plus 44 dp.
						int mColumnWidth_4 = (scaleToColumn(MODEL12_TYPE,
								WIDTH_UNIT)) * MODEL_ITEM_COUNT_3;

						int mHeaderTotalHeight_4 = computeTotalHeight(
								COVER_LARGE_HEIGHT, BASE_WIDTH, STYLE_TOP);

						mView = updateItemHeight(mView, mColumnWidth_4,
								mHeaderTotalHeight_4, STYLE_FOUR);
						// Each image gets (itemHeight - 2) / 3; the 2 px left over equal the two 1
						// px top margins set above.
						layoutTripleItems(mAbove_4, mCenter_4, mBottom_4);
						mView.setLayoutParams(new AbsListView.LayoutParams(
								getColumnWidth(), itemHeight));
						break;
					} else if (2 == headerItems.size()) {
						mView = inflater.inflate(R.layout.freeview_model5_item1,
								null);
						MyImageView mAbove_5 = (MyImageView) mView
								.findViewById(R.id.freeviewmodel5_item1above);
						MyImageView mBottom_5 = (MyImageView) mView
								.findViewById(R.id.freeviewmodel5_item1bottom);
						mAbove_5.setOnClickListener(this);
						mBottom_5.setOnClickListener(this);
						mAbove_5.setImage(headerItems.get(0).getCover());
						mBottom_5.setImage(headerItems.get(1).getCover());

						RelativeLayout.LayoutParams mParams_Bottom = (RelativeLayout.LayoutParams) mBottom_5
								.getLayoutParams();
						mParams_Bottom.bottomMargin = 1;
						mBottom_5.setLayoutParams(mParams_Bottom);

						// Twice scaleToColumn(MODEL5_RATIO, WIDTH_UNIT) is the candidate; the
						// STYLE_LEFT split then gives each image itemHeight / 2.
						int mColumnWidth_5 = (scaleToColumn(MODEL5_RATIO,
								WIDTH_UNIT)) * 2;

						int mHeaderTotalHeight_5 = computeTotalHeight(
								COVER_LARGE_HEIGHT, BASE_WIDTH, STYLE_TOP);
						mView = updateItemHeight(mView, mColumnWidth_5,
								mHeaderTotalHeight_5, STYLE_FIVE);
						layoutPairItems(mAbove_5, mBottom_5, STYLE_LEFT);
						mView.setLayoutParams(new AbsListView.LayoutParams(
								getColumnWidth(), itemHeight));
						break;
					}
					LogUtil.info(TAG, "adapter model error");
					return null;

				// Two images of unequal height. With column 330 and 44 dp as 132 px, the
				// candidates are 346 + 184 = 530 and 424 + 132 = 556, so itemHeight is 556; the
				// STYLE_TOP split of 555 then gives 193 px above and 361 below.
				case 0x4e:
					mView = inflater
							.inflate(R.layout.freeview_model3_item1, null);
					MyImageView mAbove_3 = (MyImageView) mView
							.findViewById(R.id.freeviewmodel3_item1above);
					MyImageView mBottom_3 = (MyImageView) mView
							.findViewById(R.id.freeviewmodel3_item1bottom);
					mAbove_3.setOnClickListener(this);
					mBottom_3.setOnClickListener(this);
					mAbove_3.setImage(headerItems.get(0).getCover());
					mBottom_3.setImage(headerItems.get(1).getCover());
					RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mBottom_3
							.getLayoutParams();
					mParams.topMargin = 1;
					mBottom_3.setLayoutParams(mParams);

					int mColumnWidth = scaleToColumn(HEIGHT_RATIO_150,
							WIDTH_UNIT)
							+ scaleToColumn(MODEL_ITEM_HEIGHT,
									WIDTH_UNIT);
					int mHeaderTotalHeight = computeTotalHeight(
							COVER_LARGE_HEIGHT, BASE_WIDTH, STYLE_TOP);
					mView = updateItemHeight(mView, mColumnWidth,
							mHeaderTotalHeight, STYLE_TOP);
					layoutPairItems(mAbove_3, mBottom_3, STYLE_TOP);
					mView.setLayoutParams(new AbsListView.LayoutParams(
							getColumnWidth(), itemHeight));
					break;

				default:
					LogUtil.info(TAG, "adapter model error");
					return null;
				}
			} else {
				return convertView;
			}
		} else {
			// Normal cells of MODEL5_RATIO use the same 345 item as 0x4d and 0x4e; any other model
			// falls to the default, which returns the convertView as given, possibly null.
			switch (modelType) {
			case MODEL12_TYPE:
				return bindModel12Item(convertView, position);

			case 0x4d:
			case 0x4e:
			case MODEL5_RATIO:
				return bindModel345Item(convertView, position);

			default:
				break;
			}
		}
		return mView;
	}

	/**
	 * All three views get the column width and an equal integer third of itemHeight - 2, e.g. 602
	 * gives 200 each.
	 */
	public void layoutTripleItems(View topView, View centerView, View bottomView) {
		ViewGroup.LayoutParams mParams_12_above = topView.getLayoutParams();
		mParams_12_above.width = (getColumnWidth());
		mParams_12_above.height = (itemHeight - 2) / 3;
		topView.setLayoutParams(mParams_12_above);
		ViewGroup.LayoutParams mParamsCenter = centerView.getLayoutParams();
		mParamsCenter.width = (getColumnWidth());
		mParamsCenter.height = (itemHeight - 2) / 3;
		centerView.setLayoutParams(mParamsCenter);

		ViewGroup.LayoutParams mParams_12_below = bottomView.getLayoutParams();
		mParams_12_below.width = (getColumnWidth());
		mParams_12_below.height = (itemHeight - 2) / 3;
		bottomView.setLayoutParams(mParams_12_below);
	}

	/**
	 * STYLE_LEFT halves itemHeight for both views, dropping one pixel on odd heights; STYLE_TOP
	 * splits itemHeight - 1 in an 80:150 ratio with the first view the smaller. Any other style
	 * leaves both views unchanged.
	 */
	public void layoutPairItems(View leftView, View rightView, int backgroundTheme) {
		ViewGroup.LayoutParams mParams_12_above;
		ViewGroup.LayoutParams mParams_12_below;
		switch (backgroundTheme) {
		case STYLE_LEFT:
			mParams_12_above = leftView.getLayoutParams();
			mParams_12_above.width = (getColumnWidth());
			mParams_12_above.height = (itemHeight / 2);
			leftView.setLayoutParams(mParams_12_above);
			mParams_12_below = rightView.getLayoutParams();
			mParams_12_below.width = (getColumnWidth());
			mParams_12_below.height = (itemHeight / 2);
			rightView.setLayoutParams(mParams_12_below);
			break;

		case STYLE_TOP:
			mParams_12_above = leftView.getLayoutParams();
			mParams_12_above.width = (getColumnWidth());
			mParams_12_above.height = (itemHeight - 1) * 80 / 230;
			leftView.setLayoutParams(mParams_12_above);
			mParams_12_below = rightView.getLayoutParams();
			mParams_12_below.width = (getColumnWidth());
			mParams_12_below.height = (itemHeight - 1) * 150 / 230;
			rightView.setLayoutParams(mParams_12_below);

			break;
		}
	}

	/**
	 * Uses a 180:140 aspect, e.g. column 330 gives height 424.
	 */
	public void layoutCoverHeight(View cover) {
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		int width = getColumnWidth();
		int height = width * COVER_LARGE_HEIGHT / BASE_WIDTH;
		params.width = width;
		params.height = height;
		cover.setLayoutParams(params);
	}

	/**
	 * Types 1 and 2 use the 110 / 140 scale (330 gives 259), types 3 to 5 the 180 / 140 scale; any
	 * other type sets height 0.
	 */
	public void layoutCoverByType(View cover, int type) {
		ViewGroup.LayoutParams params;
		params = cover.getLayoutParams();
		int width = getColumnWidth();
		int height = 0;
		switch (type) {
		case 1:
		case 2:
			height = width * COVER_SMALL_HEIGHT / BASE_WIDTH;
			break;
		case 3:
		case 4:
		case 5:
			height = width * COVER_LARGE_HEIGHT / BASE_WIDTH;
			break;
		}
		params.width = width;
		params.height = height;
		cover.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freeviewmodel12_item1above:
		case R.id.freeviewmodel3_item1above:
		case R.id.freeviewmodel4_item1above:
		case R.id.freeviewmodel5_item1above:
			headerItems.get(0).dealWithClickType(
					StateViewManager.getInstance().getContext(), null);
			break;
		case R.id.freeviewmodel12_item1bottom:
		case R.id.freeviewmodel3_item1bottom:
		case R.id.freeviewmodel4_item1center:
		case R.id.freeviewmodel5_item1bottom:
			headerItems.get(1).dealWithClickType(
					StateViewManager.getInstance().getContext(), null);
			break;
		case R.id.freeviewmodel4_item1bottom:
			headerItems.get(2).dealWithClickType(
					StateViewManager.getInstance().getContext(), null);
			break;
		}
	}

	/**
	 * Stored on each cell's tag; model12 cells leave title null and the no-description 345 layout
	 * leaves text null.
	 */
	class FreeViewHolder {
		MyImageView cover;
		TextView title;
		TextView text;
	}

}
