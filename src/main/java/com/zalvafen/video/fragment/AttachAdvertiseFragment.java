/*
 * Shows the first item of a RecommendArea as one full-width advertising image that opens that item
 * when tapped and records an action report. setData must be called before the view is made;
 * otherwise the inflated layout is returned with no image and no click handling.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.callback.DestroyListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

public class AttachAdvertiseFragment extends Fragment {

    protected static String TAG = "AttachAdvertiseFragment";
    private RecommendArea area;
    private StateRestoreListener advertiseListener;

    public AttachAdvertiseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.advertise_attach, container, false);
        if (area != null) {
            setupViews(fragmentView, inflater);
        }
        return fragmentView;
    }

    /**
     * Must run before onCreateView, since setupViews only runs when area is set.
     */
    public void setData(RecommendArea data, StateRestoreListener listener, DestroyListener destroyListener){
    	area = data;
    	advertiseListener = listener;
    }
    
    private void setupViews(View view, LayoutInflater inflater) {
    	final MyImageView imageAttached = (MyImageView)view.findViewById(R.id.img_attached);
    	LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)imageAttached.getLayoutParams();
    	// The width is getScreenWidth() minus a 20dp margin on each side.
    	lp.width = StateViewManager.getInstance().getScreenWidth()-DensityUtils.dip2px(getActivity(), 20)*2;
    	// The height keeps a 420:180 ratio to the width; for example, a 1080px screen where 20dp
    	// is 60px gives a width of 1080-120 = 960 and a height of 960*180/420 = 411 after integer
    	// division.
    	lp.height = lp.width*180/420;
    	imageAttached.setLayoutParams(lp);
		// The cover is set only when the area has at least one item; the click handler repeats
		// this check and also skips a null first item.
		if(area!=null&&area.getData()!=null&&area.getData().size()>0){
			imageAttached.setImage(area.getData().get(0).getCover());
		}
		imageAttached.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(area!=null&&!ListUtils.isEmpty(area.getData())&&area.getData().get(0)!=null){
					area.getData().get(0).dealWithClickType(getActivity());
					// Each handled click appends one ActionReport with code 55 and no extra data
					// to the list held by ActionReportManager.
					ActionReport actionReport = new ActionReport(55,null);
					ActionReportManager.getInstance().getActionReports().add(actionReport);
				}
			}
		});
    }
    
}
