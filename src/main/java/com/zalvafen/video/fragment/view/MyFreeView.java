/*
 * Holds a click type and passes grid item clicks to RecommendData.dealWithClickType. It adds a
 * series bundle (position, full list, click type) only on Wi-Fi when clickType is 4 and the item
 * is not TV, and passes null otherwise. onItemClick reads the tapped item from entity.getData(),
 * so entity must be non-null and hold the same list as the grid that calls it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFreeView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private Context context;

    private List<RecommendData> items = new ArrayList<RecommendData>();

    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;


    public MyFreeView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Defaults to 0. Only 4 enables the bundle path in onItemClick.
     */
    private int clickType = 0;

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (CommonUtils.isWifiConnected(context) && getClickType() == 4 && !entity.getData().get(position).isTV()) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("series_id", position);
            // The raw cast requires the list to be an ArrayList at runtime.
            mBundle.putParcelableArrayList("series_list", (ArrayList) entity.getData());
            mBundle.putString("series_click_type", String.valueOf(getClickType()));
            entity.getData().get(position).dealWithClickType(context, mBundle);
        } else {
            entity.getData().get(position).dealWithClickType(context,null);
        }
    }

}
