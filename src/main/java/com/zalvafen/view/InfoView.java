/*
 * A LinearLayout that inflates one of several news-item layouts into itself, picked by an integer
 * read from the info styleable. It then looks up the image, title, content, source-and-time and
 * tag children so callers can fill them through the setters. Each setter does nothing when its
 * child is missing from the chosen layout or when the given string or URL is empty, so earlier
 * content stays in place.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;

/**
 * 定制的资讯类view
 *
 */
public class InfoView extends LinearLayout {
	private MyImageView imageView;
	private TextView titleView;
	private DynamicTextView contentView;
	private TextView sourceView;
	private TextView tagView;

	/**
	 * When created from code with only a context, nothing is inflated, so every child field stays
	 * null and each setter does nothing.
	 */
	public InfoView(Context context) {
		super(context);
	}

	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.info);
		// Reads index 0 of the info styleable and falls back to layout 0 when the attribute is
		// absent.
		int layoutNum = typedArray.getInt(0, 0);
		
		inflateLayout(context, layoutNum);
	}
	
	private void inflateLayout(Context context, int layoutNum) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = null;
		// Values 0 to 4 pick the numbered layouts, and 5 and 6 pick the small and large variants
		// of layout 1. Any other value inflates nothing and leaves every child field null.
		switch (layoutNum) {
		case 0:
			contentView = inflater.inflate(R.layout.info_view_layout_0, this);
			break;
		case 1:
			contentView = inflater.inflate(R.layout.info_view_layout_1, this);
			break;
		case 2:
			contentView = inflater.inflate(R.layout.info_view_layout_2, this);
			break;
		case 3:
			contentView = inflater.inflate(R.layout.info_view_layout_3, this);
			break;
		case 4:
			contentView = inflater.inflate(R.layout.info_view_layout_4, this);
			break;
		case 5:
			contentView = inflater.inflate(R.layout.info_view_layout_1_small, this);
			break;
		case 6:
			contentView = inflater.inflate(R.layout.info_view_layout_1_large, this);
			break;
		default:
			break;
		}
		
		// With a non-null root, inflate attaches the layout and returns the root, so contentView
		// here is this InfoView itself. The focus and background below therefore apply to the
		// whole view.
		if (contentView != null) {
			imageView = (MyImageView) contentView.findViewById(R.id.info_img);
			titleView = (TextView) contentView.findViewById(R.id.info_title);
			this.contentView = (DynamicTextView) contentView.findViewById(R.id.info_content);
			sourceView = (TextView) contentView.findViewById(R.id.info_source_and_time);
			tagView = (TextView) contentView.findViewById(R.id.info_tag);
			
			contentView.setFocusable(true);
			contentView.setBackgroundResource(R.drawable.bg_selector);
		}
	}
	public void setImg(String url){
		if(imageView!=null && !TextUtils.isEmpty(url)){
			imageView.setImage(url);
		}
	}
	public void setImgDrawable(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}
	public void setTitle(String str){
		if(titleView != null && !TextUtils.isEmpty(str)){
			titleView.setText(str);
			titleView.getPaint().setFakeBoldText(true);
		}
	}
	public void setContent(String str){
		if(contentView!=null && !TextUtils.isEmpty(str)){
			contentView.setText(str);
		}
	}
	public void setSource(String str){
		if(sourceView!=null && !TextUtils.isEmpty(str)){
			sourceView.setText(str);
		}
	}
	
	public void setTag(String str) {
		if (tagView != null && !TextUtils.isEmpty(str)) {
			// The tag becomes visible on the first non-empty text; a later empty string does not
			// hide it again.
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(str);
		}
	}
	
	/**
	 * Returns null when the chosen layout has no content child.
	 */
	public TextView getContentTextView() {
		return contentView;
	}
}
