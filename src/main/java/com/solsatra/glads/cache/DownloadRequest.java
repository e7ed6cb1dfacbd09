/*
 * Holds one HTTP request's inputs and result, while a DownloadThread does the work and reports
 * progress through the volatile state field. Callers poll isPending and isFailed, then read
 * responseBytes.
 */
package com.solsatra.glads.cache;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class DownloadRequest
{
    /**
     * 0 means connecting, 1 reading the body, 2 an exception, 3 a status other than 200 or 202,
     * and 4 done. A request not yet started also reads 0 and so counts as pending.
     */
    volatile int state;
    volatile byte responseBytes[];
    String errorMessage;
    String url;
    String postBody;
    int timeoutSeconds;
    private Thread thread;
    private HttpURLConnection connection;
    OutputStream output;
    InputStream input;
    private boolean started;

    DownloadRequest(String _url, String _postBody, int _timeoutSecond)
    {
        if(_url != null && !_url.equals(""))
        {
            url = _url;
            postBody = _postBody;
            timeoutSeconds = _timeoutSecond;
            started = false;
        }
    }

    /**
     * Launches the thread only on the first call; later calls return at once.
     */
    public final void start()
    {
        if(started)
            return;
        started = true;
        thread = new DownloadThread(this);
        thread.start();
    }

    /**
     * Called from the thread's finally block, so the streams are closed and
     * DeviceInfo.onRequestFinished runs once per attempt, whether it succeeded or failed.
     */
    public final void release()
    {
        closeQuietly(input);
        closeQuietly(output);
        input = null;
        connection = null;
        thread = null;
        DeviceInfo.onRequestFinished();
    }

    private static void closeQuietly(Closeable c)
    {
        if(c == null)
            return;
        try
        {
            c.close();
        }
        catch(IOException e)
        {
        }
    }

    public final boolean isPending()
    {
        return state == 0 || state == 1;
    }

    public final boolean isFailed()
    {
        return state == 2 || state == 3 || state == 5;
    }
}
