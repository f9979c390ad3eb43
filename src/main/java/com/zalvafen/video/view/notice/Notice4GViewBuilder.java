package com.zalvafen.video.view.notice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;

/**
 * Builds the body of the mobile-data (4G) notice shown before a play: the server's notice text,
 * or the app's own flow warning when the server sends none.
 */
public class Notice4GViewBuilder {

    public View build(Notice4GInfoBean info) {
        Context context = StateViewManager.getInstance().getContext();
        TextView text = new TextView(context);
        int padding = DensityUtils.dip2px(context, 16);
        text.setPadding(padding, padding, padding, padding);
        String content = info == null ? null : info.getContent();
        text.setText(content == null || content.length() == 0
                ? context.getString(R.string.flow_warning_content) : content);
        return text;
    }
}
