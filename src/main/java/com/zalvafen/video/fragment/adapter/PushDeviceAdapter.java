/*
 * Lists strings as rows, each with a radio button and a name carrying an icon. The selected row is
 * tracked by selectedIndex. getView picks a binder from mode: 3 or 4 use buildDeviceView, where
 * the icon depends on mode. Mode 7 uses buildItemView, where the icon depends on position, the
 * text color marks the selection, and tapping a radio records its position. setSelectedIndex
 * stores the index and rebinds every visible row so only that row stays checked.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.dlna.PushDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushDeviceAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    /**
     * Chooses the binding path in getView. Only 3, 4 and 7 are handled.
     */
    private int mode;

    private PushDialog.OnDeviceSelectListener listener;


    /**
     * Starts at 0 as an int default, so the first row is checked until another index is set.
     */
    private int selectedIndex;


    public void setListener(PushDialog.OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    public PushDeviceAdapter(List<String> items, int mode, Context context) {
        this.items = items;
        this.context = context;
        this.mode = mode;
    }

    public PushDeviceAdapter(int mode, Context context) {
        // The two-argument constructor uses a fixed two-entry list, wrapped in an ArrayList so it
        // can be resized.
        items = new ArrayList<String>(Arrays.asList(new String[]{"电信4G网络","WIFI"}));
        this.context = context;
        this.mode = mode;
    }



    @Override
    public int getCount() {
        // The list from the three-argument constructor is used as given and must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other mode skips both builders and returns convertView unchanged, which is null on
        // first layout.
        switch (mode) {
            case 3:
            case 4:
                convertView = buildDeviceView(position, convertView);
                break;
            case 7:
                convertView = buildItemView(position, convertView);
                break;
        }

        return convertView;
    }

    class DeviceViewHolder {
        public RadioButton radioButton;
        public TextView nameView;
    }

    /**
     * Both drawables load the same resource. setBounds is required because setCompoundDrawables
     * draws each drawable within its own bounds.
     */
    private View buildDeviceView(final int position, View mView) {

        Drawable mobileDrawable = context.getResources().getDrawable(R.drawable.icon_push_devices);
        mobileDrawable.setBounds(0, 0, mobileDrawable.getMinimumWidth(),
            mobileDrawable.getMinimumHeight());

        //设置wifi图片
        Drawable wifiDrawable = context.getResources().getDrawable(
            R.drawable.icon_push_devices);
        wifiDrawable.setBounds(0, 0, wifiDrawable.getMinimumWidth(),
            wifiDrawable.getMinimumHeight());

        final DeviceViewHolder holder;
        if (mView == null) {

            mView = LayoutInflater.from(context).inflate(R.layout.push_devices_item_new, null);
            holder = new DeviceViewHolder();
            holder.radioButton = (RadioButton) mView.findViewById(R.id.img_push_choose);
            holder.nameView = (TextView) mView.findViewById(R.id.push_devices_name);
            //设置图片
            switch (this.mode) {
                // The icon is set only when the row is inflated. That is enough here because mode
                // is fixed for the adapter's lifetime.
                case 3:
                    holder.nameView.setCompoundDrawables(mobileDrawable, null, null, null);
                    break;
                case 4:
                    holder.nameView.setCompoundDrawables(wifiDrawable, null, null, null);
                    break;
            }
            mView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) mView.getTag();
        }
        holder.nameView.setText(items.get(position));
        // The checked state is set on every bind so a recycled row does not keep an old check. No
        // listener is attached in this path, so selectedIndex changes only through
        // setSelectedIndex.
        if (selectedIndex == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return mView;
    }

    private View buildItemView(final int position, View mView) {

        Drawable mobileDrawable = context.getResources().getDrawable(R.drawable.icon_push_devices);
        mobileDrawable.setBounds(0, 0, mobileDrawable.getMinimumWidth(),
            mobileDrawable.getMinimumHeight());

        //设置wifi图片
        Drawable wifiDrawable = context.getResources().getDrawable(
            R.drawable.icon_push_devices);
        wifiDrawable.setBounds(0, 0, wifiDrawable.getMinimumWidth(),
            wifiDrawable.getMinimumHeight());

        final DeviceViewHolder holder;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.push_devices_item_new, null);
            holder = new DeviceViewHolder();
            holder.radioButton = (RadioButton) mView.findViewById(R.id.img_push_choose);
            holder.nameView = (TextView) mView.findViewById(R.id.push_devices_name);
            //设置图片
            switch (position) {
                case 0:
                    holder.nameView.setCompoundDrawables(mobileDrawable, null, null, null);
                    break;
                case 1:
                    holder.nameView.setCompoundDrawables(wifiDrawable, null, null, null);
                    break;
            }
            mView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) mView.getTag();
        }
        holder.radioButton.setOnCheckedChangeListener(null);
        //判断是否选中了
        if (selectedIndex == position) {
            holder.radioButton.setChecked(true);
            holder.nameView.setTextColor(Color.BLUE);
        } else {
            holder.radioButton.setChecked(false);
            holder.nameView.setTextColor(Color.WHITE);
        }

        holder.nameView.setText(items.get(position));

        // The old listener is cleared before setChecked above and the new one is set after it,
        // so the check made during binding never
        // reaches the old listener. Checking a row records its position without calling
        // notifyDataSetChanged, so the other rows stay checked until they are rebound.
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // position is captured per bind, so a recycled row reports the position it was
                    // last bound to.
                    selectedIndex = position;
                }
            }
        });

        return mView;
    }

    /**
     * 设置选中的Item
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Rebinding every row unchecks the old row. For example, setSelectedIndex(1) unchecks row
        // 0 when the rows are redrawn.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }
}
