/*
 * Runs a program search behind a cancelable loading dialog and hands the results to
 * SearchActivity. doInBackground reads paging, keyword and product ID from the input Bundle and
 * queries the server only when the context is a SearchActivity. It keeps items whose content mode
 * is 1 and writes them, with the server's total, back into that same Bundle. onPostExecute
 * dismisses the dialog and, from any other context, starts SearchActivity with the Bundle as
 * extras. Server errors, cancellation and an early dismissal all call clearState on a
 * SearchActivity context.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;

public class SearchAsyncTask extends AsyncTask<Bundle, Integer, Bundle> {

    private final String TAG = SearchAsyncTask.class.getSimpleName();

    private LoadingDialog progressDialog;

    private Context context;

    public SearchAsyncTask(Context context) {
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        progressDialog.show();

        progressDialog.setCancelable(true);
        // The dismiss listener is attached only for a SearchActivity context; from elsewhere,
        // closing the dialog does not cancel the task.
        if(SearchActivity.class.isInstance(context)) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a dismissal before the task has finished cancels it and resets the
                    // activity's state.
                    if (getStatus().compareTo(Status.FINISHED) != 0) {
                        cancel(true);
                        if (SearchActivity.class.isInstance(context)) {
                            ((SearchActivity) context).clearState();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        // A null Bundle is returned as null, which onPostExecute turns into cancel(true).
        Bundle bundle = params[0];
        if(bundle == null) {
            bundle = null;
        } else {
            // Keys that are absent read as 0 for the paging values and null for the strings.
            int pno = bundle.getInt("pno");
            int psize = bundle.getInt("psize");
            String keyword = bundle.getString("keyword");
            String productId = bundle.getString("productId");
            String jsonData;
            VideoEntity videoEntity;
            try {

                jsonData = "";
                // From any other context jsonData stays empty and no request is sent; the
                // productId filter is added only when productId is non-empty.
                if(SearchActivity.class.isInstance(context))
                    jsonData = new HttpActions2(context).programSearch(context, keyword, pno, psize, TextUtils.isEmpty(productId) ? null : Collections.singletonList(new BasicNameValuePair("productId", productId)), VideoEntity.VidoeInfo.VideoBean.getOtherAttrForMovie());
                Logger.debug(TAG, "json = " + jsonData);

                videoEntity = JsonParser.getInstance().parseVideoEntity(jsonData);
                Logger.info(TAG, "videoEntity=" + videoEntity.toString());


                ArrayList<VideoEntity.VidoeInfo.VideoBean> searchResultList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();

                for(VideoEntity.VidoeInfo.VideoBean videoBean:videoEntity.getInfo().getData()){
                    // Items with another content mode are dropped but still logged: with 10
                    // results of which 3 have mode 1, the list holds 3 while searchTotalCount
                    // keeps the server's total.
                    if(1 == videoBean.getContentMode()){
                        searchResultList.add(videoBean);
                    }
                    Logger.info(TAG,"contentMode=" + videoBean.getContentMode());
                }

                // Results go into the input Bundle, so pno, psize and keyword travel with them
                // into the activity's extras.
                bundle.putParcelableArrayList("SearchResultList", searchResultList);
                bundle.putInt("searchTotalCount", videoEntity.getInfo().getTotal());
            } catch (ApiException e) {
                e.printStackTrace();
                // On an API failure the Bundle carries statusCode and msg instead of results.
                bundle.putInt("statusCode", e.getCode());
                bundle.putString("msg", e.getMessage());
            }
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle jsonBundle) {
        super.onPostExecute(jsonBundle);

        if (progressDialog != null) progressDialog.dismiss();

        // A null Bundle cancels the task; otherwise a present, nonzero statusCode marks a
        // server-side error, and a missing key reads as no error.
        if (jsonBundle == null) {
            cancel(true);
        } else {
            //服务侧报错
            if(jsonBundle.containsKey("statusCode") && jsonBundle.getInt("statusCode") != 0) {
                if(SearchActivity.class.isInstance(context)){
                    ((SearchActivity) context).clearState();
                }
                Logger.warn(TAG, "msg");
                if (926 != jsonBundle.getInt("statusCode")) {
                }
                // Execution continues after cancel(true), so the launch code below still runs for
                // an error Bundle.
                cancel(true);
            }

            jsonBundle.getParcelableArrayList("SearchResultList");
            if(jsonBundle != null){
                // A SearchActivity context gets no new activity here; only other callers launch
                // one, passing the whole Bundle as extras.
                if(!SearchActivity.class.isInstance(context)) {
                    Intent siganirtTestActivity = new Intent().setClass(context, SearchActivity.class);
                    siganirtTestActivity.putExtras(jsonBundle);
                    context.startActivity(siganirtTestActivity);
                }

            } else {
                new MessageToast(context).show(null, "No Data!", context.getString(R.string.ok), null);
            }
        }
    }

    /**
     * Runs instead of onPostExecute when the task was cancelled before it completed; it closes the
     * dialog and resets a SearchActivity's state.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.warn(TAG, "--> onCancelled");
        if (progressDialog != null) progressDialog.dismiss();
        if (SearchActivity.class.isInstance(context)) {
            ((SearchActivity) context).clearState();
        }
    }

}
