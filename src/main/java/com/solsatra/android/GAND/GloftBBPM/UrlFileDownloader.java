/*
 * Downloads a URL's content on a background thread into memory, writes it to an app-private file,
 * then calls DeviceInfo.notifyDownloadComplete. startDownload stores the URL and starts run, and
 * thread stays non-null until run finishes. The output file name is static, so every downloader
 * instance writes to the same file. Static helpers read a private file into a byte array and check
 * whether one can be opened.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.solsatra.android.wrapper.DeviceInfo;

public final class UrlFileDownloader
	implements Runnable
{

	public UrlFileDownloader()
	{
		url = null;
		thread = null;
		downloadedBytes = null;
	}

	public static byte[] readFileBytes(String s)
	{
		byte content[] = null;
		FileInputStream fileinputstream = null;
		try
		{
			fileinputstream = DeviceInfo.getContext().openFileInput(s);
			// The array is sized from available() and filled by a single read; if opening the file
			// throws, content stays null and null is returned.
			content = new byte[fileinputstream.available()];
			fileinputstream.read(content);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if (fileinputstream != null)
			{
				try
				{
					fileinputstream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	public static boolean fileExists(String s)
	{
		FileInputStream fileinputstream = null;
		boolean flag = false;
		try
		{
			fileinputstream = DeviceInfo.getContext().openFileInput(s);
			if (fileinputstream == null)
				return flag;
		}
		catch (FileNotFoundException exception)
		{
			return flag;
		}

		try
		{
			fileinputstream.close();
		}
		catch (Exception ignored) { }
		// Reached only when the file opened without FileNotFoundException, so true means the file
		// could be opened.
		return true;
	}

	public static void setOutputFileName(String s)
	{
		outputFileName = s;
	}

	public final void startDownload(String s)
	{
		// A call made while a download is running is ignored, because thread is only cleared at
		// the end of run.
		if (thread == null)
		{
			url = s;
			downloadedBytes = null;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public final void run()
	{
		if (!DeviceInfo.isOnline() || thread == null)
		{
			// Clearing thread here lets a later startDownload try again.
			thread = null;
			return;
		}
		HttpURLConnection httpurlconnection = null;
		InputStream inputstream = null;
		BufferedInputStream bufferedinputstream = null;
		try
		{
			httpurlconnection = (HttpURLConnection)(new URL(url)).openConnection();
			inputstream = httpurlconnection.getInputStream();
			bufferedinputstream = new BufferedInputStream(inputstream);
			byte buffer[] = new byte[1024];
			int j;
			// Append every chunk read to the downloaded data.
			while ((j = bufferedinputstream.read(buffer)) != -1)
			{
				// Each chunk grows the array by copying; for example, reads of 1024 then 300 bytes
				// give arrays of 1024 then 1324 bytes.
				if (downloadedBytes == null)
				{
					downloadedBytes = new byte[j];
					System.arraycopy(buffer, 0, downloadedBytes, 0, j);
				} else
				{
					byte merged[] = new byte[downloadedBytes.length + j];
					System.arraycopy(downloadedBytes, 0, merged, 0, downloadedBytes.length);
					System.arraycopy(buffer, 0, merged, downloadedBytes.length, j);
					downloadedBytes = merged;
				}
			}

			FileOutputStream fos = null;
			try
			{
				fos = DeviceInfo.getContext().openFileOutput(outputFileName, DeviceInfo.getContext().MODE_PRIVATE);
				fos.write(downloadedBytes);
			}
			catch (Exception writeException)
			{
				writeException.printStackTrace();
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (Exception closeException)
					{
						closeException.printStackTrace();
					}
				}
			}

			// Write errors are caught above, so this notification still runs after a failed write.
			DeviceInfo.notifyDownloadComplete();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			try
			{
				if (bufferedinputstream != null)
					bufferedinputstream.close();
				if (inputstream != null)
					inputstream.close();
				if (httpurlconnection != null)
					httpurlconnection.disconnect();
			}
			catch (IOException ioexception)
			{
				ioexception.printStackTrace();
			}
		}
		thread = null;
	}

	private String url;
	private Thread thread;
	private byte downloadedBytes[];
	private static String outputFileName = null;
}
