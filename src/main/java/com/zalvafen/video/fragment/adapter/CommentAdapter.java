/*
 * Shows comments as one flat list in which top-level comments (sort 9999) appear as parent rows
 * and reply text as child rows beneath them. filterComments rewrites the caller's list in place
 * and then inserts a row after each comment that has reply text. It runs in both constructors and
 * again in notifyDataSetChanged, so the rows are rebuilt on every refresh. getView picks the
 * parent or child layout by sort value and shows each parent's time relative to now.
 */
package com.zalvafen.video.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.callback.StateRestoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public and shared with the caller: filterComments edits this same list object.
	 */
	public List<Comment_v2> comments;
	private StateRestoreListener listener;
	private LiveInteractTab tab;
	
	
	public CommentAdapter(Context context, List<Comment_v2> comments){
		this.context = context;
		this.comments = filterComments(comments);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public CommentAdapter(LiveInteractTab tab,Context context, List<Comment_v2> comments, StateRestoreListener listener){
		this.tab = tab;
		this.context = context;
		this.comments = filterComments(comments);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	/**
	 * With more than one entry, it first removes every entry whose level is -99009 or whose sort
	 * is not 9999, so only top-level comments remain. It then inserts a new sort-1 entry after
	 * each comment with non-empty reply text, carrying the reply as text and the replyer as user
	 * name. Since the next call drops those sort-1 rows again, refreshes rebuild them instead of
	 * stacking them. A single-entry list skips the removal, so a lone placeholder stays.
	 */
	public static List<Comment_v2> filterComments(List<Comment_v2> comments) {
		List<Comment_v2> nodatas=new ArrayList<Comment_v2>();
		if(comments.size()>1){
			for(Comment_v2 comment:comments){
				if (comment.getLevel() != -99009 && comment.getSort() == 9999) {
					continue;
				}
				nodatas.add(comment);
			}
		   // Removing after the loop avoids the ConcurrentModificationException that removing
		   // inside the for-each would raise.
		   comments.removeAll(nodatas);
		}
		// The size is read on every pass, so the row inserted at i + 1 is also visited.
		for (int i = 0; i < comments.size(); i++) {
			if(!TextUtils.isEmpty(comments.get(i).getReply())){
				Comment_v2 comment = new Comment_v2();
				comment.setComment(comments.get(i).getReply());
				comment.setUserName(comments.get(i).getReplyer());
				comment.setSort(1);
				comments.add(i + 1, comment);
			}
		}
		return comments;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}    

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(int count) {
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A list holding only a placeholder entry (level -99009) shows the no-data layout.
		if(comments !=null && comments.size() == 1){
			if(comments.get(0).getLevel() == -99009){
				return inflater.inflate(R.layout.listview_nodata_remain, null);
			}
		}
			
		final Comment_v2 comment = comments.get(position);
		switch (comment.getSort()) {
		case 9999:
			ParentViewHolder parentViewHolder = null;
			// The adapter reports one view type, so a recycled view may hold the child layout; one
			// whose tag isn't a ParentViewHolder is dropped and a parent row is inflated.
			if(convertView !=null && !(convertView.getTag() instanceof ParentViewHolder) ){
				convertView = null;
			}
			if(convertView == null){
				convertView = inflater.inflate(R.layout.comment_father_item, null);
				parentViewHolder = new ParentViewHolder();
				parentViewHolder.commentLayout = (RelativeLayout)convertView.findViewById(R.id.comment_relative);
				parentViewHolder.content = (TextView)convertView.findViewById(R.id.tv_comment_content);
				parentViewHolder.userName = (TextView)convertView.findViewById(R.id.tv_userName);
				parentViewHolder.programa = (TextView)convertView.findViewById(R.id.tv_programa);
				parentViewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
				parentViewHolder.line = convertView.findViewById(R.id.list_line);
				convertView.setTag(parentViewHolder);
			}else{
				parentViewHolder = (ParentViewHolder)convertView.getTag();
			}
			// The divider shows under the last row and before the next top-level comment, and is
			// hidden before a reply, so one line closes each comment together with its reply.
			if (position == comments.size() - 1) {
				parentViewHolder.line.setVisibility(View.VISIBLE);
			} else {
				if (comments.get(position + 1).getSort() != 9999) {
					parentViewHolder.line.setVisibility(View.GONE);
				} else {
					if (comments.get(position + 1).getSort() == 9999) {
						parentViewHolder.line.setVisibility(View.VISIBLE);
					} else {
						parentViewHolder.line.setVisibility(View.GONE);
					}
				}
			}
			// Content is cut to 300 characters, and user name and RName to 15, each gaining ".."
			// when cut.
			parentViewHolder.content.setText(truncate(comment.getComment(),300));
			parentViewHolder.userName.setText(truncate(comment.getUserName(),15));
			parentViewHolder.programa.setText(truncate(comment.getRName(),15));
			// A createTime not matching yyyy-MM-dd HH:mm:ss parses to 0, which formatTime shows
			// through its date branch.
			long l = parseTime(comment.getCreateTime());
			String str = formatTime(l);
			parentViewHolder.time.setText(str);
			break;
		default:
			if (comment.getSort() != 9999) {
				ChildViewHolder childViewHolder = null;
				if(convertView !=null && !(convertView.getTag() instanceof ChildViewHolder) ){
					convertView = null;
				}
				if(convertView == null){
					convertView = inflater.inflate(R.layout.comment_child_item, null);
					childViewHolder = new ChildViewHolder();
					childViewHolder.contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_child_content);
					childViewHolder.content = (TextView)convertView.findViewById(R.id.tv_content);
					childViewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
					childViewHolder.line = convertView.findViewById(R.id.list_line);
					convertView.setTag(childViewHolder);
				}else{
					childViewHolder = (ChildViewHolder)convertView.getTag();
				}
				if (position == comments.size() - 1) {
					childViewHolder.line.setVisibility(View.VISIBLE);
				} else {
					if (comments.get(position + 1).getSort() != 9999) {
						childViewHolder.line.setVisibility(View.GONE);
					} else {
						if (comments.get(position + 1).getSort() == 9999) {
							childViewHolder.line.setVisibility(View.VISIBLE);
						} else {
							childViewHolder.line.setVisibility(View.GONE);
						}
					}
				}
				childViewHolder.content.setText(comment.getComment());
				childViewHolder.name.setText(comment.getUserName() + ":");
			}
			break;

		}

		return convertView;
	}

	/**
	 * For example, a 320-character comment becomes its first 300 characters plus "..", 302 in all;
	 * text at or under the limit is returned unchanged.
	 */
	private String truncate(String str,int maxLength){
		if(str.length()>maxLength){
			str = str.substring(0,maxLength);
			return str+"..";
		}else{
			return str;
		}
	}
	/**
	 * Both times are formatted and parsed back at second precision, and their difference is split
	 * into whole days, hours and minutes. Under a minute gives 刚刚 (just now), under an hour N分钟前
	 * and under a day N小时前. For example, a 90-minute gap gives days 0, hours 1, minutes 30, so
	 * 1小时前. Future times also give 刚刚, and a parse failure returns an empty string.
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
				long hours = (diff - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);
				long second = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60) - minutes * (1000 * 60))
						/ 1000;
				if (days == 0 && hours == 0 && minutes == 0) {
					str = "刚刚";
				} else if (days == 0 && hours == 0 && minutes != 0) {
					str = minutes + "分钟前";
				} else if (days == 0 && hours != 0) {
					str = hours + "小时前";
				} else {
					// Older comments show only month and day, taken as the five characters after
					// the first hyphen of the yyyy-MM-dd kk:mm text.
					parseTime = "yyyy-MM-dd kk:mm";
					String time = DateFormat.format(parseTime, l).toString();
					int firstIndex = time.indexOf("-");
					str = time.substring(firstIndex + 1, firstIndex + 6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	private class ParentViewHolder{
		RelativeLayout commentLayout;
		TextView userName ;
		TextView content ;
		TextView programa ;
		TextView time ;
		View line ;
	}
	
	private class ChildViewHolder{
		LinearLayout contentLayout;
		TextView content;
		TextView name;
		View line;
	}

	/**
	 * Reruns filterComments before the list redraws, so edits the caller made to comments or their
	 * replies reach the parent and child rows.
	 */
	@Override
	public void notifyDataSetChanged() {
		filterComments(comments);
		super.notifyDataSetChanged();
	}

	// 字符串转long
	private long parseTime(String str) {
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
}
