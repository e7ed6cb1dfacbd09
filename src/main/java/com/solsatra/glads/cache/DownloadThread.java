/*
 * Performs one DownloadRequest on its own thread: it opens the connection, sends the body when
 * there is one, reads the whole response into memory and records the outcome in the request's
 * state. The request's release runs last, in every case.
 */
package com.solsatra.glads.cache;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread
{
    private DownloadRequest request;

    DownloadThread(DownloadRequest _request)
    {
        super();
        request = _request;
    }

    @Override
    public final void run()
    {
        try{
            request.state = 0;
            URL url = new URL(request.url);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // An empty or null body makes a GET; anything else is sent as a POST body.
            if(request.postBody == null || request.postBody.equals("")){
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            }
            else{
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
            // Both timeouts use the request's seconds, so 20 gives 20000 ms to connect and 20000
            // ms per read.
            connection.setConnectTimeout(request.timeoutSeconds * 1000);
            connection.setReadTimeout(request.timeoutSeconds * 1000);

            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Charset", "UTF-8");
            if(connection.getRequestMethod().equals("POST"))
            {
                request.output = connection.getOutputStream();
                request.output.write(request.postBody.getBytes());
                request.output.flush();
            }
            int status = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            // Only 200 and 202 count as success. State 1 is set before the body is read, so
            // pollers keep seeing the request as pending.
            if(status == 200 || status == 202)
            {
                request.state = 1;
                request.input = connection.getInputStream();
                Thread.yield();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int reading = 0;
                byte buffer[] = new byte[1024];

                // Reads in 1 KB chunks until the end of the stream.
                do
                {
                    if (reading == -1)
                        break;
                    reading = request.input.read(buffer, 0, 1024);
                    if (reading == -1)
                        break;
                    byteArrayOutputStream.write(buffer, 0, reading);
                } while(true);

                // responseBytes is written before state becomes 4, and both fields are volatile,
                // so a caller that sees state 4 also sees the bytes.
                request.responseBytes = byteArrayOutputStream.toByteArray();
                request.state = 4;
                byteArrayOutputStream.reset();
                return;
            }
            else
            {
                // Any other status is a failure carrying the server's message.
                request.state = 3;
                request.errorMessage = responseMessage;
                return;
            }
        }
        catch(Exception exception)
        {
            // Any exception, a timeout included, leaves state 2.
            exception.printStackTrace();
            request.state = 2;
            return;
        }
        finally
        {
            request.release();
        }
    }


}
