package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.asynctasks.PosterTVAsyncTask;
import com.zalvafen.view.MyImageView;

/**
 * The poster page of a TV advertisement: the poster, title and description loaded from the index
 * at "clickParam" (with "recommendid") by PosterTVAsyncTask.
 */
public class PosterTVActivity extends BaseActivity implements View.OnClickListener {

	private MyImageView coverView;
	private TextView titleView;
	private TextView descriptionView;
	private TextView messageView;
	private TextView barTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_tv);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		barTitleView = (TextView) findViewById(R.id.ty_title_tv);
		coverView = (MyImageView) findViewById(R.id.poster_tv_cover);
		titleView = (TextView) findViewById(R.id.poster_tv_title);
		descriptionView = (TextView) findViewById(R.id.poster_tv_description);
		messageView = (TextView) findViewById(R.id.poster_tv_message);

		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		barTitleView.setText(extras.getString("title") == null ? "" : extras.getString("title"));
		new PosterTVAsyncTask(this).execute(new Bundle(extras));
	}

	/** Called by PosterTVAsyncTask: the poster's data, or null when it could not be loaded. */
	public void showResult(Bundle result) {
		if (isFinishing()) {
			return;
		}
		if (result == null) {
			messageView.setText(R.string.no_content);
			messageView.setVisibility(View.VISIBLE);
			return;
		}
		messageView.setVisibility(View.GONE);
		barTitleView.setText(result.getString("title"));
		titleView.setText(result.getString("title"));
		descriptionView.setText(result.getString("description"));
		coverView.setImage(result.getString("cover"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
