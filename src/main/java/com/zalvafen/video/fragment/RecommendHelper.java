package com.zalvafen.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ChannelListActivity;
import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.ComplexListActivity;
import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.InteractiveGoldAreaActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.MessageActivity;
import com.zalvafen.video.MovieListActivity;
import com.zalvafen.video.PosterTVActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.ZiXunDetailActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.SizeBean;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.database.ContentDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.database.FreeLiveChannelDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and no per-instance state; methods work on the views, bundles and
 * items passed in, and several of them read the app context or screen width from the
 * StateViewManager singleton.
 */
public class RecommendHelper {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	protected static String TAG = "b";
	@SuppressWarnings("unused")
	private static int unsetIndex = -1;

	/**
	 * Fills the title layout from a RecommendArea. Label, link and tag taps report a stat and pass
	 * a recommendToBundle bundle to the listener, while the "more" tap calls the more item's
	 * dealWithClickType instead. The whole body sits in a try block, so a null area or a missing
	 * view id is only logged and leaves the header partly filled.
	 */
	public static void setTitle(View view, final RecommendArea area, final StateRestoreListener listener) {
		try {
			// Every child view is hidden before any data is read, so a view reused for a new area
			// shows only what this call turns back on.
			View title = view.findViewById(R.id.fragment_recommend_custom_title_layout);
			title.setVisibility(View.GONE);
			MyImageView icon = (MyImageView) view.findViewById(R.id.fragment_recommend_custom_title_icon);
			TextView name = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
			TextView price = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_price);
			price.setVisibility(View.GONE);
			TextView action = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_action);
			action.setVisibility(View.GONE);
			TextView tag1 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag1);
			tag1.setVisibility(View.GONE);
			TextView tag_sep = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag_sep);
			tag_sep.setVisibility(View.GONE);
			TextView tag2 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag2);
			tag2.setVisibility(View.GONE);
			TextView more = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_more);
			Button title_link = (Button) view.findViewById(R.id.fragment_recommend_custom_title_link);
			title_link.setVisibility(View.GONE);
			// With a label the icon first gets the icon_ttv drawable; the iconindex table below
			// may replace it.
			if (area.getLabel() != null) {// 图标、标题、简介
				title.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.icon_ttv);
				name.setText(area.getLabel().getName());
				String text = area.getLabel().getTip();
				if (TextUtils.isEmpty(text)) {
					price.setVisibility(View.GONE);
				} else {
					price.setText(text);
					price.setVisibility(View.VISIBLE);
				}
				// The listener reads the label again from the captured area at tap time, so it
				// sees the area as it is when tapped, not as it was when bound.
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (area != null && area.getLabel() != null) {
							CommonUtils.reportChannelStat(10511, area.getAreaCode(), area.getLabel().getName(), area.getLabel().getName());
							listener.onRestoreState(CommonUtils.recommendToBundle(area.getLabel()));
						}
					}
				});
				// Maps iconindex 1 to 15 onto icon_02 to icon_16 and 16 onto icon_01; for example
				// 3 gives icon_04. Any other positive value leaves iconResId at -1, the check
				// below skips it, and the icon_ttv default stays.
				if (area.getLabel().getIconindex() > 0) {
					int iconResId = -1;
					switch (area.getLabel().getIconindex()) {
					case 1:
						iconResId = R.drawable.icon_02;
						break;
					case 2:
						iconResId = R.drawable.icon_03;
						break;
					case 3:
						iconResId = R.drawable.icon_04;
						break;
					case 4:
						iconResId = R.drawable.icon_05;
						break;
					case 5:
						iconResId = R.drawable.icon_06;
						break;
					case 6:
						iconResId = R.drawable.icon_07;
						break;
					case 7:
						iconResId = R.drawable.icon_08;
						break;
					case 8:
						iconResId = R.drawable.icon_09;
						break;
					case 9:
						iconResId = R.drawable.icon_10;
						break;
					case 10:
						iconResId = R.drawable.icon_11;
						break;
					case 11:
						iconResId = R.drawable.icon_12;
						break;
					case 12:
						iconResId = R.drawable.icon_13;
						break;
					case 13:
						iconResId = R.drawable.icon_14;
						break;
					case 14:
						iconResId = R.drawable.icon_15;
						break;
					case 15:
						iconResId = R.drawable.icon_16;
						break;
					case 16:
						iconResId = R.drawable.icon_01;
						break;
					}
					if (iconResId > 0) {
						icon.setImageResource(iconResId);
					}
				}
			} else {
				// With no label the row is still made visible, but name, icon and price keep
				// whatever this method or the layout left them with, and no tap handler is
				// attached to the row.
				title.setVisibility(View.VISIBLE);
			}
			// The action text appears only when the link has a non-empty name; it is padded with
			// one space on each side.
			if (area.getLink() != null) {// 链接按钮
				String tmp = area.getLink().getName();
				if (TextUtils.isEmpty(tmp)) {
					action.setVisibility(View.GONE);
				} else {
					action.setVisibility(View.VISIBLE);
					action.setText(" " + tmp + " ");
					action.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (area != null && area.getLink() != null && area.getLabel() != null) {
								CommonUtils.reportChannelStat(10512, area.getAreaCode(), area.getLabel().getName(), area.getLink().getName());
							}
							// Navigation runs even when the label is null; only the stat report
							// depends on the label being present.
							listener.onRestoreState(CommonUtils.recommendToBundle(area.getLink()));
						}
					});
					action.setVisibility(View.VISIBLE);
				}
			}
			// One tag shows only tag1 and keeps the separator hidden; two or more show the first
			// two, and the separator appears only with a non-null second tag. Each tag shows its
			// name, or its title when the name is null or empty.
			final List<RecommendData> tags = area.getTags();// 标题下的标签，最多显示2个
			if (tags != null && tags.size() > 0) {
				if (tags.size() == 1 && tags.get(0) != null) {// 只有一个标签
					tag1.setVisibility(View.VISIBLE);
					tag2.setVisibility(View.GONE);
					if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
						tag1.setText(tags.get(0).getName());
					else
						tag1.setText(tags.get(0).getTitle());
					// tags.get(0) is read again at tap time from the captured list, so the list
					// must still hold that element when tapped.
					tag1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (area != null && area.getLabel() != null && tags != null && tags.get(0) != null) {
								CommonUtils.reportChannelStat(10513, area.getAreaCode(), area.getLabel().getName(), tags.get(0).getName());
							}
							listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(0)));
						}
					});
				}

				// A null first entry leaves tag1 hidden while a non-null second one still shows
				// tag2 and the separator, so the row can read as separator then tag2 alone.
				if (tags.size() >= 2) {// 两个及以上标签，只显示前两个
					if (tags.get(0) != null) {
						tag1.setVisibility(View.VISIBLE);
						if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
							tag1.setText(tags.get(0).getName());
						else
							tag1.setText(tags.get(0).getTitle());
						tag1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (area != null && area.getLabel() != null && tags != null && tags.get(0) != null) {
									CommonUtils.reportChannelStat(10513, area.getAreaCode(), area.getLabel().getName(), tags.get(0).getName());
								}
								listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(0)));
							}
						});
					}
					if (tags.get(1) != null) {
						tag2.setVisibility(View.VISIBLE);
						tag_sep.setVisibility(View.VISIBLE);
						if (tags.get(1).getName() != null && tags.get(1).getName().length() > 0)
							tag2.setText(tags.get(1).getName());
						else
							tag2.setText(tags.get(1).getTitle());
						tag2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (area != null && area.getLabel() != null && tags != null && tags.get(1) != null) {
									CommonUtils.reportChannelStat(10513, area.getAreaCode(), area.getLabel().getName(), tags.get(1).getName());
								}
								listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(1)));
							}
						});
					}
				}
			} else {
				// A null or empty tag list hides both tags and the separator.
				tag1.setVisibility(View.GONE);
				tag_sep.setVisibility(View.GONE);
				tag2.setVisibility(View.GONE);
			}
			if (area.getMore() != null) {// 更多按钮
				more.setVisibility(View.VISIBLE);
				// Unlike the other header taps, this one navigates through the more item's
				// dealWithClickType using the context held by StateViewManager, not through the
				// listener.
				more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = CommonUtils.recommendToBundle(area.getMore());
						if (area.getLabel() != null) {
							CommonUtils.reportChannelStat(10514, area.getAreaCode(), area.getLabel().getName(), area.getMore().getName());
							bundle.putString("name", area.getLabel().getName());
						}

						if (area.getMore() != null) {
							area.getMore().dealWithClickType(StateViewManager.getInstance().getContext());
						}
					}
				});
			} else {
				more.setVisibility(View.GONE);
			}
			// The link button reports the same stat code as the action text and passes the same
			// link bundle to the listener.
			if (area.getLink() != null) {
				title_link.setText(area.getLink().getName());
				title_link.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.reportChannelStat(10512, area.getAreaCode(), area.getLabel().getName(), area.getLink().getName());
						listener.onRestoreState(CommonUtils.recommendToBundle(area.getLink()));
					}
				});
			} else {
				title_link.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Only the message is logged; views set before the failure keep their new state.
			LogUtil.error(TAG, "setTitle exception: " + e.getMessage());
		}
	}

	/**
	 * 根据各项数据设置头部
	 * 
	 * @param view
	 * @param tags
	 *            标签
	 * @param fallbackData
	 *            更多
	 * @param linkData
	 *            链接
	 * @param mainData
	 *            标题
	 * @param areaCode
	 */
	public static void setTitleWithItems(View view, final List<RecommendData> tags, final RecommendData fallbackData,
			final RecommendData linkData, final RecommendData mainData, final int areaCode) {
		// Builds the same header from separate items. Every tap here calls an item's
		// dealWithClickType with the StateViewManager context; no listener is involved. The icon
		// is loaded from mainData's cover URL, not from a drawable index, and a subtitle view
		// shows mainData's subtext. There is no try block, so exceptions reach the caller.
		View title = view.findViewById(R.id.fragment_recommend_custom_title_layout);
		title.setVisibility(View.GONE);
		TextView showText = (TextView) view.findViewById(R.id.tv_itemview_subtitle);
		MyImageView icon = (MyImageView) view.findViewById(R.id.fragment_recommend_custom_title_icon);
		TextView title_name = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
		TextView title_price = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_price);
		title_price.setVisibility(View.GONE);
		TextView title_action = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_action);
		title_action.setVisibility(View.GONE);
		TextView title_tag1 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag1);
		title_tag1.setVisibility(View.GONE);
		TextView title_tag_sep = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag_sep);
		title_tag_sep.setVisibility(View.GONE);
		TextView title_tag2 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag2);
		title_tag2.setVisibility(View.GONE);
		TextView title_more = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_more);

		// Enabled state follows only whether a fallback item exists; a disabled view does not
		// respond to taps, so the title row's handler below fires only when fallbackData is
		// non-null.
		if (fallbackData == null) {
			title.setEnabled(false);
		} else {
			title.setEnabled(true);
		}

		Button title_link = (Button) view.findViewById(R.id.fragment_recommend_custom_title_link);
		title_link.setVisibility(View.GONE);

		// Null mainData shows the row without a name handler here; the fallback branch further
		// down may then fill the name from the fallback's title.
		if (mainData != null) {
			title.setVisibility(View.VISIBLE);
			title_name.setVisibility(View.VISIBLE);
			// The icon and the subtitle are each shown only when their string is non-empty, so a
			// cover-less title takes no icon space.
			if (!StringUtils.isEmpty(mainData.getCover())) {
				icon.setVisibility(View.VISIBLE);
				icon.setImage(mainData.getCover());
			} else {
				icon.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(mainData.getSubtext())) {
				showText.setVisibility(View.VISIBLE);
				showText.setText(mainData.getSubtext());
			} else {
				showText.setVisibility(View.GONE);
			}
			title_name.setText(mainData.getName());

			// When neither item carries a clickParam the name's compound drawables are removed, so
			// whatever drawable the layout sets beside it disappears on a title that cannot
			// navigate.
			if ((fallbackData == null || TextUtils.isEmpty(fallbackData.getClickParam()))
					&& TextUtils.isEmpty(mainData.getClickParam())) {
				title_name.setCompoundDrawables(null, null, null, null);
			}

			String text = mainData.getTip();
			if (TextUtils.isEmpty(text)) {
				title_price.setVisibility(View.GONE);
			} else {
				title_price.setText(text);
				title_price.setVisibility(View.VISIBLE);
			}
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainData == null) {
						return;
					}
					if (mainData != null) { // title
						// 优先使用标题自身的跳转，否则使用“更多”的跳转
						if (!StringUtils.isEmpty(mainData.getClickParam())) {
							// Both branches report stat 10511 with mainData's name twice; when
							// neither item has a clickParam the tap reports nothing and does
							// nothing.
							CommonUtils.reportChannelStat(10511, areaCode, mainData.getName(), mainData.getName());
							mainData.dealWithClickType(StateViewManager.getInstance().getContext());
						} else if (fallbackData != null && !StringUtils.isEmpty(fallbackData.getClickParam())) {
							CommonUtils.reportChannelStat(10511, areaCode, mainData.getName(), mainData.getName());
							fallbackData.dealWithClickType(StateViewManager.getInstance().getContext());
						}
					}
				}
			});
		} else {
			title.setVisibility(View.VISIBLE);
		}
		// The action text appears only for a link with a non-empty name; its stat report needs
		// mainData, but the navigation does not.
		if (linkData != null) {
			String tmp = linkData.getName();
			if (TextUtils.isEmpty(tmp)) {
				title_action.setVisibility(View.GONE);
			} else {
				title_action.setVisibility(View.VISIBLE);
				title_action.setText(" " + tmp + " ");
				title_action.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (linkData != null && mainData != null) {
							CommonUtils.reportChannelStat(10512, areaCode, mainData.getName(), linkData.getName());
						}
						linkData.dealWithClickType(StateViewManager.getInstance().getContext());
					}
				});
				title_action.setVisibility(View.VISIBLE);
			}
		}
		// Tags follow the same one-or-two rules as setTitle: name shown, title when the name is
		// empty, separator only with a second non-null tag.
		if (tags != null && tags.size() > 0) {
			if (tags.size() == 1 && tags.get(0) != null) {// 只有一个标签
				title_tag1.setVisibility(View.VISIBLE);
				title_tag2.setVisibility(View.GONE);
				if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
					title_tag1.setText(tags.get(0).getName());
				else
					title_tag1.setText(tags.get(0).getTitle());
				title_tag1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainData != null && tags != null && tags.get(0) != null) {
							CommonUtils.reportChannelStat(10513, areaCode, mainData.getName(), tags.get(0).getName());
						}
						tags.get(0).dealWithClickType(StateViewManager.getInstance().getContext());
					}
				});
			}
			// With two or more tags only indexes 0 and 1 are used; further entries are ignored.
			if (tags.size() >= 2) {// 两个及以上标签，只显示前两个
				if (tags.get(0) != null) {
					title_tag1.setVisibility(View.VISIBLE);
					if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
						title_tag1.setText(tags.get(0).getName());
					else
						title_tag1.setText(tags.get(0).getTitle());
					title_tag1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mainData != null && tags != null && tags.get(0) != null) {
								CommonUtils.reportChannelStat(10513, areaCode, mainData.getName(), tags.get(0).getName());
							}
							tags.get(0).dealWithClickType(StateViewManager.getInstance().getContext());
						}
					});
				}
				if (tags.get(1) != null) {
					title_tag2.setVisibility(View.VISIBLE);
					title_tag_sep.setVisibility(View.VISIBLE);

					if (tags.get(1).getName() != null && tags.get(1).getName().length() > 0)
						title_tag2.setText(tags.get(1).getName());
					else
						title_tag2.setText(tags.get(1).getTitle());
					title_tag2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mainData != null && tags != null && tags.get(1) != null) {
								CommonUtils.reportChannelStat(10513, areaCode, mainData.getName(), tags.get(1).getName());
							}
							tags.get(1).dealWithClickType(StateViewManager.getInstance().getContext());
						}
					});
				}
			}
		} else {
			title_tag1.setVisibility(View.GONE);
			title_tag_sep.setVisibility(View.GONE);
			title_tag2.setVisibility(View.GONE);
		}
		// The "more" text shows the fallback item's name; with mainData present its tap also
		// reports stat 10514 before navigating.
		if ((fallbackData != null)) {// 更多按钮
			title_more.setVisibility(View.VISIBLE);
			title_more.setText(fallbackData.getName());

			// 没有标题数据时用“更多”的标题作为标题
			if (mainData == null && !TextUtils.isEmpty(fallbackData.getTitle())) {
				title_name.setText(fallbackData.getTitle());
				title_name.setVisibility(View.VISIBLE);

				// This handler is attached only when mainData is null, so its stat branch is
				// skipped and the tap just runs the fallback's dealWithClickType.
				title_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = CommonUtils.recommendToBundle(fallbackData);
						if (mainData != null) {
							CommonUtils.reportChannelStat(10514, areaCode, mainData.getName(), fallbackData.getName());
							bundle.putString("name", mainData.getName());
						}
						if (fallbackData != null) {
							fallbackData.dealWithClickType(StateViewManager.getInstance().getContext());
						}
					}
				});
			}
			// Navigation runs whether or not mainData exists; only the stat report is tied to it.
			title_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = CommonUtils.recommendToBundle(fallbackData);
					if (mainData != null) {
						CommonUtils.reportChannelStat(10514, areaCode, mainData.getName(), fallbackData.getName());
						bundle.putString("name", mainData.getName());
					}

					if (fallbackData != null) {
						fallbackData.dealWithClickType(StateViewManager.getInstance().getContext());
					}
				}
			});
		} else {
			title_more.setVisibility(View.GONE);
		}
		// The link button text is the link's name and its tap reports stat 10512 with mainData's
		// name before calling the link's dealWithClickType.
		if (linkData != null) {
			title_link.setText(linkData.getName());
			title_link.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.reportChannelStat(10512, areaCode, mainData.getName(), linkData.getName());
					linkData.dealWithClickType(StateViewManager.getInstance().getContext());
				}
			});
		} else {
			title_link.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置头部部分（根据label数据）
	 * 
	 * @param view
	 * @param entity
	 * @param listener
	 */
	public static void setTitleFromLabel(View view, final LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity, final StateRestoreListener listener) {
		// Mirrors setTitle for a LableDataStaticEntity, with the same hide-then-reveal steps and
		// icon table. Here each tap checks the listener for null before calling it, the body has
		// no try block, and the "more" tap hands its bundle to the listener, with the label name
		// added under "name", instead of calling dealWithClickType.
		View title = view.findViewById(R.id.fragment_recommend_custom_title_layout);
		title.setVisibility(View.GONE);
		MyImageView icon = (MyImageView) view.findViewById(R.id.fragment_recommend_custom_title_icon);
		TextView name = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
		TextView price = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_price);
		price.setVisibility(View.GONE);
		TextView action = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_action);
		action.setVisibility(View.GONE);
		TextView tag1 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag1);
		tag1.setVisibility(View.GONE);
		TextView tag_sep = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag_sep);
		tag_sep.setVisibility(View.GONE);
		TextView tag2 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag2);
		tag2.setVisibility(View.GONE);
		TextView more = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_more);
		Button title_link = (Button) view.findViewById(R.id.fragment_recommend_custom_title_link);
		title_link.setVisibility(View.GONE);
		// A present label turns on title, name and icon and starts the icon at icon_ttv; without
		// one only the row is shown.
		if (entity.getLabel() != null) {// 图标、标题、简介
			title.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.icon_ttv);
			name.setText(entity.getLabel().getName());
			String text = entity.getLabel().getTip();
			if (TextUtils.isEmpty(text)) {
				price.setVisibility(View.GONE);
			} else {
				price.setText(text);
				price.setVisibility(View.VISIBLE);
			}
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (entity != null && entity.getLabel() != null) {
						CommonUtils.reportChannelStat(10511, entity.getAreaCode(), entity.getLabel().getName(), entity.getLabel().getName());
						if (listener != null) {
							listener.onRestoreState(CommonUtils.recommendToBundle(entity.getLabel()));
						}
					}
				}
			});
			// Same table as in setTitle: 1 to 15 give icon_02 to icon_16, 16 gives icon_01, and
			// other values keep icon_ttv.
			if (entity.getLabel().getIconindex() > 0) {
				int iconResId = -1;
				switch (entity.getLabel().getIconindex()) {
				case 1:
					iconResId = R.drawable.icon_02;
					break;
				case 2:
					iconResId = R.drawable.icon_03;
					break;
				case 3:
					iconResId = R.drawable.icon_04;
					break;
				case 4:
					iconResId = R.drawable.icon_05;
					break;
				case 5:
					iconResId = R.drawable.icon_06;
					break;
				case 6:
					iconResId = R.drawable.icon_07;
					break;
				case 7:
					iconResId = R.drawable.icon_08;
					break;
				case 8:
					iconResId = R.drawable.icon_09;
					break;
				case 9:
					iconResId = R.drawable.icon_10;
					break;
				case 10:
					iconResId = R.drawable.icon_11;
					break;
				case 11:
					iconResId = R.drawable.icon_12;
					break;
				case 12:
					iconResId = R.drawable.icon_13;
					break;
				case 13:
					iconResId = R.drawable.icon_14;
					break;
				case 14:
					iconResId = R.drawable.icon_15;
					break;
				case 15:
					iconResId = R.drawable.icon_16;
					break;
				case 16:
					iconResId = R.drawable.icon_01;
					break;
				}
				if (iconResId > 0) {
					icon.setImageResource(iconResId);
				}
			}
		} else {
			title.setVisibility(View.VISIBLE);
		}
		// The action text shows only for a link with a non-empty name, padded with a space on each
		// side.
		if (entity.getLink() != null) {// 链接按钮
			String tmp = entity.getLink().getName();
			if (TextUtils.isEmpty(tmp)) {
				action.setVisibility(View.GONE);
			} else {
				action.setVisibility(View.VISIBLE);
				action.setText(" " + tmp + " ");
				action.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entity != null && entity.getLink() != null && entity.getLabel() != null) {
							CommonUtils.reportChannelStat(10512, entity.getAreaCode(), entity.getLabel().getName(), entity.getLink().getName());
						}
						if (listener != null) {
							listener.onRestoreState(CommonUtils.recommendToBundle(entity.getLink()));
						}
					}
				});
				action.setVisibility(View.VISIBLE);
			}
		}
		// At most two tags are shown; text falls back from name to title when the name is null or
		// empty.
		final List<RecommendData> tags = entity.getTags();// 标题下的标签，最多显示2个
		if (tags != null && tags.size() > 0) {
			if (tags.size() == 1 && tags.get(0) != null) {// 只有一个标签
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.GONE);
				if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
					tag1.setText(tags.get(0).getName());
				else
					tag1.setText(tags.get(0).getTitle());
				tag1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entity != null && entity.getLabel() != null && tags != null && tags.get(0) != null) {
							CommonUtils.reportChannelStat(10513, entity.getAreaCode(), entity.getLabel().getName(), tags.get(0).getName());
						}
						if (listener != null) {
							listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(0)));
						}
					}
				});
			}

			// With two or more entries only the first two are bound; a null entry leaves its own
			// view hidden.
			if (tags.size() >= 2) {// 两个及以上标签，只显示前两个
				if (tags.get(0) != null) {
					tag1.setVisibility(View.VISIBLE);
					if (tags.get(0).getName() != null && tags.get(0).getName().length() > 0)
						tag1.setText(tags.get(0).getName());
					else
						tag1.setText(tags.get(0).getTitle());
					tag1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (entity != null && entity.getLabel() != null && tags != null && tags.get(0) != null) {
								CommonUtils.reportChannelStat(10513, entity.getAreaCode(), entity.getLabel().getName(), tags.get(0).getName());
							}
							if (listener != null) {
								listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(0)));
							}
						}
					});
				}
				if (tags.get(1) != null) {
					tag2.setVisibility(View.VISIBLE);
					tag_sep.setVisibility(View.VISIBLE);
					if (tags.get(1).getName() != null && tags.get(1).getName().length() > 0)
						tag2.setText(tags.get(1).getName());
					else
						tag2.setText(tags.get(1).getTitle());
					tag2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (entity != null && entity.getLabel() != null && tags != null && tags.get(1) != null) {
								CommonUtils.reportChannelStat(10513, entity.getAreaCode(), entity.getLabel().getName(), tags.get(1).getName());
							}
							if (listener != null) {
								listener.onRestoreState(CommonUtils.recommendToBundle(tags.get(1)));
							}
						}
					});
				}
			}
		} else {
			tag1.setVisibility(View.GONE);
			tag_sep.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
		}
		if (entity.getMore() != null) {// 更多按钮
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label name is added under "name" only when a label exists, and the stat
					// report is sent under the same condition.
					Bundle bundle = CommonUtils.recommendToBundle((RecommendData) entity.getMore());
					if (entity.getLabel() != null) {
						CommonUtils.reportChannelStat(10514, entity.getAreaCode(), entity.getLabel().getName(), entity.getMore().getName());
						bundle.putString("name", entity.getLabel().getName());
					}
					if (listener != null) {
						listener.onRestoreState(bundle);
					}
				}
			});
		} else {
			more.setVisibility(View.GONE);
		}
		// Reports stat 10512 and passes the link bundle to the listener when one is set.
		if (entity.getLink() != null) {
			title_link.setText(entity.getLink().getName());
			title_link.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.reportChannelStat(10512, entity.getAreaCode(), entity.getLabel().getName(), entity.getLink().getName());
					if (listener != null) {
						listener.onRestoreState(CommonUtils.recommendToBundle(entity.getLink()));
					}
				}
			});
		} else {
			title_link.setVisibility(View.GONE);
		}

	}

	/**
	 * Routes a click bundle by its clickType: 0 picks a content screen by clickParam read as an
	 * int, 1 a list screen by imgtype, 2 a browser view, 5, 7 and 12 live or replay playback, 6 a
	 * file download, 13 the dialer, and the other listed codes their own screens; an unknown code
	 * shows a toast. Keys are written into the passed bundle itself before it is forwarded as
	 * intent extras, so the caller's bundle changes. Any exception is only logged and nothing
	 * opens.
	 */
	@Deprecated
	public static void dispatchClick(final Context context, Bundle data) {
		try {
			Intent intent = null;
			// Absent string keys read as null and absent int keys as 0, so a bundle without
			// clickType takes the clickType 0 path.
			int clickType = data.getInt("clickType");
			String clickParam = data.getString("clickParam");
			String contentId = data.getString("contentId");
			String productId = data.getString("productId");
			String liveId = data.getString("liveId");
			String title = data.getString("title");
			String name = data.getString("name");
			String liveName = data.getString("liveName");
			int liveType = data.getInt("liveType");
			String startTime = data.getString("startTime");
			String endTime = data.getString("endTime");
			String path = data.getString("path");
			String cover = data.getString("cover");
			String ver = data.getString("ver");
			String freeFlag = data.getString("freeflag");
			String parentContentid = data.getString("parentContentid");
			int imgtype = data.getInt("imgtype");
			// Both DAOs sit over the ORMLite helper from OpenHelperManager with the
			// StateViewManager context; contentDao.hasProduct decides whether the login check is
			// skipped, and freeLiveDao supplies the free live id.
			ContentDao contentDao = new ContentDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
					DatabaseHelper.class));
			FreeLiveChannelDao freeLiveDao = new FreeLiveChannelDao(OpenHelperManager.getHelper(
					StateViewManager.getInstance().getContext(), DatabaseHelper.class));
			// An offline device only gets a toast; dispatch carries on either way.
			checkNetwork(context);
			LogUtil.info(TAG, "bundle-->" + data.toString());
			switch (clickType) {
			case 0:
				// parseInt throws for a null or non-numeric clickParam; the outer catch logs it
				// and nothing opens.
				Integer clickParamType = Integer.parseInt(clickParam);
				switch (clickParamType) {
				case 0:
					if (!TextUtils.isEmpty(freeFlag)) {
						data.putString("freeflag", freeFlag);
					}
					// Because of the short-circuit, requireLoginAndResume is only called when
					// hasProduct is false, and the screen opens only when it then returns true.
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, VideoDetailNewActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtra("clickParam", clickParamType);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(data);
						context.startActivity(intent);
					}
					break;
				case 1: // 直播
					// Any freeliveId already in the bundle is dropped, so only the lookup below
					// can skip the login check.
					data.remove("freeliveId");
					switch (liveType) {
					case 0:
						// For liveType 0, liveid and contentId each fall back to the other, title
						// falls back to liveName, and ptype is "2".
						data.putString("liveid", !TextUtils.isEmpty(liveId) ? liveId : contentId);
						data.putString("contentId", !TextUtils.isEmpty(contentId) ? contentId : liveId);
						data.putString("title", !TextUtils.isEmpty(title) ? title : liveName);
						data.putString("auth_action", "comment_play_video");
						data.putString("ptype", "2");
						data.putBoolean("recommend", false);

						// pId is the formatted start and end joined by "-", and is set only when
						// both times are present.
						if (startTime != null && endTime != null) {
							data.putString("pId",
									StringUtils.formatTime(startTime) + "-" + StringUtils.formatTime(endTime));
						}
						if (CommonUtils.requireLoginAndResume(context, data)) {
							intent = new Intent(context, LiveInteractActivity.class);
							intent.putExtras(data);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						break;
					case 1:
					case 2:
						// Here contentId prefers liveId, the reverse of liveType 0, and ptype is
						// "3".
						data.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
						data.putString("title", !TextUtils.isEmpty(liveName) ? liveName : title);
						data.putString("auth_action", "comment_play_video");
						data.putString("ptype", "3");
						data.putBoolean("recommend", false);
						// 查询免费直播id
						String freeliveId = "";
						data.putString("liveName", TextUtils.isEmpty(liveName) ? title : liveName);
						// The free live lookup is keyed on contentId when non-empty, else liveId,
						// and the query is run a second time to read the id.
						if (freeLiveDao != null
								&& freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId) != null) {
							freeliveId = freeLiveDao.findByContentId(!TextUtils.isEmpty(contentId) ? contentId : liveId)
									.getFreeLiveId();
						}
						// An id that is empty or contains the text "null" is treated as absent;
						// for example "null" or "x_null" both leave freeliveId unset.
						if (!TextUtils.isEmpty(freeliveId) && !freeliveId.contains("null")) {
							data.putString("freeliveId", freeliveId);
						}
						// 没有免费直播id时需先校验
						if (!data.containsKey("freeliveId")) {
							// This break leaves only the liveType switch; the outer break follows,
							// so nothing starts when the check returns false.
							if (!CommonUtils.requireLoginAndResume(context, data)) {
								break;
							}
						}
						intent = new Intent(context, LiveInteractActivity.class);
						data.putInt("clickParam", clickParamType);
						data.putString("auth_action", "play_video");
						intent.putExtras(data);
						context.startActivity(intent);
						break;
					// Other liveType values take the same free-live flow as 1 and 2 but put no
					// clickParam int into the bundle.
					default:
						data.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
						data.putString("title", !TextUtils.isEmpty(liveName) ? liveName : title);
						data.putString("auth_action", "comment_play_video");
						data.putString("ptype", "3");
						data.putBoolean("recommend", false);
						// 查询免费直播id
						String type2Id = "";
						data.putString("liveName", TextUtils.isEmpty(liveName) ? title : liveName);
						if (freeLiveDao != null
								&& freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId) != null) {
							type2Id = freeLiveDao.findByContentId(!TextUtils.isEmpty(contentId) ? contentId : liveId)
									.getFreeLiveId();
						}
						if (!TextUtils.isEmpty(type2Id) && !type2Id.contains("null")) {
							data.putString("freeliveId", type2Id);
						}
						// 没有免费直播id时需先校验
						if (!data.containsKey("freeliveId")) {
							if (!CommonUtils.requireLoginAndResume(context, data)) {
								break;
							}
						}
						intent = new Intent(context, LiveInteractActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						break;
					}
					break;
				// clickParam 2 runs the free-live flow directly, with the same lookup, "null"
				// filter and login fallback.
				case 2:
					data.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
					data.putString("title", !TextUtils.isEmpty(liveName) ? liveName : title);
					data.putString("auth_action", "comment_play_video");
					data.putString("ptype", "3");
					data.putBoolean("recommend", false);
					data.putString("liveName", TextUtils.isEmpty(liveName) ? title : liveName);
					// 查询免费直播id
					String liveChannelId = "";
					if (freeLiveDao != null
							&& freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId) != null) {
						liveChannelId = freeLiveDao.findByContentId(!TextUtils.isEmpty(contentId) ? contentId : liveId)
								.getFreeLiveId();
					}
					if (!TextUtils.isEmpty(liveChannelId) && !liveChannelId.contains("null")) {
						data.putString("freeliveId", liveChannelId);
					}
					// 没有免费直播id时需先校验
					if (!data.containsKey("freeliveId")) {
						if (!CommonUtils.requireLoginAndResume(context, data)) {
							break;
						}
					}
					intent = new Intent(context, LiveInteractActivity.class);
					data.putInt("clickParam", clickParamType);
					data.putString("auth_action", "play_video");
					intent.putExtras(data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				// Opens the detail screen like clickParam 0 and also passes parentContentid as an
				// extra.
				case 3:
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, VideoDetailNewActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtra("clickParam", clickParamType);
						intent.putExtra("parentContentid", parentContentid);
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				case 4:
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, VideoDetailNewActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtra("clickParam", clickParamType);
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				case 5: // 资讯
					// auth_action is written before the check here, so the bundle handed to
					// requireLoginAndResume already carries it.
					data.putString("auth_action", "play_video");
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, ZiXunDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(data);
						context.startActivity(intent);
					}
					break;
				case 6:
					data.putString("auth_action", "play_video");
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, VideoDetailNewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(data);
						// clickParam is put after putExtras, so the intent carries it as an int,
						// replacing the string copy that came from the bundle.
						intent.putExtra("clickParam", clickParamType);
						context.startActivity(intent);
					}
					break;
				default:
					break;
				}
				break;
			// imgtype 1 opens the complex list and 2 the movie list; the title falls back to name
			// and clickParam is written back as a string.
			case 1:
				switch (imgtype) {
				case 1:
					intent = new Intent(context, ComplexListActivity.class);
					break;
				case 2:
					// 影片列表
					intent = new Intent().setClass(context, MovieListActivity.class);
					break;
				default:
					break;
				}
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				data.putString("clickParam", clickParam);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			// Opens clickParam as a web page through ACTION_VIEW after CommonUtils.appendWebParams
			// adds its parameters.
			case 2:
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String tmpUrl = CommonUtils
						.appendWebParams(context, clickParam);
				Uri content_url = Uri.parse(!clickParam.startsWith("http://") && !clickParam.startsWith("https://") ? "http://" + tmpUrl : tmpUrl);
				intent.setData(content_url);
				context.startActivity(intent);
				break;
			case 4:
				// Opens the channel list with title falling back to name when the title is null or
				// empty.
				intent = new Intent(context, ChannelListActivity.class);
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				intent.putExtras(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			// Free-live playback with recommend set to true; contentId prefers liveId, while the
			// lookup key prefers contentId.
			case 5:
				data.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
				data.putString("auth_action", "comment_play_video");
				data.putString("ptype", "3");
				data.putBoolean("recommend", true);
				// 查询免费直播id
				String channelId = "";
				if (freeLiveDao != null && freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId) != null) {
					channelId = freeLiveDao.findByContentId(!TextUtils.isEmpty(contentId) ? contentId : liveId)
							.getFreeLiveId();
				}
				if (!TextUtils.isEmpty(channelId) && !channelId.contains("null")) {
					data.putString("freeliveId", channelId);
				}
				// 没有免费直播id时需先校验
				if (!data.containsKey("freeliveId")) {
					if (!CommonUtils.requireLoginAndResume(context, data)) {
						break;
					}
				}
				intent = new Intent(context, LiveInteractActivity.class);
				data.putString("auth_action", "play_video");
				intent.putExtras(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 6:
				// The download id is the decimal string of name's hashCode, which can be negative,
				// for example "-12345"; a null name throws and is logged.
				data.putString("contentId", String.valueOf(name.hashCode()));
				data.putInt("contentType", -1);
				data.putString("contentName", name);
				data.putString("contentUrl", clickParam);
				com.zalvafen.video.download2.DownloadHelper.prepareDownload(context, new DownloadInfo(context, data), null, "AreacodeFragmentUtil");
				break;
			case 7:
				// 已有的freeliveId需先删除
				if (data.containsKey("freeliveId")) {
					data.remove("freeliveId");
				}
				// liveType 0 is a replay that always needs the login check; 1, 2 and other values
				// try the free live id first; 5 opens the video detail screen.
				switch (liveType) {
				case 0:
					data.putString("contentId", !TextUtils.isEmpty(contentId) ? contentId : liveId);
					data.putString("auth_action", "comment_play_video");
					data.putString("ptype", "2");
					data.putBoolean("recommend", true);

					if (startTime != null && endTime != null) {
						data.putString("pId", StringUtils.formatTime(startTime) + "-" + StringUtils.formatTime(endTime));
					}

					if (CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, LiveInteractActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				// Same free-live flow as clickType 5, with ptype "3" and recommend true.
				case 1:
				case 2:
					data.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
					data.putString("auth_action", "comment_play_video");
					data.putString("ptype", "3");
					data.putBoolean("recommend", true);
					// 查询免费直播id
					String channel = "";
					if (freeLiveDao != null
							&& freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId) != null) {
						channel = freeLiveDao.findByContentId(!TextUtils.isEmpty(contentId) ? contentId : liveId)
								.getFreeLiveId();
					}
					if (!TextUtils.isEmpty(channel) && !channel.contains("null")) {
						data.putString("freeliveId", channel);
					}
					// 没有免费直播id时需先校验
					if (!data.containsKey("freeliveId")) {
						if (!CommonUtils.requireLoginAndResume(context, data)) {
							break;
						}
					}
					intent = new Intent(context, LiveInteractActivity.class);
					data.putString("auth_action", "play_video");
					intent.putExtras(data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				// Opens video detail when contentDao.hasProduct is true or the login check passes,
				// passing contentId as an extra before the bundle.
				case 5:
					data.putString("auth_action", "play_video");
					if (contentDao.hasProduct(productId) || CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, VideoDetailNewActivity.class);
						intent.putExtra("contentId", contentId);
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				// Unlike the branches above, both lookups here use contentId when set, else
				// liveId, and no ptype is written.
				default:
					data.putString("auth_action", "comment_play_video");
					data.putBoolean("recommend", true);
					// 查询免费直播id
					String liveInfo = "";
					if (freeLiveDao != null && freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId
							: contentId) != null) {
						liveInfo = freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId)
								.getFreeLiveId();
					}
					if (!TextUtils.isEmpty(liveInfo) && !liveInfo.contains("null")) {
						data.putString("freeliveId", liveInfo);
					}
					// 没有免费直播id时需先校验
					if (!data.containsKey("freeliveId")) {
						if (!CommonUtils.requireLoginAndResume(context, data)) {
							break;
						}
					}
					intent = new Intent(context, LiveInteractActivity.class);
					data.putString("auth_action", "play_video");
					intent.putExtras(data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				}
				break;
			case 8:
				RecommendData channelData = data.getParcelable("data");
				if (channelData == null) {
					channelData = new RecommendData();
					channelData.setClickParam(clickParam);
					channelData.setTitle(title);
					channelData.setPath(path);
					channelData.setVer(ver);
					channelData.setCover(cover);
				}

				Download download = new Download();
				download.setPackageName(channelData.getClickParam());
				download.setType(Download.DownloadType.APK);
				download.setThumbnail(channelData.getCover());
				download.setTitle(channelData.getTitle());
				download.setUrl(channelData.getPath());
				download.setVersion(channelData.getVer());
				break;

			// clickTypes 9 and 10 both open the complex screen with the title falling back to
			// name.
			case 9:
				intent = new Intent(context, ComplexActivity.class);
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			case 10:
				intent = new Intent(context, ComplexActivity.class);
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			case 11:
				intent = new Intent(context, InfoHomeActivity.class);
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				data.putString("path", clickParam);// clickParam作为path参数
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			case 12:
				data.putString("auth_action", "comment_play_video");
				data.putBoolean("recommend", false);
				data.putString("liveName", liveName != null ? liveName : title);
				// The live status comes from CommonUtils.getLiveStatusFromBundle as a numeric
				// string; a non-numeric value throws and is logged.
				int type = Integer.parseInt(CommonUtils.getLiveStatusFromBundle(data));
				// Statuses 5 and 3 play live with the free-live check, 2 plays a replay with pId
				// built from the times, and any other status does nothing.
				switch (type) {
				// 直播
				case 5:
				case 3:
					LogUtil.info(TAG, "直播");
					data.putString("ptype", "3");
					// 查询免费直播id
					String haveChannel = "";
					if (freeLiveDao != null && freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId
							: contentId) != null) {
						haveChannel = freeLiveDao.findByContentId(TextUtils.isEmpty(contentId) ? liveId : contentId)
								.getFreeLiveId();
					}
					if (!TextUtils.isEmpty(haveChannel) && !haveChannel.contains("null")) {
						data.putString("freeliveId", haveChannel);
					}
					// 没有免费直播id时需先校验
					if (!data.containsKey("freeliveId")) {
						if (!CommonUtils.requireLoginAndResume(context, data)) {
							break;
						}
					}
					intent = new Intent(context, LiveInteractActivity.class);
					data.putString("auth_action", "play_video");
					intent.putExtras(data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				// 回看
				case 2:
					// The replay path always builds pId and always needs the login check, as it
					// never looks up a free live id.
					LogUtil.info(TAG, "回看");
					data.putString("pId",
							StringUtils.formatTime(startTime) + "-" + StringUtils.formatTime(endTime));
					data.putString("ptype", "2");
					if (CommonUtils.requireLoginAndResume(context, data)) {
						intent = new Intent(context, LiveInteractActivity.class);
						data.putString("auth_action", "play_video");
						intent.putExtras(data);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				default:
					break;
				}
				break;
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			case 13:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clickParam));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 14:// 跳转海报电视视图
				intent = new Intent(context, PosterTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			case 3:
			case 21:
				intent = new Intent(context, ComplexActivity.class);
				// clickType 21 puts contentType 2 into the bundle and clickType 3 puts 1; both
				// open the complex screen.
				data.putInt("contentType", clickType == 21 ? 2 : 1);
				title = title != null && title.length() > 0 ? title : name;
				data.putString("title", title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(data);
				context.startActivity(intent);
				break;
			case 22:
				// An ActionReport with code 72 is added to the manager's report list before the
				// screen opens.
				ActionReport report = new ActionReport(72, null);
				ActionReportManager.getInstance().getActionReports().add(report);
				intent = new Intent(context, InteractiveGoldAreaActivity.class);
				context.startActivity(intent);
				break;
			case 23:
				intent = new Intent(context, MessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			// Passes clickParam as the "url" extra and the string "2" as clickType.
			case 24:
				intent = new Intent(context, InteractiveDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", clickParam);
				intent.putExtra("clickType", "2");
				context.startActivity(intent);
				break;
			// Any clickType not listed, including 15 to 20, shows the "new client function" toast.
			default:
				MessageToast toast = new MessageToast(context);
				toast.show(context.getString(R.string.toast_new_client_function), 0);
				break;
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "dealWithClickType exception: " + e.getMessage());
		}
	}

	/**
	 * 比较版本号大小（最多比较前三段）
	 * 
	 * @return 前者较大时返回true
	 */
	private static boolean isVersionGreater(String versionName, String other) {
		String[] str1 = versionName.split("\\.");
		String[] str2 = other.split("\\.");
		try {
			for (int i = 0; i < Math.min(3, Math.min(str1.length, str2.length)); i++) {
				if (Integer.valueOf(str1[i]) > Integer.valueOf(str2[i])) {
					return true;
				} else if (Integer.valueOf(str1[i]) < Integer.valueOf(str2[i])) {
					return false;
				}
			}
		} catch (Exception e) {
			// Any non-numeric segment makes the result false; the string "null" from
			// String.valueOf on a null versionName therefore counts as not greater.
			return false;
		}
		return false;
	}

	/**
	 * 启动客户端
	 * 
	 * @param context
	 * @param channelData
	 */
	public static void launchClientApp(Context context, RecommendData channelData) {

		// 先检查该软件是否安装
		PackageInfo packageInfo = null;
		// getPackageInfo throws NameNotFoundException when the package named by clickParam is not
		// installed, leaving packageInfo null so the download path is taken.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(channelData.getClickParam(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			// The remote version string is compared segment by segment against the installed
			// versionName; "3.1" vs "2.9" gives true.
			if (isVersionGreater(channelData.getVer(),
					String.valueOf(packageInfo.versionName))) {
				downloadClient(context, channelData);
			} else {
				Intent intent = new Intent();
				// getLaunchIntentForPackage returns null for a package with no launcher activity;
				// then nothing is started.
				intent = context.getPackageManager().getLaunchIntentForPackage(
						channelData.getClickParam());
				if (intent == null) {
					return;
				}
				// NEW_TASK together with CLEAR_TASK starts the app in a fresh task, clearing
				// whatever activities that task held.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		} else {
			// 已下载完成且安装包存在时直接安装
			int downloadStatus = DownloadsDb.getStatusByContentId(
					context, String.valueOf(channelData.getClickParam().hashCode()));
			// The lookup key is the hashCode string of the package name, the same contentId that
			// downloadClient writes, which ties a finished download to this app. Any other status,
			// or a record whose file is gone, falls through to a new download.
			if (3 == downloadStatus) {
				DownloadInfo download = DownloadsDb.getDownloadByContentId(
						context, String.valueOf(channelData.getClickParam().hashCode()));
				if (download != null && new File(download.filePath).exists()) {
					String path = download.filePath;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// A file URI with the APK MIME type asks the system to open the package
					// installer for that file.
					intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					downloadClient(context, channelData);
				}

			} else {
				// 未下载完成
				downloadClient(context, channelData);
			}
		}
	}

	/**
	 * 客户端不存在时启动下载
	 * 
	 * @param context
	 * @param data
	 */
	private static void downloadClient(Context context, RecommendData data) {
		// With no download path only a toast naming the app is shown; otherwise the bundle is
		// built for DownloadHelper.prepareDownload.
		if (TextUtils.isEmpty(data.getPath())) {
			MessageToast toast = new MessageToast(context);
			toast.show("未安装客户端" + data.getTitle(), 0);
		} else {
			Bundle bundle_data = new Bundle();
			bundle_data.putInt("contentType", 3);
			// contentType 3 and the package name's hashCode string are the keys launchClientApp
			// uses later to find this download's status.
			bundle_data.putString("contentId", String.valueOf(data.getClickParam().hashCode()));
			bundle_data.putString("contentName", data.getTitle());
			bundle_data.putString("contentUrl", data.getPath());
			bundle_data.putString("iconUrl", data.getCover());
			bundle_data.putString("description", data.getDescription());
            com.zalvafen.video.download2.DownloadHelper.prepareDownload(context, new DownloadInfo(context, bundle_data), null,"AreacodeFragmentUtil downloadByClickType8");
		}
	}

	/**
	 * 添加多个焦点图列表项，最后一项不显示分割线图片
	 * 
	 * @param context
	 * @param container
	 *            展示焦点图列表项的容器
	 * @param datas
	 *            列表项数据
	 * @param isTrack
	 *            是否显示编号
	 * @return 编号控件列表
	 */
	public static ArrayList<TextView> addFocusItems(final Context context, LinearLayout container, List<RecommendData> datas,
			final StateRestoreListener listener, Boolean isTrack, final int statCode, final String statParam) {
		// Adds one row per non-null item to the container and returns the number views of the
		// added rows in order, so the caller can show or hide the numbering later.
		ArrayList<TextView> tvNumbers = new ArrayList<TextView>();
		if (datas != null && datas.size() > 0) {
			int j = datas.size();
			for (int i = 0; i < j; i++) {
				View topNewItemView = View.inflate(context, R.layout.fragment_recommend_focus_item, null);
				TextView topNew_top_title = (TextView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_title);
				TextView topNew_top_desc = (TextView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_desc);
				TextView tv_compose_desc1 = (TextView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_desc1);
				TextView tv_compose_desc2 = (TextView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_desc2);
				View tagView = topNewItemView.findViewById(R.id.fragment_recommend_focus_item_tag_layout);
				TextView tv_compose_desc_Tag = (TextView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_tag);
				MyImageView topNew_top_pic = (MyImageView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_pic);
				ImageView topNew_top_pic_line = (ImageView) topNewItemView
						.findViewById(R.id.fragment_recommend_focus_item_line);
				TextView tvNumber = (TextView) topNewItemView.findViewById(R.id.fragment_rd_item_number);
				// Numbers come from the list index, so null entries leave gaps; for [A, null, B]
				// the rows show 2 and 4.
				tvNumber.setText("" + (i + 2));// 编号从2开始
				tvNumber.setVisibility(isTrack ? View.VISIBLE : View.GONE);
				final RecommendData item = datas.get(i);
				if (item != null) {
					// The tap handler reads this bundle back from the view tag. dispatchClick
					// writes keys into the bundle it gets, so every tap reuses the same object and
					// a second tap sees keys added by the first.
					topNewItemView.setTag(CommonUtils.recommendToBundle(item));
					topNewItemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle) v.getTag();
							CommonUtils.reportLiveStat(statCode, statParam, bundle.getString("title"));
							dispatchClick(context, bundle);
						}
					});
					topNew_top_title.setText(item.getTitle());
					// With a subscript the tag layout is shown and the description is split across
					// two lines by setWrappedText; without one the single description view is
					// used.
					if (item.getSubscript() != null && item.getSubscript().length() > 0) {
						tv_compose_desc1.setVisibility(View.VISIBLE);
						tagView.setVisibility(View.VISIBLE);
						topNew_top_desc.setVisibility(View.GONE);
						tv_compose_desc_Tag.setText(item.getSubscript());
						setWrappedText(context, tv_compose_desc1, tv_compose_desc2, item.getDescription());

					} else {
						tv_compose_desc1.setVisibility(View.GONE);
						tagView.setVisibility(View.GONE);
						topNew_top_desc.setVisibility(View.VISIBLE);
						topNew_top_desc.setText(item.getDescription());
					}
					if (item.getCover() != null && item.getCover().length() > 0) {
						topNew_top_pic.setImage(item.getCover());
					}
					// The divider is hidden only when the last list entry is non-null; if that
					// entry is null, the row before it keeps its line.
					if (i == datas.size() - 1) {
						topNew_top_pic_line.setVisibility(View.GONE);
					}
					tvNumbers.add(tvNumber);
					// Each row is a fixed 72dp high, scaled by screen density; for example density
					// 2.0 gives 144 pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtils.getDensity(context) * 72));
					container.addView(topNewItemView, params);
				}
			}
		}
		return tvNumbers;
	}

	private static boolean isPastDate(String dataString) {
		boolean result = false;
		try {
			long beginTime = 0;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beginDate = format.parse(dataString);
			beginTime = beginDate.getTime();
			long currentTime = new Date().getTime();
			LogUtil.info(TAG, "compare date: " + dataString + "  compare time: "
					+ beginTime + "=========>" + "  current time: " + currentTime);
			if (beginTime < currentTime) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 检查是否有网络连接
	 */
	public static void checkNetwork(Context context) {
		// The toast is the only effect; callers are not told whether the network is available.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageToast toast = new MessageToast(context);
			toast.show(context.getString(R.string.net_error_warning), 0);
		}
	}

	/**
	 * 根据宽高比自适应
	 * 
	 * @param context
	 * @param origWidth
	 * @param origHeight
	 * @return
	 */
	public static SizeBean computeSize(Context context, int origWidth, int origHeight) {
		StateViewManager manager = StateViewManager.getInstance();
		// Scales the design width from a 320-unit baseline by getScreenWidth(); e.g. screen width 720
		// and origWidth 160 give 720*160/320 = 360. Integer division truncates.
		int targetWidth = manager.getScreenWidth() * origWidth / 320;
		// The height keeps the original aspect ratio; 160x90 at a 720 screen width gives width 360
		// and height 90*360/160 = 202 after truncation. An origWidth of 0 throws
		// ArithmeticException.
		int targetHeight = origHeight * targetWidth / origWidth;
		return new SizeBean(targetWidth, targetHeight);
	}

	/**
	 * 将文字拆分到两个TextView中显示，第二行超出宽度的部分截掉
	 * 
	 * @param context
	 * @param textNormal
	 * @param textWrap
	 * @param contentString
	 */
	public static void setWrappedText(Context context, TextView textNormal, TextView textWrap, String contentString) {
		// Fits the text onto two lines: the first gets the longest prefix that stays narrower than
		// its width, the second gets the rest cut to its own narrower width with no ellipsis. Any
		// exception, such as missing layout params, is logged and the views keep their text.
		try {
			String wrappedString = "";
			String unwrappedString = "";
			Paint paint = textNormal.getPaint();
			// The first line's width is getScreenWidth() minus 108dp; the second line is a further
			// 45dp narrower to leave room for the tag beside it.
			final float normalLayoutWidth = StateViewManager.getInstance().getScreenWidth() - (int) (DensityUtils.getDensity(context) * 108);
			int wrappedLayoutWidth = (int) (normalLayoutWidth - DensityUtils.getDensity(context) * 45);
			// The second view's width is set before measuring so the cut below matches the width
			// it is drawn in.
			ViewGroup.LayoutParams params = textWrap.getLayoutParams();
			params.width = wrappedLayoutWidth;
			textWrap.setLayoutParams(params);
			if (contentString != null && contentString.length() > 0) {
				float lineWidth = 0;
				// Prefixes are measured one character longer each step; if "abcd" is the first to
				// reach the width, line one gets "abc" and line two starts at "d".
				for (int i = 1; i < contentString.length(); i++) {
					lineWidth = paint.measureText(contentString.substring(0, i));
					if (lineWidth >= normalLayoutWidth) {
						wrappedString = contentString.substring(0, i - 1);
						unwrappedString = contentString.substring(i - 1);
						float unwrappedStringLineWidth = paint.measureText(unwrappedString);
						// The remainder is cut only when it is at least as wide as the second
						// line, with the same one-character-at-a-time measurement.
						if (unwrappedStringLineWidth >= wrappedLayoutWidth) {
							for (int j = 1; j < unwrappedString.length(); j++) {
								lineWidth = paint.measureText(unwrappedString.substring(0, j));
								if (lineWidth >= wrappedLayoutWidth) {
									unwrappedString = unwrappedString.substring(0, j - 1);
									break;
								}
							}
						}
						break;
					} else if (i == contentString.length() - 1) {
						wrappedString = contentString;
						unwrappedString = "";
						break;
					}
				}
			} else {
				wrappedString = "";
			}
			textNormal.setText(wrappedString);
			textWrap.setText(unwrappedString);
		} catch (Exception e) {
			LogUtil.error(TAG, "setTextViewWithTag exception: " + e.getMessage());
		}
	}

	/**
	 * 根据客户端类型和角标取图标类型
	 * 
	 * @param cornerType
	 *            角标字段
	 * @param clientType
	 *            客户端类型
	 */
	public static int resolveIconType(int cornerType, int clientType) {
		// Returns 6 unless a client type below picks another value; for example (3, 100) gives 6
		// and (1, 100) gives 0.
		int iconType = 6;
		switch (clientType) {
		case 100:
			// 角标为1或2时才取图标0
			if (cornerType == 1 || cornerType == 2) {
				iconType = 0;
			}
			break;
		// Types 102, 103 and 104 map to 5, 3 and 4 whatever the corner value.
		case 102:
			iconType = 5;
			break;
		case 103:
			iconType = 3;
			break;
		case 104:
			iconType = 4;
			break;
		default:
			break;
		}
		return iconType;
	}
}
