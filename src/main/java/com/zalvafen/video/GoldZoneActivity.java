/*
 * Shows a titled grid whose items all come from GoldZoneGridAdapter, with a back button that
 * closes the screen.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvafen.video.adapter.GoldZoneGridAdapter;

public class GoldZoneActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private TextView titleBackButton;

	private TextView titleText;

	private GridView zoneGrid;

	private GoldZoneGridAdapter zoneAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_zone);
		context = this;
		// 初始化view
		initViews();
		// 显示数据
		refreshZoneGrid();
	}

	private void initViews() {
		titleBackButton = (TextView) this.findViewById(R.id.title_back_btn);
		titleBackButton.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.ty_title_tv);
		// The title is a fixed literal rather than a string resource.
		titleText.setText("金币专区");
		zoneGrid = (GridView) this.findViewById(R.id.gv_gold_zone);
	}

	/**
	 * The adapter is created and attached only once. Later calls only notify it, so the grid
	 * redraws from the adapter's current data.
	 */
	private void refreshZoneGrid() {
		if (zoneAdapter == null) {
			zoneAdapter = new GoldZoneGridAdapter(context);
			zoneGrid.setAdapter(zoneAdapter);
		}
		zoneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.title_back_btn:
			this.finish();
			break;
		}
	}

}
