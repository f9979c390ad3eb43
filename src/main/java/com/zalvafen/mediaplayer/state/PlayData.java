/*
 * Keeps one shared, mutable record of the current playback, created lazily by getInstance and read
 * and written through plain getters and setters: stream addresses per definition, availability
 * flags, positions, and ad, loading and episode state. The part with real logic is the live
 * program schedule. requestSchedule fetches a channel's program list and stores it in its
 * callback, and getCurrentSchedule runs selectSchedule, which in play mode "3" picks the program
 * whose start lies closest before now and tells the listeners when it changes. reset clears
 * per-title state, while resetPlayback clears the time-shift state, the listeners and, for a live
 * window, the schedule.
 */
package com.zalvafen.mediaplayer.state;

import android.os.Bundle;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Several accessors use a field whose name differs from their own: getThumbUrl uses sourceId,
 * getShareUrl uses streamType, getStreamType uses streamType2, getSkipTip uses linkUrl,
 * getPlayedMark uses skipTip and getAzMillis uses pausedMillis.
 */
public class PlayData {
   /**单例唯一对象*/
   private static PlayData instance;
   
   /**
    * Values for playMode; isModeOne and isModeTwo compare playMode with the literals "1" and "2",
    * which equal MODE_ONE and MODE_TWO, and isModeThree compares it with "3".
    */
   public static final String MODE_ONE = "1";
   public static final String MODE_TWO = "2";
   public static final String MODE_FOUR = "4";
   public static final String MODE_FIVE = "5";
   public static final String MODE_SIX = "6";
   public static final String MODE_SEVEN = "7";
   public static final String PICTURE_ORIGINAL = "originalpicture";
   /**
    * Definition keys as plain strings; no method of this class compares anything against them.
    */
   public static final String DEFINITION_1080P = "p1080Definition";
   public static final String DEFINITION_SUPER = "superDefinition";
   public static final String DEFINITION_HD = "hd";
   public static final String DEFINITION_STANDARD = "standardDefinition";
   public static final String DEFINITION_SMOOTH = "smoothDefinition";
   public static final String PART_HEAD = "head";
   public static final String PART_STANDARD = "standard";
   public static final String PART_STORY = "story";
   public static final String PART_TAIL = "tail";
   /**数据*/
   private Bundle extras;
   
   private boolean loopFlag;
   /**播放模式*/
   private String playMode = "";
   private boolean prepared;
   private boolean playing;
   /**
    * Holds the share address stored by setShareUrl and returned by getShareUrl, not the stream
    * type, which is kept in streamType2.
    */
   private String streamType;
   private String channelId;
   private String categoryId;
   private String videoUrl;
   private String rawUrl;
   /**
    * Holds what setThumbUrl stores and getThumbUrl returns.
    */
   private String sourceId;
   private String originalPictureUrl;
   private String superDefinitionUrl;
   private String hdUrl;
   private String standardDefinitionUrl;
   private String smoothDefinitionUrl;
   private String superDefinitionQualityId;
   private String standardDefinitionQualityId;
   private String smoothDefinitionQualityId;
   private String currentTitle;
   private int seekPosition;
   private int totalDuration;
   private String definition;
   private String playbackToken;
   private String drmKey = null;
   private int durationSeconds;
   private boolean fullScreen;
   private boolean hasAd;
   /* the player's screen lock (the lock button) */
   private boolean screenLocked;
   /**
    * Filled by setResumePosition, or by prepareCapture from the player's current position; reset
    * puts it back to 0.
    */
   private int resumePosition = 0;
   private int episodeIndex;
   /**
    * Backs getStreamType and setStreamType.
    */
   private String streamType2;
   private boolean subtitleOn;
   private ArrayList<VideoDetailItem> videoDetailItems;
   private String preferredDefinition;
   private String currentDefinition;
   /* 以下为内容数据 */
   /**直播标识*/
   private boolean liveFlag;
   /**有原画地址*/
   private boolean originalPictureAvailable;
   /**有超清地址*/
   private boolean superDefinitionAvailable;
   /**有高清地址*/
   private boolean hdAvailable;
   /**有标清地址*/
   private boolean standardDefinitionAvailable;
   /**有流畅地址*/
   private boolean smoothDefinitionAvailable;
   /**是否完成*/
   private boolean completeFlag;
   /**开播标识*/
   private boolean autoPlayFlag = true;
   
   
   /**精确播放起始时间的偏移量*/
   private int timeShift = 0;
   /**起始播放偏移*/
   private int playOffset;
   /**从哪开始播放*/
   private float seekOffsetMs;
   /**静音标识*/
   private boolean mutedFlag;
   /**播放开始时间戳*/
   private long startMillis; 
   /**重试次数*/  
   private int retryTimes;
   /**时移跳转目标的绝对时间(秒), 0 表示未时移*/
   private int seekSecond = 0;
   /**主动请求调度次数标记*/
   private int scheduleRetry = 0;
   /**出错标志*/
   private boolean errorFlag;
   /**重试标志*/
   private boolean retryFlag;
   /**广告地址*/
   private String adUrl;
   /**是否广告*/
   private boolean adPlaying;
   /**节目切换时是否通知监听器*/
   private boolean autoPlay = true;
   /**是否允许播放广告*/
   private boolean adAllowed = false;
   /**是否强制刷新地址*/
   private boolean forceRefresh;
   /**是否后台播放*/
   private boolean replayLoop;
   /**是否支持拖动 true：可拖动，false：不可拖动*/
   private boolean seekable;
   /**是否缓冲*/
   private boolean buffering;
   /**是否支持*/
   public enum SupportLevel {NONE, SUPPORT, UNSUPPORT};
   /**是否支持*/
   private SupportLevel supportLevel;
   private boolean liveMode;
   /**音量等级*/
   private int volumeLevel;
   
   private int brightnessLevel;
   /**
    * Backs getPlayedMark and setPlayedMark, not the skip tip.
    */
   private String skipTip;
   /**
    * Backs getSkipTip and setSkipTip; setSkipTip stores "" for null and reset stores "", so it
    * stays non-null after either.
    */
   private String linkUrl;
   /**直播节目*/
   private List<LiveScheduleInfo> scheduleList;
   /**
    * This listener is told of a program change in selectSchedule unless autoPlay is off, which
    * suppresses one notice; resetPlayback removes it.
    */
   public void setScheduleListener(ScheduleListener scheduleListener) {
	this.scheduleListener = scheduleListener;
}
   /**
    * Unlike the first listener, this one is notified on every program change selectSchedule
    * detects, whatever autoPlay holds; resetPlayback removes it too.
    */
   public void setSecondScheduleListener(ScheduleListener secondScheduleListener) {
	this.secondScheduleListener = secondScheduleListener;
}
/**直播当前节目监听*/
   private ScheduleListener scheduleListener;
   private ScheduleListener secondScheduleListener;
   /**直播当前节目*/
   private LiveScheduleInfo currentSchedule;
   /**累计播放次数*/
   private int playCount;
   /**累计暂停次数*/
   private int skipCount;
   /**
    * setCoverUrl maps null to "" and reset stores "", so after either it is never null.
    */
   private String coverUrl;
   /**打点相关新增字段*/
   private VideoPlayInfo.PlotAspects[] plotAspects;
   /**是否打点*/
   private boolean plotEnabled;
   
   /**存储上一个视频和下一个视频的url*/
   private String nextUrl;
   private String previousUrl;
   
   /**直播回看用*/
   private long pausedMillis;
   /**
    * When above zero, getGapSeconds counts the milliseconds since this timestamp as idle time on
    * top of pausedMillis; setAutoPlay(true) and a program change with a first listener set set it
    * back to 0.
    */
   private long resumeMillis;
   
   /**
    * True only when a list with at least one entry is held and the current time is at or past the
    * end of its last entry, which is taken as the latest-ending program. A null or empty list
    * gives false. An end time that does not parse as yyyy-MM-dd HH:mm:ss also gives false, with
    * the error printed and swallowed.
    */
   public boolean isScheduleEnded(){
	   boolean res = false;
	   try{
		   if(scheduleList != null && scheduleList.size() > 0){
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   Date d = new Date();
			   Date ed = sdf.parse(scheduleList.get(scheduleList.size()-1).getEndTime());
			   if(d.getTime() >= ed.getTime()){
				   res = true;
			   }
		   }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   return res;
   }
   /**当前时间是否已不在当前节目的播出时间内*/
   public boolean isOutOfSchedule(){
	   // Starts true, so a missing current program, or a start or end time that fails to parse,
	   // counts as out of schedule, and selectSchedule then looks for another program.
	   boolean res = true;
	   if(currentSchedule != null){
		   try{
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   long t = new Date().getTime();
			   
			   // When not auto-playing at the live edge, the checked time is moved back to the
			   // shifted playback point. Reading toSeconds as seconds of the day: the program
			   // starts at 20:00:00 (72000) and it is now 20:30:00, so getElapsedSeconds is 1800.
			   // With timeShift 73200, realOffset is 1200, and t moves back by (1800 - 1200) *
			   // 1000 ms, to 20:20:00.
			   if(!autoPlayFlag){
				   int programBegin = TimeUtils.toSeconds(getScheduleStartTime());
				   long realOffset = timeShift - programBegin;
				   t -= (getElapsedSeconds() - realOffset) * 1000L;
			   }
			   
			   Date sd = sdf.parse(currentSchedule.getStartTime());
			   Date ed = sdf.parse(currentSchedule.getEndTime());
			   // The start is inclusive and the end exclusive, so a time equal to the end time
			   // already counts as out of the program.
			   if(t >= ed.getTime() || t < sd.getTime()){
				   res = true;
				   // seekOffsetMs is cleared whenever the checked time falls outside the program,
				   // so a stale start offset is not reused for the next program.
				   seekOffsetMs = 0f;
			   }else{
				   res = false;
			   }
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	   }
	   return res;
   }
   /**
    * Queries the program list for channelId for the single day given by TimeUtils.formatNow with
    * delta, cut to yyyyMMdd. Nothing is sent without a channel, or once scheduleRetry has reached
    * 6.
    */
   public void requestSchedule(int delta) {
	  // scheduleRetry caps the queries. Each failure counts it up by one, and a fetched list that
	  // has already ended sets it straight to 6. From then on no query is sent until reset sets it
	  // back to 0.
	  if(scheduleRetry >= 6){
		  return;
	  }
	   String date = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss",delta);
	   if(StringUtils.isEmpty(channelId)) return;
	   if(date != null && !"".equals(date)){
		   PlaybackApi api = new VideoDataRequester();
		   String time = TimeUtils.convertFormat(date, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
		   // The list is stored only inside the callback, not by this method, so a caller does not
		   // see a new scheduleList when this call returns.
		   api.queryLiveSchedule(channelId, time, null, 
				   new RequestCallback() {

            @Override
            public void onRequestSuccess(int apiId,
				 Object info) {
				BaseEntity<ArrayList<LiveScheduleInfo>> list = (BaseEntity<ArrayList<LiveScheduleInfo>>)info;
			handleSchedule(apiId, list);
            }
			 public void handleSchedule(int apiId,BaseEntity<ArrayList<LiveScheduleInfo>> list) {
				 // A success without a list leaves scheduleList and scheduleRetry as they were.
				 if(list != null && list.getInfo() != null){
					 scheduleList = list.getInfo();
					 if(isScheduleEnded()){
						 scheduleRetry = 6;
					 }else{
						 scheduleRetry = 0;
					 }
				 }
			}

			@Override
			public void onRequestFail(int type, Response resp) {
				LogUtil.debug("PlayData", "getSchedul-->onRequestFail()");
				// Each failed query counts toward the cap of 6.
				scheduleRetry++;
				
			} }, new NameValuePair[0]);
	   		}	   
   }
   /**
    * Resolves the current live program. Outside mode "3" it just returns currentSchedule. In mode
    * "3" it keeps the current program while the checked time lies inside it. Otherwise it compares
    * times of day only, ignoring dates, to pick the listed program with the latest start at or
    * before now, then updates currentTitle and currentSchedule and notifies the listeners. A null
    * or empty list leaves currentSchedule as it was.
    */
   private LiveScheduleInfo selectSchedule(List<LiveScheduleInfo> list){
	   if(isModeThree()){
			LogUtil.debug("Playdata", "setCurrentInfo:LiveScheduleInfo");
			// An ended list triggers a new query with delta 0; its result arrives through the
			// callback, so this call still works on the old list.
			if(isScheduleEnded()){
				requestSchedule(0);
			}
			// isOutOfSchedule may clear seekOffsetMs as a side effect when the checked time has
			// left the program.
			if(!isOutOfSchedule()){
				return currentSchedule;
			}
			int ct = TimeUtils.toSeconds(TimeUtils.formatNow("HH:mm:ss", 0));
			int delta = 0;
			LiveScheduleInfo lsi = null;
			if(list != null && list.size() > 0){
				// Start times are expected as "yyyy-MM-dd HH:mm:ss", and only the time of day
				// after the space is compared, so the list is treated as covering a single day.
				int ffirst = TimeUtils.toSeconds(list.get(0).getStartTime().split(" ")[1]);
				delta = ct - ffirst;
				// At or before the first program's start (delta <= 0), the first entry is taken,
				// and its start time in the list is rewritten to the current hour at minute 0,
				// second 0. It becomes current without any listener being notified.
				if(delta <= 0){
					Calendar now = Calendar.getInstance();
					now.set(Calendar.MINUTE, 0);
					now.set(Calendar.SECOND, 0);
					now.set(Calendar.MILLISECOND, 0);
					list.get(0).setStartTime(TimeUtils.formatMillis("yyyy-MM-dd HH:mm:ss", String.valueOf(now.getTimeInMillis())));
					lsi = list.get(0);
					currentSchedule = lsi;
					return currentSchedule;
				}
				// Picks the entry with the smallest non-negative gap between its start and now,
				// with delta starting as the gap to the first entry. Example: starts at 08:00,
				// 10:00 and 12:00, and now 11:15. delta starts at 11700 s; 08:00 gives 11700 and
				// 10:00 gives 4500, while 12:00 is skipped as later than now, so 10:00 is chosen.
				for(LiveScheduleInfo l : list){
					int st = TimeUtils.toSeconds(l.getStartTime().split(" ")[1]);
					if(ct >= st){
						int d = ct - st ;
						// Using <= lets a later entry with an equal gap replace an earlier one.
						if(d <= delta){
							delta = d;
							lsi = l;
						}
					}
				}			
			}
			
			if(lsi != null){
				
				// Landing on the last listed program prompts a query with delta 1 while the list
				// still lasts.
				if(lsi == list.get(list.size()-1)){
					//请求一次调度
					requestSchedule(1);
					
				}
				
				currentTitle = lsi.getTitle();
				if(isModeThree()){
					// Notices go out only when a previous program existed and a different object
					// was chosen, compared by reference. Choosing the same entry again, or making
					// the first choice ever, notifies no one.
					if(currentSchedule != null && scheduleListener != null && 
							currentSchedule != lsi){
						//节目切换时，重置计时并通知监听器
						setAzMillis(0);
						// The pause counters are cleared only when the first listener is set;
						// without it they carry over into the new program.
						setResumeMillis(0);
	                    // With autoPlay off, the notice is skipped once and autoPlay is turned
	                    // back on, so the next change notifies again.
	                    if(autoPlay){
	                    	scheduleListener.onScheduleChanged(lsi);
	                    }else{
	                    	autoPlay = true;
	                    }
					}
				}
				
				if(isModeThree()){
					if(currentSchedule != null && secondScheduleListener != null && 
							currentSchedule != lsi){
						
						secondScheduleListener.onScheduleChanged(lsi);
					}
				}
				currentSchedule = lsi;
			}
		}else{
			return currentSchedule;
		}
	   return currentSchedule;
   }
   /**
    * 设置当前直播节目，结束时间更晚时延长节目结束时间
    * @param lsi
    * @param endTime
    */
   public void setCurrentInfo(LiveScheduleInfo lsi, String endTime){
	   // Makes lsi the current program and, when endTime is later than lsi's own end, writes
	   // endTime into lsi, so the end can only move later. lsi must not be null, since it is read
	   // for logging first.
	   LogUtil.debug("Playdata", "setCurrentInfo:" + lsi.getStartTime() + "-" + lsi.getEndTime() + ";" + endTime);
		currentSchedule = lsi;
		if(endTime != null && !"".equals(endTime)){
			// Both times become numbers once '-', whitespace and ':' are removed, so "yyyy-MM-dd
			// HH:mm:ss" turns into a yyyyMMddHHmmss number whose order matches time order. Any
			// other character makes Long.valueOf throw NumberFormatException.
			Long end = Long.valueOf(endTime.replaceAll("[-\\s:]", ""));
			Long ce = Long.valueOf(lsi.getEndTime().replaceAll("[-\\s:]", ""));
			if(end > ce){
				lsi.setEndTime(endTime);
			}
		}
   }
   /**
    * Returns the stored program without running selectSchedule, unlike getCurrentSchedule.
    */
   public LiveScheduleInfo getCurrentInfo(){
	   return currentSchedule;
   }
   public void setScheduleList(List<LiveScheduleInfo> list){
	   scheduleList = list;
   }
   public List<LiveScheduleInfo> getScheduleList(){
	   return scheduleList;
   }
   /**
    * Runs the selection, so a call can switch programs, notify listeners, clear seekOffsetMs and
    * start a schedule query.
    */
   public LiveScheduleInfo getCurrentSchedule(){
	   return selectSchedule(scheduleList);
   }
   /**
    * 直播实时当前时间距离当前节目的持续（实际播放）时间
    * @return
    */
   public int getElapsedSeconds(){
	   // Seconds from the current program's start to now, both taken as times of day; with no
	   // current program the start is 00:00:00. For a program that began before midnight, the
	   // value turns negative after midnight.
	   return TimeUtils.toSeconds(TimeUtils.formatNow("HH:mm:ss",0))-TimeUtils.toSeconds(getScheduleStartTime());
   }
	/**
	 * Elapsed program time minus paused time, where paused time is pausedMillis plus the time
	 * since resumeMillis when that is set. With 1800 s elapsed, pausedMillis 60000 and
	 * resumeMillis 30 s ago, d is 30000 and the result is 1800 - 90 = 1710.
	 */
	public int getGapSeconds() {
		int duration = TimeUtils.toSeconds(TimeUtils.formatNow("HH:mm:ss", 0))
				- TimeUtils.toSeconds(getScheduleStartTime());
		long d = 0;
		//按空闲计算
		if(resumeMillis>0){
			d = System.currentTimeMillis()-resumeMillis;
		}
		LogUtil.debug("PlayData", "gap seconds is : " + duration + ":" +  resumeMillis + ":" + d + ":" + pausedMillis+":"+(duration - ((int)(pausedMillis+d)/1000)));
		return duration - ((int)(pausedMillis + d)/1000);
	}
   /**
    * Takes the time of day after the space in the stored start time, and falls back to "00:00:00"
    * when no program is current.
    */
   public String getScheduleStartTime(){
	   return currentSchedule!=null?currentSchedule.getStartTime().split(" ")[1]:"00:00:00";
   }
   public String getScheduleEndTime(){
	   return currentSchedule!=null?currentSchedule.getEndTime().split(" ")[1]:"00:00:00";
   }
   /**
    * End minus start in seconds of the day; for a program that crosses midnight this is negative.
    */
   public int getScheduleDuration(){
	   int startDura = TimeUtils.toSeconds(getScheduleStartTime());
	   int endDura = TimeUtils.toSeconds(getScheduleEndTime());
	   return endDura-startDura;
   }
   /**
    * 调度监听器，切换节目用
    *
    */
   public interface ScheduleListener{
	   public void onScheduleChanged(LiveScheduleInfo lsi);
   }
   /**
    * 获取单例
    * @return
    */
   public static PlayData getInstance() {
      // Created on first use; later calls return the same object, so every caller shares one
      // state.
      if (instance == null) {
         instance = new PlayData();
      }
      
      return instance;
   }

   /**
    * 重置播放相关参数
    */
   public void reset() {
      // Clears the per-title fields. The listeners, schedule list, current program, timeShift,
      // seekOffsetMs, autoPlay flags, adAllowed and seekSecond are left to resetPlayback.
      extras = null;
      playMode = "";
      prepared = false;
      playing = false;
      streamType = null;
      channelId = null;
      categoryId = null;
      videoUrl = null;
      rawUrl = null;
      sourceId = null;
      originalPictureUrl = null;
      superDefinitionUrl = null;
      hdUrl = null;
      standardDefinitionUrl = null;
      smoothDefinitionUrl = null;
      // These three quality ids, currentDefinition, adUrl, linkUrl, coverUrl and skipTip are reset
      // to "" rather than null.
      superDefinitionQualityId = "";
      standardDefinitionQualityId = "";
      smoothDefinitionQualityId = "";
      currentTitle = null;
      seekPosition = 0;
      totalDuration = 0;
      definition = null;
      playbackToken = null;
      drmKey = null;
      durationSeconds = 0;
      fullScreen = false;
      resumePosition = 0;
      episodeIndex = 0;
      streamType2 = null;
      subtitleOn = false;
      videoDetailItems = null;
      preferredDefinition = null;
      completeFlag = false;
      currentDefinition = "";
      liveFlag = false;
      originalPictureAvailable = false;
      superDefinitionAvailable = false;
      hdAvailable = false;
      standardDefinitionAvailable = false;
      smoothDefinitionAvailable = false;
      loopFlag = false;
      mutedFlag = false;
      startMillis = 0;
      retryTimes = 0;
      adUrl = "";
      adPlaying = false;
      linkUrl = "";
      coverUrl = "";
      seekable = false;
      buffering = false;
      // Returns to NONE, though the field holds null until the first reset or setSupportLevel.
      supportLevel = SupportLevel.NONE;
      liveMode = false;
      volumeLevel = 0;
      brightnessLevel = 0;
      skipTip = "";
      
      playCount = 0;
      skipCount = 0;
      
      plotAspects = null;
      plotEnabled = false;
      
      nextUrl = null;
      previousUrl = null;
      // Lets requestSchedule query again after it stopped at the cap of 6.
      scheduleRetry = 0;
      pausedMillis = 0;
      resumeMillis = 0;
      // Neither this method nor resetPlayback touches hasAd, screenLocked, errorFlag, retryFlag,
      // forceRefresh, replayLoop, playOffset or autoPlay, so these keep their values from one
      // title to the next.
      bestResolution = null;
      headTime = 0;
      tailTime = 0;
      parentContentId = null;
      siteFolderId = null;
      parentSiteFolderId = null;
      pid = null;
      productId = null;
      pushContentType = null;
      description = null;
      localVideo = false;
      orderByAscend = false;
      episodeVisible = false;
      loadingStarted = false;
      startLoadingTime = 0;
      bufferCount = 0;
      finishedInVr = false;
   }
   
   /**
    * 重置播放控制参数，isLiveWindow 为 true 时同时清除节目单
    */
   public void resetPlayback(boolean isLiveWindow) {
		   // Returns to the live edge: the time-shift target and timeShift go to 0, and
		   // autoPlayFlag goes back to true.
		   seekSecond = 0;
		   
		   // Assigned directly, not through setAutoPlay, so pausedMillis and resumeMillis are left
		   // as they are.
		   autoPlayFlag = true;
		   timeShift = 0;
		   // Set to -1 here, not to the 0 that isOutOfSchedule writes when the program is left.
		   seekOffsetMs = -1;
		   
		   // Both listeners are dropped, so they must be set again after this call before
		   // selectSchedule can notify anyone.
		   scheduleListener = null;
		   secondScheduleListener = null;
	     // Only for a live window are adAllowed, the current program and the list cleared;
	     // otherwise they survive, and selectSchedule goes on from them.
	     if(isLiveWindow){//直播窗口
			 adAllowed = false;
			 currentSchedule = null;
			 scheduleList = null;
		   }
   }
   
   /**
    * 获取额外携带信息
    * @return
    */
   public Bundle getExtras() {
      return extras;
   }

   /**
    * 设置额外携带信息
    * @param extras
    */
   public void setExtras(Bundle extras) {
      this.extras = extras;
   }

   /**
    * 获取播放模式
    * @return
    */
   public String getPlayMode() {
      return playMode;
   }

   /**
    * 设置播放模式
    * @param playMode
    */
   public void setPlayMode(String playMode) {
      this.playMode = playMode;
   }

   /**
    * 判断是否已初始化
    * @return
    */
   public boolean isPrepared() {
      return prepared;
   }

   /**
    * 设置是否初始化
    * @param prepared
    */
   public void setPrepared(boolean prepared) {
      this.prepared = prepared;
   }
   
   public boolean isPlaying() {
	   return playing;
   }
   
   public void setPlaying(boolean playing) {
	   this.playing = playing;
   }

   /**
    * 获取直播频道id
    * @return
    */
   public String getChannelId() {
      return channelId;
   }
   
   public void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   /**
    * 获取分类ID
    * @return
    */
   public String getCategoryId() {
      return categoryId;
   }

   /**
    * 设置分类ID
    * @param categoryId
    */
   public void setCategoryId(String categoryId) {
      this.categoryId = categoryId;
   }

   /**
    * 获取视频播放地址
    * @return
    */
   public String getVideoUrl() {
      return videoUrl;
   }

   /**
    * 设置视频播放地址
    * @param videoUrl
    */
   public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
      // rawUrl keeps the first address set after a reset. With rawUrl empty, setVideoUrl("a") sets
      // both fields, and a later setVideoUrl("b") changes only videoUrl. A null address with
      // rawUrl empty leaves rawUrl null, so the next call fills it.
      if(rawUrl==null||"".equals(rawUrl)){
           setRawUrl(videoUrl); //保留原始url
      }
   }

   /**
    * 获取原始播放地址
    * @return
    */
public String getRawUrl() {
	return rawUrl;
}
/**
 * 设置原始播放地址
 * @param rawUrl
 */
public void setRawUrl(String rawUrl) {
    this.rawUrl = rawUrl;
}

   /**
    * 获取原画播放地址
    * @return
    */
   public String getOriginalPictureUrl() {
      return originalPictureUrl;
   }

   /**
    * 设置原画播放地址
    * @param originalPictureUrl
    */
   public void setOriginalPictureUrl(String originalPictureUrl) {
      this.originalPictureUrl = originalPictureUrl;
   }

   public String getSuperDefinitionUrl() {
      return superDefinitionUrl;
   }

   public void setSuperDefinitionUrl(String superDefinitionUrl) {
      this.superDefinitionUrl = superDefinitionUrl;
   }

   public String getHdUrl() {
      return hdUrl;
   }

   public void setHdUrl(String hdUrl) {
      this.hdUrl = hdUrl;
   }

   /**
    * 获取标清播放地址
    * @return
    */
   public String getStandardDefinitionUrl() {
      return standardDefinitionUrl;
   }

   /**
    * 设置标清播放地址
    * @param standardDefinitionUrl
    */
   public void setStandardDefinitionUrl(String standardDefinitionUrl) {
      this.standardDefinitionUrl = standardDefinitionUrl;
   }

   public String getSmoothDefinitionUrl() {
      return smoothDefinitionUrl;
   }

   public void setSmoothDefinitionUrl(String smoothDefinitionUrl) {
      this.smoothDefinitionUrl = smoothDefinitionUrl;
   }

   public String getThumbUrl() {
      // Backed by sourceId.
      return sourceId;
   }

   public void setThumbUrl(String thumbUrl) {
      this.sourceId = thumbUrl;
   }
   
   public String getSuperDefinitionQualityId() {
	   return superDefinitionQualityId;
   }
   
   public void setSuperDefinitionQualityId(String superDefinitionQualityId) {
	   this.superDefinitionQualityId = superDefinitionQualityId;
   }
   
   public String getStandardDefinitionQualityId() {
	   return standardDefinitionQualityId;
   }
   
   public void setStandardDefinitionQualityId(String standardDefinitionQualityId) {
	   this.standardDefinitionQualityId = standardDefinitionQualityId;
   }
   
   public String getSmoothDefinitionQualityId() {
	   return smoothDefinitionQualityId;
   }
   
   public void setSmoothDefinitionQualityId(String smoothDefinitionQualityId) {
	   this.smoothDefinitionQualityId = smoothDefinitionQualityId;
  }

   /**
    * 获取当前节目标题
    * @return
    */
   public String getCurrentTitle() {
	   return currentTitle;
   }
   
   /**
    * 设置当前节目标题
    * @param currentTitle
    */
   public void setCurrentTitle(String currentTitle) {
	   this.currentTitle = currentTitle;
   }

   /**
    * 获取播放位置
    * @return
    */
   public int getSeekPosition() {
      return seekPosition;
   }

   /**
    * 设置播放位置
    * @param seekPosition
    */
   public void setSeekPosition(int seekPosition) {
      this.seekPosition = seekPosition;
   }

   /**
    * 获取视频长度
    * @return
    */
   public int getTotalDuration() {
      return totalDuration;
   }

   /**
    * 设置视频长度
    * @param totalDuration
    */
   public void setTotalDuration(int totalDuration) {
      this.totalDuration = totalDuration;
   }

   /**
    * 获取清晰度
    * @return
    */
   public String getDefinition() {
      return definition;
   }

   /**
    * 设置清晰度
    * @param definition
    */
   public void setDefinition(String definition) {
      this.definition = definition;
   }

   /**
    * 获取鉴权
    * @return
    */
   public String getPlaybackToken() {
      return playbackToken;
   }

   /**
    * 设置鉴权
    * @param playbackToken
    */
   public void setPlaybackToken(String playbackToken) {
      this.playbackToken = playbackToken;
   }

   /**
    * 获取DRM
    * @return
    */
   public String getDrmKey() {
      return drmKey;
   }

   /**
    * 设置DRM
    * @param drmKey
    */
   public void setDrmKey(String drmKey) {
      this.drmKey = drmKey;
   }

   /**
    * 获取节目时长（秒）
    * @return
    */
   public int getDurationSeconds() {
      return durationSeconds;
   }

   /**
    * 设置节目时长（秒）
    * @param durationSeconds
    */
   public void setDurationSeconds(int durationSeconds) {
      this.durationSeconds = durationSeconds;
   }

   /**
    * 是否有广告
    * @return
    */
   public boolean hasAd() {
      // True only when the title has an ad and ads are allowed. adAllowed starts false, is not
      // cleared by reset, and is set back to false by resetPlayback(true).
      return hasAd && adAllowed;
   }

   /**
    * 设置是否有广告
    * @param hasAd
    */
   public void setHasAd(boolean hasAd) {
      this.hasAd = hasAd;
   }

   /**
    * 获取续播位置
    * @return
    */
   public int getResumePosition() {
      return resumePosition;
   }

   /**
    * 设置续播位置
    * @param resumePosition
    */
   public void setResumePosition(int resumePosition) {
      this.resumePosition = resumePosition;
   }

   /**
    * 获取当前分集序号
    * @return
    */
   public int getEpisodeIndex() {
      return episodeIndex;
   }

   /**
    * 设置当前分集序号
    * @param episodeIndex 
    */
   public void setEpisodeIndex(int episodeIndex) {
      this.episodeIndex = episodeIndex;
   }
   
   /**
    * 获取码流类型
    * @return
    */
   public String getStreamType() {
      // Reads streamType2; the field named streamType holds the share address.
      return streamType2;
   }
   
   
   public void setStreamType(String streamType) {
      this.streamType2 = streamType;
   }

   /**
    * 判断是否打开字幕
    * @return
    */
   public boolean isSubtitleOn() {
      return subtitleOn;
   }

   /**
    * 是否打开字幕
    * @param subtitleOn
    */
   public void setSubtitleOn(boolean subtitleOn) {
      this.subtitleOn = subtitleOn;
   }
   
   /**
    * 获取视频分集List
    * @return
    */
   public ArrayList<VideoDetailItem> getVideoDetailItems() {
      return videoDetailItems;
   }

   /**
    * 设置视频分集List
    * @param videoDetailItems
    */
   public void setVideoDetailItems(ArrayList<VideoDetailItem> videoDetailItems) {
      this.videoDetailItems = videoDetailItems;
   }
   
   /**
    * 获取偏好的清晰度
    * @return
    */
   public String getPreferredDefinition() {
      return preferredDefinition;
   }

   /**
    * 设置偏好的清晰度
    * @param preferredDefinition
    */
   public void setPreferredDefinition(String preferredDefinition) {
      this.preferredDefinition = preferredDefinition;
   }
   
   /**
    * 判断广告是否可以播放
    * @return
    */
   public boolean isAdAllowed() {
      return adAllowed;
   }

   /**
    * 设置广告是可否播放
    * @param adAllowed
    */
   public void setAdAllowed(boolean adAllowed) {
      this.adAllowed = adAllowed;
   }

   /**
    * 获取当前清晰度
    * @return
    */
   public String getCurrentDefinition() {
      return currentDefinition;
   }

   /**
    * 设置当前清晰度
    * @param currentDefinition
    */
   public void setCurrentDefinition(String currentDefinition) {
      this.currentDefinition = currentDefinition;
   }

   /**
    * true 有原画地址
    * @return
    */
   public boolean isOriginalPictureAvailable() {
      return originalPictureAvailable;
   }   

   /**
    * 设置是否有原画地址
    * @param originalPictureAvailable
    */
   public void setOriginalPictureAvailable(boolean originalPictureAvailable) {
      this.originalPictureAvailable = originalPictureAvailable;
   }   

   /**
    * true 直播
    * @return
    */
   public boolean isLiveFlag() {
      return liveFlag;
   }

   /**
    * 设置是否直播
    * @param liveFlag
    */
   public void setLiveFlag(boolean liveFlag) {
      this.liveFlag = liveFlag;
   }   

   /**
    * true 有超清地址
    * @return
    */
   public boolean isSuperDefinitionAvailable() {
      return superDefinitionAvailable;
   }   

   /**
    * 设置是否有超清地址
    * @param superDefinitionAvailable
    */
   public void setSuperDefinitionAvailable(boolean superDefinitionAvailable) {
      this.superDefinitionAvailable = superDefinitionAvailable;
   }   

   /**
    * 设置是否有高清地址
    * @param hdAvailable
    */
   public void setHdAvailable(boolean hdAvailable) {
      this.hdAvailable = hdAvailable;
   }

   /**
    * 是否有高清地址
    * @return
    */
   public boolean isHdAvailable() {
      return hdAvailable;
   }
   
   public void setStandardDefinitionAvailable(boolean standardDefinitionAvailable) {
      this.standardDefinitionAvailable = standardDefinitionAvailable;
   }

   public boolean isStandardDefinitionAvailable() {
      return standardDefinitionAvailable;
   }
   
   public void setSmoothDefinitionAvailable(boolean smoothDefinitionAvailable) {
       this.smoothDefinitionAvailable = smoothDefinitionAvailable;
   }

   public boolean isSmoothDefinitionAvailable() {
       return smoothDefinitionAvailable;
   }

   public void setLoopFlag(boolean loopFlag) {
      this.loopFlag = loopFlag;
   }

   public boolean isLoopFlag() {
      return loopFlag;
   }
   
   /**
    * 设置是否完成
    * @param completeFlag
    */
   public void setCompleteFlag(boolean completeFlag) {
      this.completeFlag = completeFlag;
   }

   /**
    * 是否为完成
    * @return
    */
   public boolean isCompleteFlag() {
      return completeFlag;
   }

   /**
    * 设置是否静音
    * @param mutedFlag
    */
   public void setMutedFlag(boolean mutedFlag) {
      this.mutedFlag = mutedFlag;
   }

   /**
    * 是否为静音
    * @return
    */
   public boolean isMutedFlag() {
      return mutedFlag;
   }
   
   /**
    * 获取播放开始时间戳
    * @return
    */
   public long getStartMillis() {
      return startMillis;
   }

   /**
    * 设置播放开始时间戳
    * @param startMillis
    */
   public void setStartMillis(long startMillis) {
      this.startMillis = startMillis;
   }
   
   /**
    * 获取重试次数
    * @return
    */
   public int getRetryTimes() {
      return retryTimes;
   }

   /**
    * 设置重试次数
    */
   public void setRetryTimes(int retryTimes) {
      this.retryTimes = retryTimes;
   }
   
   /**
    * 获取广告播放地址
    * @return
    */
   public String getAdUrl() {
      return adUrl;
   }

   /**
    * 设置广告播放地址
    * @param adUrl
    */
   public void setAdUrl(String adUrl) {
      this.adUrl = adUrl;
   }
   
   public boolean isAdPlaying() {
      return adPlaying;
   }
   
   public void setAdPlaying(boolean adPlaying) {
      this.adPlaying = adPlaying;
   }
   
   /**
    * 获取是否全屏状态
    * @return
    */
   public boolean isFullScreen() {
      return fullScreen;
   }

   /**
    * 设置当前播放器大小
    * @param fullScreen
    */
   public void setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
   }
   public String getSkipTip() {
      // Returns linkUrl; the field named skipTip backs getPlayedMark.
      return linkUrl;
   }
   
   public void setSkipTip(String skipTip) {
	   // A null tip is stored as "".
	   if(skipTip==null)
		   this.linkUrl = "";
	   else
		   this.linkUrl = skipTip;
   }
   
   public String getCoverUrl() {
      return coverUrl;
   }
   
   public void setCoverUrl(String coverUrl) {
	   // A null address is stored as "".
	   if(coverUrl==null)
		   this.coverUrl = "";
	   else
		   this.coverUrl = coverUrl;
   }
   
   /**
    * 是否可以拖动进度条
    * @return 
    */ 
   public boolean isSeekable() {
       return seekable;
   }
   
   /**
    * 设置是否可以拖动进度条
    * @param seekable
    */
   public void setSeekable(boolean seekable) {
       this.seekable = seekable;
   }
   
   public boolean isBuffering() {
       return buffering;
   }
   
   public void setBuffering(boolean buffering) {
       this.buffering = buffering;
   }
   
   /**
    * 设置分享链接
    * @param shareUrl
    */
   public void setShareUrl(String shareUrl) {
       // Stored in the field named streamType.
       this.streamType = shareUrl;
   }
   
   /**
    * 获取分享链接
    * @return
    */
   public String getShareUrl() {
       return streamType;
   }
   
   public void setSupportLevel(SupportLevel supportLevel) {
       this.supportLevel = supportLevel;
   }
   
   public SupportLevel getSupportLevel() {
       return supportLevel;
   }
   
   public boolean isLiveMode() {
       return liveMode;
   }
   
   public void setLiveMode(boolean liveMode) {
       this.liveMode = liveMode;
   }
   
   public int getVolumeLevel() {
       return volumeLevel;
   }
   
   public void setVolumeLevel(int volumeLevel) {
       this.volumeLevel = volumeLevel;
   }
   
   public int getBrightnessLevel() {
       return brightnessLevel;
   }
   
   public void setBrightnessLevel(int brightnessLevel) {
       this.brightnessLevel = brightnessLevel;
   }
   public String getPlayedMark() {
       return skipTip;
   }
   
   public void setPlayedMark(String playedMark) {
       this.skipTip = playedMark;
   }
   /**
    * 获取累计播放次数
    * @return
    */
   public int getPlayCount() {
       return playCount;
   }
   /**
    * 设置累计播放次数
    * @param playCount
    */
   public void setPlayCount(int playCount) {
       this.playCount = playCount;
   }
   /**
    * 获取累计暂停次数
    * @return
    */
   public int getSkipCount() {
       return skipCount;
   }
   /**
    * 设置累计暂停次数
    * @param skipCount
    */
   public void setSkipCount(int skipCount) {
       this.skipCount = skipCount;
   }
   /**
    * 获取打点
    * @return
    */
   public VideoPlayInfo.PlotAspects[] getPlotAspects() {
       return plotAspects;
   }
   /**
    * 设置打点
    * @param plotAspects
    */
   public void setPlotAspects(VideoPlayInfo.PlotAspects[] plotAspects) {
       this.plotAspects = plotAspects;
   }
   public boolean isPlotEnabled() {
       return plotEnabled;
   }
   public void setPlotEnabled(boolean plotEnabled) {
       this.plotEnabled = plotEnabled;
   }
   public String getNextUrl() {
       return nextUrl;
   }
   public void setNextUrl(String nextUrl) {
       this.nextUrl = nextUrl;
   }
   public String getPreviousUrl() {
       return previousUrl;
   }
   public void setPreviousUrl(String previousUrl) {
       this.previousUrl = previousUrl;
   }
   public boolean isModeThree(){
	   // "3" is the play mode in which selectSchedule chooses the live program; a null playMode
	   // gives false.
	   if("3".equals(playMode)){
		   return true;
	   }else{
		   return false;
	   }
   }
   public boolean isModeTwo(){
	   if("2".equals(playMode)){
		   return true;
	   }else{
		   return false;
	   }
   }
   public boolean isModeOne(){
	   if("1".equals(playMode)){
		   return true;
	   }else{
		   return false;
	   }
   }
   
public boolean isErrorFlag() {
	return errorFlag;
}
public void setErrorFlag(boolean errorFlag) {
	this.errorFlag = errorFlag;
}

public boolean isRetryFlag() {
	return retryFlag;
}
public void setRetryFlag(boolean retryFlag) {
	this.retryFlag = retryFlag;
}
/**
 * isOutOfSchedule subtracts the program start, in seconds, from this value to find how far into
 * the program a time-shifted playback is.
 */
public int getTimeShift() {
	return timeShift;
}
public void setTimeShift(int timeShift) {
	this.timeShift = timeShift;
}
/**
 * isOutOfSchedule clears it to 0 when the program is left, and resetPlayback sets it to -1.
 */
public float getSeekOffsetMs() {
	return seekOffsetMs;
}
public void setSeekOffsetMs(float seekOffsetMs) {
	this.seekOffsetMs = seekOffsetMs;
}
public void setForceRefresh(boolean forceRefresh) {
	this.forceRefresh = forceRefresh;
}
public boolean isForceRefresh() {
	return forceRefresh;
}
/**
 * Decides whether the first schedule listener hears the next program change; selectSchedule turns
 * it back on after one skipped notice.
 */
public boolean isAutoPlayEnabled() {
	return autoPlay;
}
public void setAutoPlayEnabled(boolean autoPlay) {
	this.autoPlay = autoPlay;
}
/**
 * Backed by replayLoop, which neither reset method clears.
 */
public boolean isBackgroundPlay() {
	return replayLoop;
}
public void setBackgroundPlay(boolean replayLoop) {
	this.replayLoop = replayLoop;
}
public void setAutoPlay(boolean autoPlayFlag) {
	this.autoPlayFlag = autoPlayFlag;
	// Turning auto play on clears resumeMillis and pausedMillis, so getGapSeconds stops
	// subtracting earlier pauses; turning it off keeps them.
	if (autoPlayFlag) {
		setResumeMillis(0);
		setAzMillis(0);
	}
}
public boolean isAutoPlay() {
	return autoPlayFlag;
}
public void setPlayOffset(int playOffset) {
	this.playOffset = playOffset;
}
public int getSeekSecond() {
	return seekSecond;
}
public void setSeekSecond(int seekSecond) {
	this.seekSecond = seekSecond;
}
public int getPlayOffset() {
	return playOffset;
}
public long getAzMillis() {
	// Backed by pausedMillis, the paused milliseconds that getGapSeconds subtracts.
	return pausedMillis;
}
public void setAzMillis(long pausedMillis) {
	this.pausedMillis = pausedMillis;
}

public long getResumeMillis() {
	return resumeMillis;
}
public void setResumeMillis(long resumeMillis) {
	this.resumeMillis = resumeMillis;
}

/* ---------------------------------------------------------------------------------------------
 * State the player, the VR player and the detail pages keep beside the fields above.
 * ------------------------------------------------------------------------------------------- */

private String bestResolution;
private int headTime;
private int tailTime;
private String parentContentId;
private String siteFolderId;
private String parentSiteFolderId;
private String pid;
private String productId;
private String pushContentType;
private String description;
private boolean localVideo;
private boolean orderByAscend;
private boolean episodeVisible;
private boolean loadingStarted;
private long startLoadingTime;
private int bufferCount;
private boolean finishedInVr;
/**
 * The only field of this block that reset leaves untouched.
 */
private boolean inFloatWindow;

public void setDescription(String description) {
	this.description = description;
}
public boolean isScreenLocked() {
	return screenLocked;
}
public void setScreenLocked(boolean screenLocked) {
	this.screenLocked = screenLocked;
}

/* head and tail of the video, in seconds */
public int getHeadTime() {
	return headTime;
}
public void setHeadTime(int headTime) {
	this.headTime = headTime;
}
public int getTailTime() {
	return tailTime;
}
public void setTailTime(int tailTime) {
	this.tailTime = tailTime;
}
/** The user's "skip head and tail" setting. */
public boolean isSkipHeadTail() {
	// Read from preferences on each call, through the context StateViewManager holds; nothing is
	// cached here.
	return PreferencesUtils.getSkipCredits(StateViewManager.getInstance().getContext());
}
/** Length of the trial view in seconds, as granted for the current title. */
public int getTrialDuration() {
	// Returns the position held by the shared player state, cast to int; nothing is stored in this
	// class.
	return (int) AppState.PlayerState.getInstance().getPosition();
}
/** An address that has to be fetched again is of no use to a kept decoder. */
public boolean shouldReleaseOnDestroy() {
	// Returns the same flag as isForceRefresh.
	return forceRefresh;
}

/* resolution: the best one there is */
public String getBestResolution() {
	return bestResolution;
}
public void setBestResolution(String bestResolution) {
	this.bestResolution = bestResolution;
}
/** A local file has its one resolution only. */
public boolean isResolutionFixed() {
	// Returns the localVideo flag set by setLocalVideo.
	return localVideo;
}
public void setLocalVideo(boolean localVideo) {
	this.localVideo = localVideo;
}

/* episodes */
public boolean hasEpisodes() {
	// Based on the episode list, while isSeries reads the separate episodeVisible flag, so the two
	// can disagree.
	return videoDetailItems != null && !videoDetailItems.isEmpty();
}
public void setEpisodeVisible(boolean episodeVisible) {
	this.episodeVisible = episodeVisible;
}
/** A title of a series: it has episodes to choose from. */
public boolean isSeries() {
	// Returns episodeVisible as set by setEpisodeVisible; reset clears it.
	return episodeVisible;
}
public boolean isOrderByAscend() {
	return orderByAscend;
}
public void setOrderByAscend(boolean orderByAscend) {
	this.orderByAscend = orderByAscend;
}

/* where the title belongs */
public String getParentContentId() {
	return parentContentId;
}
public void setParentContentId(String parentContentId) {
	this.parentContentId = parentContentId;
}
public void setSiteFolderId(String siteFolderId) {
	this.siteFolderId = siteFolderId;
}
public String getParentSiteFolderId() {
	return parentSiteFolderId;
}
public void setParentSiteFolderId(String parentSiteFolderId) {
	this.parentSiteFolderId = parentSiteFolderId;
}
public void setPid(String pid) {
	this.pid = pid;
}
public void setProductId(String productId) {
	this.productId = productId;
}
public void setPushContentType(String pushContentType) {
	this.pushContentType = pushContentType;
}

/* loading and buffering */
public boolean isLoadingStarted() {
	return loadingStarted;
}
public void setLoadingStarted(boolean loadingStarted) {
	this.loadingStarted = loadingStarted;
}
public long getStartLoadingTime() {
	return startLoadingTime;
}
public void setStartLoadingTime(long startLoadingTime) {
	this.startLoadingTime = startLoadingTime;
}
public int getBufferCount() {
	return bufferCount;
}
public void setBufferCount(int bufferCount) {
	this.bufferCount = bufferCount;
}
/** A capture pauses the video, so the position it was taken at is kept to go on from. */
public void prepareCapture() {
	// Asks the player selected by PlayerFactory.playerType for its position and stores it in
	// resumePosition, which getResumePosition returns until reset clears it to 0.
	resumePosition = PlayerFactory.getPlayer(PlayerFactory.playerType).getCurrentPosition();
}
public void setFinishedInVr(boolean finishedInVr) {
	this.finishedInVr = finishedInVr;
}
public boolean isInFloatWindow() {
	return inFloatWindow;
}
public void setInFloatWindow(boolean inFloatWindow) {
	this.inFloatWindow = inFloatWindow;
}

}
