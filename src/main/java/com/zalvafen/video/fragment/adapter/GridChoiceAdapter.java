/*
 * Binds a list of ChoiceItem entries to grid cells, each made of a color swatch and a text label.
 * getView fetches the entry through the bounds-checked getItemAt and shows the name of a BlockInfo
 * value or the value of a BlockOption. It then styles the cell from two inputs: whether the whole
 * GridView is enabled, and whether the cell index equals selectedPosition. setSelectedPosition
 * only stores the index and does not redraw, so callers must refresh the grid afterwards.
 * ChoiceItem pairs a value with an optional swatch color, where -1 means it has none.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;

import java.util.List;

public class GridChoiceAdapter<T> extends BaseAdapter {
    private GridView gridView;
    private Context context;
    private List<ChoiceItem<T>> items = null;
    /**
     * -1 means nothing is selected, because getView only receives indices of 0 or more. The field
     * is package-private, so code in the same package can also write it directly.
     */
    int selectedPosition = -1;


    @Override
    public Object getItem(int i) {
        // Delegates to getItemAt, so an out-of-range index returns null instead of throwing.
        return getItemAt(i);
    }

    public GridChoiceAdapter(GridView gridView, Context context, List<ChoiceItem<T>> items) {
        this.gridView = gridView;
        this.context = context;
        this.items = items;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        if (this.items == null) {
            return 0;
        }
        return items.size();
    }

    public ChoiceItem<T> getItemAt(int index) {
        if (index < 0 || this.items == null)
            return null;
        // With 3 items, index 3 is greater than 2 and returns null, as does any negative index.
        if (index > this.items.size() - 1) {
            return null;
        }
        return this.items.get(index);
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ChoiceViewHolder holder;
        ChoiceItem<T> item = getItemAt(index);
        // Inflates a cell only when there is no recycled view, caching its two children in a
        // holder stored as the view's tag; recycled views reuse that holder.
        if (view == null) {
            holder = new ChoiceViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.stock_point_item, null);
            holder.colorView = (ImageView) view.findViewById(R.id.leftColor_imgV);//某个规格项的说明图片
            holder.textView = (TextView) view.findViewById(R.id.content_tv);//某个规格项的内容介绍
            view.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) view.getTag();
        }
        //设置规格标识（说明图片颜色，规格内容）的默认值
        holder.colorView.setBackgroundColor(context.getResources().getColor(R.color.lightblue_xtysx));
        // Resets the text so a recycled cell shows nothing when its item is null, is of another
        // type or has an empty name.
        holder.textView.setText("");
        if (item != null) {
            // Only BlockInfo and BlockOption values produce text; any other type leaves the label
            // empty.
            T t = item.getValue();
            //若是一级规格
            if (t instanceof AuctionActivityInfo.BlockInfo) {
                AuctionActivityInfo.BlockInfo blockInfo = (AuctionActivityInfo.BlockInfo) t;
                //给一级规格设置说明内容
                if (!TextUtils.isEmpty(blockInfo.getBlockName()))
                    holder.textView.setText(blockInfo.getBlockName());
                //若是二级规格
            } else if (t instanceof AuctionActivityInfo.BlockOption) {
                AuctionActivityInfo.BlockOption blockOption = (AuctionActivityInfo.BlockOption) t;
                //给二级规格设置说明内容
                if (!TextUtils.isEmpty(blockOption.getValue()))
                    holder.textView.setText(blockOption.getValue());
            }
        }
        //如果整个档位都可用
        if (gridView.isEnabled()) {
            //设置说明图片颜色
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.lightblue_xtysx));
            //如果选择了某个规格，则此选择的规格项字体用白色填充，颜色用浅蓝色填充；
            if (selectedPosition == index) {
                // Selected cell: white text on a light-blue background. The swatch keeps the
                // light-blue default set above.
                holder.textView.setTextColor(context.getResources().getColor(
                        R.color.white));
                holder.textView
                        .setBackgroundColor(context.getResources().getColor(
                                R.color.lightblue_xtysx));
            } else {
                //如果说明图片颜色取到了，则给说明图片设置颜色
                if (item.getColor() != -1)
                    holder.colorView.setBackgroundColor(item.getColor());
                //字体用灰黑色，背景用白色
                holder.textView.setTextColor(context.getResources().getColor(R.color.greyBlack));
                // Unselected cell: grey-black text on white. The swatch takes the item's own color
                // unless it is -1, in which case it keeps the light-blue default.
                holder.textView
                        .setBackgroundColor(context.getResources().getColor(
                                R.color.white));
            }
            //如果整个档位都不可用了
        } else {
            // A disabled grid gives every cell the disabled colors, whatever selectedPosition
            // holds.
            holder.colorView.setBackgroundColor(context.getResources().getColor(
                    R.color.stockPointDisable));
            holder.textView.setTextColor(context.getResources().getColor(
                    R.color.stockPointDisableText));
            holder.textView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }
        return view;
    }

    @Override
    public long getItemId(int i) {

        // Every item reports id 0.
        return 0;
    }

    class ChoiceViewHolder {
        TextView textView;  //某个规格项的内容介绍
        ImageView colorView; //某个规格项的说明图片
    }

    /**
     * A color of -1, the field default, tells getView to keep the default swatch color. The
     * constructor always sets the color explicitly, so passing -1 there gives the same result.
     */
    public static class ChoiceItem<T> {
        private int color = -1;
        private T value;


        public ChoiceItem(int color, T obj) {
            this.color = color;
            this.value = obj;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

    }

}
