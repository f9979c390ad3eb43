/*
 * Shows a bar along the bottom of an anchor view with the current video quality label and a fold
 * icon; tapping the bar opens a small list popup of qualities above its right end. A shared
 * instance comes from getInstance, attach must supply the context and anchor first, and
 * createPopup then builds and shows the bar. The chosen label is copied into the bar's text, and
 * the fold icon switches between two drawables as the list opens and closes.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.ResolutionAdapter;
import com.zalvafen.video.asynctasks.GetDownloadInfoTask;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*---------------------------------------------------------------
 * 选择清晰度的弹出框
 ---------------------------------------------------------------*/
public class ResolutionSelector {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * other instances can still be made.
     */
    private static ResolutionSelector instance;

    private Context context;
    private View anchorView;

    private LinearLayout definitionLayout;
    private TextView definitionText;
    private ImageView foldIcon;

    /**
     * Five quality labels in a fixed order, filled by the constructor.
     */
    private List<String> definitionNames = new ArrayList<String>();	//定义清晰名称的List
    private LinkedHashMap<String, GetDownloadInfoTask.Videos> videos;    //视频清晰度信息

    private PopupWindow popupWindow;

    public static ResolutionSelector getInstance() {
        if (instance == null) {
            instance = new ResolutionSelector();
            return instance;
        } else {
            return instance;
        }

    }

    public ResolutionSelector() {
        definitionNames.add("原画");
        definitionNames.add("超清");
        definitionNames.add("高清");
        definitionNames.add("标清");
        definitionNames.add("流畅");
    }

    public PopupWindow createPopup() {
        // Needs attach to have run first: context is used to inflate and size the bar, and
        // anchorView to position it. Each call builds a new bar and stores it in popupWindow.
        View resolutionView = LayoutInflater.from(context)
                .inflate(R.layout.sure_videoresolution, null);

        // The popup width comes from StateViewManager's screen width value and its height is fixed
        // at 40dp.
        popupWindow = new PopupWindow(resolutionView, StateViewManager.getInstance()
                .getScreenWidth(), DensityUtils.dip2px(context, 40));
        popupWindow.setContentView(resolutionView);

        foldIcon = (ImageView) resolutionView.findViewById(R.id.fold);
        definitionText = (TextView) resolutionView.findViewById(R.id.selectdefinition);
        // The bar always starts on the first quality label.
        definitionText.setText("原画");

        definitionLayout = (LinearLayout) resolutionView
                .findViewById(R.id.linearLayout_selectdefinition);
        definitionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new list popup; its rows are filled only when videos holds
                // entries, otherwise it shows the layout with no adapter.
                final View popupDefinition = LayoutInflater.from(
                        context)
                        .inflate(R.layout.video_resolution, null);
                final PopupWindow pop_definition = new PopupWindow(context);
                pop_definition.setContentView(popupDefinition);
                // videos is never assigned in this class, so it may still be null here.
                if (videos != null && videos.size() > 0) {
                    ListView definitionlist = (ListView) popupDefinition
                            .findViewById(R.id.Video_resolution);
                    definitionlist
                            .setAdapter(new ResolutionAdapter(context));
                    definitionlist
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // The tapped row's tv_definition text becomes the bar's label,
                                    // and the icon goes back to its closed drawable.
                                    RelativeLayout selectedLayout = (RelativeLayout) view;
                                    TextView selectezCliarityRate = (TextView) selectedLayout
                                            .findViewById(R.id.tv_definition);
                                    definitionText
                                            .setText(selectezCliarityRate
                                                    .getText());
                                    foldIcon.setBackgroundResource(R.drawable.icon22);
                                }
                            });
                }
                // Width is one sixth of the screen width, for example 180 px on a 1080 px screen.
                pop_definition.setWidth(StateViewManager.getInstance()
                        .getScreenWidth() / 6);
                pop_definition.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                pop_definition.setBackgroundDrawable(context.getResources()
                        .getDrawable(
                                R.drawable.bjchangevideo));
                pop_definition.setFocusable(true);
                pop_definition.setTouchable(true);
                pop_definition.setOutsideTouchable(true);
                // Anchored bottom-right with a 15 px horizontal offset and a vertical offset of
                // 40dp, equal to the bar's height, so the list sits just above the bar.
                pop_definition.showAtLocation(anchorView, Gravity.BOTTOM
                                | Gravity.RIGHT, 15,
                        DensityUtils.dip2px(context, 40));
                // The open-state icon shows while the list is up, and the dismiss listener
                // restores the closed icon.
                foldIcon.setBackgroundResource(R.drawable.icon33);
                pop_definition
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                foldIcon.setBackgroundResource(R.drawable.icon22);
                            }
                        });
            }
        });
        // The bar is not focusable, so it leaves input focus with the window underneath while
        // still receiving touches.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        return popupWindow;
    }

    /**
     * Stores the context and anchor used by later createPopup calls; the shared instance keeps
     * them until the next attach.
     */
    public void attach(Context context, View parentView) {
        this.context = context;
        this.anchorView = parentView;
    }

    /**
     * ResolutionSelector回调
     */
    public interface ResolutionCallback {

        public void onResolutionChanged();
    }
}
