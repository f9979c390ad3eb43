/*
 * Shows one event's cover, title and description, with buttons for the rules, the winner list and
 * sign-up. The caller sets a RecommendArea before the view is created. initViews copies the first
 * entry's paths, id and title into fields, which onClick later puts into the extras of the
 * activity it starts.
 */
package com.zalvafen.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.ApplyActivity;
import com.zalvafen.video.InteractiveRuleActivity;
import com.zalvafen.video.LotteryListInfoAcitivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class EventDetails1Fragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = EventDetails1Fragment.class
			.getSimpleName();
	private String rulePath;
	private String winnerPath;
	private RecommendArea recommendArea;
	private String activityId;
	private Button winnerListButton, applyButton, rulesButton; // 中奖名单,活动报名,规则说明
	private String eventTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_details_1_fragment_layout,
				container, false);
		initViews(view);
		return view;
	}

	public void setRecommendArea(RecommendArea recommendArea) {
		this.recommendArea = recommendArea;
	}

	/**
	 * Listeners are set before the data check, so the buttons respond even when the area, its list
	 * or its first entry is missing. In that case the paths stay null, and only the sign-up button
	 * starts an activity. Any exception is logged and leaves the remaining views as they were
	 * inflated.
	 */
	private void initViews(View view) {
		try {
			MyImageView img = (MyImageView) view.findViewById(R.id.event_image);
			TextView title = (TextView) view.findViewById(R.id.event_title);
			TextView content = (TextView) view.findViewById(R.id.event_content);
			rulesButton = (Button) view.findViewById(R.id.event_rules_btn);
			winnerListButton = (Button) view
					.findViewById(R.id.event_winner_lists);
			applyButton = (Button) view.findViewById(R.id.event_apply);
			rulesButton.setOnClickListener(this);
			winnerListButton.setOnClickListener(this);
			applyButton.setOnClickListener(this);
			if (recommendArea != null) {
				List<RecommendData> list = recommendArea.getData();
				if (list != null && list.size() > 0) {
					RecommendData rc = list.get(0);
					if (rc != null) {
						img.setImage(rc.getCover());
						title.setText(rc.getTitle());
						content.setText(rc.getDescription());
						rulePath = rc.getRulepath();
						winnerPath = rc.getWinpath();
						activityId = rc.getActivityId();
						eventTitle = rc.getTitle();
						updateButtons(rc);

					}
				}
			}

		} catch (Exception e) {
			LogUtil.error(TAG, "initView exception: " + e.getMessage());
		}

	}

	/**
	 * isSign equal to 1 shows sign-up and hides the winner list; any other value, 0 included, does
	 * the reverse.
	 */
	private void updateButtons(RecommendData rc) {
		
		if (rc.getIsSign() == 1) {
			applyButton.setVisibility(View.VISIBLE);
			winnerListButton.setVisibility(View.GONE);
		} else {
			applyButton.setVisibility(View.GONE);
			winnerListButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.event_rules_btn:
			
			// Rules and winner-list taps do nothing when their path is null or empty.
			if (rulePath != null && rulePath.length() > 0) {
				intent = new Intent(getActivity(),
						InteractiveRuleActivity.class);
				bundle = new Bundle();
				bundle.putString("rulepath", rulePath);
				intent.putExtras(bundle);
				startActivity(intent);				
			}
			break;
		case R.id.event_winner_lists:			
			if (winnerPath != null && winnerPath.length() > 0) {
				intent = new Intent(getActivity(),
						LotteryListInfoAcitivity.class);
				bundle = new Bundle();
				bundle.putString("url", winnerPath);
				// The winner activity gets the URL, activity id and title under the keys url,
				// activityID and title; sign-up below uses the lowercase key activityid.
				bundle.putString("activityID", activityId);
				bundle.putString("title", eventTitle);

				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			break;
		case R.id.event_apply:
			intent = new Intent(getActivity(), ApplyActivity.class);
			bundle = new Bundle();
			bundle.putString("activityid", activityId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
