/*
 * Fetches the existing questions and answers for one piece of content on a background thread. run
 * posts the content ID and the app's UUID to the endpoint named in string resources, then hands
 * the response stream to QuestionParser. If parsing left at least one question, it sends message
 * 214 to the handler one second later. Nothing is returned: the results stay in QuestionParser's
 * static questions list, which the handler's owner has to read.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvafen.video.R;
import com.zalvafen.video.parser.QuestionParser;
import com.zalvafen.video.net.NetworkClient;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ClassName QustionsGet
 * Description：获取该影片已有的问题及答案列表
 */

public class QustionsGet extends Thread {
    private final String TAG = QustionsGet.class.getSimpleName();
    private Context context;
    private Handler handler;
    private String contentId;
    public QustionsGet(Context context, Handler handler, String contentId) {
        this.context = context;
        this.handler = handler;
        this.contentId = contentId;

    }

    @Override
    public void run() {
        Logger.debug(TAG,"run contentId = "+contentId);
        // A null or empty content ID ends the thread with no request and no message.
        if (!TextUtils.isEmpty(contentId)) {
            String spname = context.getString(R.string.question_list_get_url);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("contentID", contentId));
            params.add(new BasicNameValuePair("UUID", AppState.getInstance().getUuid()));
            InputStream ins = null;
            // A failed post is only printed, so ins stays null, nothing is parsed and the handler
            // gets no message.
            try {
                ins = NetworkClient.getInstance(context).post(spname, params);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            Logger.debug(TAG,"(null != ins) = "+(null != ins));

            if (null != ins) {
                QuestionParser.parse(ins);
                // An empty question list also sends nothing, so the handler sees the same silence
                // as after a failed request.
                if (QuestionParser.questions.size() > 0) {
                    handler.sendEmptyMessageDelayed(214, 1000);
                }
            }
        }
    }
}
