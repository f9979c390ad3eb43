/*
 * Binds RecommendData items to home grid cells. Each cell shows the cover, a one-line title, a
 * status label, a corner badge and an image sized as a two-span cell. The status label comes from
 * the subscript, but a live status replaces it whenever both start and end times are present. The
 * horizontal gap can be set in px, and it is turned into dp for ItemLayoutHelper on every bind.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.view.ItemLayoutHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页宫格列表项的adapter
 *
 */
public class RecommendGridAdapter extends BaseListAdapter {
	/**
	 * The constructor replaces this list, and getCount calls size on it, so the list passed in
	 * must be non-null.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private Context context;

	public RecommendGridAdapter(Context context, List<RecommendData> list) {
		this.items = list;
		this.context = context;
	}

	/** Horizontal gap between two boxes in px; below 0 (unset) the cells keep the 6dp gap. */
	private int boxDistanceH = -1;
	/** Vertical gap between two rows of boxes in px, as the grid spaces them. */
	private int boxDistanceV = -1;

	public void setBoxDistanceH(int px) {
		this.boxDistanceH = px;
	}

	public void setBoxDistanceV(int px) {
		this.boxDistanceV = px;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			holder = new GridHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item, null);
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.home_gridview_item_rl);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.home_gridview_item_stauts);
			holder.progressBar = (SeekBar) convertView
					.findViewById(R.id.myseekbar);
			// Hidden at inflation; no bind in this adapter shows it again.
			holder.progressBar.setVisibility(View.GONE);
			holder.image = (MyImageView) convertView
					.findViewById(R.id.home_gridview_item_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.home_gridview_item_title);
			holder.cornerView =(MyImageView) convertView.findViewById(R.id.home_gridview_item_iv_corner);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		RecommendData data = items.get(position);

		// A null item leaves the recycled cell's content unchanged.
		if (data != null) {
			holder.image.setImage(data.getCover());
			holder.titleView.setText(data.getTitle());
			holder.titleView.setLines(1);
			if (data.getSubscript() != null && !data.getSubscript().equals("") && !data.getSubscript().equals(null)) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(data.getSubscript());
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			// When both times are non-empty, the live status from CommonUtils decides the label: 0
			// is replay, 1 is live, 2 is upcoming, 5 is invalid type. Any other status shows an
			// empty but visible label.
			if (data.getStartTime() != null && !"".equals(data.getStartTime())
				&& data.getEndTime() != null && !"".equals(data.getEndTime())) {
			StringBuffer sb = new StringBuffer();

			int status = CommonUtils.getLiveStatus(data.getStartTime(),
					data.getEndTime());
			if (status == 0) {
				sb.append("回看");
			} else if (status == 1) {
				sb.append("直播");
			} else if (status == 2) {
				sb.append("预告");
			} else if (status == 5) {
				sb.append("无效类型");
			}

			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(sb.toString());
			}
			// The image spans 2 with the chosen gap in dp. A 18 px gap at density 3 becomes 6 dp,
			// and an unset gap uses 6 dp.
			ItemLayoutHelper.applySpanWithGap(context, holder.image, 2,
					boxDistanceH >= 0 ? DensityUtils.px2dip(context, boxDistanceH) : 6);
			// The corner is set on every bind so a recycled cell does not keep a previous badge.
			CornerImageLoader.getInstance().showCorner(data.getCornerNum(), holder.cornerView);
		}
		return convertView;
	}

	class GridHolder {
		RelativeLayout root;
		MyImageView image;
		TextView titleView;
		TextView statusView;
		SeekBar progressBar;
		MyImageView cornerView;
	}
}
