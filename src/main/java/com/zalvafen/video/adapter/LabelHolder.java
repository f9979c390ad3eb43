/*
 * Holds one TextView reference, for caching a looked-up child view.
 */
package com.zalvafen.video.adapter;

import android.widget.TextView;

class LabelHolder {
    TextView label;

}
