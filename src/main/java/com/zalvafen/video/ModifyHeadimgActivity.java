/*
 * Lets the user pick one of six avatar images and stores the choice. On creation it reads the
 * saved index from PreferencesUtils, marks that image as selected and shows its label. Tapping any
 * image saves the new index and closes the screen with result code 100. The back button closes
 * with the same code but saves nothing.
 */
package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;

public class ModifyHeadimgActivity extends BaseActivity implements
		OnClickListener {

	private TextView backButton;
	private TextView titleText;
	private TextView currentHeadimgText;

	private ImageView defaultHeadimg;
	private ImageView headimg1;
	private ImageView headimg2;
	private ImageView headimg3;
	private ImageView headimg4;
	private ImageView headimg5;

	/**
	 * Uses the same 0–5 positions as getHeadimgView and onClick, with index 0 for the default
	 * image.
	 */
	private String[] headimgNames = new String[] { "默认头像", "img1", "img2",
			"img3", "img4", "img5" };
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_headimg_layout);
		
		initViews();
		// The stored index must be in 0–5. getHeadimgView falls back to the default view for other
		// values, but the label lookup below indexes headimgNames directly.
		selectedIndex = PreferencesUtils.getHeadImg(ModifyHeadimgActivity.this);
		getHeadimgView(selectedIndex).setImageResource(
				R.drawable.headimg_selected);
		currentHeadimgText.setText(headimgNames[selectedIndex]);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.title_modify_headimg));
		currentHeadimgText = (TextView) findViewById(R.id.headimg_now);
		defaultHeadimg = (ImageView) findViewById(R.id.headimg_default);
		headimg1 = (ImageView) findViewById(R.id.headimg_1);
		headimg2 = (ImageView) findViewById(R.id.headimg_2);
		headimg3 = (ImageView) findViewById(R.id.headimg_3);
		headimg4 = (ImageView) findViewById(R.id.headimg_4);
		headimg5 = (ImageView) findViewById(R.id.headimg_5);

		backButton.setOnClickListener(this);
		// Registered as a listener, but onClick has no case for this id, so a tap on it falls to
		// default and does nothing.
		currentHeadimgText.setOnClickListener(this);
		defaultHeadimg.setOnClickListener(this);
		headimg1.setOnClickListener(this);
		headimg2.setOnClickListener(this);
		headimg3.setOnClickListener(this);
		headimg4.setOnClickListener(this);
		headimg5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimg_default:
			selectHeadimg(0);
			break;
		case R.id.headimg_1:
			selectHeadimg(1);
			break;
		case R.id.headimg_2:
			selectHeadimg(2);
			break;
		case R.id.headimg_3:
			selectHeadimg(3);
			break;
		case R.id.headimg_4:
			selectHeadimg(4);
			break;
		case R.id.headimg_5:
			selectHeadimg(5);
			break;
		case R.id.title_back_btn:
			// Uses the same result code 100 as selectHeadimg, although nothing is saved on this
			// path.
			this.setResult(100);
			this.finish();
			// 标题栏返回按钮
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the index right away and finishes. The highlight is not redrawn because the activity
	 * closes.
	 */
	private void selectHeadimg(int index) {
		selectedIndex = index;
		PreferencesUtils.saveHeadImg(ModifyHeadimgActivity.this, selectedIndex);
		this.setResult(100);
		this.finish();
	}

	/**
	 * Maps index 0–5 to the matching image view. Any other index falls back to the default image.
	 */
	private ImageView getHeadimgView(int index) {
		ImageView imgView = null;
		switch (index) {
		case 0:
			imgView = defaultHeadimg;
			break;
		case 1:
			imgView = headimg1;
			break;
		case 2:
			imgView = headimg2;
			break;
		case 3:
			imgView = headimg3;
			break;
		case 4:
			imgView = headimg4;
			break;
		case 5:
			imgView = headimg5;
			break;
		default:
			imgView = defaultHeadimg;
		}
		return imgView;
	}

}
