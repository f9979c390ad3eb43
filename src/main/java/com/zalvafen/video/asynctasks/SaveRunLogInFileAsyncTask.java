/*
 * Writes a log text to one of the app's private files, off the UI thread. The caller passes a
 * Bundle with the keys exception_filename and exception_log, and the task always yields null.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.video.utils.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save run Log In local File
 */
public class SaveRunLogInFileAsyncTask extends AsyncTask<Bundle, Integer, Bundle> {
    private Context context;

    public SaveRunLogInFileAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        // Only the first Bundle is used, and a null one means nothing is written.
        Bundle bye = params[0];
        if (bye != null) {
            String filename = bye.getString("exception_filename");
            String log = bye.getString("exception_log");
            FileOutputStream fos = null;
            Logger.debug("uncatchException", " ---> savelog");
            try {
                // MODE_PRIVATE replaces any existing file of the same name, so each call keeps
                // only the latest log under that name.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                Logger.debug("uncatchException", "saveRunLogInFile " + filename + "->\n" + log);
                fos.write(log.getBytes());
                Logger.debug("uncatchException", "write success" + filename);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Every failure is only printed and not rethrown, so the caller never learns
                // whether the write worked.
                e.printStackTrace();
            } finally {
                // This close matters when write threw; after the close above succeeded, a second
                // close has no effect.
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
            }
        }
        return null;
    }




}
