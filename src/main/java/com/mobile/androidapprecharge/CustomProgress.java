/*
 * Keeps one lazily created instance that owns at most one progress dialog at a time. showProgress
 * builds a new untitled dialog on the given context with the message and cancel setting, and
 * hideProgress closes it and drops the reference.
 */
package com.mobile.androidapprecharge;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/** One progress dialog shared by the whole app. */
public class CustomProgress {
    private static CustomProgress customProgress;
    private Dialog mDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closing first means a second call replaces the old dialog instead of stacking two on
        // screen.
        hideProgress();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.progress_bar_dialog);
        TextView progressText = mDialog.findViewById(R.id.progress_text);
        progressText.setText(message);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so calling hideProgress again does
        // nothing.
        mDialog = null;
    }
}
