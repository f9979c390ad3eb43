package com.zalvafen.sdk_auth_ui.ui;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The check box of the SDK's dialogs, built in code with the default check box style.
 */
public class CheckBoxDF extends CheckBox {

    public CheckBoxDF(Context context) {
        super(context);
    }
}
