package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.Locale;

public final class AdController
{
  /**
   * Static state is shared by all instances, and each constructor overwrites activity.
   */
  public static boolean dismissed = false;
  public static String exceptionText = null;
  public static boolean loadingFlag = false;
  public static Activity activity;

  public static String language = null;

  public static String networkErrorText = null;

  public static String ioErrorText = null;

  static WebView userAgentView = null;

  public static boolean progressCancelable = true;

  static String userAgent = null;
  DownloadProgressDialog progressDialog = null;
  String urlPath = "";
  String pendingUrl = "";
  // What LoadTask read, or why it failed; FinishTask hands one on
  byte[] loadedData = null;
  String loadError = null;

  AdController(Activity paramActivity, boolean paramBoolean)
  {
    activity = paramActivity;
    // A new load: the last one's dismissal and exit choice no longer apply
    dismissed = false;
    AdState.exitRequested = false;
    AdState.loadingActive = true;
    applyLocale();
    // The dialog is created asynchronously on the UI thread, so progressDialog may still be null
    // right after construction.
    activity.runOnUiThread(new CreateProgressDialogTask(this));
    String str1 = activity.getString(R.string.string_error_io_exception);
    if (str1.equals(""))
      str1 = activity.getString(R.string.string_error_io_exception);
    ioErrorText = str1;
    String str2 = activity.getString(R.string.string_error_exception);
    if (str2.equals(""))
      str2 = activity.getString(R.string.string_error_exception);
    exceptionText = str2;
    String str3 = activity.getString(R.string.string_network_error);
    if (str3.equals(""))
      str3 = activity.getString(R.string.string_network_error);
    networkErrorText = str3;
    if (activity.getString(R.string.string_downloading).equals(""))
      activity.getString(R.string.string_downloading);
    if (activity.getString(R.string.string_download_finish_dialog_successfull).equals(""))
      activity.getString(R.string.string_download_finish_dialog_successfull);
    progressCancelable = true;
  }

  /**
   * Does nothing until language is set. Needs activity assigned, since it updates the base context
   * resources.
   */
  public static void applyLocale()
  {
    if (language != null)
    {
      Locale localLocale = new Locale(language);
      Locale.setDefault(localLocale);
      Configuration localConfiguration = new Configuration();
      localConfiguration.locale = localLocale;
      activity.getBaseContext().getResources().updateConfiguration(localConfiguration, null);
    }
  }

  /**
   * Clears the loading flag first. FinishTask is skipped once the dialog has been dismissed,
   * because the dismiss listener sets dismissed.
   */
  public final void dismissLoading(AdCallback paramState)
  {
    AdState.loadingActive = false;
    if ((activity != null) && (this.progressDialog != null))
      activity.runOnUiThread(new DismissTask(this));
    if (!dismissed)
      activity.runOnUiThread(new FinishTask(this, paramState));
  }

  public final void loadUrl(String paramString, AdCallback paramState)
  {
    // When offline, only ErrorTask runs on the UI thread and no load thread starts.
    if (!DeviceInfo.isOnline())
    {
      activity.runOnUiThread(new ErrorTask(this, paramState));
    }
    else
    {
      // Newlines are removed from the URL before the load thread reads urlPath.
      this.urlPath = paramString.replaceAll("\n", "");
      Thread localThread = new Thread(new LoadTask(this, paramState));
      // Priority 7 sits above NORM_PRIORITY (5) and below MAX_PRIORITY (10).
      localThread.setPriority(7);
      localThread.start();
    }
  }
}
