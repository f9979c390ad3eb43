/*
 * Posts a chosen answer on a plain background thread and passes the server's explanation to a
 * Handler. The request carries the question, answer and rID values, plus the UUID from AppState.
 * The response stream is parsed by AnswerResult, whose static resultId and resultDesc fields are
 * then copied into a Message. No message is sent when the request fails, so the caller gets no
 * callback in that case.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvafen.video.R;
import com.zalvafen.video.a.AnswerResult;
import com.zalvafen.video.d.HttpRequester;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 点击答案获取答案解析并显示
 */
public class AnswerGet extends Thread {
	private Context context;
	private Handler handler;
	private String questionID;
	private String AnswerID;
	private String rID;

	public AnswerGet(Context context, Handler handler, String questionID, String AnswerID, String rID) {
		this.context = context;
		this.handler = handler;
		this.questionID = questionID;
		this.AnswerID = AnswerID;
		this.rID = rID;
	}

	/**
	 * Runs on its own thread and posts to handler with what 215 only when both resultId and resultDesc
	 * are non-empty.
	 */
	@Override
	public void run() {
		String postUrl = context.getString(R.string.question_answer_post_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("questionID", questionID));
		params.add(new BasicNameValuePair("AnswerID", AnswerID));
		params.add(new BasicNameValuePair("rID", rID));
		params.add(new BasicNameValuePair("UUID", AppState.getInstance().getUuid()));

		InputStream is = null;
		// An ApiException leaves is null, which skips the parsing block instead of ending the
		// thread with an error.
		try {
			is = HttpRequester.getInstance(context).post(postUrl, params);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (is != null) {
			AnswerResult.parse(is);
			AnswerResult.clear();
			if (!TextUtils.isEmpty(AnswerResult.resultId) && !TextUtils.isEmpty(AnswerResult.resultDesc)) {
				Message msg = new Message();
				// The Bundle repeats the question and answer ids next to the two result fields.
				msg.getData().putString("questionID", questionID);
				msg.getData().putString("AnswerID", AnswerID);
				msg.getData().putString("answer_resultID", AnswerResult.resultId);
				msg.getData().putString("answer_resultDesc", AnswerResult.resultDesc);
				msg.what = 215;
				handler.sendMessage(msg);
			}
		}
	}
}
