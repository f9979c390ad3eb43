/*
 * Declares two callbacks, each given the View that triggered its action.
 */
package com.zalvafen.video.adapter;

import android.view.View;

public interface ViewCallback {
    void onFirstAction(View v);
    void onSecondAction(View v);
}
