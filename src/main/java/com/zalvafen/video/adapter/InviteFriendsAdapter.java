/*
 * Shows phone contacts as a checklist grouped under letter headers, and tracks which contacts are
 * selected or already invited. Each row is a ContentValues with name, phone, srot_key and the
 * booleans isSelected and isSended. The checkbox writes isSelected back into the row and
 * getSelectedPhones reads it out. markSent flips rows so they show a sent label instead of a
 * checkbox.
 */
package com.zalvafen.video.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvafen.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<ContentValues> contacts;
	
	public InviteFriendsAdapter(Context context,List<ContentValues> contacts){
		this.context = context;
		this.contacts = contacts;
	}
	
	//返回选中的手机号
	public List<String> getSelectedPhones(){
		List<String> sl = new ArrayList<String>();
		// Walks the contacts in display order, so the phones come back in that order; duplicate
		// numbers are kept.
		for(int i=0; i<contacts.size();i++){
			if(contacts.get(i).getAsBoolean("isSelected")){
				String phone = contacts.get(i).getAsString("phone");
				sl.add(phone);
			}
		}
		return sl;
	}
	
	//标记已经发送的
	public void markSent(List<String> sendFails){
		// Every contact whose phone equals a listed number is marked sent and unselected. The list
		// is then refreshed so those rows show the sent label.
		for(int i=0;i<sendFails.size();i++){
			String fail = sendFails.get(i);
			for(int j=0;j<contacts.size();j++){
				ContentValues cv = contacts.get(j);
				String phone = cv.getAsString("phone");
				if(phone.equals(fail)){
					cv.remove("isSended");
					cv.put("isSended", true);
					cv.remove("isSelected");
					cv.put("isSelected", false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InviteViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_friends_item, null);
			holder = new InviteViewHolder();
			holder.prefixView=(TextView) convertView.findViewById(R.id.invite_item_pre);
			holder.nameView = (TextView) convertView.findViewById(R.id.invite_item_name);
			holder.sentView = (TextView) convertView.findViewById(R.id.invite_item_sended);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.invite_item_ck);
			convertView.setTag(holder);
		}
		else{
			holder = (InviteViewHolder) convertView.getTag();
		}
		
		final ContentValues cv = contacts.get(position);
		
		holder.nameView.setText(cv.getAsString("name"));
		// A header appears only where the initial differs from the previous row's, so grouping
		// relies on contacts arriving sorted by srot_key. The first row compares against " ",
		// which getInitial never returns, so it always gets a header.
		String prefix = getInitial(cv.getAsString("srot_key"));
		int pos = position-1;
		String prePrefix = pos>=0?getInitial(contacts.get(pos).getAsString("srot_key")):" ";
		if(prefix.equals(prePrefix)){
			holder.prefixView.setVisibility(View.GONE);
		}else{
			holder.prefixView.setVisibility(View.VISIBLE);
			holder.prefixView.setText(prefix);
		}
		
		//CheckBox点击监听
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cv.remove("isSelected");
				cv.put("isSelected", isChecked);
			}
		});
		if(cv.getAsBoolean("isSended")){
			holder.checkBox.setVisibility(View.GONE);
			holder.sentView.setVisibility(View.VISIBLE);
		}else{
			holder.sentView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The checked-change listener was replaced above before this call. On a recycled row,
			// this programmatic check therefore writes into this row's values, not those of the
			// row the view showed before.
			holder.checkBox.setChecked(cv.getAsBoolean("isSelected"));
		}
		return convertView;
	}
	
	private String getInitial(String str){
		// Returns the upper-cased first non-blank character if it is an ASCII letter, and "#"
		// otherwise: " bob" gives "B", "123" gives "#", and null or blank gives "#".
		String pre= "#";
		if(str == null) return pre;
		if(str.trim().length() == 0) return pre;
		char first = str.trim().substring(0,1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(""+first);
		if(matcher.matches()){
			String param=""+first;
			return param.toUpperCase();
		}else{
			return "#";
		}
	}
	
	class InviteViewHolder {
		TextView nameView;
		TextView sentView;	
		TextView prefixView;
		CheckBox checkBox;	
	}
}
