/*
 * Shows a footer with a "refreshed at" label plus the current time in yyyy/MM/dd HH:mm form
 * (24-hour clock, default locale). Tapping the footer calls the DismissListener, and updateDate
 * stamps the current time again.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.callback.DismissListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 底部“更新时间”
 *
 */
public class FooterFragment extends Fragment {
    public static String TAG = "FooterFragment";
    /**
     * 日期文本视图
     */
    private TextView dateText;
    /**
     * 底部容器
     */
    private View rootView;
    /**
     * 刷新事件监听器
     */
    private DismissListener refreshListener = null;
    
    /**
     * Must be set before the footer is tapped, because the click handler calls it directly.
     */
    public void setRefreshListener(DismissListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.refresh_footer, null, false);
        dateText = (TextView) rootView.findViewById(R.id.pull_to_load_updated_at);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        dateText.setText((getActivity().getString(R.string.refresh_at)) + format.format(new Date(System.currentTimeMillis())));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListener.onDismiss();
                
            }
        });
        return rootView;
     }

    /**
     * Returns null until onCreateView has run.
     */
    public View getRootView() {
        return rootView;
    }
    
    /**
     * 更新日期，同步显示当前时间
     */
    public TextView updateDate() {
        // The text view is looked up again if needed. This needs rootView to exist and the
        // fragment to be attached, because getActivity supplies the label string.
        if (dateText == null) {
            dateText = (TextView) rootView.findViewById(R.id.pull_to_load_updated_at);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        dateText.setText((getActivity().getString(R.string.refresh_at)) + format.format(new Date(System.currentTimeMillis())));
        return dateText;
    }
}
