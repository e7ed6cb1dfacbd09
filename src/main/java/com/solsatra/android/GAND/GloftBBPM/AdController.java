/*
 * Sets up one ad download and its progress dialog. The constructor stores the activity in a static
 * field and resets the dismissal and exit flags. It then applies an optional language override,
 * queues the dialog onto the UI thread and caches the localized error texts. loadUrl either queues
 * ErrorTask when offline or starts LoadTask on its own thread. dismissLoading later closes the
 * dialog and queues FinishTask, unless the user already dismissed it. The static fields are shared
 * by every instance and every task, so a new controller replaces the activity the others see.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.Locale;

public final class AdController
{
  public static boolean dismissed = false;
  public static String exceptionText = null;
  public static boolean loadingFlag = false;
  /**
   * Overwritten by each constructor; applyLocale and the UI-thread tasks read it, so it must be
   * set before they run.
   */
  public static Activity activity;

  /**
   * When null, applyLocale leaves the device locale untouched.
   */
  public static String language = null;

  public static String networkErrorText = null;

  public static String ioErrorText = null;

  static WebView userAgentView = null;

  public static boolean progressCancelable = true;

  static String userAgent = null;
  /**
   * Assigned later on the UI thread by CreateProgressDialogTask, so it can still be null when
   * dismissLoading runs.
   */
  DownloadProgressDialog progressDialog = null;
  String urlPath = "";
  String pendingUrl = "";
  // What LoadTask read, or why it failed; FinishTask hands one on
  byte[] loadedData = null;
  String loadError = null;

  AdController(Activity hostActivity, boolean flag)
  {
    activity = hostActivity;
    // A new load: the last one's dismissal and exit choice no longer apply
    dismissed = false;
    AdState.exitRequested = false;
    AdState.loadingActive = true;
    applyLocale();
    // Queued, not run here, so progressDialog stays null until the UI thread gets to this task.
    activity.runOnUiThread(new CreateProgressDialogTask(this));
    String ioError = activity.getString(R.string.string_error_io_exception);
    if (ioError.equals(""))
      ioError = activity.getString(R.string.string_error_io_exception);
    ioErrorText = ioError;
    String exceptionMessage = activity.getString(R.string.string_error_exception);
    if (exceptionMessage.equals(""))
      exceptionMessage = activity.getString(R.string.string_error_exception);
    exceptionText = exceptionMessage;
    String networkError = activity.getString(R.string.string_network_error);
    if (networkError.equals(""))
      networkError = activity.getString(R.string.string_network_error);
    networkErrorText = networkError;
    if (activity.getString(R.string.string_downloading).equals(""))
      activity.getString(R.string.string_downloading);
    if (activity.getString(R.string.string_download_finish_dialog_successfull).equals(""))
      activity.getString(R.string.string_download_finish_dialog_successfull);
    progressCancelable = true;
  }

  public static void applyLocale()
  {
    if (language != null)
    {
      Locale locale = new Locale(language);
      // Both the default locale and the activity's base resources are switched, so the getString
      // calls that follow return the chosen language.
      Locale.setDefault(locale);
      Configuration config = new Configuration();
      config.locale = locale;
      activity.getBaseContext().getResources().updateConfiguration(config, null);
    }
  }

  public final void dismissLoading(AdCallback callback)
  {
    AdState.loadingActive = false;
    // Both tasks are queued on the UI thread in this order, so the dialog closes before FinishTask
    // runs; dismissed is true only after DismissListener saw the dialog close.
    if ((activity != null) && (this.progressDialog != null))
      activity.runOnUiThread(new DismissTask(this));
    if (!dismissed)
      activity.runOnUiThread(new FinishTask(this, callback));
  }

  public final void loadUrl(String url, AdCallback callback)
  {
    if (!DeviceInfo.isOnline())
    {
      // Offline, no thread is started and the callback is handed to ErrorTask instead.
      activity.runOnUiThread(new ErrorTask(this, callback));
    }
    else
    {
      // Every newline is removed, e.g. "ab\ncd" becomes "abcd".
      this.urlPath = url.replaceAll("\n", "");
      Thread loadThread = new Thread(new LoadTask(this, callback));
      // 7 is above Thread.NORM_PRIORITY (5), giving the load thread a slight edge.
      loadThread.setPriority(7);
      loadThread.start();
    }
  }
}
