package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.TouchImageView;

/**
 * 显示指定地址的图片
 *
 */
@SuppressLint("ResourceAsColor")
public class MyImageViewActivity extends BaseActivity {
	private TouchImageView imageView;
	/**
	 * The URL defaults to an empty string when the intent carries no "url" extra, so the loader
	 * below is never given null.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		imageView = (TouchImageView) findViewById(R.id.imageview);
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		// The second listener reports progress as current and total values, and only current is
		// logged.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, null, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
				// On a load failure the user sees a toast and the activity closes, so a blank
				// viewer is never left open.
				LogUtil.debug("MyImageViewActivity", "onLoadingFailed");
				new MessageToast(MyImageViewActivity.this).show("显示图片失败", 1);
				MyImageViewActivity.this.finish();
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// A null bitmap leaves the view unchanged rather than clearing it.
				if (arg2 != null) {
					imageView.setBitmap(arg2);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				new MessageToast(MyImageViewActivity.this).show("取消显示图片", 1);
			}
		}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String arg0, View arg1, int current, int total) {
				LogUtil.debug("MyImageViewActivity", "current-->" + current);
			}
		});
	}
}
