/*
 * Displays the single image named by the "url" intent extra in a TouchImageView, loading it
 * through Universal Image Loader. On failure it shows a toast and closes; on cancel it only shows
 * a toast.
 */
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
	 * Stays empty when the intent carries no "url" extra.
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
		// The null argument passes no display options, so the loader uses its default options.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, null, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				LogUtil.debug("MyImageViewActivity", "onLoadingFailed");
				new MessageToast(MyImageViewActivity.this).show("显示图片失败", 1);
				MyImageViewActivity.this.finish();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					// The bitmap is also handed to the view through setBitmap, and only when the
					// load produced one.
					imageView.setBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				new MessageToast(MyImageViewActivity.this).show("取消显示图片", 1);
			}
		}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Progress is only logged; current is the amount loaded so far, out of total.
				LogUtil.debug("MyImageViewActivity", "current-->" + current);
			}
		});
	}
}
