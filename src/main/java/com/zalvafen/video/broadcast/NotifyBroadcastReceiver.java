package com.zalvafen.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.video.service.TYSXService;

/**
 * Woken by the repeating push alarm ({@link com.zalvafen.video.notification.NotifyHandler#scheduleAlarm}):
 * has the background service fetch new push messages.
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent poll = new Intent(context, TYSXService.class);
        poll.setAction(TYSXService.ACTION_POLL_PUSH);
        context.startService(poll);
    }
}
