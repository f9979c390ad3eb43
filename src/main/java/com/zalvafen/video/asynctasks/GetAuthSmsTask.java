/*
 * Downloads the SMS verification content from a fixed OMS path, selects the entry for the ID given
 * as the first argument, and posts it to the host activity's handler.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.zalvafen.video.FindPasswordByPhoneNumberActivity;
import com.zalvafen.video.OneKeyRegisterSuccessByPhoneNumberActivity;
import com.zalvafen.video.UnionPayMonthlyActivity;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;

/**
 * 获取短信验证码任务
 *  通过后台获取短信验证码信息并传递给展示界面
 */
public class GetAuthSmsTask extends AsyncTask<String, Integer, SMSAuthEntity> {

	
	/** 上下文环境对象 */
	private Context context;

	public GetAuthSmsTask(Context context) {

		this.context = context;
	}

	@Override
	protected SMSAuthEntity doInBackground(String... params) {
		// params[0] is the ID that parseSmsAuth uses to pick the entry out of the reply.
		String id = params[0];
		try {

			String result = new HttpActions2(context).getOmsIndexByPath(context, "/clt4/4G/2015ak4g/dxyzm/index.json");
			LogUtil.debug("OneKeyRegisterSuccessByPhoneNumberActivity", "json ==" + result);
			ResponseParser parser = new ResponseParser();
			return parser.parseSmsAuth(result, id);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		// Reached only when an ApiException was caught; the null result makes onPostExecute send
		// nothing.
		return null;
	}

	@Override
	protected void onPostExecute(SMSAuthEntity result) {
		super.onPostExecute(result);
		// Each of the three supported hosts gets a Message with what 0 and the entity as obj on
		// its own handler; any other context type is ignored.
		if (result != null) {
			if (context instanceof FindPasswordByPhoneNumberActivity) {
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				((FindPasswordByPhoneNumberActivity) context).smsHandler.sendMessage(message);
			} else if (context instanceof OneKeyRegisterSuccessByPhoneNumberActivity) {
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				((OneKeyRegisterSuccessByPhoneNumberActivity) context).smsHandler.sendMessage(message);
			} else if (context instanceof UnionPayMonthlyActivity) {
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				((UnionPayMonthlyActivity) context).messageHandler.sendMessage(message);
			}
		}
	}
}
