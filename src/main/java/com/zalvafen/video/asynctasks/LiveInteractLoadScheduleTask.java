/*
 * Loads one day's schedule for a live channel tab and reports it to
 * LiveInteractScheduleTabAdapter.setTabResult. execute takes four positional arguments: the tab
 * position, a type, the adapter and the LiveInteractTab. Types 0 to 2 request the schedule for the
 * tab's live id and return it as a BaseEntity list. Any other type returns null, which
 * onPostExecute reports as a failure.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.adapter.LiveInteractScheduleTabAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;

public class LiveInteractLoadScheduleTask  extends AsyncTask<Object, Object, BaseEntity<? extends Object>>{
	private static final String TAG = "LiveLoadContentTask";
    private Context mContext;
    private int mType;
    private LiveInteractScheduleTabAdapter mSwithTabAsyncAdapter;
    private LiveInteractTab mtab;
    private Integer mPosition;
    private NewLiveInteractNavigation.VideoDetailParam detailBean;
    /**
     * Read by onPostExecute to choose the failure call.
     */
    private boolean mFailed;

    public LiveInteractLoadScheduleTask(Context context) {
        this.mContext = context;
    }
	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
        // These casts run outside the try, so a missing or wrongly typed argument throws instead
        // of producing an error entity.
        mPosition = (Integer) params[0];
        mType = (Integer)params[1];
        mSwithTabAsyncAdapter = (LiveInteractScheduleTabAdapter) params[2];
        mtab = (LiveInteractTab)params[3];
 
        BaseEntity entity = null;
		try {

            switch (mType) {
            case 0:
            case 1:
            case 2:
        		// The tab path must parse as an integer, which is passed with the "yyyyMMdd"
        		// pattern to TimeUtils.formatNow. A non-numeric path throws NumberFormatException
        		// and ends in the failure path.
        		String localDateString = TimeUtils.formatNow("yyyyMMdd",Integer.parseInt(mtab.getPath()));
                String liveId = mtab.getLiveId();
                String liveTitle = mtab.getLiveTitle();
                String schedule = new HttpActions2(mContext).getSchedule(mContext, liveId,localDateString,null);
                LogUtil.info(TAG, "-->schedule" + schedule);
                ArrayList<LiveScheduleInfo> list = new ArrayList<LiveScheduleInfo>();
                if (!TextUtils.isEmpty(schedule)) {
                	BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> entity2 = 
                			(BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>) ResponseParser.getInstance().parseTypedNoCheck(
                					schedule, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>(){}.getType());
                	// A null info is only logged. addAll(null) on the next line then throws
                	// NullPointerException, and the catch reports failure.
                	if(entity2.getInfo() == null){
						LogUtil.error(TAG,"Server did not return data~");
                	}
                	list.addAll(entity2.getInfo());
                }
                // An empty response still gives a successful entity holding an empty list.
                entity = new BaseEntity<ArrayList<LiveScheduleInfo>>();
                entity.setInfo(list);

                break;
            default:
                break;
            }
        } catch (Exception e) {
			LogUtil.error(TAG, e.toString());
            // The catch sets only the message, not the code. mFailed marks the entity as an
            // error so that it is not reported as a success.
            mFailed = true;
            entity = new BaseEntity<Object>();
            entity.setMsg(e.getMessage());
        }
        return entity;
	}
    @Override
    protected void onPostExecute(BaseEntity<? extends Object> result) {
        // Success passes the type second and 0 third, while failure passes 3 second and the type
        // third. E.g. type 1 failing at position 2 calls setTabResult(2, 3, 1, result). A null
        // result from an unhandled type also takes this branch.
        if (!mFailed && result != null && (result == null || result.getCode() == 0))
        mSwithTabAsyncAdapter.setTabResult(mPosition, mType, 0, result);
        else
            mSwithTabAsyncAdapter.setTabResult(mPosition, 3, mType, result);
    }

}
