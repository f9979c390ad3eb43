/*
 * Builds an error message from a Response by filling the error_no_refresh pattern with the
 * response message and code. It shows that message either as a one-button DialogFragment or as a
 * short Toast. The dialog path keeps the last dialog it created in a field, so dismissDialog needs
 * showErrorDialog or show to have run first.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;

public class ErrorDialogHelper {

	public DialogFragment dialog = null;
	public Context context;

	public ErrorDialogHelper(Context context) {
		this.context = context;
	}

    /**
     * 显示错误对话框
     */
	public void showErrorDialog(FragmentManager fragmentManager,
			Response response) {
        dialog = new DialogFragment();
        // This final copy lets the button listener dismiss exactly this dialog, even if a later
        // call replaces the field.
        final DialogFragment shownDialog = dialog;
        dialog.setTitle(context.getString(R.string.dialog_title_error));

        String pattern = context.getString(R.string.error_no_refresh);
        String msg = response.getMsg();
        // Only the exact message "6001" is swapped for the cancel-pay text; any other message,
        // including null, goes into the pattern unchanged.
        if (msg != null && !TextUtils.isEmpty(msg) && msg.equals("6001")){
            msg = context.getString(R.string.cancel_pay);
        }
        String message = String.format(pattern, msg, response.getCode());

        dialog.setContent(message);
        dialog.setButton(1, "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
            }
        });
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, "errorDialog");
        // The commit is skipped once the manager is destroyed; commitAllowingStateLoss lets it go
        // ahead after state has been saved.
        if (!fragmentManager.isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
	}
	
	/** Same as showErrorDialog. */
	public void show(FragmentManager fragmentManager, Response response) {
		showErrorDialog(fragmentManager, response);
	}

	public void showErrorToast(Response response) {
		String pattern = context.getString(R.string.error_no_refresh);
        // Here the raw message is used, with no "6001" substitution.
        String message = String.format(pattern, response.getMsg(), response.getCode());
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

}
