/*
 * Shows a comment thread as one flat list mixing Comment_New rows and ReplyInfo rows, such as the
 * list flatten builds from nested replies. getView picks the comment or reply layout by the item's
 * class and passes text through emoji conversion and spans. It also sizes an attached image by its
 * shape and shows times relative to now. A comment's reply button packs its position, parent id,
 * next grade and optional live-tab details into a Bundle for the StateRestoreListener given to the
 * four-argument constructor.
 */
package com.zalvafen.video.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.MyImageViewActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.SpanUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TextEmojiUtils;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list holding both Comment_New and ReplyInfo objects; getView tells them apart with
	 * instanceof.
	 */
	public List items;
	private StateRestoreListener listener;
	private LiveInteractTab tab;

	public CommentReplyAdapter(Context context, List<? extends Object> items) {
		this.context = context;
		this.items  = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public CommentReplyAdapter(LiveInteractTab tab, Context context, List<? extends Object> items, StateRestoreListener listener) {
		this.tab = tab;
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	/**
	 * Removes placeholder comments (level -99009) only when the list has more than one entry, so a
	 * list holding just the placeholder keeps it. Entries that aren't Comment_New are left alone.
	 */
	public static void removeNoData(List<? extends Object> comments) {
		if (comments.size() > 1) {
			for (int i = 0; i < comments.size(); i++) {
				Object obj = comments.get(i);
				if(obj instanceof Comment_New){
					Comment_New comment = (Comment_New)obj;
					if (comment.getLevel() == -99009) {
						comments.remove(obj);
					}
				}

			}
		}
	}

	@Override
	public int getCount() {
		if(items == null){return 0;}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if(items == null){return null;}
		return items.get(position);
	}

	public void refresh(int count) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list gets the no-data layout.
		if (getCount() < 1) {
			return inflater.inflate(R.layout.listview_nodata_remain, null);
		}

		CommentViewHolder commentViewHolder = null;
		ReplyViewHolder replyViewHolder = null;

		Object obj = items.get(position);

		if(obj instanceof Comment_New){
			final Comment_New comment = (Comment_New)obj;

			// Only one view type is reported, so a recycled reply row is dropped and a comment row
			// inflated in its place.
			if (convertView != null && !(convertView.getTag() instanceof CommentViewHolder)) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_father_item_new, null);
				commentViewHolder = new CommentViewHolder();
				commentViewHolder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_relative);
				commentViewHolder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
				commentViewHolder.userName = (TextView) convertView.findViewById(R.id.tv_userName);
				commentViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				commentViewHolder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
				commentViewHolder.line = convertView.findViewById(R.id.list_line);
				commentViewHolder.userIcon = (MyImageView) convertView.findViewById(R.id.user_icon);
				commentViewHolder.commentImage = (MyImageView) convertView.findViewById(R.id.tv_comment_image);
				convertView.setTag(commentViewHolder);
			} else {
				commentViewHolder = (CommentViewHolder) convertView.getTag();
			}

			// The divider is hidden when the next row is a reply and shown under the last row or
			// before the next comment, so one line ends each thread after its last reply.
			if (position != items.size() - 1 && !(items.get(position + 1) instanceof Comment_New)) {
				commentViewHolder.line.setVisibility(View.GONE);
			} else {
				commentViewHolder.line.setVisibility(View.VISIBLE);
			}

			// Null or empty comment text hides the content view.
			if(comment.getComment()!=null && !"".equals(comment.getComment())){
				commentViewHolder.content.setVisibility(View.VISIBLE);
				String disStr = truncate(comment.getComment(), 300);
				disStr = TextEmojiUtils.getInstance(context).convert(disStr);
				SpannableString spannablestring = SpanUtils.toSpannable(context, disStr);
				commentViewHolder.content.setText(spannablestring);
			}else{
				commentViewHolder.content.setVisibility(View.GONE);
			}
			commentViewHolder.userName.setText(truncate(comment.getUserName(), 15));
			// The avatar uses the last URL in the head list, with a default drawable; with no
			// usable URL it is given an empty string.
			if(comment.getHeadUrl()!=null && comment.getHeadUrl().size()>0 && comment.getHeadUrl().get(comment.getHeadUrl().size()-1)!=null){
				commentViewHolder.userIcon.setImage(comment.getHeadUrl().get(comment.getHeadUrl().size()-1).toString(),R.drawable.aucition_user_icon_default);
			}else{
				commentViewHolder.userIcon.setImage("");
			}
			// The first image is the full-size one opened on tap, and the second, when present, is
			// the thumbnail shown in the row.
			if(comment.getImages()!=null && comment.getImages().size()>0 && comment.getImages().get(0)!=null){
				String imgLarge = comment.getImages().get(0).toString();
				String imgSmall = comment.getImages().size() > 1 && comment.getImages().get(1) != null
						? comment.getImages().get(1).toString() : null;
				// 无缩略图时使用大图
				imgSmall = imgSmall == null?imgLarge:imgSmall;
			commentViewHolder.commentImage.setImage(imgSmall);
				commentViewHolder.commentImage.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentViewHolder.commentImage.getLayoutParams();
				// Shapes 1 and 2 share a height of one seventh of the screen height and differ
				// only in width; any other shape value gets a square box.
				if(comment.getShape() == 1){//横版
					// The height uses getScreenHeight and the width uses getScreenWidth from
					// StateViewManager. For example, a screen width of 1000 gives a width of 400 for
					// landscape, 200 for portrait and 300 for square.
					lp.height = StateViewManager.getInstance().getScreenHeight()/7;
					lp.width = (int) (StateViewManager.getInstance().getScreenWidth()*0.4);
				}else if(comment.getShape() == 2){//竖版
					lp.height = StateViewManager.getInstance().getScreenHeight()/7;
					lp.width = (int) (StateViewManager.getInstance().getScreenWidth()*0.2);
				}else{//方版
					lp.width = (int) (StateViewManager.getInstance().getScreenWidth()*0.3);
					lp.height = lp.width;
				}

				commentViewHolder.commentImage.setLayoutParams(lp);

				// Opens MyImageViewActivity with the full-size image under the "url" extra.
				commentViewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context,MyImageViewActivity.class);
						intent.putExtra("url", imgLarge);
						context.startActivity(intent);
					}
				});

			}else{
				commentViewHolder.commentImage.setVisibility(View.GONE);
			}

			long l = parseTime(comment.getCreateTime());
			String str = formatTime(l);
			commentViewHolder.time.setText(str);

			// A new listener is set on each bind, so a recycled row reports its current position.
			commentViewHolder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("commentPositon",position);
					// Live id, title and rid are added only when a LiveInteractTab was passed in;
					// the two-argument constructor leaves them out.
					if(tab != null){
						bundle.putString("liveid", tab.getLiveId());
						bundle.putString("title", tab.getLiveTitle());
						bundle.putString("rid", tab.getId());
					}

					bundle.putString("parentId",""+((Comment_New)items.get(position)).getId());
					try {
						// The reply's grade is one above the parent's, e.g. "2" becomes "3". A
						// missing or non-numeric grade is logged, and the key is left out of the
						// bundle.
						bundle.putString("grade",(Integer.parseInt(((Comment_New)items.get(position)).getGrade())+1)+"");
					} catch (Exception e) {
						e.printStackTrace();
					}

					listener.onRestoreState(bundle);
				}
			});
		}else if(obj instanceof ReplyInfo){
			ReplyInfo reply =(ReplyInfo)obj;
			if (convertView != null && !(convertView.getTag() instanceof ReplyViewHolder)) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_child_item, null);
				replyViewHolder = new ReplyViewHolder();
				replyViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_content);
				replyViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
				replyViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				replyViewHolder.time =(TextView) convertView.findViewById(R.id.tv_time);
				replyViewHolder.line = convertView.findViewById(R.id.list_line);
				convertView.setTag(replyViewHolder);
			} else {
				replyViewHolder = (ReplyViewHolder) convertView.getTag();
			}
			// Same divider rule as comment rows, so only the last reply before the next comment
			// shows the line.
			if (position != items.size() - 1 && !(items.get(position + 1) instanceof Comment_New)) {
				replyViewHolder.line.setVisibility(View.GONE);
			} else {
				replyViewHolder.line.setVisibility(View.VISIBLE);
			}
			String disStr = truncate(reply.getComment(), 300);
			disStr  = TextEmojiUtils.getInstance(context).convert(disStr);
			SpannableString spannablestring = SpanUtils.toSpannable(context, disStr);
			replyViewHolder.content.setText(spannablestring);
			replyViewHolder.name.setText(reply.getUserName() + ":");

			// Reply times read 发表于 (posted) followed by the relative time.
			String str = "发表于" + formatTime(parseTime(reply.getCreateTime()));
			replyViewHolder.time.setText(str);
		}

		return convertView;
	}

	/**
	 * Null text is returned as null; text over maxLength is cut to it and gets "..".
	 */
	private String truncate(String str, int maxLength) {
		if(str != null){
			if (str.length() > maxLength) {
				str = str.substring(0, maxLength);
				return str + "..";
			} else {
				return str;
			}
		}else{
			return str;
		}

	}

	/**
	 * Same relative-time rules as for comments: future times and gaps under a minute give 刚刚, then
	 * N分钟前 under an hour and N小时前 under a day. Older times show the full yyyy-MM-dd kk:mm:ss
	 * string, and a parse failure returns an empty string.
	 */
	private String formatTime(long l) {
		String str = "";
		if (l > System.currentTimeMillis()) {
			str = "刚刚";
		} else {
			String nowTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
			String parseTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", l).toString();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			try {
				Date now = d.parse(nowTime);
				Date date = d.parse(parseTime);
				long diff = now.getTime() - date.getTime();// 差值单位为毫秒
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
				long second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
				if (days == 0 && hours == 0 && minutes == 0) {
					str = "刚刚";
				} else if (days == 0 && hours == 0 && minutes != 0) {
					str = minutes + "分钟前";
				} else if (days == 0 && hours != 0) {
					str = hours + "小时前";
				} else {
					parseTime = "yyyy-MM-dd kk:mm:ss";
					String time = DateFormat.format(parseTime, l).toString();
					str = time;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	private class CommentViewHolder {
		RelativeLayout commentLayout;
		MyImageView userIcon;
		MyImageView commentImage;
		TextView userName;
		TextView content;
		TextView time;
		TextView reply;
		View line;
	}

	private class ReplyViewHolder {
		LinearLayout contentLayout;
		TextView content;
		TextView name;
		TextView time;
		View line;
	}

	// 字符串转long
	private long parseTime(String str) {
		// Returns 0 when the text doesn't match yyyy-MM-dd HH:mm:ss.
		long l = 0;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = d.parse(str);
			l = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 平铺数据
	 */
	public static List flatten(List<Comment_New<List<ReplyInfo>>> list){
		// Builds a depth-first, pre-order list in which each comment is followed by its replies
		// and each reply by its own nested replies. For comment C with replies R1 (which has reply
		// R1a) and R2, the result is [C, R1, R1a, R2]. A null or empty input returns null, not an
		// empty list.
		List rs = null;
		if(list != null && list.size()>0){
			rs = new ArrayList();
			for (Comment_New<List<ReplyInfo>> c : list) {
				rs.add(c);
				List replys = flattenReplies(c.getReplyInfos());
				if(replys != null){
					rs.addAll(replys);
				}
			}
		}
		return rs;
	}

	/**
	 * 递归遍历子list
	 */
	private static List<ReplyInfo> flattenReplies(List<ReplyInfo> list){
		// Recurses through getReplyInfos of each reply and returns null for a null or empty list,
		// which both callers check before addAll.
		List rs = null;
		if(list != null && list.size() > 0){
			rs = new ArrayList();
			for (ReplyInfo r : list) {
				rs.add(r);
				List replys = flattenReplies(r.getReplyInfos());
				if(replys != null){
					rs.addAll(replys);
				}
			}
		}
		return rs;
	}


	@Override
	public long getItemId(int i) {
		return i;
	}
}
