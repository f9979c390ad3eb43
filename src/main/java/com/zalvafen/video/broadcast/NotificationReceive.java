package com.zalvafen.video.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;

/**
 * Opens what a tapped notification or message points to ("static_click"), or brings the audio
 * player's app back ("loginform" = {@link MediaBaseApplication#tag}). While no page of the app is
 * open the app is started; it keeps the pending click and sends this broadcast again once its
 * home page is up.
 */
public class NotificationReceive extends BroadcastReceiver {
    public static final String ACTION = "com.zalvafen.video.NotificationReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        StaticClick click = intent.getParcelableExtra("static_click");
        if (click != null) {
            AppState.getInstance().setStaticClick(click);
        }
        boolean fromAudio = MediaBaseApplication.tag.equals(intent.getStringExtra("loginform"));
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top == null) {
            Intent launch = new Intent(context, LoadingActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (fromAudio) {
                launch.putExtra("loginform", MediaBaseApplication.tag);
            }
            context.startActivity(launch);
            return;
        }
        if (fromAudio) {
            Intent front = new Intent(context, top.getClass());
            front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(front);
        }
        StaticClick pending = AppState.getInstance().getStaticClick();
        if (pending != null) {
            AppState.getInstance().setStaticClick(null);
            pending.dealWithClickType(top, null);
        }
    }
}
