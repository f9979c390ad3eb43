/*
 * Lists recommended entries, each with a cover, title, description and an optional button for a
 * companion app. getView picks the button state in two steps: it first checks whether the package
 * named by getAppname is installed, then reads the download status from DownloadsDb under the text
 * form of that name's hashCode. Each state attaches a ChannelClickListener with an action code.
 * The listener starts a download through DownloadHelper, launches or installs the app, or passes a
 * whole-row click to the entry. dataChangeListener refreshes the list when the helper calls it
 * back.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.SeekStartListener;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.download2.DownloadHelper;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<RecommendData> recommendList;
	/**
	 * The download and install actions of any row overwrite this field, so it holds the most
	 * recent task, not one task per row.
	 */
	private DownloadInfo downloadTask = null;//下载任务信息

	public ChannelListAdapter(Context context, List<RecommendData> recommendList) {
		super();
		this.context = context;
		this.recommendList = recommendList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;
		// The six child views are inflated and looked up only for a fresh row; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			holder = new ChannelViewHolder();
			convertView = inflater.inflate(R.layout.channel_list_item, null);
			holder.coverView = (MyImageView)convertView.findViewById(R.id.channel_list_item_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.channel_list_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.channel_list_item_content);
			holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.channel_list_item_btn);
			holder.iconView = (ImageView) convertView.findViewById(R.id.channel_list_item_btn_icon);
			holder.buttonText = (TextView) convertView.findViewById(R.id.channel_list_item_btn_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		final RecommendData recData = recommendList.get(position);
		holder.titleView.setText(recData.getTitle());
		holder.contentView.setText(recData.getDescription());
		holder.coverView.setImage(recData.getCover());
		
		// Without both an app name and a download path there is nothing to open or fetch, so the
		// button area is hidden.
		if (TextUtils.isEmpty(recData.getAppname()) || TextUtils.isEmpty(recData.getPath())) {
			//隐藏按钮区域
			holder.buttonLayout.setVisibility(View.GONE);
		} else {
			PackageInfo newAppinfo = null;
			holder.buttonLayout.setVisibility(View.VISIBLE);
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent; the
				// empty catch leaves newAppinfo null, which is read as not installed.
				newAppinfo = context.getPackageManager().getPackageInfo(recData.getAppname(), 0);
			} catch (PackageManager.NameNotFoundException e) {}
			if (null != newAppinfo) {
				holder.iconView.setImageResource(R.drawable.dot03);
				holder.buttonText.setText("打开客户端");
				//设置打开客户端的监听器，可启动
				holder.buttonLayout.setOnClickListener(new ChannelClickListener(holder, recData, 2)); 
			} else {
				// The content id is the app name's String.hashCode as decimal text. For example,
				// "ab" gives 97*31+98 = 3105 and the key "3105"; the id can also be negative.
				int contentId = recData.getAppname().hashCode();
				int downloadStatus = DownloadsDb.getStatusByContentId(context, Integer.toString(contentId));
				// Status 3 shows the install state, -1 the download state, and 0 or 1 an
				// in-progress state with the button made unclickable.
				if (3 == downloadStatus) {
					holder.iconView.setImageResource(R.drawable.icon_channel_down_gray);
					holder.buttonText.setText("安装客户端");
					//设置安装客户端的监听器，可安装
					holder.buttonLayout.setOnClickListener(new ChannelClickListener(holder, recData, 3)); 
				} else if (-1 == downloadStatus) {
					holder.iconView.setImageResource(R.drawable.icon_channel_down_light);
					holder.buttonText.setText("下载客户端");
					//设置下载的监听器，可下载
					holder.buttonLayout.setOnClickListener(new ChannelClickListener(holder, recData, 1)); 
				} else if (1 == downloadStatus || 0 == downloadStatus) {
					holder.iconView.setImageResource(R.drawable.icon_channel_down_gray);
					holder.buttonText.setText("正在下载客户端");
					//设置不可点击
					holder.buttonLayout.setClickable(false); 
				}
			}
		}
		
		// The row itself gets action 4 whatever the button state above is.
		convertView.setOnClickListener(new ChannelClickListener(holder, recData, 4)); 
		return convertView;
	}
	//观察监听者
	private SeekStartListener dataChangeListener = new SeekStartListener() {
		
		// This listener is passed to DownloadHelper.prepareDownload. When onSeekStart is called,
		// refreshing the list makes getView re-read each row's status from DownloadsDb.
		@Override
		public void onSeekStart() {
			notifyDataSetChanged();
		}
	};

	/**
	 * Keeps the row's holder and entry so that a click can update that row's button at once,
	 * before any list refresh.
	 */
	class ChannelClickListener implements View.OnClickListener {
		
		ChannelViewHolder holder;
		RecommendData recommend;
		int action; //0, 更新客户端   1, 下载客户端   2,  打开客户端     3, 安装客户端
		
		public ChannelClickListener(ChannelViewHolder holder, RecommendData rec, int action ) {
			this.holder = holder;
			this.recommend = rec;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			LogUtil.debug("tag", "ChannelListAdapter onClick ++++++++++++");
			// Actions 0 and 1 differ only in the toast, icon and label; both build the same Bundle
			// and queue the download.
			if(action==0){
				MessageToast mt= new MessageToast(context);
				mt.show("开始更新下载客户端",0);
				holder.iconView.setImageResource(R.drawable.icon_channel_new_gray);
				holder.buttonText.setText("正在更新客户端");
				//设置不可点击
				holder.buttonLayout.setClickable(false); 
				// contentId uses the same hashCode text as getView, so the DownloadsDb lookup
				// there can find this task later. contentType is fixed at 3 for every app download
				// here.
				Bundle bundle = new Bundle();
				bundle.putInt("contentType", 3);
				bundle.putString("contentId", String.valueOf(recommend.getAppname().hashCode()).trim());
				bundle.putString("contentName", recommend.getTitle().trim());
				bundle.putString("contentUrl", recommend.getPath().trim());
				bundle.putString("iconUrl", recommend.getCover().trim());
				bundle.putString("description", recommend.getDescription().trim());
				downloadTask = new DownloadInfo(context, bundle);
				DownloadHelper.prepareDownload(context, downloadTask, dataChangeListener,"ChannelListAdapter");
			}
			else if (1 == action) {
				// The button switches to the in-progress look at once and is made unclickable, so
				// a second tap on this view does not queue the download again.
				holder.iconView.setImageResource(R.drawable.icon_channel_down_gray);
				holder.buttonText.setText("正在下载客户端");
				//设置不可点击
				holder.buttonLayout.setClickable(false); 
				Bundle bundle = new Bundle();
				bundle.putInt("contentType", 3);
				bundle.putString("contentId", String.valueOf(recommend.getAppname().hashCode()).trim());
				bundle.putString("contentName", recommend.getTitle().trim());
				bundle.putString("contentUrl", recommend.getPath().trim());
				bundle.putString("iconUrl", recommend.getCover().trim());
				bundle.putString("description", recommend.getDescription().trim());
				downloadTask = new DownloadInfo(context, bundle);
				DownloadHelper.prepareDownload(context, downloadTask, dataChangeListener, "ChannelListAdapter");//下载并安装
			} else if (2 == action) {
				//根据包名，启动客户端
				Intent intent = new Intent();
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity; then nothing is started.
				Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(recommend.getAppname());
				if (startIntent == null) {
					return;
				}
				// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
				// that may not be an Activity.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			} else if (3 == action) {
				// This lookup keys on the package name's hash, the same key getView and the
				// download actions use.
				downloadTask = DownloadsDb.getDownloadByContentId(context, "" + recommend.getAppname().hashCode());
				if (null != downloadTask && 3 == downloadTask.status) {
					//安装包
					String path = downloadTask.filePath;
					Intent intent = new Intent();  
				    intent.setAction(Intent.ACTION_VIEW);
				    intent.setDataAndType(Uri.parse("file://"+path), "application/vnd.android.package-archive");  
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				    context.startActivity(intent);  
				}
			} else if (4 == action) {
				// Whole-row clicks go to the entry, using the context from StateViewManager rather
				// than the adapter's own context.
				recommend.dealWithClickType(StateViewManager.getInstance().getContext(), null);
	 		}
		}
	}

	/**
	 * Caches the row's child views; ChannelClickListener also writes buttonLayout, iconView and
	 * buttonText.
	 */
	private class ChannelViewHolder {
		MyImageView coverView;
		TextView titleView;
		TextView contentView;
		LinearLayout buttonLayout;
		ImageView iconView;
		TextView buttonText;
	}
}
