/*
 * Builds a centred popup showing a grid of videos, loaded from an asset list file or taken from a
 * given list, where the user ticks videos and confirms. Both constructors call setupPopup, which
 * inflates the views, sizes the window from the screen and attaches a VideoGridAdapter that keeps
 * the ticked state. The confirm button reads the ticked videos back from that adapter, opens
 * MultiPlayerActivity with them, and dismisses the popup a second later.
 */
package com.zalvafen.video.multivideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.multivideo.activity.MultiPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectPopup extends PopupWindow implements View.OnClickListener {

	private GridView gridView;
	private Button sureButton;
	private View contentView;

	private List<Video> videos;
	private Context context;

	public VideoSelectPopup(Context context, String fileName) {
		this.context = context;
		// A null name falls back to the bundled test data file in assets.
		if (fileName == null) {
			fileName = "multi_video_test_data.txt";
		}
		this.videos = AssetVideoLoader.loadVideoList(context, fileName);
		setupPopup();
	}

	public VideoSelectPopup(Context context, List<Video> videoList) {
		this.context = context;
		this.videos = videoList;
		setupPopup();
	}

	private void setupPopup() {
		// The views must exist before setContentView and setAdapter below use them.
		this.initViews();
		this.setContentView(this.contentView);

		// The window is 7/8 of the screen width by 3/5 of the screen height. On a 1080 by 1920
		// screen that gives 945 by 1152 pixels.
		int h = context.getResources().getDisplayMetrics().widthPixels * 7 / 8;
		int w = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;

		this.setWidth(h);
		this.setHeight(w);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xeee0eeee));
		VideoGridAdapter ga = new VideoGridAdapter(context, this.videos);

		this.gridView.setAdapter(ga);
	}

	private void initViews() {
		this.contentView = View.inflate(context,
				R.layout.multi_video_gridview_popview, null);
		this.gridView = (GridView) this.contentView.findViewById(R.id.gridView);
		this.sureButton = (Button) this.contentView.findViewById(R.id.sure);
		// Tapping a grid cell toggles its checkbox
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.checkbox);
						cb.toggle();
					}
				});
		this.sureButton.setOnClickListener(this);
	}

	public void showAt(View rootView) {
		this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		List<Video> selected = ((VideoGridAdapter) this.gridView.getAdapter())
				.getCheckedVideos();
		// With nothing ticked, only a short toast is shown and the popup stays open.
		if (selected == null || selected.size() <= 0) {
			Toast.makeText(context, "\u8bf7\u5148\u9009\u62e9[1,4]", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, MultiPlayerActivity.class);
			// The cast needs getCheckedVideos to return an ArrayList, or it throws
			// ClassCastException. The list travels under the key path_list.
			intent.putParcelableArrayListExtra(
					"path_list",
					(ArrayList<Video>) selected);
			context.startActivity(intent);
			// Close the popup shortly after the player activity is launched
			new Handler().postDelayed(new Runnable() {
				public void run() {
					VideoSelectPopup.this.dismiss();
				}
			}, 1000);
		}

	}
}
