package com.zalvafen.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.update.SingleOrMultiFragment;

/**
 * A content index page ("complex" page): the CMS index at "clickParam" shown area by area, under
 * the "title". The page loads through SingleOrMultiFragment, which shows the cached index first,
 * then refreshes it, and puts the areas in its own container; "contentType" (1 complex, 2
 * movie-book complex) and the other extras go on to the areas. "recommendid" goes with the request.
 */
public class ComplexActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complex);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		String title = extras.getString("title");
		((TextView) findViewById(R.id.ty_title_tv)).setText(title == null ? "" : title);

		if (savedInstanceState == null) {
			SingleOrMultiFragment fragment = new SingleOrMultiFragment();
			fragment.setArguments(extras);
			fragment.setPath(extras.getString("clickParam"));
			fragment.setTitle(title);
			fragment.setRecommendId(extras.getString("recommendid"));
			getSupportFragmentManager().beginTransaction().add(R.id.complex_state_layout, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each area is added on the back stack; back leaves the page at once instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
