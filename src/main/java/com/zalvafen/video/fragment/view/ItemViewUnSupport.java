/*
 * Placeholder shown for area types that have no dedicated view. setItem fills its single text view
 * with the unsupported-type message, formatted with the descriptor's area code.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

/**
 * 不支持item类型
 */
public class ItemViewUnSupport extends BaseItemView implements ItemBindable {

	private TextView messageView;
	public ItemViewUnSupport(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.fragment_unsupport_layout, this);
		messageView = (TextView) parentView.findViewById(R.id.unsupport_message);
		setParentView(this);
		setSubContentView(messageView);
	}

	@Override
	public void setItem(ItemDescriptor itemData) {
		if(itemData != null){
			// For area code 57 the argument is "areaCode:57"; a null descriptor leaves the text
			// unchanged.
			messageView.setText(StringUtils.format(
					StateViewManager.getInstance().getContext().getString(R.string.unsupport),
					"areaCode:"+String.valueOf(itemData.getAreaCode())));
		}
	}

}
