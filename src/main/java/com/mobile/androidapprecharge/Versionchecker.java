/*
 * Checks in the background, through the Play app-update service, whether a newer build of this app
 * is available. If one is, it offers a dialog on the main thread whose Update button opens the
 * app's store page. Any failure during the check counts as no update, so nothing is shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

/** Asks the app-update service whether a newer version is out and, if so, offers the store page. */
public class Versionchecker extends AsyncTask<String, String, Boolean> {
    private String currentVersion;
    private Context context;

    public Versionchecker(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Tasks.await blocks this worker thread until the update info arrives; it cannot be
            // called on the main thread, which is why the check sits in doInBackground.
            AppUpdateInfo info = Tasks.await(AppUpdateManagerFactory.create(context).getAppUpdateInfo());
            return info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean updateAvailable) {
        if (!updateAvailable) {
            return;
        }
        try {
            // The dialog needs a context that can show windows, such as a running activity; if
            // showing it throws, the error is logged and no prompt appears.
            new AlertDialog.Builder(context)
                    .setTitle("Update available")
                    .setMessage("A new version of the app is available (installed: " + currentVersion + ").")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The market: scheme needs an installed app that handles it; when
                                // none does, startActivity throws and the catch only logs it.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
