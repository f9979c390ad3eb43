/*
 * Loads one tab of a video detail page in the background. execute takes four values: a position, a
 * type code, the tab adapter and a path. The type code picks the request: 100 and 104 fetch the
 * series list with different field sets, 101 fetches the full detail, 102 related programs and 103
 * the like-programs list, while 105 and any other code fetch nothing. Each request reads its IDs
 * from the VideoDetailParam given to setVideoDetailParam, so that call must come before execute.
 * Gson parses the JSON into a BaseEntity of the matching type, and any exception becomes an entity
 * with code -1.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The payload type of the resulting BaseEntity depends on which request case doInBackground chose.
 */
public class VideoDetailLoadContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
    private String mPath;

    private static final String TAG = "LiveLoadContentTask";

    private Context mContext;

    private Handler handler;

    private VideoDetailPagerTabAdapter mSwithTabAsyncAdapter;

    private RecommendArea area;

    private ArrayList<RecommendData> array = new ArrayList<RecommendData>();

    private ArrayList<LiveScheduleInfo> scheduleList = new ArrayList<LiveScheduleInfo>();

    private int total = 0;

    private List<VideoDetailItem> listVDI = new ArrayList<VideoDetailItem>();

    private NewLiveInteractNavigation.VideoDetailParam detailBean;

    private ArrayList<InfoTitle> arrayList;

    /**
     * mPosition and mType are filled from the execute arguments at the start of doInBackground.
     */
    private Integer mPosition;
    private int mType;

    private String Mproductid;

    public VideoDetailLoadContentTask(Context context) {
        this.mContext = context;
    }

    /**
     * Must be called before execute; with a null value every request case throws, and the catch
     * below turns that into a code -1 entity.
     */
    public void setVideoDetailParam(NewLiveInteractNavigation.VideoDetailParam detailBean)
    {
        this.detailBean = detailBean;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;

    }

    @Override
    protected BaseEntity<? extends Object> doInBackground(Object... params) {

        // These casts run outside the try block, so fewer than four arguments, or wrong types, end
        // the task with an exception instead of producing an error entity.
        mPosition = (Integer) params[0];
        mType = (Integer) params[1];
        mSwithTabAsyncAdapter = (VideoDetailPagerTabAdapter) params[2];
        mPath = (String) params[3];

        BaseEntity<? extends Object> baseEntity = null;
        Logger.debug(TAG, "request position --" + mPosition + " type--" + mType);

        Logger.debug(TAG, "LoadTabContentTask excute");
        try {
            String result = null;
            Gson gson = new Gson();
            // Each case returns its parsed entity directly; a null parse, an empty response or an
            // unhandled type falls through to the final return of null.
            switch (mType) {
            case 100: {
                HttpActions2 request = new HttpActions2(mContext);
                List<NameValuePair> actionFilter = null;
                actionFilter = new ArrayList<NameValuePair>();
                // The content ID is sent as a filter under the lowercase key contentid.
                actionFilter.add(new BasicNameValuePair("contentid", detailBean.getcontentId()));
                result = request.getSeriesList(mContext, "1", 1, 1000, actionFilter, new String[] { "contentId", "productId" });
                Logger.warn("LiveLoadContentTask", "-->\u5267\u96c6" + result);
                if (result != null && result.length() > 0) {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // BaseEntity of SeriesBean instead of plain maps.
                    TypeToken<BaseEntity<SeriesBean>> typeToken = new TypeToken<BaseEntity<SeriesBean>>() {
                    };
                    baseEntity = gson.fromJson(result, typeToken.getType());

                    if (baseEntity != null) {
                        return baseEntity;
                    }

                }
                break;
            }
            case 101: {
                // These are the field names asked for, and the response is mapped onto
                // VideoDetailItem.
                String[] fieldsOfEntity = { "title", "description", "orgairdate", "cast", "director", "categoryName",
                        "categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount",
                        "releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount",
                        "himgM7", "imgM7", "himgM6", "imgnormal", "issueNo", "cpid", "cpname", "productName",
                        "updatetime", "averageScoreValue" };

                HttpActions2 request = new HttpActions2(mContext);
                // The recommend ID from the detail parameters is sent along with the content ID.
                result = request.getVideoDetail(mContext, detailBean.getcontentId(), fieldsOfEntity, detailBean.getRecommendid());

                if (result != null && result.length() > 0) {
                    TypeToken<BaseEntity<VideoDetailItem>> typeToken = new TypeToken<BaseEntity<VideoDetailItem>>() {
                    };
                    baseEntity = gson.fromJson(result, typeToken.getType());

                    if (baseEntity != null) {
                        return baseEntity;
                    }

                }
                break;
            }
            case 102: {

                HttpActions2 request = new HttpActions2(mContext);
                String[] fields = { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType" };

                // Without a content type no request is sent: result stays null,
                // TextUtils.isEmpty(null) is true, and the case returns null.
                if (detailBean.getContentType() != null) {
                    result = request.getRelatedPrograms(mContext, detailBean.getcontentId(), detailBean.getProductId(), 1, 6, fields, 3);
                }

                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                    TypeToken<BaseEntity<VideoEntity.VidoeInfo>> typeToken = new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {
                    };
                    baseEntity = gson.fromJson(result, typeToken.getType());

                    if (baseEntity != null) {
                        return baseEntity;
                    }

                }
                break;
            }
            case 103: {

                HttpActions2 request = new HttpActions2(mContext);
                String[] fields = { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType" };
                List<BasicNameValuePair> actionFilter = new ArrayList<BasicNameValuePair>();
                // Unlike case 102, this case does not check the content type before sending it as
                // a filter.
                actionFilter.add(new BasicNameValuePair("contentType", detailBean.getContentType()));
                result = request.getLikePrograms(mContext, actionFilter, detailBean.getcontentId(), detailBean.getProductId(), 1, 6, fields, 5);

                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                    TypeToken<BaseEntity<VideoEntity.VidoeInfo>> typeToken = new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {
                    };
                    baseEntity = gson.fromJson(result, typeToken.getType());

                    if (baseEntity != null) {
                        return baseEntity;
                    }

                }
                break;
            }
            case 104: {
                HttpActions2 request = new HttpActions2(mContext);
                List<NameValuePair> actionFilter = null;
                actionFilter = new ArrayList<NameValuePair>();
                actionFilter.add(new BasicNameValuePair("contentid", detailBean.getcontentId()));
                // The same series request as case 100, but it also asks for the description,
                // image, category and length fields.
                result = request.getSeriesList(mContext, "1", 1, 1000, actionFilter, new String[] { "description", "himgM7", "categoryId", "contentId", "productId", "length" });
                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                    TypeToken<BaseEntity<SeriesBean>> typeToken = new TypeToken<BaseEntity<SeriesBean>>() {
                    };
                    baseEntity = gson.fromJson(result, typeToken.getType());

                    if (baseEntity != null) {
                        return baseEntity;
                    }

                }
                break;
            }
            // Type 105 and unknown codes send nothing and return null.
            case 105:

                break;
            default:
                break;

            }

        } catch (Exception e) {

            // Any failure, including a Gson parse error or a null detail parameter, is logged and
            // reported as code -1 with the exception's message.
            Logger.error(TAG, e.toString());
            baseEntity = new BaseEntity<Object>();
            baseEntity.setCode(-1);
            baseEntity.setMsg(e.getMessage());
        }
        return baseEntity;

    }

    @Override
    protected void onPostExecute(BaseEntity<? extends Object> result) {

        // A result with a nonzero code, such as the -1 set in the catch, returns at once.
        if (result != null && result != null && result.getCode() != 0) {
            return;
        }

    }

}
