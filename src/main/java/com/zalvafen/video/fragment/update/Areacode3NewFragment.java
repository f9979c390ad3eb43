/*
 * Builds a live-schedule block from the entity given to setStaticEntity. onCreateView inflates the
 * root, then initView appends one row per data item and, when channels exist, a bottom strip of
 * channel tiles. setContentItem binds each row: an icon chosen by live type, the start time cut to
 * hours and minutes, text fields, a button and click handlers. Each click first reports a stat
 * when a label exists, then calls the item's dealWithClickType. onResume rebinds the existing rows
 * from the current data, so the entity must be set before the view is created.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChannelstaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 直播Fragment
 */
public class Areacode3NewFragment extends BaseFragment {
	/** 日志输出所用 */
	protected static String TAG = Areacode3NewFragment.class.getSimpleName();

	/** 视图跟布局 */
	private View rootView;
	/** 区块数据 */
	private LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>> staticEntity;

	private ImageView iconView;
	private TextView nameView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onResume walks this root's children to rebind rows; the code
		// casts it to LinearLayout, so the layout root must be one.
		this.rootView = inflater.inflate(R.layout.fragment_recommend_live, container, false);
		initView(inflater, rootView);
		return rootView;
	}

	/**
	 * Appends data rows first and the channel strip last, which lets onResume match children to
	 * rows by index. Any exception is logged, and views already added stay attached.
	 */
	private void initView(LayoutInflater inflater, View parent) {

		try {
			// 判断是否有字段赋值
			if (staticEntity != null)

			{
				iconView = (ImageView) parent.findViewById(R.id.fragment_recommend_live_icon);
				nameView = (TextView) parent.findViewById(R.id.fragment_recommend_live_name);

				List<RecommendData> data = staticEntity.getData();
				if (!ListUtils.isEmpty(data) && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						// Inflated with a null parent, so the row is attached only by the addView
						// below, after setContentItem has bound it; row i gets data index i.
						LinearLayout content = (LinearLayout) inflater.inflate(R.layout.fragment_recommend_live_item, null);
						setContentItem(content, i, data);

						((LinearLayout) parent).addView(content);
					}
				}

				// 底部频道
				List<RecommendData> channels = staticEntity.getChannels();
				if (!ListUtils.isEmpty(channels) && channels.size() > 0) {
					RelativeLayout bottom = (RelativeLayout) inflater.inflate(R.layout.fragment_recommend_live_bottom, null);
					LinearLayout content = (LinearLayout) bottom.findViewById(R.id.fragment_recommend_live_bottom_content);
					for (int i = 0; i < channels.size(); i++) {
						final RecommendData channel = channels.get(i);
						if (channel != null) {
							// This changes the entity's own channel object, so the click handler
							// below sees type 1 too.
							channel.setLiveType(1);
							final LinearLayout channelItem = (LinearLayout) inflater.inflate(R.layout.fragment_recommend_live_bottom_item, null);
							channelItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (staticEntity != null && staticEntity.getLabel() != null) {
										// 统计打点
										CommonUtils.reportLiveStat(10003, staticEntity.getLabel().getName(), channel.getTitle());
									}
									channel.dealWithClickType(getActivity(), null);
								}
							});
							// 设置番组图片
							if (channel.getCover() != null && channel.getCover().length() > 0) {
								MyImageView imageView = (MyImageView) channelItem.findViewById(R.id.fragment_recommend_live_bottom_item_iv);

								imageView.setImage(channel.getCover());
							}

							// 添加到底部频道布局中
							content.addView(channelItem);

						}
					}
					// 添加到总布局中
					((LinearLayout) parent).addView(bottom);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Binds data item i onto an inflated row, both at creation and from onResume. The tag and
	 * click listeners are replaced on each call, and an exception stops binding this row at that
	 * step.
	 */
	private void setContentItem(LinearLayout content, final int i, final List<RecommendData> data) {

		try {
			if (!ListUtils.isEmpty(data) && data.size() > 0) {

				ImageView iv = (ImageView) content.findViewById(R.id.fragment_recommend_live_item_iv);
				TextView time = (TextView) content.findViewById(R.id.fragment_recommend_live_item_time);
				TextView title = (TextView) content.findViewById(R.id.fragment_recommend_live_item_title);
				TextView desc = (TextView) content.findViewById(R.id.fragment_recommend_live_item_desc);
				TextView from = (TextView) content.findViewById(R.id.fragment_recommend_live_item_from);
				LinearLayout btn = (LinearLayout) content.findViewById(R.id.fragment_recommend_live_item_btn);
				ImageView line = (ImageView) content.findViewById(R.id.fragment_recommend_live_item_line);

				final RecommendData item = data.get(i);
				if (item != null) {

					// The click handler reads only the title from this tag Bundle, for the stat;
					// navigation uses the item captured in the closure.
					content.setTag(CommonUtils.recommendToBundle(item));
					content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle) v.getTag();

							if (staticEntity != null && staticEntity.getLabel() != null) {
								// 统计打点
								CommonUtils.reportLiveStat(10003, staticEntity.getLabel().getName(), bundle.getString("title"));
							}

							item.dealWithClickType(getActivity(), null);
						}
					});

					// 根据直播类型进行显示
					switch (item.getLiveType()) {
					// Types 0, 1 and 2 each pick an icon; any other value leaves the layout's
					// image unchanged.
					case 0:
						iv.setImageResource(R.drawable.live_icon_back);
						break;

					case 1:
						iv.setImageResource(R.drawable.live_icon_now);
						break;
					case 2:
						iv.setImageResource(R.drawable.live_icon_future);
						break;

					}

					// 处理时间为24小时制
					String startTime = item.getStartTime();
					if (startTime != null && startTime.length() > 0) {

						// Example: a start time whose clock part is 19:30:05 shows as 19:30. A
						// string that does not match this pattern makes parse throw, and the catch
						// leaves this row's title, description, source and button unbound.
						String pattern = "yyyy-MM-dd HH:mm:ss";
						SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
						Date date = sdf1.parse(startTime);
						String pattern1 = "HH:mm";
						SimpleDateFormat sdf = new SimpleDateFormat(pattern1);
						String time2 = sdf.format(date);
						time.setText(time2);
					}
					title.setText(item.getTitle());
					desc.setText(item.getDescription());
					from.setText(item.getLiveName());
					// Type 2 rows hide the button; every other type gets one tagged with a Bundle
					// of click data.
					if (item.getLiveType() == 2) {
						btn.setVisibility(View.GONE);
					} else {
						Bundle bundle = new Bundle();
						// 设置点击跳转数据
						bundle.putInt("clickType", 0);
						bundle.putString("clickParam", "1");
						bundle.putString("contentId", item.getContentId());
						bundle.putString("productId", item.getProductId());
						bundle.putString("liveId", item.getContentId());
						bundle.putInt("liveType", item.getLiveType());
						bundle.putString("title", item.getTitle());
						bundle.putString("name", "\u8fb9\u770b\u8fb9\u804a");
						bundle.putString("liveName", item.getLiveName());
						bundle.putString("startTime", item.getStartTime());
						bundle.putString("endTime", item.getEndTime());
						bundle.putString("path", item.getPath());
						bundle.putString("description", item.getDescription());
						bundle.putString("cover", item.getCover());
						// The listener rereads this tag only for the stat title; navigation still
						// uses the captured item, with null as the second argument.
						btn.setTag(bundle);
						btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = (Bundle) v.getTag();
								if (staticEntity != null && staticEntity.getLabel() != null) {
									// 统计打点
									CommonUtils.reportLiveStat(10003, staticEntity.getLabel().getName(), bundle.getString("title"));
								}
								item.dealWithClickType(getActivity(), null);
							}
						});
					}
				}

				// Only the last row hides its divider, for example index 2 of a 3-item list.
				if (i == data.size() - 1) {
					line.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, "setContentItem exception: " + e.getMessage());
		}
	}

	/**
	 * Only the reference is stored, so later changes to its data list are what onResume rebinds.
	 */
	public void setStaticEntity(LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>> staticEntity) {
		this.staticEntity = staticEntity;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (staticEntity != null && !ListUtils.isEmpty(staticEntity.getData())) {

			List<RecommendData> data = staticEntity.getData();
			LinearLayout parent = (LinearLayout) rootView;
			// Child i is paired with data index i - 1, so rows are taken to start at child 1; with
			// 3 items, children 1 to 3 get items 0 to 2.
			for (int i = 1; i < data.size() + 1; i++) {
				// Skips indexes beyond the existing children and children that are not rows (such
				// as the bottom strip), so a list that grew after creation only rebinds the rows
				// that exist.
				if (i < parent.getChildCount() && parent.getChildAt(i) instanceof LinearLayout) {
					setContentItem((LinearLayout) parent.getChildAt(i), i - 1, data);
				}
			}

		}
	}

}
