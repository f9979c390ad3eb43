// Stand-in for Tencent's QQ connect SDK (com.tencent.tauth), which no registry serves. A share is
// handed to QQ's launcher activity when QQ is installed, and QQ's answer goes to the listener that
// shareToQQ was given (RESULT_OK: done, otherwise cancelled), through a fragment without a view that
// the SDK adds to the sharing activity to receive it; without QQ the listener hears an error.
package com.tencent.tauth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    private static final String QQ = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private IUiListener pending;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return context == null ? null : new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(QQ);
        if (launch == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        pending = listener;
        launch.putExtras(params);
        launch.putExtra("app_id", appId);
        AnswerFragment answer = new AnswerFragment();
        answer.tencent = this;
        activity.getFragmentManager().beginTransaction().add(answer, "tencent_qq_answer").commitNowAllowingStateLoss();
        answer.startActivityForResult(launch, REQUEST_QQ_SHARE);
    }

    /** Receives QQ's answer in the sharing activity and hands it on to onActivityResult. */
    public static class AnswerFragment extends Fragment {
        Tencent tencent;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (tencent != null) {
                tencent.onActivityResult(requestCode, resultCode, data);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_SHARE || pending == null) {
            return false;
        }
        IUiListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data != null && data.getExtras() != null ? data.getExtras() : new Bundle());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
