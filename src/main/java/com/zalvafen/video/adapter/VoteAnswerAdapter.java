/*
 * Shows vote answers as rows with a picture, name, content text and a select count, plus a submit
 * image. Clicks on the submit image are forwarded to the registered AnswerSelectListener with that
 * row's Answer. Each row's picture is sized to a third of the screen width when the row is first
 * inflated.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VoteAnswerAdapter extends RecommendBaseAdapter {

	private List<AnswerBean.Answer> answers;
	private Context context;
	private AnswerSelectListener listener;

	public VoteAnswerAdapter(Context context, List<AnswerBean.Answer> answers) {
		super();
		this.context = context;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called with a null list.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerBean.Answer answer = answers.get(position);

		AnswerViewHolder viewHolder ;
		if(convertView == null){
			// Views are looked up and the image is resized only for a new row; reused rows keep
			// both through the tag and their layout params.
			convertView = View.inflate(context, R.layout.live_interact_vote_nor_list_item, null);
			viewHolder = new AnswerViewHolder();
			viewHolder.headerImage = (MyImageView) convertView.findViewById(R.id.nor_vote_header_image);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.nor_vote_name_textview);
			viewHolder.resumeView = (TextView) convertView.findViewById(R.id.nor_vote_resume_textview);
			viewHolder.detailsView = (TextView) convertView.findViewById(R.id.nor_vote_details_textview);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.nor_vote_count_textview);
			viewHolder.submitButton = (ImageView) convertView.findViewById(R.id.nor_vote_submit_imageview);
			adjustImageHeight(viewHolder.headerImage);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (AnswerViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so the row keeps whatever the reused view last showed.
		if(answer != null){
			// A new listener is made on every bind so that a reused row reports its current
			// answer, not the one it showed before.
			viewHolder.submitButton.setOnClickListener(new AnswerClickListener(answer));
			String url = answer.getAnswerPic();
			// Only a valid URL is loaded; anything else shows the loading_pic background instead.
			if (URLUtil.isValidUrl(url) && !TextUtils.isEmpty(url)) {
				viewHolder.headerImage.setImage(url);
			} else {
				viewHolder.headerImage.setBackgroundResource(R.drawable.loading_pic);
			}
			viewHolder.nameView.setText(answer.getAnswer());
			// Cleared on every bind so a reused row never keeps old details text.
			viewHolder.detailsView.setText("");
			viewHolder.resumeView.setText(answer.getContent());
			// Converted to a String first, because setText with an int would treat the number as a
			// string resource id.
			viewHolder.countView.setText(""+answer.getSelectCount());
		}
		return convertView;
	}
	
	class AnswerClickListener implements android.view.View.OnClickListener {
		private AnswerBean.Answer answer;

		public AnswerClickListener(AnswerBean.Answer answer) {
			super();
			this.answer = answer;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, a click does nothing.
			if(listener != null){
				listener.onAnswerSelected(answer);
			}
		}
	}
	
	public class AnswerViewHolder{
		private MyImageView headerImage;
		private TextView nameView;
		private TextView resumeView;
		private TextView detailsView;
		private TextView countView;//投票数量显示
		private ImageView submitButton;
	}
	
	/**
	 * Sets the image height to a third of the value from getScreenWidth(); for example, 1080 gives a
	 * height of 360.
	 */
	public void adjustImageHeight(View imageView) {
		// The view must already have layout params; getView passes a child of the inflated layout,
		// which gets them from its parent.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int width = StateViewManager.getInstance().getScreenWidth();
		params.height = width / 3;
		imageView.setLayoutParams(params);
	}
	
	public interface AnswerSelectListener{
		public void onAnswerSelected(AnswerBean.Answer answer);
	}
	
	/**
	 * The listener is read at click time, so setting or replacing it later affects rows that are
	 * already shown.
	 */
	public void setListener(AnswerSelectListener listener){
		this.listener = listener;
	}
}
