/*
 * Handles push broadcasts: for action 10001 it stores the task and message ids in shared static
 * fields, parses the payload JSON into a MessageBean, and passes it to a NotifyHandler as a
 * status-bar message. It then reports feedback code 90001 when both ids exist and appends the
 * payload to a static log.
 */
package com.zalvafen.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.common.PushMessageIds;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.utils.LogUtil;

/**
 * 接收个推消息
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

	public static String TAG = GeTuiPushReceiver.class.getSimpleName();
	/** 保存收到的透传消息 */
	public static StringBuilder payloadLog = new StringBuilder();
	@Override      
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtil.debug(TAG, "onReceive() action=" + intent.getAction());
		// Only action 10001 is handled; every other value falls to default and does nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			try{
				// 获取透传(payload)数据
				PushMessageIds.taskId = bundle.getString("taskid");
				// These ids live in static fields, so other code can read them later, and each new
				// message overwrites them.
				PushMessageIds.messageId = bundle.getString("messageid");
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// Bytes are decoded with the platform default charset.
					String data = new String(payload);
					LogUtil.debug(TAG, "receiver payload : " + data);

					LogUtil.debug(TAG,"taskId: " + PushMessageIds.taskId +" msgId: " + PushMessageIds.messageId);
					if(!(TextUtils.isEmpty(data))){
						NotifyHandler messageHandler = new NotifyHandler(context);

						Gson gson=new Gson();
						MessageBean mMessageBean= gson.fromJson(data, new TypeToken<MessageBean>(){}.getType());
						
						Message msg = new Message();
						msg.what = NotifyHandler.MSG_STATUS_BAR;
						msg.obj = mMessageBean;

						messageHandler.sendMessage(msg);
						// 上报报文
						if (!TextUtils.isEmpty(PushMessageIds.taskId) && !TextUtils.isEmpty(PushMessageIds.messageId)) {
							boolean result = PushManager.getInstance().sendFeedbackMessage(context, PushMessageIds.taskId, PushMessageIds.messageId, 90001);
							LogUtil.info(TAG,"sendFeedbackMessage: " + result);
						}
					} 
					// The payload is logged even when it is empty, one line per message.
					payloadLog.append(data);
					payloadLog.append("\n");
				}
			}catch(Exception e){
				// A malformed payload throws inside the try and skips the notification, feedback
				// and logging.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
