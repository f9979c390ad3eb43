/*
 * One cell of a person row. setUI fills the cover, title, corner badge and the optional status and
 * aspect lines from a RecommendData. A click on the inflated layout sends a 1-based rank event and
 * passes the item to its click handling. setUI relies on the child views looked up in initLayout,
 * and setPosition and the inherited tracking setters feed the event that a click sends.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

public class ItemView145PersonView extends BaseItemView implements View.OnClickListener {
    private RecommendData data;
    private MyImageView picView;
    private TextView titleView;
    private TextView statusView;
    private TextView aspectView;
    private MyImageView cornerView;  //角标
    /**
     * Zero-based slot in the parent row; clicks report it plus one.
     */
    private int position;

    public ItemView145PersonView(Context context) {
        super(context);
    }

    public void setPosition(int position){
        this.position  = position;
    }

    public void setUI(RecommendData data) {
        // A null item leaves the previous content and data untouched, so a later click still acts
        // on the earlier item.
        if (data == null) {
            return;
        }
        this.data = data;
        picView.setImage(data.getCover());
        titleView.setText(data.getTitle());
        CornerImageLoader.getInstance().showCorner(data.getCornerNum(),cornerView);

        // When null or empty, the status and aspect lines are set to GONE rather than hidden, so
        // they take up no space.
        if(data.getSubscript()!=null && !"".equals(data.getSubscript())) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(data.getSubscript());
        } else {
            statusView.setVisibility(View.GONE);
        }

        if(data.getAspect() != null && !"".equals(data.getAspect())) {
            aspectView.setVisibility(View.VISIBLE);
            aspectView.setText(data.getAspect());
        } else {
            aspectView.setVisibility(View.GONE);
        }

        ItemLayoutHelper.applySingle(context, picView);
    }

    @Override
    public void onClick(View view) {
        // Until setUI has run with a non-null item, clicks do nothing.
        if(data != null){
            String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
            data.setRecEvent(recEvent);
            data.dealWithClickType(context,null);
        }
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.item145_person, this);
        picView = (MyImageView) findViewById(R.id.tv_145_item_pic);
        titleView = (TextView) findViewById(R.id.tv_145_item_title);
        statusView = (TextView) findViewById(R.id.tv_145_item_status);
        aspectView = (TextView) findViewById(R.id.tv_145_item_aspect);
        cornerView = (MyImageView) findViewById(R.id.item145_iv_corner);

        parentView.setOnClickListener(this);
        setParentView(this);
    }

}
