/*
 * Shows a ranked list of recommendations. Each row has a rank badge, an optional VIP corner, a
 * play-count label, a title, a description and a 16:9 cover. Each inflated row saves the rank
 * label's original padding in its ViewHolder, and every bind restores that padding before choosing
 * either a dedicated badge drawable or a numbered generic badge. A click is handed to the item's
 * own dealWithClickType.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.text.DecimalFormat;
import java.util.List;

public class RankListAdapter extends BaseListAdapter {
	/**
	 * May be null; getCount then reports zero rows.
	 */
	List<RecommendData> rankItems;
	private LayoutInflater inflater;
	private Context context;
	private StateRestoreListener callback;
	private int clickParam = -1;
	private String source;

	@Override
	public Object getItem(int position) {
		return getRecommendData(position);
	}

	public RankListAdapter(Context context, List<RecommendData> rankItems) {
		this.context = context;
		this.rankItems = rankItems;
	}

	public RankListAdapter(Context context, List<RecommendData> rankItems, String source) {
		this.context = context;
		this.rankItems = rankItems;
		inflater = LayoutInflater.from(this.context);
		this.source = source;
	}

	@Override
	public int getCount() {
		return rankItems == null ? 0 : rankItems.size();
	}

	public RecommendData getRecommendData(int position) {
		return rankItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendData rankItem = this.getRecommendData(position);

		View view = null;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.rank_list_result_item, null);
			viewHolder.titleView = (TextView) view.findViewById(R.id.tv_rank_list_item_title);
			viewHolder.imageView = (MyImageView) view.findViewById(R.id.iv_rank_list_item_img);
			viewHolder.cornerView = (MyImageView) view.findViewById(R.id.iv_rank_list_corner);
			viewHolder.positionView = (TextView) view.findViewById(R.id.tv_rank_list_item_position);
			// The label's original left and top padding are saved once per inflated row, so each
			// bind can restore them before the branch below may lower them.
			viewHolder.positionPaddingLeft = viewHolder.positionView.getPaddingLeft();
			viewHolder.positionPaddingTop = viewHolder.positionView.getPaddingTop();
			viewHolder.descView = (TextView) view.findViewById(R.id.tv_rank_list_item_desc);
			viewHolder.playCountView = (TextView) view.findViewById(R.id.tv_play_count);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The VIP corner appears only when getVipSignal is exactly 1. Any other value hides it,
		// which also clears a corner left on a recycled row.
		if (rankItem.getVipSignal() == 1) {
			viewHolder.cornerView.setVisibility(View.VISIBLE);
			CornerImageLoader.getInstance().showCorner(16, viewHolder.cornerView);
		} else {
			viewHolder.cornerView.setVisibility(View.GONE);
		}
		// Text and padding are reset first because a recycled row may still carry the number and
		// reduced padding from a rank shown on the generic badge.
		viewHolder.positionView.setText("");
		viewHolder.positionView.setPadding(viewHolder.positionPaddingLeft, viewHolder.positionPaddingTop,
				viewHolder.positionView.getPaddingRight(), viewHolder.positionView.getPaddingBottom());
		// The ranks matched below each get a dedicated badge drawable with no text; for example,
		// position 0 uses tag_leftup_1.
		if (position == 0) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_1);
		} else if (position == 1) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_2);
		} else if (position == 2) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_3);
		} else if (position == 3) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_4);
		} else if (position == 4) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_5);
		} else if (position == 5) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_6);
		} else if (position == 7) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_8);
		} else if (position == 8) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_9);
		} else if (position == 9) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_10);
		} else if (position == 10) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_11);
		} else if (position == 11) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_12);
		} else if (position == 12) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_13);
		} else if (position == 13) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_14);
		} else if (position == 14) {
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_15);
		} else {
			// Any position not matched above shows its 1-based number; for example, position 15
			// shows 16.
			viewHolder.positionView.setText(String.valueOf(position + 1));
			// Padding is reduced by 2 from the original values restored above, so a recycled
			// view does not shrink further.
			viewHolder.positionView.setPadding(viewHolder.positionView.getPaddingLeft() - 2, viewHolder.positionView.getPaddingTop() - 2,
					viewHolder.positionView.getPaddingRight(), viewHolder.positionView.getPaddingBottom());
			viewHolder.positionView.setBackgroundResource(R.drawable.tag_leftup_more);
		}
		// Counts above 10000 are divided by 10000, formatted with pattern #.0 and given the
		// ten-thousands suffix. Counts from 1 to 10000 keep their plain value and get the normal
		// suffix. Zero or negative counts leave the label empty.
		DecimalFormat df = new DecimalFormat("#.0");
		String size_play = null;
		if (rankItem.getPlayCount() > 10000) {
			size_play = df.format(rankItem.getPlayCount() / 10000) + context.getResources().getString(R.string.play_count_ten_thousands);
		} else if (rankItem.getPlayCount() > 0) {
			size_play = rankItem.getPlayCount() + context.getResources().getString(R.string.play_count_normal);
		}
		if (size_play == null) {
			size_play = "";
		}
		viewHolder.playCountView.setText(size_play);
		viewHolder.titleView.setText(rankItem.getTitle());
		viewHolder.descView.setText(rankItem.getDescription());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
		int screenWidth = StateViewManager.getInstance().getScreenWidth();
		// The cover size comes from three integer steps: a quarter of the screen width, a 150:200
		// height from that width, then the width widened to 16:9 of that height. For a 1920px
		// screen this gives 480, then 360, then 640, so the image is 640 by 360.
		layoutParams.width = screenWidth * 2 / 8;
		layoutParams.height = layoutParams.width * 150 / 200;
		layoutParams.width = layoutParams.height * 160 / 90;
		viewHolder.imageView.setLayoutParams(layoutParams);
		// Prefers himgM8 and falls back to himgM7 when himgM8 is null or empty.
		viewHolder.imageView.setImage(TextUtils.isEmpty(rankItem.getHimgM8()) ? rankItem.getHimgM7() : rankItem.getHimgM8());
		// Rebound on every bind so that a recycled row opens its current item; no Bundle is
		// passed.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rankItem.dealWithClickType(context, null);
			}
		});
		return view;
	}

	public class ViewHolder {
		public TextView titleView;
		public MyImageView imageView;
		public TextView positionView;
		public TextView descView;
		public ImageView badgeView;
		public TextView playCountView;
		public MyImageView cornerView;
		/**
		 * These two fields hold the rank label's padding as it was when the row was first
		 * inflated.
		 */
		public int positionPaddingLeft;
		public int positionPaddingTop;
	}
}
