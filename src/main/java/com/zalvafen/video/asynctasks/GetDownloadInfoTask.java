/*
 * Resolves download details for one content item and either hands the parsed video variants to a
 * listener or starts a download of the first variant. doInBackground calls
 * HttpActions2.getDownloadInfo with "contentId", "ptype", "optional" and an optional "indexid"
 * from the first Bundle. It returns a Bundle with the content id, code and msg, plus the title and
 * the raw response JSON on success. onPostExecute parses that JSON into Videos through getVideos.
 * If a listener was set it receives the list; otherwise a DownloadInfo is built and passed to
 * DownloadHelper.prepareDownload. Failures end in toasts.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.video.R;
import com.zalvafen.video.download2.DownloadHelper;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDownloadInfoTask extends
        AsyncTask<Bundle, Object, Bundle> {

    /**
     * The listener is read only in onPostExecute, so it has to be set before the task completes.
     * When it is null, the task starts the download itself.
     */
    public void setOnGetDownloadInfo(
            OnGetDownloadInfo mOnGetDownloadInfo) {
        this.mOnGetDownloadInfo = mOnGetDownloadInfo;
    }

    private OnGetDownloadInfo mOnGetDownloadInfo;
    private static final String TAG = GetDownloadInfoTask.class.getSimpleName();
    private Context context;
    public GetDownloadInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        // A null result makes onPostExecute show the no_resolution_url toast.
        if (params == null || params.length < 1) {
            return null;
        }

        Bundle bundle = params[0];
        String contentId = bundle.getString("contentId");
        String ptype = bundle.getString("ptype");
        String optional = bundle.getString("optional");
        String indexId = null;
        // Only the lowercase key "indexid" is read. Without it, null is passed to getDownloadInfo.
        if (bundle.containsKey("indexid")) {
            indexId = bundle.getString("indexid");
        }

        Bundle result = new Bundle();
        // Stored first so that every non-null result carries the content id, error results
        // included.
        result.putString("contentId", contentId);

        try {
            String json = new HttpActions2(context).getDownloadInfo(context, contentId, ptype, null, optional, indexId);
            LogUtil.info("123GetDownloadinfo69","json="+json);
            // A null response is handled like missing parameters: null result and the
            // no_resolution_url toast.
            if(json == null){
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            result.putInt("code", code);
            result.putString("msg", msg);

            // A nonzero code returns only the code and msg, which onPostExecute shows as a toast.
            if (code != 0) {
                return result;
            } else {
                // With code 0 and no "info", the result has neither "json" nor "title".
                // onPostExecute then takes the success branch with getVideos(null) returning null,
                // so the listener gets null or the no_resolution_url toast appears.
                if (jsonObject.isNull("info")) {
                    return result;
                }
                // "info" is read as a string and parsed again. A missing "title" throws
                // JSONException, which adds "error". The whole response is kept under "json" so
                // onPostExecute can parse the video list on the UI thread.
                JSONObject dataObject = new JSONObject(jsonObject.getString("info"));
                String title = dataObject.getString("title");
                result.putString("title", title);
                result.putString("json", json);
            }
        } catch (ApiException e) {
            // If the HTTP call throws, "code" was never stored and reads as 0 in the error toast.
            result.putString("error", e.toString());
            LogUtil.error(TAG, e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            result.putString("error", e.toString());
            LogUtil.error(TAG, e.toString());
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Re-parses the stored response: the top-level "info" string, then its "videos" array, with
     * each element mapped to Videos by Gson. It returns null for null or unparseable JSON, a
     * missing "info" or a missing "videos" array. Elements that fail to map are skipped, so the
     * list can be shorter than the array or empty.
     */
    private List<Videos> getVideos(String json) {
        if (json == null) {
            return null;
        }

        JSONObject info = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            if (!jsonObject.isNull("info")) {
                info = new JSONObject(jsonObject.getString("info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (info == null){
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = info.getJSONArray("videos");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Videos> videos = null;
        if (jsonArray != null) {
            videos = new ArrayList<Videos>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Videos video = new Gson().fromJson(jsonArray.get(i).toString(), Videos.class);
                    videos.add(video);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return videos;
    }



    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);

        if (result == null) {
            new MessageToast(context).show(
                    context.getString(R.string.no_resolution_url), Toast.LENGTH_LONG);
            return;
        }
        // Checked before the code, so an exception is reported even when code 0 had already been
        // stored.
        if (result.containsKey("error")) {
            new MessageToast(context).show(
                    "code:" + result.getInt("code") + ";msg:"
                            + result.getString("msg") + ";error:"
                            + result.getString("error"), Toast.LENGTH_SHORT);
        } else if (result.getInt("code") != 0) {
            new MessageToast(context).show(
                    "code:" + result.getInt("code") + ";msg:"
                            + result.getString("msg"), Toast.LENGTH_SHORT);
        } else {
            List<Videos> videos = getVideos(result.getString("json"));
            String title = result.getString("title");
            String contentId = result.getString("contentId");

            // The listener gets the list as it is, which may be null or empty; this branch shows
            // no toast.
            if(mOnGetDownloadInfo != null){
                mOnGetDownloadInfo.onCompleted(videos,contentId,title);
            }else{


                if (videos == null || videos.isEmpty()) {
                    new MessageToast(context).show(
                            context.getString(R.string.no_resolution_url), Toast.LENGTH_LONG);
                    return;
                }
                Bundle info = new Bundle();
                info.putString("contentName", title);
                info.putInt("contentType", 0);
                // videos has at least one element here, so the first one is used.
                info.putString("contentUrl", videos.get(0).getPlayUrl());
                info.putString("contentId", contentId);

                // The Bundle keys contentName, contentType, contentUrl and contentId feed the
                // DownloadInfo. The last argument to prepareDownload is this class's name as a
                // string.
                DownloadInfo downloadInfo = new DownloadInfo(
                        context, info);
                DownloadHelper.prepareDownload(context, downloadInfo, null,
                        "GetDownloadInfoTask");

            }

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
	
    /*
     * video下载info类
	 */

    public class Info{
        public List<Videos> videos;
        public String title;
    }

    /**
     * Callback used by onPostExecute when set. onCompleted runs on the UI thread with the parsed
     * variants, the content id and the title.
     */
    public interface OnGetDownloadInfo{
        void setresolution(String resolution,int rateTypeID);
        void onCompleted(List<Videos> videos,String contentId,String title);
    }

    /**
     * Gson fills instances from the "videos" array elements, so the private field names must match
     * the JSON keys.
     */
    public class Videos {
        public static final String GAOQING = "高清";
        public static final String BIAOQING = "标清";
        public static final String LIUCHANG = "流畅";
        public static final String YUANHUA = "原画";
        public static final String CHAOQING = "超清";
        private String qualityid;// qualityid
        private String vid;// video id
        private String quality;// quality
        private int length;// duration
        private String playUrl;// url
        private String resolution;

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        /**
         * The label is computed from qualityid each time, not taken from the value stored by
         * setResolution. For example, "8" gives GAOQING, and both 2 and 4 give BIAOQING. A null or
         * non-numeric qualityid leaves -1, so it returns null, as does any unlisted number.
         */
        public String getResolution() {
            int currentQuality = -1;
            try {
                currentQuality = Integer.parseInt(qualityid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (currentQuality) {
                case 1:
                    return LIUCHANG;
                case 2:
                    return BIAOQING;
                case 4:
                    return BIAOQING;
                case 8:
                    return GAOQING;
                case 16:
                    return CHAOQING;
                case 4096:
                    return YUANHUA;
                default:
                    return null;
            }
        }

        public String getQualityid() {
            return qualityid;
        }

        public void setQualityid(String qualityid) {
            this.qualityid = qualityid;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        /**
         * resolution is left out of this string.
         */
        @Override
        public String toString() {
            return "Videos [qualityid=" + qualityid + ", vid=" + vid
                    + ", quality=" + quality + ", length=" + length
                    + ", playUrl=" + playUrl + "]";
        }

    }
}
