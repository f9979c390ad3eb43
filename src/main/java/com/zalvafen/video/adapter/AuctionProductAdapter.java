/*
 * Binds auction product rows, each showing a cover picture, a title and a rule text taken from a
 * RecommendData entry. Taps are not handled here. The cover and the rule text each post a Message
 * to the handler of the LiveInteractActivity passed in as context. The Message carries a Bundle
 * with the row's values and the page source. A context of any other type makes a tap throw
 * ClassCastException. The list can be swapped with setItems, and click handlers look their entry
 * up in that list when the tap happens.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.view.ItemLayoutHelper;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class AuctionProductAdapter extends BaseListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced wholesale by the constructor and by setItems; it must not be null, since getCount
	 * and getView index it directly.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();

	public AuctionProductAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/** Name of the page that lists the products; the click messages carry it as "source". */
	private String source;

	public void setSource(String source) {
		this.source = source;
	}

	public void setItems(List<RecommendData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AuctionProductViewHolder holder;
		RecommendData item = items.get(position);

		// A recycled row brings its holder in the tag, so the three findViewById lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new AuctionProductViewHolder();
			convertView = inflater.inflate(R.layout.fragment_auction_product_item, null);
			holder.cover = ((MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mPic));
			holder.title = ((TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTitle));
			holder.ruleText = ((TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_rule));
			convertView.setTag(holder);
		} else {
			holder = (AuctionProductViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps the picture, texts and click
		// handlers it had for its earlier position.
		if (item != null) {
			// HimgM7 is preferred; the plain cover is used only when HimgM7 is null or empty.
			if (!TextUtils.isEmpty(item.getHimgM7())) {
				holder.cover.setImage(item.getHimgM7());
			} else {
				holder.cover.setImage(item.getCover());
			}
			holder.title.setText(item.getTitle());

			holder.ruleText.setText(item.getAspect() + " ");
			// Both listeners are replaced on every bind and capture the final position, so a tap
			// reports whatever entry sits at that index of items at tap time.
			holder.cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					// what = 1 marks a cover tap, with the cover parameter as "rule" and the title
					// under "commidityName". The rule-text tap below uses what = 0, with the click
					// parameter as "rule" and the aspect under "name".
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("rule", items.get(position).getCoverParam());
					bundle.putString("commidityName", items.get(position).getTitle());
					// source is read when the tap happens, so a later setSource call also changes
					// what rows bound earlier send.
					bundle.putString("source", source);
					msg.obj = bundle;
					((LiveInteractActivity) context).handler.sendMessage(msg);
				}
			});
			holder.ruleText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putString("rule", items.get(position).getClickParam());
					bundle.putString("name", items.get(position).getAspect());
					bundle.putString("source", source);
					msg.obj = bundle;
					((LiveInteractActivity) context).handler.sendMessage(msg);

				}
			});

			ItemLayoutHelper.applySpanWithGap(context, holder.cover, 2, 8);

		}
		return convertView;
	}

	class AuctionProductViewHolder {
		MyImageView cover;
		TextView title;
		TextView ruleText;
	}

	public void highlightLinks(TextView textView) {
		if (textView instanceof Spannable) {
			int size = textView.length();
			Spannable spanable = (Spannable) textView.getText();
			URLSpan[] spans = spanable.getSpans(0, size, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.clearSpans();
			for (URLSpan span : spans) {
				ssb.setSpan(new URLSpan(span.getURL()), spanable.getSpanStart(span), spanable.getSpanEnd(span),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(Color.BLUE), spanable.getSpanStart(span), spanable.getSpanEnd(span),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(ssb);// 更新链接
		}

	}

	/**
	 * Ids are plain positions, so they do not follow an entry when setItems replaces the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
