/*
 * Binds a list of ordered products into list rows, inflating the row layout only when no recycled
 * view is given and caching its child views in a ViewHolder stored as the view's tag. Every row
 * shows the same price, taken from the cents value passed to the constructor rather than from the
 * product. The name, variant and count come from each product.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.order.MyOrderedProduct;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;

public class MyOrderProductAdapter extends BaseAdapter{
	
	private Context context;
	private final String TAG = "MyOrderProductListAdapter";
	private ArrayList<MyOrderedProduct> products;
	private LayoutInflater inflater;
	/**
	 * Price in cents that every row shows; getView divides it by 100f, so 1999 is shown as "19.99"
	 * and 500 as "5.0".
	 */
	private int priceCents;
	
	public MyOrderProductAdapter(Context c, ArrayList<MyOrderedProduct> products,int priceCents){
		inflater = LayoutInflater.from(c);
		this.products = products;
		this.context = c;
		this.priceCents = priceCents;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return products==null? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	public MyOrderedProduct getProduct(int position) {
		// Positions outside 0..size-1 return null instead of throwing an index error.
		return position>=0 && position<products.size()? products.get(position) : null;
		
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when the list has no view to recycle; the holder is kept in
		// the tag so reused rows skip the findViewById lookups.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.myorder_product_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iconView = (MyImageView)convertView.findViewById(R.id.icon_imgv);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.price_tv);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.colorView = (TextView)convertView.findViewById(R.id.color_tv);
			viewHolder.countView = (TextView)convertView.findViewById(R.id.num_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The list asks only for positions below getCount, so getProduct returns a real item here.
		MyOrderedProduct product = getProduct(position);
		// A null or empty picture path falls back to the default product drawable, which also
		// replaces any image left over from a recycled row.
		if(!TextUtils.isEmpty(product.getPicPath()))
			viewHolder.iconView.setImage(product.getPicPath());
		else{
			viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_product));
		}
		// The rmbPrice format receives the price already converted to a decimal string.
		viewHolder.priceView.setText(String.format(context.getString(R.string.rmbPrice), String.valueOf(priceCents/100f)));
		// Only a null name falls back to the unknown label; an empty name is shown as blank.
		viewHolder.nameView.setText(product.getCommodityName() == null ? context.getString(R.string.unknow):product.getCommodityName());
		// StringUtils.isEmpty is used here, so an empty extra value also falls back to the unknown
		// label.
		viewHolder.colorView.setText(StringUtils.isEmpty(product.getExt()) ? context.getString(R.string.unknow):product.getExt());
		viewHolder.countView.setText(String.format(context.getString(R.string.numRex), product.getCount()));
		return convertView;
	}

	
	
	/**
	 * Holds the row's child views, found once at inflation and reused on every later bind of that
	 * row.
	 */
	private class ViewHolder{
		public MyImageView iconView;
		public TextView priceView;
		public TextView nameView;
		public TextView colorView;
		public TextView countView;
	}
	
	
}
