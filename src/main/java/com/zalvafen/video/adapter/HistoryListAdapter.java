/*
 * Backs the watch-history list, which mixes time-grade header rows (String items) with HistoryBean
 * rows and picks each row's kind by the item's runtime type. getView inflates or reuses a holder
 * for each kind and passes it to bindGradeItem or bindHistoryItem. Both read the shared editMode
 * flag to show or hide the row checkboxes. In edit mode, taps flip each bean's isSelected flag and
 * adjust selectedCount, which is pushed to the listener kept in a static field, so
 * setSelectionListener must run before any history row binds. The id methods walk the same list
 * and join the content ids of one content type into comma-separated strings.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.fragment.update.HistoryNewFragment2;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * @description 手机界面 观看历史界面Adapter
 */
public class HistoryListAdapter extends BaseListAdapter {

	/**
	 * 日志标签
	 */
	public static final String TAG = "an";

	/**
	 * Shared with the listeners created in bindHistoryItem, which read it again at click time
	 * rather than at bind time.
	 */
	private Context context;
	/**
	 * String entries are header labels and every other entry is cast to HistoryBean by the binding
	 * and id methods. It stays null after the one-argument constructor until setItems is called.
	 */
	private List<Object> items;
	/**
	 * 时间点之类的 条目
	 */
	private static final int TYPE_TIME_GRADE = 0;
	/**
	 * 具体播放历史的条目
	 */
	private static final int TYPE_HISTORY_ITEM = 1;
	@SuppressWarnings("unused")
	private static final int TYPE_EXTRA = 2;

	/**
	 * 1 means edit mode and 0 normal mode. Any other value binds rows as normal mode but skips the
	 * deselect loop in setEditMode.
	 */
	private int editMode = 0;// 编辑模式,界面保持一致

	private ChannelDao channelDao;
	private String contentSource;
	/**
	 * Matches the two values getItemViewType can return, 0 for headers and 1 for history rows.
	 */
	private int viewTypeCount = 2;

	/**
	 * Gets the ORMLite helper for DatabaseHelper from OpenHelperManager and wraps it in a
	 * ChannelDao, which bindHistoryItem uses to find a channel cover for rows without images.
	 */
	public HistoryListAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		channelDao = new ChannelDao(
				OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}

	/**
	 * Starts with a null list, so isHistoryEmpty is true and getCount is 0 until setItems supplies
	 * data.
	 */
	public HistoryListAdapter(Context context) {
		this(context, null);
		channelDao = new ChannelDao(
				OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}

	/**
	 * 是否为编辑模式
	 * @return
	 */
	public boolean isEditMode() {
		return editMode == 1;
	}
	/**
	 * 是否为空历史记录
	 * @return
	 */
	public boolean isHistoryEmpty(){
		return items == null || items.size() == 0;
	}
	/**
	 * 得到历史记录项目
	 * @return
	 */
	public List<Object> getItems(){
		return items;
	}

	@Override
	public int getItemViewType(int position) {
		// getView relies on this split: a String row is bound with the time-grade layout, and any
		// other object is cast to HistoryBean.
		if (items.get(position) instanceof String) {// 必然是时间点条目
			return TYPE_TIME_GRADE;
		} else {// 或者是播放历史项条目
			return TYPE_HISTORY_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	/**
	 * 重置选择历史记录数
	 */
	public void resetSelectedCount(){
		// Clears only the counter. The isSelected flags on the beans are left as they are.
		selectedCount = 0;
	}
	/**
	 * 重新设置Adapter数据
	 * @param items
	 */
	public void setItems(List<Object> items){
		// Keeps the caller's list reference, so later changes the caller makes to that list appear
		// on the next redraw.
		this.items = items;
		notifyDataSetChanged();
	}
	/**
	 * 设置编辑模式
	 * @param editMode
	 */
	public void setEditMode(int editMode) {
		this.editMode = editMode;
		// The loop needs a non-null items list. The instanceof HistoryBean test skips header
		// strings and any other non-bean entries before the cast.
		if(editMode == 0){//如果是非编辑模式
			//取消所有选中项，避免下次进入时显示之前选中项
			for(int i =0;i<items.size();i++){
				if(!(items.get(i) instanceof String) && (items.get(i) instanceof HistoryBean)
						&& ((HistoryBean)items.get(i)).isSelected) {
					((HistoryBean)items.get(i)).isSelected = false;
				}
			}
		}
		notifyDataSetChanged();
	}

	// 视频
	public String getVideoIds() {
		// Joins, in list order, the content ids of beans whose content type is "3", skipping
		// header rows. For example, type-3 beans with ids 11 and 42 on either side of a header
		// give "11,42", and no matches give an empty string.
		StringBuffer videoIds = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String){// 跳过时间点条目
				continue;
			}
			if (!"3".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			// The first match gets an empty prefix and each later one a leading comma, so the
			// result never starts or ends with a comma.
			if (first)
				videoIds.append("");
			else
				videoIds.append(",");
			videoIds.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return videoIds.toString();
	}

	// 剧集
	public String getSeriesIds() {
		// Same join as getVideoIds, restricted to content type "2".
		StringBuffer seriesId = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String)// 跳过时间点条目
				continue;
			if (!"2".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			if (first)
				seriesId.append("");
			else
				seriesId.append(",");
			seriesId.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return seriesId.toString();
	}
	//电影
	public String getFilmIds() {
		// Same join as getVideoIds, restricted to content type "1".
		StringBuffer filmIds = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String)// 跳过时间点条目
				continue;
			if (!"1".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			if (first)
				filmIds.append("");
			else
				filmIds.append(",");
			filmIds.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return filmIds.toString();
	}
	// 视频
	public String getSelectedVideoIds() {
		// Like getVideoIds, but also drops beans whose isSelected flag is off; that flag is
		// toggled by the edit-mode tap handlers. For example, three type-3 beans with only the
		// middle one selected give just that one id with no comma.
		StringBuffer videoIds = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String)// 跳过时间点条目
				continue;
			if (!"3".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			if (!((HistoryBean)items.get(i)).isSelected){
				continue;
			}
			if (first)
				videoIds.append("");
			else
				videoIds.append(",");
			videoIds.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return videoIds.toString();
	}

	// 剧集
	public String getSelectedSeriesIds() {
		// Selected beans of content type "2", joined the same way.
		StringBuffer seriesId = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String)// 跳过时间点条目
				continue;
			if (!"2".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			if (!((HistoryBean)items.get(i)).isSelected){
				continue;
			}
			if (first)
				seriesId.append("");
			else
				seriesId.append(",");
			seriesId.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return seriesId.toString();
	}

	//电影
	public String getSelectedFilmIds() {
		// Selected beans of content type "1", joined the same way.
		StringBuffer filmIds = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof String)// 跳过时间点条目
				continue;
			if (!"1".equals(((HistoryBean) items.get(i))
					.getContentType())) {
				continue;
			}
			if (!((HistoryBean)items.get(i)).isSelected){
				continue;
			}
			if (first)
				filmIds.append("");
			else
				filmIds.append(",");
			filmIds.append(((HistoryBean) items.get(i)).getContentId());
			first = false;
		}
		return filmIds.toString();
	}

	/**
	 * @return the contentSource
	 */
	public String getContentSource() {
		return contentSource;
	}

	/**
	 * @param contentSource the contentSource to set
	 */
	public void setContentSource(String contentSource) {
		this.contentSource = contentSource;
	}

	/**
	 * Static, so one listener is shared by every instance of this adapter. bindHistoryItem calls
	 * it on every history-row bind and on every checkbox or row tap.
	 */
	private static HistoryNewFragment2.NumberChangeListener selectionListener;

	public static void setSelectionListener(HistoryNewFragment2.NumberChangeListener listener) {
		selectionListener = listener;
	}

	/**
	 * Moves by plus or minus one per tap and is never recounted from the beans. Because of that,
	 * it is set back to 0 whenever a history row binds outside edit mode.
	 */
	int selectedCount = 0;

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		} else {
			// Positions outside 0..size-1 give null instead of throwing; for example, a list of 5
			// accepts 0 to 4.
			if (position >= 0 && items.size() - 1 >= position) {
				return items.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides both the layout and the holder class. Because the list view recycles
		// views per type, a convertView for this type carries the matching holder in its tag.
		int type = this.getItemViewType(position);
		View itemView = null;
		switch (type) {
		case TYPE_TIME_GRADE:
			ListTimeGradeHolder timeGradeHolder = null;
			if (convertView == null) {
				timeGradeHolder = new ListTimeGradeHolder();
				itemView = View.inflate(context,
						R.layout.timegrad_watch_item_new, null);
				timeGradeHolder.checkBox = (CheckBox) itemView
						.findViewById(R.id.time_checkbox);
				timeGradeHolder.gradeView = (TextView) itemView
						.findViewById(R.id.time_grade);
				itemView.setTag(timeGradeHolder);
			} else {
				itemView = convertView;
				timeGradeHolder = (ListTimeGradeHolder) itemView.getTag();
			}
			// Binding runs for both new and recycled views, so the bind methods must set every
			// view state they rely on.
			bindGradeItem(timeGradeHolder, position);
			break;
		case TYPE_HISTORY_ITEM:
			EditableHistoryItemHolder historyItemHolder = null;
			if (convertView == null) {
				historyItemHolder = new EditableHistoryItemHolder();
				itemView = LayoutInflater.from(context).inflate(
						R.layout.recently_watch_item_new, null);
				historyItemHolder.checkBox = (CheckBox) itemView
						.findViewById(R.id.checkBox);
				historyItemHolder.screenshot = (MyImageView) itemView
						.findViewById(R.id.myImageView);
				historyItemHolder.cornerView = (MyImageView) itemView
						.findViewById(R.id.fragment_kv_iv_corner);
				historyItemHolder.lengthView = (TextView) itemView
						.findViewById(R.id.tv_length);
				historyItemHolder.titleView = (TextView) itemView
						.findViewById(R.id.tv_title);
				historyItemHolder.statusView = (TextView) itemView
						.findViewById(R.id.tv_watched_time);
				historyItemHolder.lastTimeView = (TextView) itemView
						.findViewById(R.id.tv_last_watched_time);
				itemView.setTag(historyItemHolder);
			} else {
				itemView = convertView;
				historyItemHolder = (EditableHistoryItemHolder) itemView
						.getTag();
			}
			// The row view is passed as well so that, in edit mode, a tap anywhere on the row can
			// toggle selection.
			bindHistoryItem(historyItemHolder, position, itemView);
			break;
		default:
			// Not reached with the current getItemViewType, which returns only the two types
			// above.
			itemView = convertView;
			break;
		}
		return itemView;
	}

	/**
	 * 具体观看历史记录项
	 */
	class EditableHistoryItemHolder {
		// 这个代表的是待编辑的每项历史记录前面的CheckBox
		private CheckBox checkBox;
		// 以下是历史记录的展示控件
		private MyImageView screenshot;
		private TextView titleView;
		private TextView statusView;
		private TextView lastTimeView;
		private TextView lengthView;
		private MyImageView cornerView;
	}

	class PlainHistoryItemHolder {
		CheckBox cb;
		MyImageView screenshot;
		TextView titleView;
		TextView lengthView;
		TextView statusView;
	}

	/**
	 * 时间点条目
	 */
	class ListTimeGradeHolder {
		private CheckBox checkBox;
		private TextView gradeView;

	}

	// 绑定时间点，编辑模式下checkbox占位但不显示
	private void bindGradeItem(ListTimeGradeHolder timeHolder, int position) {
		// A header item is its own label text.
		String grade = (String) items.get(position);
		timeHolder.gradeView.setText(grade);// 绑定时间
		if (1 == this.editMode) {// 编辑模式不显示,只是界面的保持一致，保持“时间点线”水平一致
			timeHolder.checkBox.setVisibility(View.INVISIBLE);
		} else {
			timeHolder.checkBox.setVisibility(View.GONE);
		}
	}

	// 绑定具体的历史记录项
	@SuppressLint("SimpleDateFormat")
	private void bindHistoryItem(final EditableHistoryItemHolder holder,
			final int position, final View view) {
		// 将myImage设置一个比例
		ViewGroup.LayoutParams params;
		// Same sizing as the play-history list: width is 7/24 of getScreenWidth and height is
		// width*112/200.
		params = holder.screenshot.getLayoutParams();
		params.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
		// For a screen width of 1080: 1080*7/24 = 315, then 315*112/200 = 176 after integer
		// truncation.
		params.height = params.width * 112 / 200;
		holder.screenshot.setLayoutParams(params);
		
		// Image choice order: himgM8 if non-empty, then himgM7 if non-empty, then the cover of the
		// channel found by this row's content id.
		final HistoryBean temp = (HistoryBean) items.get(position);
		String imgM8 = temp.getHimgM8();
		if (!TextUtils.isEmpty(imgM8)) {
			holder.screenshot.setImage(imgM8);
		} else if (TextUtils.isEmpty(temp.getHimgM7())) {// 默认截图
			// Stays null when there is no DAO or no matching channel, and is then passed to
			// setImage as null.
			String pic = null;
			if (channelDao != null) {
				LiveChannel channel = channelDao.findChannel(temp
						.getContentId());
				if (channel != null) {
					pic = channel.getCover();
				}
			}
			holder.screenshot.setImage(pic);
		} else {
			holder.screenshot.setImage(temp.getHimgM7());
		}
		holder.titleView.setText(temp.getContentName());
		// Each branch sets the visibility of the length, status, last-time and corner views,
		// because a recycled row keeps whatever its previous row left.
		if ("3".equals(temp.getContentType())) {// 视频
			holder.lengthView.setVisibility(View.GONE);
			holder.lastTimeView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			if (temp.getPlayedtime() != 0) { // 播放时长为0时不显示观看时长
				holder.statusView.setVisibility(View.VISIBLE);
				// The string resource is a format pattern filled with the played time as formatted
				// by TimeUtils.formatDuration.
				holder.statusView.setText(String.format(
						context.getString(R.string.user_center_guankanshichang),
						TimeUtils.formatDuration(temp.getPlayedtime())));
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			// getTime is passed to Date as milliseconds and formatted to yyyy-MM-dd HH:mm:ss text.
			// TimeUtils.formatLastWatchedTime then takes that text together with the played time.
			holder.lastTimeView
					.setText(context.getString(R.string.user_center_shangci)
							+ TimeUtils.formatLastWatchedTime(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new Date(temp
									.getTime())), temp.getPlayedtime()));
			holder.cornerView.setVisibility(View.GONE);
		}
		else if ("1".equals(temp.getContentType())) {// 电影
			long length = temp.getLength();
			long played = temp.getPlayedtime();
			holder.lastTimeView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			// Both longs are turned into Doubles through their string form. The returned text must
			// contain a % sign for the parse on the next line.
			String percent = TimeUtils.formatProgressPercent(
					Double.valueOf(String.valueOf(played)),
					Double.valueOf(String.valueOf(length)));
			// The number before the first % is parsed back. For example, "98.5%" gives 98.5 and
			// shows the watched label, while "97%" shows the percent text.
			if (Double.valueOf(percent.substring(0, percent.indexOf("%"))) >= 98.0){ // 98%以上算看完
				holder.statusView.setText(context.getString(R.string.video_history_watched));
			}else {
				holder.statusView.setText(String.format(
					context.getString(R.string.user_center_guankanzhi),
					percent));
			}
			holder.lengthView.setVisibility(View.VISIBLE);
			holder.lengthView.setText(TimeUtils.formatDuration(temp
					.getLength()));
			// The corner image is shown only when vipSignal is exactly 1. The argument 16 is
			// passed to CornerImageLoader unchanged.
			if (temp.getVipSignal() == 1) {
				holder.cornerView.setVisibility(View.VISIBLE);
				CornerImageLoader.getInstance().showCorner(
						16, holder.cornerView);
			} else {
				holder.cornerView.setVisibility(View.GONE);
			}
		} else {
			// Other content types, "2" included, hide all four detail views.
			holder.lengthView.setVisibility(View.GONE);
			holder.lastTimeView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
			holder.cornerView.setVisibility(View.GONE);
		}
		// 编辑模式
		if (1 == editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The checkbox is set from the bean on every bind, because the recycled view may still
			// show another row's state.
			if (!((HistoryBean) items.get(position)).isSelected()) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}
			// The checkbox listener and the whole-row listener do the same toggle. They replace
			// any listeners from the view's earlier row and read the bean at position again when
			// clicked.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {// 点击checkBox

				@Override
				public void onClick(View v) {
					if (((HistoryBean) items.get(position)).isSelected()) {
						((HistoryBean) items.get(position)).setSelected(false);
						holder.checkBox.setChecked(false);
						// These steps keep selectedCount equal to the number of flags turned on
						// minus those turned off since the last reset.
						selectedCount--;
					} else {
						((HistoryBean) items.get(position)).setSelected(true);
						holder.checkBox.setChecked(true);
						selectedCount++;
					}
					selectionListener.onCountChanged(selectedCount);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {// 点击整行
						@Override
						public void onClick(View v) {
							if (((HistoryBean) items.get(position)).isSelected()) {
								((HistoryBean) items.get(position)).setSelected(false);
								holder.checkBox.setChecked(false);
								selectedCount--;
							} else {
								((HistoryBean) items.get(position)).setSelected(true);
								holder.checkBox.setChecked(true);
								selectedCount++;
							}
							selectionListener.onCountChanged(selectedCount);
						}
					});
		} else {
			// Outside edit mode, each bound history row zeroes the count and reports 0 to the
			// listener.
			resetSelectedCount();
			selectionListener.onCountChanged(0);
			// Clears the clickable flag, which setOnClickListener turns on when a row is bound in
			// edit mode.
			view.setClickable(false);
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}

	}
}
