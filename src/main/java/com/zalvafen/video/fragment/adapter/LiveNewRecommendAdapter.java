/*
 * Binds a list where each row pairs header data from itemList with a group of entries from
 * rowList, both read at the same position, while the row count comes from rowList alone. getView
 * inflates or reuses a row and fills up to four lines of the group through setStatusText. It sizes
 * the first line's cover to the screen width. It also gives each line a listener that builds a
 * click label from pageSource, channelId and the row position before handing the entry its own
 * click handling. loadRecommend fetches a list through the shared request queue, passes its first
 * entry to that same click handling, and shows one toast on any failure.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveNewRecommendAdapter extends BaseListAdapter implements
		View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * One group of entries per row; getCount returns its size, so it decides how many rows exist.
	 */
	private List<List<RecommendData>> rowList;
	/**
	 * Header data per row, indexed by the same position as rowList, so it must hold at least
	 * rowList.size() entries or getView throws.
	 */
	private List<RecommendData> itemList;

	private static final String TAG = "LiveNewRecommendAdapter";

	private ApiRequest<DataStaticEntity<List<RecommendData>>> dataRequest;
	/**
	 * Holds the last response parsed in loadRecommend; each successful parse overwrites it.
	 */
	private DataStaticEntity<List<RecommendData>> response;

	private static final int MAX_ITEMS = 8;

	/**
	 * Together with COVER_HEIGHT this gives the 480:230 ratio passed to
	 * ViewUtil.setViewSizeByWidth.
	 */
	private static final int COVER_WIDTH = 480;

	private static final int COVER_HEIGHT = 230;

	private static final int ITEM_COUNT = 8;

	/**
	 * Read by every line's click listener when a click happens, not when the row is bound, so a
	 * later setPageSource also affects rows already on screen.
	 */
	private String pageSource;

	/**
	 * Passed through String.valueOf in the click label, so a null channel id becomes the text
	 * "null".
	 */
	private String channelId;

	public LiveNewRecommendAdapter(Context context,
			List<List<RecommendData>> rowList, List<RecommendData> itemList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rowList = rowList;
		this.itemList = itemList;
	}

	/**
	 * Replaces both lists but does not call notifyDataSetChanged, so the caller must do that for
	 * the list to redraw.
	 */
	public void updateData(List<List<RecommendData>> rowList,
			List<RecommendData> itemList) {
		this.rowList = rowList;
		this.itemList = itemList;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPageSource() {
		return pageSource;
	}

	public void setPageSource(String pageSource) {
		this.pageSource = pageSource;
	}

	@Override
	public int getCount() {

		return rowList.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;

		LiveNewRecommendViewHolder holder = null;

		// A recycled row already carries its holder as its tag, including any title view inflated
		// when it was first created, so no lookups repeat.
		if (convertView != null) {
			view = convertView;

			holder = (LiveNewRecommendViewHolder) view.getTag();

		} else {
			holder = new LiveNewRecommendViewHolder();

			// Inflated against parent so its layout params apply, with attachToRoot false because
			// the ListView adds the row itself.
			view = inflater.inflate(R.layout.live_new_recommend_listitem,
					parent, false);

			holder.firstLineLayout = (RelativeLayout) view
					.findViewById(R.id.live_new_recommend_listview_firstlineLayout);
			holder.coverImage = (MyImageView) view
					.findViewById(R.id.iv_image);
			holder.secondLineLayout = (RelativeLayout) view
					.findViewById(R.id.live_new_recommend_listview_secondlineLayout);
			holder.thirdLineLayout = (RelativeLayout) view
					.findViewById(R.id.live_new_recommend_listview_thirdlineLayout);
			holder.fourthLineLayout = (RelativeLayout) view
					.findViewById(R.id.live_new_recommend_listview_fourthlineLayout);

			holder.firstLineTv = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_firstlineTv);
			holder.secondLineTv = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_secondlineTv);
			holder.thirdLineTv = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_thirdlineTv);
			holder.fourthLineTv = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_fourthlineTv);

			holder.firstLineStatus = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_firstline_tvStatus);
			holder.secondLineStatus = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_secondline_tvStatus);
			holder.thirdLineStatus = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_thirdline_tvStatus);
			holder.fourthLineStatus = (TextView) view
					.findViewById(R.id.live_new_recommend_listview_fourthline_tvStatus);

			// ViewStub.inflate replaces the stub in the hierarchy, so it runs only once when the
			// row is created; later binds reuse holder.titleView.
			holder.titleStub = (ViewStub) view.findViewById(R.id.viewsub_title);

			if (holder.titleStub != null)
				holder.titleView = holder.titleStub.inflate();


			view.setTag(holder);
		}

		RecommendData itemData = itemList.get(position);

		// titleView stays null when the layout had no stub, and then the header step is skipped.
		// The text size of 16 is set after setTitleWithItems, so it is applied last.
		if (holder.titleView != null) {
			holder.titleView.setVisibility(View.VISIBLE);

			RecommendHelper.setTitleWithItems(holder.titleView, null,
					itemData, null, null, 124);

			TextView titletv = (TextView) holder.titleView
					.findViewById(R.id.fragment_recommend_custom_title_name);
			if (titletv != null) {
				titletv.setTextSize(16);
			}
		}

		// Final so that each click listener below captures this row's group.
		final List<RecommendData> item = rowList.get(position);

		// Only the first four entries of a group are bound. If a group has fewer than four, the
		// unfilled lines are hidden so no text or status from a recycled view shows.
		holder.firstLineLayout.setVisibility(item.size() > 0 ? View.VISIBLE : View.GONE);
		holder.secondLineLayout.setVisibility(item.size() > 1 ? View.VISIBLE : View.GONE);
		holder.thirdLineLayout.setVisibility(item.size() > 2 ? View.VISIBLE : View.GONE);
		holder.fourthLineLayout.setVisibility(item.size() > 3 ? View.VISIBLE : View.GONE);
		// Entries past the fourth fall into the default branch and are not shown.
		for (int i = 0; i < item.size(); i++) {
			switch (i) {
			case 0:

				holder.firstLineTv.setText(item.get(i).getTitle());
				holder.coverImage.setImage(item.get(i).getCover());

				// Only the first line has a cover image, so the sizing happens in this case alone.
				int padding = DensityUtils.dip2px(context, 16);

				// The available width is taken as getScreenWidth() minus 16dp of padding. The cover
				// keeps the 480:230 ratio at that width; for example, 1064px gives a height of
				// about 510px.
				int screenWidth = StateViewManager.getInstance().getScreenWidth()
						- padding;
				ViewUtil.setViewSizeByWidth(holder.coverImage, COVER_WIDTH,
						COVER_HEIGHT, screenWidth);
				setStatusText(holder.firstLineStatus, item.get(i)
						.getStartTime(), item.get(i).getEndTime());

				break;
			case 1:
				holder.secondLineTv.setText(item.get(i).getTitle());

				setStatusText(holder.secondLineStatus, item.get(i)
						.getStartTime(), item.get(i).getEndTime());

				break;
			case 2:
				holder.thirdLineTv.setText(item.get(i).getTitle());

				setStatusText(holder.thirdLineStatus, item.get(i)
						.getStartTime(), item.get(i).getEndTime());

				break;
			case 3:
				holder.fourthLineTv.setText(item.get(i).getTitle());

				setStatusText(holder.fourthLineStatus, item.get(i)
						.getStartTime(), item.get(i).getEndTime());

				break;
			default:
				break;
			}
		}

		// Every line gets a click listener, even when its group is shorter than that line's index.
		// Such a line is hidden above, so it cannot be clicked.
		holder.firstLineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses position + 1, so the first row reports 1. The same row number is sent no
				// matter which of the four lines is clicked.
				String recEvent = CommonUtils.buildClickLabel(null, pageSource,
						null, String.valueOf(channelId), position + 1);
				
				// The label is stored on the entry before dealWithClickType runs, so the click
				// handling can read it.
				item.get(0).setRecEvent(recEvent);
				
				item.get(0).dealWithClickType(context, null);
			}
		});

		holder.secondLineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String recEvent = CommonUtils.buildClickLabel(null, pageSource,
						null, String.valueOf(channelId), position + 1);
				
				item.get(1).setRecEvent(recEvent);
				
				item.get(1).dealWithClickType(context, null);
			}
		});

		holder.thirdLineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String recEvent = CommonUtils.buildClickLabel(null, pageSource,
						null, String.valueOf(channelId), position + 1);
				
				item.get(2).setRecEvent(recEvent);
				
				item.get(2).dealWithClickType(context, null);
			}
		});

		holder.fourthLineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String recEvent = CommonUtils.buildClickLabel(null, pageSource,
						null, String.valueOf(channelId), position + 1);
				
				item.get(3).setRecEvent(recEvent);
				
				item.get(3).dealWithClickType(context, null);
			}
		});

		return view;
	}

	/**
	 * 设置直播状态
	 * 
	 * @param tv
	 */
	private void setStatusText(TextView tv, String startTime, String endTime) {

		// Maps the code from CommonUtils.getLiveStatus to a label: 1 gets a red label, and 0, 2
		// and 5 get black ones. Any other code leaves the TextView's previous text and color,
		// which on a recycled row belong to the previous entry.
		int status = CommonUtils.getLiveStatus(startTime, endTime);

		if (status == 0) {
			tv.setText("精彩回看：");
			tv.setTextColor(Color.BLACK);
		} else if (status == 1) {
			tv.setText("正在直播：");
			tv.setTextColor(Color.RED);
		} else if (status == 2) {
			tv.setText("预告：");
			tv.setTextColor(Color.BLACK);
		} else if (status == 5) {
			tv.setText("敬请期待：");
			tv.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Builds the callback first, then the URL from the configured path, and adds the request to
	 * the app-wide queue. The result arrives only through the callback.
	 */
	private void loadRecommend() {

		dataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(
				new ApiRequest.ApiCallback() {

					@Override
					public void responseSuccess(Object r) {
						// The success payload is cast to String before parsing, so the callback
						// expects raw response text.
						handleResponse((String) r);
					}

					public void handleResponse(String r) {
						if (!TextUtils.isEmpty(r)) {
							try {
								// The TypeToken keeps the generic list type, so Gson builds
								// RecommendData entries instead of plain maps.
								response = new Gson()
										.fromJson(
												r,
												new TypeToken<DataStaticEntity<List<RecommendData>>>() {
												}.getType());

								if (response == null
										|| response.getData() == null) {

									Toast.makeText(
											context,
											context.getString(R.string.live_add_more_error),
											Toast.LENGTH_SHORT).show();
								} else {

									// Only the first entry is used. An empty data list makes
									// get(0) throw, and the catch below turns that into the same
									// error toast.
									response.getData().get(0)
											.dealWithClickType(context);
								}
							} catch (Exception e) {
								e.printStackTrace();

								Toast.makeText(
										context,
										context.getString(R.string.live_add_more_error),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.live_add_more_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(Response error) {
						// Logs the error, then shows the same toast as the other failure paths, so
						// every failure gives the user one message.
						LogUtil.error(TAG, error.toString());

						Toast.makeText(
								context,
								context.getString(R.string.live_add_more_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// The only parameter is the configured path under the key "path", handed to
		// buildDefaultIndexUrl.
		Map<String, String> params = new HashMap<String, String>();

		params.put("path", AppConfig.flmbrkPath);
		String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(
				params);
		AppState.getInstance().getRequestQueue()
				.add(dataRequest.createRequest(url));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Caches the row's view lookups; getView stores it as the row's tag and reads it back on
	 * reuse.
	 */
	class LiveNewRecommendViewHolder {
		RelativeLayout firstLineLayout;
		RelativeLayout secondLineLayout;
		RelativeLayout thirdLineLayout;
		RelativeLayout fourthLineLayout;

		MyImageView coverImage;
		TextView firstLineTv;
		TextView secondLineTv;
		TextView thirdLineTv;
		TextView fourthLineTv;

		TextView firstLineStatus;
		TextView secondLineStatus;
		TextView thirdLineStatus;
		TextView fourthLineStatus;

		ViewStub titleStub;
		View titleView;
	}
}
