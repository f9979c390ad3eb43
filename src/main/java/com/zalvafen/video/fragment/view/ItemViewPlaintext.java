/*
 * Shows the first item of a static list as one styled line of text: the item's title, a colon and
 * spaces, then its description. setItem parses the descriptor JSON once into dataEntity and caches
 * it as the descriptor's extra. Non-empty data goes to setData. A missing entity or an empty list
 * hides the sub views and reports an empty-area message with the area code. initLayout must run
 * first so that textView exists.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：纯文本内容
 */
public class ItemViewPlaintext extends BaseItemView implements ItemBindable {

	private static final String logTag = "ItemViewPlaintext";

	private DataStaticEntity<List<RecommendData>> dataEntity;
	private TextView textView;

	public ItemViewPlaintext(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {
		parentView = inflateView(context, R.layout.plain_text_view, this);
		textView = (TextView) parentView.findViewById(R.id.text);
		setParentView(this);
		setSubContentView(textView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItem(ItemDescriptor itemData) {

		if (itemData != null) {
			try {
				if (itemData.getExtra() == null) {
					dataEntity = new Gson().fromJson(itemData.getData(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
					}.getType());
					itemData.setExtra(dataEntity);
				} else {
					dataEntity = (DataStaticEntity<List<RecommendData>>) itemData.getExtra();
				}

			} catch (JsonSyntaxException e) {
				// dataEntity keeps its earlier value after a parse failure, so the checks below
				// use that value.
				e.printStackTrace();
				LogUtil.error(logTag, e, e.getMessage());
				hideSubViews();
				release();
				ParseError newException = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), newException.getMessage(), newException.getNetworkTimeMs()));
			}
			if (dataEntity != null) {
				if (!ListUtils.isEmpty(dataEntity.getData())) {
					setData(dataEntity);
				} else {
					hideSubViews();
					onPause();
					findViewByName(StringUtils.format(
							StateViewManager.getInstance().getContext().getString(R.string.empty),
							"areaCode=" + itemData.getAreaCode()));
				}
			} else {
				hideSubViews();
				onPause();
				findViewByName(StringUtils.format(
						StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + itemData.getAreaCode()));
			}
		}
	}

	/**
	 * Replaced by reference in setData; only its first element is ever displayed.
	 */
	List<RecommendData> dataList = new ArrayList<RecommendData>();

	private void setData(DataStaticEntity<List<RecommendData>> data) {
		if (data == null || ListUtils.isEmpty(data.getData())) {
			return;
		} else {
			showSubViews();
		}
		dataList = data.getData();
		// A null first element leaves the text as it was, although the sub views are already
		// shown.
		RecommendData dto = dataList.get(0);
		if (dto == null) {
			return;
		}
		// For example, the title "News" becomes "News:    ", which separates it from the
		// description.
		String title = dto.getTitle() + ":" + "    ";
		String mkey = dto.getDescription();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		SpannableString txt = null;

		// set title style
		txt = new SpannableString(title);
		// The title is 12dp and converted to pixels, because this AbsoluteSizeSpan constructor
		// takes pixels. The description below uses 11dp in grey.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dip2px(context, 12));
		// Each span covers exactly its own segment with EXCLUSIVE_EXCLUSIVE, so title styles do
		// not extend into the appended description.
		txt.setSpan(sizeSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fontSpan = new ForegroundColorSpan(StateViewManager.getInstance().getContext().getResources()
				.getColor(R.color.tabpager_index_text_color));
		txt.setSpan(fontSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(txt);
		// set key msg style
		txt = new SpannableString(mkey);
		AbsoluteSizeSpan mSpan = new AbsoluteSizeSpan(DensityUtils.dip2px(context, 11));
		txt.setSpan(mSpan, 0, mkey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan mfsSpan = new ForegroundColorSpan(StateViewManager.getInstance().getContext().getResources()
				.getColor(R.color.seek_bar_buffer_grey));
		txt.setSpan(mfsSpan, 0, mkey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(txt);
		textView.setText(spannableStringBuilder);

	}

}
