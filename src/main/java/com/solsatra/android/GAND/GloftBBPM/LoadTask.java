/*
 * Downloads the page at the controller's urlPath into memory and stores either the bytes or an
 * error text on the controller. DialogState.status goes from LOADING to LOADED or FAILED. Each
 * chunk read posts its progress to the UI thread, and AdState.exitRequested stops the read early.
 * dismissLoading then gets the callback whether the load worked or failed.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AdController's load thread: fetches urlPath with the browser's user agent, shows the progress in
 * the dialog, then hands the result on through dismissLoading. Stops when the user leaves.
 */
final class LoadTask implements Runnable {
    private AdController controller;
    private AdCallback callback;

    LoadTask(AdController controller, AdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DialogState.status = DialogState.LOADING;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.controller.urlPath).openConnection();
            if (AdController.userAgent != null) {
                connection.setRequestProperty("User-Agent", AdController.userAgent);
            }
            InputStream in = connection.getInputStream();
            int total = connection.getContentLength();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends on exit, at end of stream, or on a zero-byte read. Bytes read before
            // an exit are still stored and marked LOADED.
            for (int n; !AdState.exitRequested && (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
                // Without a length the bar stays empty and only the size counts up
                int percent = total > 0 ? (int) (100L * data.size() / total) : 0;
                // With a length of 10000, the first 4096-byte chunk gives 40 percent. The 100L
                // keeps the product in long range for large files.
                AdController.activity.runOnUiThread(new ProgressUpdateTask(this.controller, percent, data.size()));
            }
            in.close();
            this.controller.loadedData = data.toByteArray();
            DialogState.status = DialogState.LOADED;
        } catch (IOException ex) {
            // Network and stream failures get the I/O text; any other exception, such as a
            // malformed URL, gets the general text.
            this.controller.loadError = AdController.ioErrorText;
            DialogState.status = DialogState.FAILED;
        } catch (Exception ex) {
            this.controller.loadError = AdController.exceptionText;
            DialogState.status = DialogState.FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        this.controller.dismissLoading(this.callback);
    }
}
