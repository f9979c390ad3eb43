/*
 * Lists recommended apps and ties each row to a download handled by the DownloadManager singleton.
 * getView hands the row to bindView, which inflates a layout, fills it, and builds a Download from
 * the entry's clickParam, cover, appname, path and version. If the manager already knows that
 * download, the row shows and starts the existing one; otherwise it uses the new object. The
 * adapter registers itself as each download's listener, so onStart refreshes the whole list.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.SeekStartListener;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download.DownloadStartListener;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter3 extends RecommendBaseAdapter implements DownloadStartListener {
	/**
	 * Thumbnail size in dp; setThumbSize keeps this 64:64 ratio when converting to pixels.
	 */
	private static final int thumbWidth = 64;
	private static final int thumbHeight = 64;
	private Context context;
	private LayoutInflater inflater; 
	private DownloadDao recordDao;
	 
	private List<RecommendData> items = new ArrayList<RecommendData>();
	//SeekStartListener观察监听者
	private SeekStartListener dataListener = new SeekStartListener() {
		
		@Override
		public void onSeekStart() {
			notifyDataSetChanged();
		}
	};

	public RecommendAdapter3(Context context, List<RecommendData> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items; 
		recordDao = new DownloadDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public void setThumbSize(View thumb) {
		ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
		int tmpWidth = DensityUtils.dip2px(thumbWidth);
		// Multiplying before dividing keeps integer precision. Because width and height are equal,
		// the result is square: a 128 px width gives 64*128/64 = 128 px height.
		int tmpHeight = thumbHeight * tmpWidth / thumbWidth;
		
		
		layoutParams.width = tmpWidth;
		layoutParams.height = tmpHeight;
		thumb.setLayoutParams(layoutParams);
	}  

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		
		RecommendViewHolder holder = null;
		final RecommendData downloadInfo = items.get(position);
		
		// Only the holder is carried over; bindView inflates a new row every time and points the
		// holder's fields at it.
		if (convertView == null) { 
			holder = new RecommendViewHolder();
		} else {
			holder = (RecommendViewHolder) (convertView.getTag());
		}
		return bindView(convertView, holder, downloadInfo);
	}
	
	public class RecommendViewHolder {
		MyImageView coverView;
		TextView  titleView, //标题文本
				descView, //下载说明描述文本
				stateView;//状态文本 未下载/下载中
	}
	 
	private View bindView(View convertView, RecommendViewHolder holder,final RecommendData downloadInfo) {

		RecommendViewHolder viewHolder = null;

		convertView = inflater.from(context).inflate(R.layout.tysx_client_download, null);
		viewHolder = holder;
			
		viewHolder.coverView = (MyImageView) convertView.findViewById(R.id.client_lf); 
		viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_client_title);
		viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_video_describe);
		viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state); 
		convertView.setTag(viewHolder);
		
		viewHolder.coverView.setImage(downloadInfo.getCover());
		viewHolder.titleView.setText(downloadInfo.getTitle());
		viewHolder.descView.setText(downloadInfo.getDescription());
		
		setThumbSize(viewHolder.coverView);
		
		Download download = new Download();
		// The entry's clickParam serves as the package name. If it matches this app's own package,
		// ignoring case, the download is SELF; anything else is APK.
		if(context.getPackageName().equalsIgnoreCase(downloadInfo.getClickParam())){
			download.setType(Download.DownloadType.SELF);
		}else{
			download.setType(Download.DownloadType.APK);
		}
		download.setPackageName(downloadInfo.getClickParam());
		download.setThumbnail(downloadInfo.getCover());
		download.setTitle(downloadInfo.getAppname());
		download.setUrl(downloadInfo.getPath());
		download.setVersion(downloadInfo.getVer());

		
		Download exsitDownload = DownloadManager.getInstance().queryDownload(download);
		
		// The freshly built Download serves as the lookup key. Both branches start a download with
		// the same flags on click; they differ only in which Download object is shown and started.
		if(exsitDownload == null) {
			updateStatusText(viewHolder.stateView, download,false);
			download.setOnDownloadListener(this);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInstance().startDownload(null, download, true, true,true);
				}
			});  
		} else {
			updateStatusText(viewHolder.stateView, exsitDownload,true);
			exsitDownload.setOnDownloadListener(this);
			convertView.setOnClickListener(new DownloadClickListener(exsitDownload));
		}
		 
		return convertView;
	}
	
	
	class DownloadClickListener implements View.OnClickListener {
		Download download;
		public DownloadClickListener(Download download) {
			this.download = download;
		}
		
		@Override
		public void onClick(View v) {
			DownloadManager.getInstance().startDownload(null, download, true, true,true);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void updateStatusText(TextView status, Download download,boolean isExist) {
		if (download == null || status == null) {
			return;
		}
		// This first pass picks a label from the status alone. Connecting, retrying, pending,
		// cancel and error all read as downloading, paused reads as the download title, and other
		// statuses use getStatusName.
		switch (download.getStatus()) {
		case CONNECTING:
		case RETRYING:
		case PENDING:
		case CANCEL:
		case ERROR:
			status.setText(context.getResources().getString(R.string.downloading));
			break;
		case PAUSED: 
			status.setText(context.getResources().getString(R.string.title_download));
			break;
		default:
			status.setText(download.getStatusName());
			break;
		}
		
		Download.DownloadStatus downloadStatus = download.getStatus();
		
		// The installed check then overrides that label. An installed package shows update or open
		// depending on canUpdate, and a missing one shows install only when COMPLETED. For
		// example, PAUSED and not installed keeps the download title, while COMPLETED, installed
		// and not updatable shows open.
		PackageInfo newAppinfo = null;
		try {
			newAppinfo = context.getPackageManager().getPackageInfo(download.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}
		
		if (newAppinfo != null) {
			
			if(download.canUpdate()){
				status.setText(context.getResources().getString(R.string.download_update));
			}else{
				status.setText(context.getResources().getString(R.string.download_open));
			}
		}
		else //未安装
		{
			switch (downloadStatus) {
			case COMPLETED:
					status.setText(context.getResources().getString(R.string.download_install));
				break;
	
			default:
				break;
			}
		}
	}

	@Override
	public void onStart(Download download) {
		// Called when any registered download starts; the full refresh redraws every row's status
		// text.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
