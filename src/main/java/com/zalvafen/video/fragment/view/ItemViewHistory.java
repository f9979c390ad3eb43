/*
 * Shows one watch-history entry with its cover image, title and watched percentage, plus a corner
 * badge for VIP entries. Tapping the image hands the entry to its own click handling. initLayout
 * must run before setUI, and setUI must have run with a non-null bean before a click, because
 * onClick uses historyBean.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

public class ItemViewHistory extends BaseItemView implements View.OnClickListener {

	private MyImageView imageView;
	private TextView titleView;
	private TextView percentView;
	private MyImageView cornerImageView;

	private HistoryBean historyBean;

	public ItemViewHistory(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {

		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.item_history_user_centre, this);

		imageView = (MyImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.title);
		percentView = (TextView) findViewById(R.id.watch_percent);
		cornerImageView = (MyImageView) findViewById(R.id.fragment_kv_iv_corner);
		setParentView(this);

	}

	public void setUI(HistoryBean historyBean) {
		if (historyBean == null) {
			return;
		}
		this.historyBean = historyBean;
		// Uses HimgM8 and falls back to HimgM7 when HimgM8 is empty.
		imageView.setImage(TextUtils.isEmpty(historyBean.getHimgM8()) ? historyBean.getHimgM7() : historyBean
				.getHimgM8());
		// The badge is only ever made visible here, never hidden again by this class.
		if(historyBean.getVipSignal() == 1) {
			cornerImageView.setVisibility(View.VISIBLE);
			CornerImageLoader.getInstance().showCorner(16, cornerImageView);
		}
		titleView.setText(historyBean.getTitle());
		long length = historyBean.getLength();
		String str = TimeUtils.getPercent(historyBean.getPlayedtime(), length);

		// Takes the number before the "%". For example, "98.5%" gives 98.5, which is at least 98,
		// so the watched label replaces the percentage text.
		String percent = str.substring(0, str.indexOf("%"));

		if (Double.valueOf(percent) >= 98) {
			str = getResources().getString(R.string.video_history_watched);
		}
		percentView.setText(str);

		imageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		historyBean.dealWithClickType(StateViewManager.getInstance().getContext(), null, null);
	}

}
