package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;

import javax.microedition.lcdui.Alert;

/**
 * The menu's download: saves what was loaded under the file name and tells the user how it went.
 */
final class DownloadNotice implements AdCallback {
    private Activity activity;
    private String fileName;

    DownloadNotice(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(byte[] data) {
        GLLib.saveRecord(this.fileName, data);
        show(this.activity.getString(R.string.string_download_finish_dialog_successfull));
    }

    @Override
    public void onError(String message) {
        show(message);
    }

    private void show(String message) {
        Alert dialog = new Alert(this.activity);
        dialog.setTitle(this.activity.getString(R.string.MIDlet_Name));
        dialog.setMessage(message);
        dialog.show();
    }
}
