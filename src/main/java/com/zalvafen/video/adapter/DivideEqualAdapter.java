/*
 * Shows a header cell built from topItems, then one cell per entry of items, using one of three
 * layout families chosen by styleCode, or an "unsupported" notice for any other code. getView
 * inflates or reuses a cell through a ViewHolder kept in the view's tag, sizes its pictures from
 * itemWidth, then binds covers, titles and descriptions. While measuredListHeight is 0, picture
 * heights come from fixed ratios of the column width, and each cell registers a layout listener
 * that collects the tallest row height. When the cell at the parent's last child index reports,
 * that height is stored and notifyDataSetChanged rebuilds every cell at the common height. Clicks
 * on header pictures map back to topItems entries by view id.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener only for the header pictures; item cells never get this listener set,
 * so their clicks are handled elsewhere or not at all.
 */
public class DivideEqualAdapter extends RecommendBaseAdapter implements View.OnClickListener {
	/**
	 * PICTURE_HEIGHT_SHORT over BASE_HEIGHT_SHORT (110:140) sizes style-76 item pictures, and
	 * BASE_HEIGHT_TALL over BASE_HEIGHT_SHORT (180:140) sizes style-77/78 item pictures, both as
	 * fractions of itemWidth.
	 */
	private final static int PICTURE_HEIGHT_SHORT = 110;
	private final static int BASE_HEIGHT_SHORT = 140;
	private final static int COLUMN_COUNT = 3;
	private final static int GAP_SMALL = 8;
	private final static int PICTURE_HEIGHT_TALL = 150;
	private final static int BASE_HEIGHT_TALL = 180;
	/**
	 * Divisor shared by the header ratios 80, 76, 115 and 150 when no row height has been measured
	 * yet.
	 */
	private final static int BASE_WIDTH_RATIO = 143;
	private final static int STYLE_MODEL12 = 76;
	private final static int HEIGHT_RATIO_MEDIUM = 115;
	private final static int HEIGHT_RATIO_SHORT = 80;
	/**
	 * View type values; both must stay below the 2 returned by getViewTypeCount, or the list's
	 * recycler rejects them.
	 */
	private final static int TYPE_HEADER = 0;
	private final static int TYPE_ITEM = 1;
	private final static int MARGIN_INNER = GAP_SMALL;
	private final static int MARGIN_EDGE = GAP_SMALL;
	// 推荐位区域编码：模型4/模型5 与 模型3
	private final static int ONE_BIG_RIGHT_TWO_SMALL = 77;
	private final static int LONG_TALL_TWO_SMALL = 78;
	private final static String TAG = "DivideEqualAdapter";
	private Context context;
	private int itemWidth;
	/** Short pictures' height before measuring; 0 means 80:143 of itemWidth. */
	private int itemHeight;

	/**
	 * 0 means rows are not measured yet; once the height listener stores a value it is never
	 * cleared, and from then on it fixes every row's height and the header picture split.
	 */
	private int measuredListHeight;
	private int styleCode;
	/**
	 * Running maximum of row heights seen by the listeners; it is only ever raised, never lowered.
	 */
	private int maxChildHeight;
	/**
	 * Backs positions 1 to n, each shifted down by one.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();
	/**
	 * Feeds the header pictures, read at indices 0, 1 and 2.
	 */
	private List<RecommendData> topItems = new ArrayList<RecommendData>();

	/**
	 * Both lists are kept by reference, replacing the empty lists the fields start with.
	 */
	public DivideEqualAdapter(Context context, List<RecommendData> items, List<RecommendData> topItems, int styleCode) {
		this.context = context;
		this.items = items;
		this.styleCode = styleCode;
		this.topItems = topItems;
		// Column width is the value from getScreenWidth, minus 32dp, split into three. Example:
		// 1080px at density 3 gives (1080 - 96) / 3 = 328px.
		itemWidth = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(
				StateViewManager.getInstance().getContext(), 32)) / COLUMN_COUNT;
	}

	/** Sets the column width the cells and pictures are sized from. */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	/** Sets the short pictures' height used until the rows are measured; 0 keeps 80:143 of the width. */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/**
	 * Example: itemHeight 0 and itemWidth 328 give 328 * 80 / 143 = 183px; any positive itemHeight
	 * is returned as is.
	 */
	private int shortPictureHeight() {
		return itemHeight > 0 ? itemHeight : itemWidth * HEIGHT_RATIO_SHORT / BASE_WIDTH_RATIO;
	}

	@Override
	public int getCount() {
		// The header exists only when items has entries: 5 items give 6 positions, and an empty
		// items list gives 0, so topItems alone never shows.
		int itemSize = ListUtils.isEmpty(items) ? 0 : items.size();
		return itemSize == 0 ? 0 : itemSize + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no single item, so it yields null; position 3 returns
		// items.get(2).
		return ListUtils.isEmpty(items) || position == 0 ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle header views only for position 0, so the reuse branch
		// can assume a convertView already has the right layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Below API 14 a holder is made here and every call inflates a new view, ignoring
		// convertView; from 14 on the holder stays null until the create or reuse branch sets it.
		@SuppressWarnings("deprecation")
		ViewHolder holder = Build.VERSION.SDK_INT < 14 ? new ViewHolder() : null;
		if (Build.VERSION.SDK_INT >= 14) {
			if (convertView == null) {
				holder = new ViewHolder();
				// Header layouts differ by styleCode; their ids are the ones onClick maps back to
				// topItems.
				if (position == 0) {
					switch (styleCode) {
					case STYLE_MODEL12:
						convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model12_item1, null);
						holder.imageAbove = (MyImageView) convertView
								.findViewById(R.id.freeviewmodel12_item1above);
						holder.imageBottom = (MyImageView) convertView
								.findViewById(R.id.freeviewmodel12_item1bottom);
						holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
						break;
					case ONE_BIG_RIGHT_TWO_SMALL: {
						// 此推荐位有模型4和模型5两种设计，所以需要根据当前需要展示的推荐位作一个判断
						if (!ListUtils.isEmpty(items)) {
							// Model 4 has three stacked pictures, model 5 two; the choice is fixed
							// when the view is inflated and kept when it is reused.
							if (topItems.size() >= 3) {// 模型4
								convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model4_item1,
										null);
								holder.imageAbove = (MyImageView) convertView
										.findViewById(R.id.freeviewmodel4_item1above);
								holder.imageCenter = (MyImageView) convertView
										.findViewById(R.id.freeviewmodel4_item1center);
								holder.imageBottom = (MyImageView) convertView
										.findViewById(R.id.freeviewmodel4_item1bottom);
								holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
							} else {
								convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model5_item1,
										null);
								holder.imageAbove = (MyImageView) convertView
										.findViewById(R.id.freeviewmodel5_item1above);
								holder.imageBottom = (MyImageView) convertView
										.findViewById(R.id.freeviewmodel5_item1bottom);
								holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
							}
						}
						break;
					}

					case LONG_TALL_TWO_SMALL:
						convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model3_item1, null);
						holder.imageAbove = (MyImageView) convertView
								.findViewById(R.id.freeviewmodel3_item1above);
						holder.imageBottom = (MyImageView) convertView
								.findViewById(R.id.freeviewmodel3_item1bottom);
						holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
						break;
					// Unknown codes get the unsupported layout with only titleView set, so the
					// later sizing, height and binding steps find no pictures and skip them.
					default:
						convertView = LayoutInflater.from(context).inflate(R.layout.fragment_unsupport_layout,
								null);
						holder.titleView = (TextView) convertView.findViewById(R.id.unsupport_message);
						holder.titleView.setText(StringUtils.format(StateViewManager.getInstance().getContext()
								.getString(R.string.unsupport), "AreaCode=" + styleCode));
						break;
					}
				} else {

					// Item cells: style 76 has a picture and title, styles 77 and 78 share one
					// layout that adds a smaller grey description line.
					switch (styleCode) {
					case STYLE_MODEL12:
						convertView = LayoutInflater.from(context).inflate(R.layout.freeviewmodel12_items, null);

						holder.imageAbove = (MyImageView) convertView
								.findViewById(R.id.freeview_item_picture);
						holder.titleView = (TextView) convertView.findViewById(R.id.freeview_item_text);
						holder.titleView.setTextSize(13);
						holder.titleView.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
						break;
					case ONE_BIG_RIGHT_TWO_SMALL:
					case LONG_TALL_TWO_SMALL:
						convertView = LayoutInflater.from(context).inflate(R.layout.freeviewmodel345_items, null);
						holder.imageAbove = (MyImageView) convertView
								.findViewById(R.id.freeview_item345_picture);
						holder.titleView = (TextView) convertView.findViewById(R.id.freeview_item345_title);
						holder.textView = (TextView) convertView.findViewById(R.id.freeview_item345_text);
						holder.titleView.setTextSize(13);
						holder.titleView.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
						holder.textView.setTextSize(9);
						holder.textView.setTextColor(context.getResources().getColor(R.color.text_gray));
						break;
					default:
						convertView = LayoutInflater.from(context).inflate(R.layout.fragment_unsupport_layout,
								null);
						holder.titleView = (TextView) convertView.findViewById(R.id.unsupport_message);
						holder.titleView.setText(StringUtils.format(StateViewManager.getInstance().getContext()
								.getString(R.string.unsupport), "AreaCode=" + styleCode));
						break;
					}
				}

				// The picture's tag carries the adapter position and the title's tag the row root;
				// the height listener reads both to know which row it measures and how tall it is.
				if (holder.imageAbove != null) {
					holder.imageAbove.setTag(position);
				}
				if (holder.titleView != null) {
					holder.titleView.setTag(convertView);
				}
				// 将这个ViewHolder和对应的convertView通过setTag的方式绑定到一起
				convertView.setTag(holder);
			} else {
				// A recycled view may now show another position, so the position tag is refreshed;
				// the title's tag still points at the same root and needs no update.
				holder = (ViewHolder) convertView.getTag();
				if (holder.imageAbove != null) {
					holder.imageAbove.setTag(position);
				}
			}

		} else {
			// Same inflation as the create branch above, repeated on every call because no view is
			// reused on these versions.
			if (position == 0) {
				switch (styleCode) {
				case STYLE_MODEL12:
					convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model12_item1, null);
					holder.imageAbove = (MyImageView) convertView
							.findViewById(R.id.freeviewmodel12_item1above);
					holder.imageBottom = (MyImageView) convertView
							.findViewById(R.id.freeviewmodel12_item1bottom);
					holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
					break;
				case ONE_BIG_RIGHT_TWO_SMALL: {
					// 此推荐位有模型4和模型5两种设计，所以需要根据当前需要展示的推荐位作一个判断
					if (!ListUtils.isEmpty(items)) {
						if (topItems.size() >= 3) {// 模型4
							convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model4_item1, null);
							holder.imageAbove = (MyImageView) convertView
									.findViewById(R.id.freeviewmodel4_item1above);
							holder.imageCenter = (MyImageView) convertView
									.findViewById(R.id.freeviewmodel4_item1center);
							holder.imageBottom = (MyImageView) convertView
									.findViewById(R.id.freeviewmodel4_item1bottom);
							holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
						} else {
							convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model5_item1, null);
							holder.imageAbove = (MyImageView) convertView
									.findViewById(R.id.freeviewmodel5_item1above);
							holder.imageBottom = (MyImageView) convertView
									.findViewById(R.id.freeviewmodel5_item1bottom);
							holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
						}
					}
					break;
				}

				case LONG_TALL_TWO_SMALL:
					convertView = LayoutInflater.from(context).inflate(R.layout.freeview_model3_item1, null);
					holder.imageAbove = (MyImageView) convertView
							.findViewById(R.id.freeviewmodel3_item1above);
					holder.imageBottom = (MyImageView) convertView
							.findViewById(R.id.freeviewmodel3_item1bottom);
					holder.titleView = (TextView) convertView.findViewById(R.id.tv_hide);
					break;
				default:
					convertView = LayoutInflater.from(context).inflate(R.layout.fragment_unsupport_layout, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.unsupport_message);
					holder.titleView.setText(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.unsupport), "AreaCode=" + styleCode));
					break;
				}
			} else {

				switch (styleCode) {
				case STYLE_MODEL12:
					convertView = LayoutInflater.from(context).inflate(R.layout.freeviewmodel12_items, null);

					holder.imageAbove = (MyImageView) convertView
							.findViewById(R.id.freeview_item_picture);
					holder.titleView = (TextView) convertView.findViewById(R.id.freeview_item_text);
					holder.titleView.setTextSize(13);
					holder.titleView.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
					
					break;
				case ONE_BIG_RIGHT_TWO_SMALL:
				case LONG_TALL_TWO_SMALL:
					convertView = LayoutInflater.from(context).inflate(R.layout.freeviewmodel345_items, null);
					holder.imageAbove = (MyImageView) convertView
							.findViewById(R.id.freeview_item345_picture);
					holder.titleView = (TextView) convertView.findViewById(R.id.freeview_item345_title);
					holder.textView = (TextView) convertView.findViewById(R.id.freeview_item345_text);
					holder.titleView.setTextSize(13);
					holder.titleView.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
					holder.textView.setTextSize(9);
					holder.textView.setTextColor(context.getResources().getColor(R.color.text_gray));
					break;
				default:
					convertView = LayoutInflater.from(context).inflate(R.layout.fragment_unsupport_layout, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.unsupport_message);
					holder.titleView.setText(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.unsupport), "AreaCode=" + styleCode));
					break;
				}
			}

			if (holder.imageAbove != null) {
				holder.imageAbove.setTag(position);
			}
			if (holder.titleView != null) {
				holder.titleView.setTag(convertView);
			}
			// 将这个ViewHolder和对应的convertView通过setTag的方式绑定到一起
			convertView.setTag(holder);

		}

		// Header picture sizes: halves, thirds or an 80:150 split of the measured row height, or
		// fixed width ratios before measuring.
		if (position == 0) {// 动态的设置第0个页面
			switch (styleCode) {
			case STYLE_MODEL12: {
				if (holder.imageAbove != null ) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
							.getLayoutParams();
					// Example: measured 600px at density 3 gives (600 - 3) / 2 = 298px per
					// picture; unmeasured, shortPictureHeight applies.
					if (measuredListHeight > 0) {
						lp.width = itemWidth;
						lp.height = (measuredListHeight
								- DensityUtils.dip2px(StateViewManager.getInstance().getContext(),
										1)) / 2;
					} else {
						lp.width = itemWidth;
						lp.height = shortPictureHeight();
					}
					holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
				}
				
				if (holder.imageBottom != null ) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageBottom
							.getLayoutParams();
					if (measuredListHeight > 0) {
						lp.width = itemWidth;
						lp.height = (measuredListHeight
								- DensityUtils.dip2px(StateViewManager.getInstance().getContext(),
										1)) / 2;
					} else {
						lp.width = itemWidth;
						lp.height = shortPictureHeight();
					}
					holder.imageBottom.setLayoutParams(lp);// 将布局控制器设置给imageView
				}
				
				break;
			}

			case ONE_BIG_RIGHT_TWO_SMALL:
			case LONG_TALL_TWO_SMALL: {
				// 此推荐位有模型4和模型5两种设计，所以需要根据当前需要展示的推荐位作一个判断
				if (styleCode == ONE_BIG_RIGHT_TWO_SMALL) {
					// This repeats the topItems.size() >= 3 test used at inflation, so the
					// three-picture sizing matches the model 4 layout.
					if (!ListUtils.isEmpty(topItems) && topItems.size() >= 3) {
						if (holder.imageAbove != null ) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
									.getLayoutParams();
							// Example: measured 600px at density 3 gives (600 - 6) / 3 = 198px
							// each; unmeasured with itemWidth 328 gives 328 * 76 / 143 = 174px.
							if (measuredListHeight > 0) {
								lp.width = itemWidth;
								lp.height = (measuredListHeight
										- DensityUtils.dip2px(context, 2)) / 3;
							} else {
								lp.width = itemWidth;
								lp.height = itemWidth * 76 / BASE_WIDTH_RATIO;
							}
							holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
						}
						
						if (holder.imageCenter != null ) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageCenter
									.getLayoutParams();
							if (measuredListHeight > 0) {
								lp.width = itemWidth;
								lp.height = (measuredListHeight
										- DensityUtils.dip2px(context, 2)) / 3;
							} else {
								lp.width = itemWidth;
								lp.height = itemWidth * 76 / BASE_WIDTH_RATIO;
							}
							holder.imageCenter.setLayoutParams(lp);// 将布局控制器设置给imageView
						}
						
						if (holder.imageBottom != null ) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageBottom
									.getLayoutParams();
							if (measuredListHeight > 0) {
								lp.width = itemWidth;
								lp.height = (measuredListHeight
										- DensityUtils.dip2px(context, 2)) / 3;
							} else {
								lp.width = itemWidth;
								lp.height = itemWidth * 76 / BASE_WIDTH_RATIO;
							}
							holder.imageBottom.setLayoutParams(lp);// 将布局控制器设置给imageView
						}
						
					} else {

						if (holder.imageAbove != null ) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
									.getLayoutParams();
							// Model 5 splits the height in two. Unmeasured with itemWidth 328 each
							// picture is 328 * 115 / 143 = 263px.
							if (measuredListHeight > 0) {
								lp.width = itemWidth;
								lp.height = (measuredListHeight
										- DensityUtils.dip2px(context, 1)) / 2;
							} else {
								lp.width = itemWidth;
								lp.height = itemWidth * 115 / 143;
							}
							holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
						}
						
						if (holder.imageBottom != null ) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageBottom
									.getLayoutParams();
							if (measuredListHeight > 0) {
								lp.width = itemWidth;
								lp.height = (measuredListHeight
										- DensityUtils.dip2px(context, 1)) / 2;
							} else {
								lp.width = itemWidth;
								lp.height = itemWidth * 115 / 143;
							}
							holder.imageBottom.setLayoutParams(lp);// 将布局控制器设置给imageView
						}
						
					}
				} else {

					// Style 78 splits the height 80:150 out of 230, top picture short and bottom
					// tall. Example: measured 600px at density 3 leaves 597, so top 597 * 80 / 230
					// = 207px and bottom 597 * 150 / 230 = 389px.
					if (holder.imageAbove != null ) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
								.getLayoutParams();
						if (measuredListHeight > 0) {
							lp.width = itemWidth;
							lp.height = (measuredListHeight - DensityUtils.dip2px(context, 1))
									* HEIGHT_RATIO_SHORT / 230;
						} else {
							lp.width = itemWidth;
							lp.height = shortPictureHeight();
						}
						holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
					}
					
					if (holder.imageBottom != null ) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageBottom
								.getLayoutParams();
						if (measuredListHeight > 0) {
							lp.width = itemWidth;
							lp.height = (measuredListHeight
									- DensityUtils.dip2px(context, 1)) * 150 / 230;
						} else {
							lp.width = itemWidth;
							// Unmeasured with itemWidth 328 the tall picture is 328 * 150 / 143 =
							// 344px.
							lp.height = itemWidth * PICTURE_HEIGHT_TALL / BASE_WIDTH_RATIO;
						}
						holder.imageBottom.setLayoutParams(lp);// 将布局控制器设置给imageView
					}
					
				}

				break;
			}
			}
		} else {
			// Item pictures are always sized from the width alone; measuredListHeight affects only
			// the row root below.
			switch (styleCode) {

			case STYLE_MODEL12:
				if (holder.imageAbove != null) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
							.getLayoutParams();
					{
						lp.width = itemWidth;
						// Example: itemWidth 328 gives 328 * 110 / 140 = 257px.
						lp.height = itemWidth * PICTURE_HEIGHT_SHORT / BASE_HEIGHT_SHORT;
					}

					holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
				}
				break;
			case ONE_BIG_RIGHT_TWO_SMALL:
			case LONG_TALL_TWO_SMALL:
				if (holder.imageAbove != null) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageAbove
							.getLayoutParams();
					{
						lp.width = itemWidth;
						// Example: itemWidth 328 gives 328 * 180 / 140 = 421px. When imageAbove is
						// null, control falls into default, which also just breaks.
						lp.height = itemWidth * BASE_HEIGHT_TALL / BASE_HEIGHT_SHORT;
					}

					holder.imageAbove.setLayoutParams(lp);// 将布局控制器设置给imageView
					break;
				}
			default:
				break;
			}

		}

		// After measuring, every row root, header included, gets the column width and the common
		// height; before that, each call adds one more layout listener to the cell's picture.
		if (measuredListHeight > 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, measuredListHeight));
		} else {
			holder.observeChildHeight(parent);
		}

		// 判断有多少个模块，以及将图片赋给各自的模块
		if (position == 0) {
			// With topItems empty no cover is set, so a reused header keeps whatever images it
			// showed before.
			if (!ListUtils.isEmpty(topItems)) {

				switch (styleCode) {
				case STYLE_MODEL12:
				case ONE_BIG_RIGHT_TWO_SMALL:
				case LONG_TALL_TWO_SMALL: {
					RecommendData rd = topItems.get(0);
					if (rd != null) {
						if (holder.imageAbove != null) {
							holder.imageAbove.setOnClickListener(this);
							holder.imageAbove.setImage(rd.getCover());
						}
					}
					// Model 4 shows topItems 0, 1 and 2 from top to bottom; the other header
					// layouts show entry 0 on top and entry 1 at the bottom, the latter only when
					// it exists.
					if (styleCode == ONE_BIG_RIGHT_TWO_SMALL && topItems.size() >= 3) {// 模型4
						rd = topItems.get(1);
						if (rd != null) {
							if (holder.imageCenter != null) {
								holder.imageCenter.setOnClickListener(this);
								holder.imageCenter.setImage(rd.getCover());
							}
						}
					} else {
						if (topItems.size() > 1) {
							rd = topItems.get(1);
							if (rd != null) {
								if (holder.imageBottom != null) {
									holder.imageBottom.setOnClickListener(this);
									holder.imageBottom.setImage(rd.getCover());
								}
							}
						}
					}
					if (styleCode == ONE_BIG_RIGHT_TWO_SMALL && topItems.size() >= 3) {// 模型4
						rd = topItems.get(2);
						if (rd != null) {
							if (holder.imageBottom != null) {
								holder.imageBottom.setOnClickListener(this);
								holder.imageBottom.setImage(rd.getCover());
							}
						}
					}
					break;
				}
				default:
					break;
				}
			}
		} else {
			// Position n shows items.get(n - 1); titles and descriptions that StringUtils.isEmpty
			// reports as empty are shown as "".
			RecommendData rd = items.get(position - 1);
			if (rd != null) {
				switch (styleCode) {
				case STYLE_MODEL12:
				case LONG_TALL_TWO_SMALL:
				case ONE_BIG_RIGHT_TWO_SMALL:
					if (holder.imageAbove != null) {
						holder.imageAbove.setImage(rd.getCover());
					}
					if (holder.titleView != null) {
						holder.titleView
								.setText(StringUtils.isEmpty(rd.getTitle()) ? "" : rd.getTitle());
					}
					// Style 76 cells have no description view, so only styles 77 and 78 set this
					// text.
					if (holder.textView != null && styleCode != STYLE_MODEL12) {
						holder.textView.setText(StringUtils.isEmpty(rd.getDescription()) ? ""
								: rd.getDescription());
					}
					break;
				default:
					break;
				}

			}
		}

		return convertView;
	}

	/**
	 * Holds only the views the chosen layout has; the rest stay null, and every later step checks
	 * for null before using one.
	 */
	public class ViewHolder {
		TextView titleView;
		MyImageView imageAbove;
		MyImageView imageCenter;
		MyImageView imageBottom;
		TextView textView;
		/**
		 * Cells without a picture (unsupported layouts) or without a parent add no listener and
		 * never take part in measuring.
		 */
		public void observeChildHeight(final ViewGroup parent) {
			if (imageAbove != null && parent != null) {
				imageAbove.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The tag is the adapter position set in getView, so a recycled cell
						// reports its current position; index 0 is the header and is left out of
						// the maximum.
						int index = (Integer) imageAbove.getTag();
						if (index > 0) {// 头部高度是肯定的所以少算一个
							// The title's tag is the row root, so this is the whole cell's height,
							// not just the text.
							int titleViewHeight = ((View) titleView.getTag()).getHeight();
							// The position is used as a child index of the parent, and the child
							// one before it is compared as well; if no such child exists the
							// callback does nothing.
							View child = parent.getChildAt(index - 1);
							if (child == null) {
								return;
							}
							int oldHeight = child.getHeight();
							
							// Whichever of the two heights is larger is folded into
							// maxChildHeight. Example: rows of 420, 435 and 428px leave 435.
							if (titleViewHeight > oldHeight) {// 就拿当前算的和老的比较，拿大的
								if (titleViewHeight > maxChildHeight) {
									maxChildHeight = titleViewHeight;
								}
							} else {
								if (oldHeight > maxChildHeight)
									maxChildHeight = oldHeight;
							}
							// The listener is never removed, so it runs on later layout passes
							// too; the measuredListHeight check makes the store and
							// notifyDataSetChanged happen once, after which only maxChildHeight
							// can still change.
							if (index == parent.getChildCount() - 1) {// 综合比较完成了
								if (measuredListHeight == 0) {
									LogUtil.debug(TAG, "the final  height is %s", maxChildHeight);
									measuredListHeight = maxChildHeight;
									notifyDataSetChanged();
								}
							}
						}
					}
				});
			}
		}

	}

	/**
	 * 顶部推荐位各模块的点击监听
	 */

	@Override
	public void onClick(View v) {
		RecommendData recommendData = null;
		// The id of the clicked view selects the topItems entry, matching the binding in getView:
		// every top picture is entry 0, the second picture (model 4 centre or another layout's
		// bottom) is entry 1, and model 4's bottom is entry 2.
		switch (v.getId()) {
		// 模块1
		case R.id.freeviewmodel5_item1above:
		case R.id.freeviewmodel3_item1above:
		case R.id.freeviewmodel12_item1above:
		case R.id.freeviewmodel4_item1above:
			// The size check keeps the index in range; when topItems is shorter, recommendData
			// stays null and the click does nothing.
			if (!ListUtils.isEmpty(topItems) && topItems.size() > 0) {
				recommendData = topItems.get(0);
			}
			if (recommendData != null) {
				// The click is handed to the entry with the context from StateViewManager, not the
				// adapter's own context.
				recommendData.dealWithClickType(StateViewManager.getInstance().getContext(), null);
			}
			break;
		case R.id.freeviewmodel5_item1bottom:
		case R.id.freeviewmodel3_item1bottom:
		case R.id.freeviewmodel12_item1bottom:
		case R.id.freeviewmodel4_item1center:
			if (!ListUtils.isEmpty(topItems) && topItems.size() > 1) {
				recommendData = topItems.get(1);
			}
			if (recommendData != null) {
				recommendData.dealWithClickType(StateViewManager.getInstance().getContext(), null);
			}
			break;
		case R.id.freeviewmodel4_item1bottom:
			// Only model 4 has a third picture, so only this id reads entry 2.
			if (!ListUtils.isEmpty(topItems) && topItems.size() > 2) {
				recommendData = topItems.get(2);
			}
			if (recommendData != null) {
				recommendData.dealWithClickType(StateViewManager.getInstance().getContext(), null);
			}
			break;
		default:
			break;
		}
	}

}
