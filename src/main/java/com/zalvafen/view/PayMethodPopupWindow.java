/*
 * Shows a popup that lists payment methods as integer codes. populateItems builds the list, and
 * the adapter maps each code to an icon and a label. A row click dismisses the popup and calls the
 * listener method for that code. setSelectedPayType must come before populateItems, because the
 * carrier entry is chosen when the list is built. The constructor sizes the window to half the
 * screen width, makes it focusable and routes touches on the content to onTouch.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.List;

public class PayMethodPopupWindow extends android.widget.PopupWindow implements
		View.OnTouchListener, View.OnClickListener {

	private View contentView;
	private ListView listView;
	/**
	 * 20, 21 and 22 each add one carrier entry to the front of the list, and any other value adds
	 * none. The value is also what onOperatorPaySelected receives.
	 */
	private int selectedPayType = 0;

	private TextView firstLabel;
	private TextView secondLabel;
	private TextView thirdLabel;
	private TextView fourthLabel;

	/**
	 * This list backs the adapter. populateItems only appends to it, so a second call repeats the
	 * entries.
	 */
	private List<Integer> payMethodCodes = new ArrayList<Integer>();
	private Context context;

	/**
	 * There is one callback per kind of payment; all three carrier codes share
	 * onOperatorPaySelected.
	 */
	public interface PayMethodListener {
		public void onOperatorPaySelected(int position);
		public void onWeChatSelected();
		public void onAlipaySelected();
		public void onCouponSelected();
		public void onUnionPaySelected();
	}

	@SuppressWarnings("unused")
	private View headerView;

	private PayMethodListener listener;

	public PayMethodPopupWindow(Context context,
			PayMethodListener payMethodListener) {
		super(context);
		this.listener = payMethodListener;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(
				R.layout.popupwindow_paymethod_new, null);
		initViews(contentView);
		setContentView(contentView);
		// The width is half the StateViewManager screen width.
		setWidth(StateViewManager.getInstance().getScreenWidth()/2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(null);
		contentView.setOnTouchListener(this);
	}

	public class PayMethodAdapter extends ArrayAdapter<Integer> {

		public PayMethodAdapter(Context context, int resource,
				List<Integer> payMethodCodes) {
            super(context, resource, payMethodCodes);
        }

        /**
         * A new row is inflated on every call and convertView is not used. A code without a case
         * keeps the layout's default text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater zInflater = (LayoutInflater) PayMethodPopupWindow.this.context
        			.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            View listView = zInflater.inflate(R.layout.pay_method_popwindow_item, null);
            TextView title = (TextView) listView.findViewById(R.id.pay_method_item_tv);
            switch(payMethodCodes.get(position)){
            case 20:
            	bindItem(title,R.drawable.pay_newicon_yd,R.string.pay_name_yd);
            	break;
            case 18:
            	bindItem(title,R.drawable.pay_newicon_zfb,R.string.pay_name_zfb);
            	break;
            case 21:
            	bindItem(title,R.drawable.pay_newicon_lt,R.string.pay_name_lt);
            	break;
            case 22:
            	bindItem(title,R.drawable.pay_newicon_dx,R.string.pay_name_dx);
            	break;
            case 19:
            	bindItem(title, R.drawable.pay_newicon_wx, R.string.pay_name_wx);
            	break;
            case 24:
            	bindItem(title, R.drawable.pay_newicon_yzf, R.string.pay_name_yzf);
            	break;
            case 23:
            	bindItem(title, R.drawable.zf_mycoupon, R.string.pay_name_hyq);
            	break;
            }

            return listView;
        }
        
        /**
         * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
         * without bounds. The icon sits left of the text.
         */
        private void bindItem(TextView tv, int drawable, int title){
        	Resources res = PayMethodPopupWindow.this.context.getResources();
    		Drawable dr = res.getDrawable(drawable);
    		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
    		tv.setText(res.getString(title));
    		tv.setCompoundDrawables(dr, null, null, null);
        }

	}

	private void initViews(View contentView) {
		listView = (ListView) contentView.findViewById(R.id.listview_content);
	}

	@Override
	@Deprecated
	public void onClick(View v) {
	}

	public void populateItems() {
		// Carrier billing (20-22) comes first when selected, followed by the fixed methods
		switch (selectedPayType) {
		case 20:
			// For example, type 21 gives [21, 19, 18, 24, 23], while type 0 gives [19, 18, 24,
			// 23].
			payMethodCodes.add(20);
			break;
		case 21:
			payMethodCodes.add(21);
			break;
		case 22:
			payMethodCodes.add(22);
			break;
		default:
		}
		payMethodCodes.add(19);
		payMethodCodes.add(18);
		payMethodCodes.add(24);
		payMethodCodes.add(23);
		PayMethodAdapter adapter = new PayMethodAdapter(context,
						R.layout.pay_method_popwindow_item,payMethodCodes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch dismisses and calls back only when a listener exists. With no
				// listener a click does nothing and the popup stays open.
				switch(payMethodCodes.get(position)){
				case 20:
				case 22:
				case 21:
					if (listener != null) {
						dismiss();
						// This passes the stored pay type code, for example 21, not the clicked
						// row's position.
						listener.onOperatorPaySelected(selectedPayType);
					}
					break;
				case 19:
					if(listener != null){
						dismiss();
						listener.onWeChatSelected();
					}
					break;
				case 18:
					if(listener != null){
						dismiss();
						listener.onAlipaySelected();
					}
					break;
				case 24:
					if(listener != null){
						dismiss();
						listener.onUnionPaySelected();
					}
					break;
				case 23:
					if(listener != null){
						dismiss();
						listener.onCouponSelected();
					}
					break;
				}
			}
		});
	}
	
	@Override
	public void setContentView(View contentView) {  
	    super.setContentView(contentView);  
	} 
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {  
        int height = contentView.getTop();  
        int y=(int) event.getY();  
        if(event.getAction()==MotionEvent.ACTION_UP){  
            if(y<height||y>contentView.getTop()){  
            	dismiss();  
            }   
        }  
        
        int width = contentView.getTop();
        int x=(int) event.getX();
        if(event.getAction()==MotionEvent.ACTION_UP){  
            if(x<contentView.getTop() || x>width){
            	dismiss();  
            }   
        }  
        // Returning true consumes every touch on the content view.
        return true;         
    } 

	/**
	 * Takes effect only on a later populateItems call.
	 */
	public void setSelectedPayType(int selectedPayType) {
		this.selectedPayType = selectedPayType;
	}

}
