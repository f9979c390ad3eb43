/*
 * Persists one download record through ORMLite as a row of the Download table and wraps the
 * actions a download list needs on it. Annotated fields are saved and loaded through their getters
 * and setters. The quality, task, retry count, edit flag and listener fields live only in memory.
 * The status field drives canPause, canDownload and canOpen, and open combines type and status to
 * install an APK, launch an installed app or start the video player. Several getters fall back to
 * the attached quality, or to a localized placeholder, when the stored value is empty.
 */
package com.zalvafen.video.download;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoPlayerLandActivity;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.math.BigDecimal;

/**
 * 用来存储下载信息的实体类
 * 
 *
 */
@DatabaseTable(tableName = "Download")
public class Download {

	 
	/**
	 * Stored with ENUM_INTEGER, which saves the ordinal, so reordering or inserting constants
	 * changes the meaning of existing rows.
	 */
	public static enum DownloadType {
		SELF, APK,  VIDEO,ZIP, UNKNOW
	}

	/**
	 * Also stored by ordinal; the trailing comments give the ordinals of the first five states,
	 * and new states need to go at the end to keep saved rows valid.
	 */
	public static enum DownloadStatus {
		DOWNLOADING, // 0下载中
		CONNECTING,   // 1连接中
		RETRYING, // 2重试
		PENDING, // 3未下载
		PAUSED, // 4暂停下载
		PAUSING, // 暂停中
		ERROR, // 下载错误
		COMPLETED, // 下载完成
		CANCEL, // 取消
		CANCING, // 取消中
		EXISTS_COMPLETE, // 已存在
		EXISTS_UNCOMPLETE, // 已存在但未完成
		PRE_DOWNLOADED_DELETE

	}
	
	public static final int DOWNLOAD_VERSION = 7;

	/**
	 * generatedId lets ORMLite assign the id on insert. useGetSet on every column makes ORMLite
	 * read and write through the getters and setters, so their fallbacks decide what is saved.
	 */
	@DatabaseField(columnName = ID, dataType = DataType.INTEGER, generatedId = true, useGetSet = true)
	private int id;
	@DatabaseField(columnName = CONTENT_ID, dataType = DataType.STRING, useGetSet = true)
	private String contentId;

	@DatabaseField(columnName = PACKAGE_NAME, dataType = DataType.STRING, useGetSet = true)
	private String packageName;

	@DatabaseField(columnName = PATH, dataType = DataType.STRING, useGetSet = true)
	private String path;

	@DatabaseField(columnName = BYTES, dataType = DataType.LONG, useGetSet = true)
	private long bytes;
	@DatabaseField(columnName = STATUS, dataType = DataType.ENUM_INTEGER, useGetSet = true)
	private DownloadStatus status = DownloadStatus.PAUSED;


	@DatabaseField(columnName = STATUS_CODE, dataType = DataType.INTEGER, useGetSet = true)
	private int statusCode;

	@DatabaseField(columnName = STATUS_MSG, dataType = DataType.STRING, useGetSet = true)
	private String statusMsg;

	@DatabaseField(columnName = TYPE, dataType = DataType.ENUM_INTEGER, useGetSet = true)
	private DownloadType type = DownloadType.UNKNOW;

	@DatabaseField(columnName = TITLE, dataType = DataType.STRING, useGetSet = true)
	private String title;

	@DatabaseField(columnName = THUMBNAIL, dataType = DataType.STRING, useGetSet = true)
	private String thumbnail;

	@DatabaseField(columnName = TOTAL, dataType = DataType.LONG, useGetSet = true)
	private long total;
	@DatabaseField(columnName = VIDEO_WATCH_TIME, dataType = DataType.INTEGER, useGetSet = true)
	private int videoWatchTime=0;
	/**
	 * 视频分辨率ID
	 */
	@DatabaseField(columnName = RESOLUTION_ID, dataType = DataType.STRING, useGetSet = true)
	private String  resolutionId;
	@DatabaseField(columnName = RESOLUTION, dataType = DataType.STRING, useGetSet = true)
	private String resolution;
	@DatabaseField(columnName = URL, dataType = DataType.STRING, useGetSet = true)
	private String url;
	@DatabaseField(columnName = FILE_REAL_NAME, dataType = DataType.STRING, useGetSet = true)
	private String fileRealName;

	@DatabaseField(columnName = VERSION, dataType = DataType.STRING, useGetSet = true)
	private String version;

	private VideoUrlInfo.Quality quality;
	
	private DownloadTask downLoadTask;
	private int retryCount;
	
	private boolean isEdit;
	public DownloadPrepareListener getOnMandatoryUpgradeProgressListerner() {
		return onMandatoryUpgradeProgressListerner;
	}

	public void setOnMandatoryUpgradeProgressListerner(DownloadPrepareListener onMandatoryUpgradeProgressListerner) {
		this.onMandatoryUpgradeProgressListerner = onMandatoryUpgradeProgressListerner;
	}

	/**
	 * 强制更新回调
	 */
	private DownloadPrepareListener onMandatoryUpgradeProgressListerner;
	/**
	 * 后台更新的notification回调
	 */
	private DownloadFinishListener onNotificationChangeListener;

	/**
	 * 下载进度的回调
	 */
	private DownloadStartListener onDownloadListener;

	public DownloadFinishListener getOnNotificationChangeListener() {
		return onNotificationChangeListener;
	}

	public void setOnNotificationChangeListener(DownloadFinishListener onNotificationChangeListener) {
		this.onNotificationChangeListener = onNotificationChangeListener;
	}

	public DownloadStartListener getOnDownloadListener() {
		return onDownloadListener;
	}

	public void setOnDownloadListener(DownloadStartListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public DownloadTask getDownLoadTask() {
		return downLoadTask;
	}

	public void setDownLoadTask(DownloadTask downLoadTask) {
		this.downLoadTask = downLoadTask;
	}
	
	/**
	 * 编辑模式，是否选择
	 *
	 */
	public boolean isEdit() {
		return isEdit;
	}

	public  void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public static final String ID = "id";
	public static final String CONTENT_ID = "contentId";
	public static final String TYPE = "type";
	public static final String PACKAGE_NAME = "packageName";
	public static final String STATUS = "status";
	public static final String STATUS_CODE = "statusCode";
	public static final String STATUS_MSG = "statusMsg";
	public static final String PATH = "path";
	public static final String BYTES = "bytes";
	public static final String TITLE = "title";
	public static final String THUMBNAIL = "thumbnail";
	public static final String TOTAL = "total";
	public static final String VIDEO_WATCH_TIME = "videoWatchTime";
	public static final String RESOLUTION = "resolution";
	public static final String RESOLUTION_ID="resolutionId";
	public static final String URL = "url";
	public static final String FILE_REAL_NAME = "fileRealName";
	public static final String VERSION="version";
	public static final String SUFFIX="suffix";
	
	
	public Download() {
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
	public VideoUrlInfo.Quality getQuality() {
		return quality;
	}

	public void setQuality(VideoUrlInfo.Quality quality) {
		this.quality = quality;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public DownloadStatus getStatus() {
		return status;
	}
	
	/**
	 * Because of useGetSet, saving a record with an empty resolution id and an attached quality
	 * stores the quality's id instead.
	 */
	public String getResolutionId() {
		if(StringUtils.isEmpty(resolutionId)&&quality!=null){
			return quality.getQualityid();
		}
		return resolutionId;
	}
	
	public void setResolutionId(String resolutionId){
		this.resolutionId=resolutionId;
	}
	
	public String getResolution() {
		if(StringUtils.isEmpty(resolution)&&quality!=null){
			return quality.getResolution();
		}
		return resolution;
	}
	
	public void setResolution(String resolution){
		this.resolution=resolution;
	}
	/**
	 * 根据下载的状态码获取状态名
	 * @return
	 */
	public String getStatusName(){
		// Statuses without a case here (EXISTS_COMPLETE, EXISTS_UNCOMPLETE, PRE_DOWNLOADED_DELETE)
		// return null, so a caller that displays the name has to handle null.
		String str = null;
		switch (status) {
		case PENDING:
			str = StateViewManager.getInstance().getContext().getString(R.string.download_pending);
			break;
		case CONNECTING:
			str = StateViewManager.getInstance().getContext().getString(R.string.connecting);
			break;
		case DOWNLOADING:
			str = StateViewManager.getInstance().getContext().getString(R.string.downloading);
			break;
		case PAUSED:
			str = StateViewManager.getInstance().getContext().getString(R.string.pause);
			break;
		case PAUSING:
			str = StateViewManager.getInstance().getContext().getString(R.string.pausing);
			break;
		case COMPLETED:
			str = StateViewManager.getInstance().getContext().getString(R.string.download_complete);
			break;
		case ERROR:
			str = StateViewManager.getInstance().getContext().getString(R.string.download_error);
			break;
		case RETRYING:
			str = StateViewManager.getInstance().getContext().getString(R.string.download_retry);
			break;
		// The cancelling state and the cancelled state both show the deleting text.
		case CANCING:
		case CANCEL:
			str = StateViewManager.getInstance().getContext().getString(R.string.deleting);
			break;
		}
		return str;
	}
	
	public void open(){
		// Each branch does nothing unless canOpen holds, that is, unless status is COMPLETED.
		if (type == DownloadType.APK) { //下载的是apk
			if (canOpen()) { //能否打开状态为完成状态
				// If canUpdate reports the downloaded version as newer, the APK is installed.
				// Otherwise one specific payment package gets a notice, and any other package is
				// launched or installed.
				if (canUpdate()) { //是否可以更新
					PackageUtils.install(path); //安装
				} else if ("com.alipay.android.app".equals(packageName)) {
					new MessageToast(StateViewManager.getInstance().getContext()).show(StateViewManager.getInstance().getContext().getString(R.string.already_installed_alipay_service), Toast.LENGTH_LONG);
				} else {
					PackageManager pm = StateViewManager.getInstance().getContext().getPackageManager();
					// If the package is not installed, packageInfo is null and the downloaded APK is
					// installed; a null launch intent (no launcher activity) starts nothing.
					PackageInfo packageInfo = PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), this.packageName);
					if (packageInfo == null) {
						PackageUtils.install(path);
					} else {
						Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
						if (intent != null) {
							StateViewManager.getInstance().getContext().startActivity(intent);
						}
					}
				}
			}
		} else if (type == DownloadType.VIDEO) {
			if(canOpen()){
				// When both the suffixed copy and a valid plain file exist, the suffixed copy is
				// deleted; the bundle still passes both paths to the player.
				if (FileUtils.exists(path + ".tysx")&&FileUtils.isFileValid(path)) {//如果存在非加密版本
					FileUtils.deleteFile(path + ".tysx", false,type);
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("localVideoPath", path);
				// local_video is false even for this downloaded file, and playTime resumes
				// playback at videoWatchTime.
				bundle.putBoolean("local_video", false);
				bundle.putString("localVideoPath_tysx",path + ".tysx");
				bundle.putInt("playTime", videoWatchTime);
				Intent i = new Intent(StateViewManager.getInstance().getContext(), VideoPlayerLandActivity.class);
				i.putExtras(bundle);
				// NEW_TASK lets startActivity work even when the context from StateViewManager is
				// not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StateViewManager.getInstance().getContext().startActivity(i);
			}
		}else if(type==DownloadType.SELF){
			if(canOpen()){
				if (canUpdate()) { //是否可以更新
					PackageUtils.install(path); //安装
				}else{
					new MessageToast(StateViewManager.getInstance().getContext()).show("消息提示", "您的手机已安装更高版本", null, null);
				}
			}
		}
			
	}

	public boolean canUpdate(){
		if(type==DownloadType.SELF||type==DownloadType.APK){
			PackageInfo info = PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(),
					packageName);
			// An uninstalled package is compared as an empty versionName against the downloaded
			// version; types other than SELF and APK always count as updatable.
			return PackageUtils.isNewerVersion(info==null?"":info.versionName,version,4);
		}else{
			return true;
		}
	}
	/**
	 * 下载的文件或视频是否已存在
	 * @return
	 */
	public boolean existsOnDisk() {
		// An empty path gives false without touching the file system.
		return !StringUtils.isEmpty(path)?(new File(path).exists()):false;
	}
	
	public boolean likeExistsOnDisk(){
		if(!TextUtils.isEmpty(path)){
			// The suffixed file is checked first; if either it or the plain file exists, the
			// download counts as present.
			boolean success=new File(path+".tysx").exists();
			if(success){
				return success;
			}
			return new File(path).exists();
		}else{
			return false;
		}
	}

	/**
	 * 本地是否存在加密文件
	 * @param path
	 * @return
	 */
	public static boolean encryptFileExistsOnDisk(String path){
		// Static form of the suffixed-file check, for callers that have only a path.
		return !TextUtils.isEmpty(path)?(new File(path+".tysx").exists()):false;
	}
	
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public String getTitle() {
		if(TextUtils.isEmpty(title)){
			// Because of useGetSet, saving a record with an empty title stores this localized
			// placeholder.
			return StateViewManager.getInstance().getContext().getString(R.string.unknow);
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public DownloadType getType(){
		return type;
	}
	
	public void setType(DownloadType type) {
		this.type = type;
	}
	
	public long getBytes(){
		return this.bytes;
	}
	
	public String getDownloadBytesStr(){
		return FileUtils3.formatSize(bytes);
	}
	
	public String getTotalStr(){
		return FileUtils3.formatSize(total);
	}
	
	public void setBytes(long bytes){
		this.bytes=bytes;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	
	public long getTotal(){
		return this.total;
	}

	public void setTotal(long total){
		this.total=total;
	}
	
	public String getDownloadPercentStr(){
		Object b;
		if(total>0){
			// Example: bytes 512 and total 2048 give 512*100/2048.0 = 25.0, rounded half-up to
			// scale 2, which shows as "25.00%". A total of zero or less takes the Double path and
			// shows "0.0%" instead.
			b = new BigDecimal(bytes*100/Double.valueOf(total)).setScale(2, BigDecimal.ROUND_HALF_UP);
		}else{
			b = Double.valueOf(0);
		}
		return b+"%";
	}
	
	public float getDownloadPercent(){
		BigDecimal b;
		if(total>0){
			b = new BigDecimal(bytes*100/Double.valueOf(total));
		}else{
			b = new BigDecimal(Double.valueOf(0));
		}
		// Same ratio as getDownloadPercentStr, rounded to two decimals: 1 byte of 3 gives 33.33,
		// and a total of zero gives 0.
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public int getVideoWatchTime(){
		return this.videoWatchTime;
	}
	
	public void setVideoWatchTime(int videoWatchTime){
		this.videoWatchTime=videoWatchTime;
	}
	
	public String getUrl(){
		// Same empty-value fallback to quality as the resolution getters; with no quality, a null
		// or empty url is returned unchanged.
		if(StringUtils.isEmpty(url)&&quality!=null){
			return quality.getPlayUrl();
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileRealName() {
		return this.fileRealName;
	}

	public void setFileRealName(String fileRealName) {
		this.fileRealName = fileRealName;
	}

	public boolean canPause() {
		// Active or waiting states can pause; PAUSING, PAUSED, CANCEL and the EXISTS states
		// cannot.
		return status == DownloadStatus.DOWNLOADING
				|| status == DownloadStatus.CONNECTING
				|| status == DownloadStatus.PENDING
				|| status == DownloadStatus.RETRYING
				;
	}

	public boolean canDownload() {
		// Only a paused or failed download can be started or restarted.
		return status == DownloadStatus.PAUSED
				|| status== DownloadStatus.ERROR
				;
	}

	public boolean canOpen() {
		return status == DownloadStatus.COMPLETED;
	}
	
	public boolean isSelf() {
		return type == DownloadType.SELF;
	}
}
