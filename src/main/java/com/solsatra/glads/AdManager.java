/*
 * Static ad controller for a game. Setters store identity, user and display data, and
 * buildRequestQuery turns that data into a form query from a placeholder template; the
 * buildEncrypted* methods encrypt it and postRequest sends it to fetch offline banner and
 * interstitial assets. Full-screen progress lives in adStatus (set by setAdStatus) and
 * previousAdStatus (set by updateAdStatus), and changes of either gate new loads, queued events
 * and the tracking events that dispatchEvent fills with timing data and forwards to NativeTracker.
 * adLock guards the loadFlag and loadState counters read by checkAndLoad and processLoad.
 * Registered listeners are told of state changes, rewards, failures and availability.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solsatra.analytics.tracking.NativeTracker;
import com.solsatra.android.GAND.GloftBBPM.PopupManager;
import com.solsatra.android.GAND.GloftBBPM.RenderSurface;
import com.solsatra.android.GAND.GloftBBPM.ServerRequest;
import com.solsatra.android.GAND.GloftBBPM.RequestType;
import com.solsatra.android.wrapper.AppConfig;
import com.solsatra.android.wrapper.CipherUtil;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.WifiScanner;
import com.solsatra.glads.cache.CacheResult;
import com.solsatra.glads.cache.FileUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one ad state per process.
 */
public class AdManager
{
  private static String gameVersion = "";

  private static String gameId = "";

  private static int unusedCounter = 0;

  private static String anonymousAccount = "";

  private static String facebookId = "";

  private static String gliveUsername = "";

  private static String facebookAccessToken = "";

  private static String gameCenterUid = "";

  private static String clientId = "";

  private static String dataCenter = "";

  private static String googlePlusId = "";

  static String adServerUrl = "";

  private static ViewGroup adView = null;

  static String userAgent = "";

  /**
   * Full-screen status: showAdAsync starts a load only while this is 2 and sets it to 0 first, and
   * onAdsActivated brings it back to 2.
   */
  static int adStatus = 2;

  /**
   * Last value passed to updateAdStatus; a change from 0 to 2 emits a timing event, and queueEvent
   * checks it for event type 182344.
   */
  private static int previousAdStatus = 2;

  private static FullScreenAdStateListener stateListener = null;

  private static RenderSurface unusedBannerAd = null;

  private static RenderSurface unusedInterstitialAd = null;

  private static CheckRewardCallback eventListener = null;

  private static RenderSurface unusedAdCache = null;

  private static FullScreenNotDisplayListener volumeListener = null;

  private static RenderSurface unusedAdCache2 = null;

  private static AdAvailableListener callbackListener = null;

  private static RenderSurface unusedAdCache3 = null;

  private static RenderSurface unusedAdCache4 = null;

  private static String defaultAdServerUrl = "https://adserver.example/ads/adserver/index.php";

  private static String requestTemplate = "game=FROM&os=android&device_country=COUNTRY&device_lang=DV_LG&game_lang=LANG&udid=UDIDPHONE&game_ver=VERSION&device_model=DEVICE_MDL&firmware=FIRMWARE_D&jb=JAILBRAKE&anonymous=ANONYMOUS_ACCOUNT&fbid=FACEBOOK_ID&facebook_access_token=FACEBOOK_ACCESS_TOKEN_GAME&gliveusername=GLIVE_USERNAME&gcid=GAMECENTER_UID&clientid=CLIENT_ID&data_center=DATA_CENTER_GAME&width=DVC_PIXEL_WIDTH&height=DVC_PIXEL_HEIGHT&google_adid=GOOGLE_AD_ID&google_plusid=GOOGLE_PLUS_ID&google_optout=GOOGLE_OPT_OUT&hdidfv=D_HDIDFV&androidid=D_ANDROIDID&device_date=DEV_DATE&adult_content=USER_ADULT_CONTENT&user_age=CURRENT_USER_AGE&vast=1&mraid=1&nt=NETWORK_TYPE&igb=USE_IGB";

  private static String encryptedTemplate = "enc=1&data=ENC_DATA";

  static String initQuery = "?event=init";

  static String fullscreenQuery = "?ad=fullscreen&location=LOCATION&notifyrd=1";

  static String bannerOfflineQuery = "?ad=banner&offline=1&timeoutvalue=1";

  static String interstitialOfflineQuery = "?ad=fullscreen&offline=1&timeoutvalue=1";

  static String fullscreenCheckQuery = "?ad=fullscreen&location=LOCATION&check=2";

  static String bannerQuery = "?ad=banner";

  private static int defaultBannerTimeout = 10;

  private static int defaultInterstitialTimeout = 8;

  /**
   * Static initializers run in textual order, so defaultBannerTimeout is already 10 when
   * readBannerTimeout runs; declaring it below this field would make the fallback read 0.
   */
  static int bannerTimeout = readBannerTimeout();

  static int interstitialTimeout = readInterstitialTimeout();

  /**
   * 0 stands for both unset and under 13; buildRequestQuery sends the adult-content flag as "1"
   * only when this is nonzero.
   */
  private static int userAge = 0;

  private static Gender gender = Gender.UNKNOWN;

  private static String tags = "";

  private static String gdid = "";

  private static String ggi = "";

  private static String ssid = "";

  public static boolean serverTrackingEnabled = false;

  static String userContentData = "";

  private static boolean musicPaused = false;

  private static boolean unusedFlag = false;

  /**
   * Once set, onServerResponse ignores further resource responses for the installed-apps list.
   */
  static AtomicBoolean installedAppsChecked = new AtomicBoolean(false);

  private static AtomicBoolean resumeCalled = new AtomicBoolean(false);

  public static boolean paused = false;

  public static String hdidfv = "";

  /**
   * Filled by queueEvent with event type 182344 while previousAdStatus is 2.
   */
  private static Queue pendingInitEvents = new LinkedList();

  /**
   * Filled by queueEvent with event types 182345 and 182346 while adStatus is 2.
   */
  public static Queue pendingEvents = new LinkedList();

  private static boolean unusedFlag2 = false;

  private static boolean unusedFlag3 = false;

  /**
   * Guarded by adLock; processLoad runs its close-and-reset path only while this is 0, and
   * startAdsRequest resets it to 0.
   */
  private static int loadState = 0;

  private static int loadFlag = 0;

  private static ReentrantLock adLock = new ReentrantLock();

  /**
   * buildRequestQuery fills the game-language placeholder with the first entry.
   */
  static String[] languageCodes = { "en", "de", "fr", "it", "es", "bz", "pt", "jp", "zh", "kr", "ru", "tr", "pl", "cz", "nl", "th", "vi", "ar", "id", "zt", "es" };

  static boolean initialized = false;

  /**
   * resume sets this, and fetchOfflineBanners clears it before its blocking post, so a response
   * that arrives after a resume is discarded.
   */
  static boolean bannerRequestStale = false;

  static boolean interstitialRequestStale = false;

  static boolean fullscreenBlocked = false;

  static boolean adLoadingInProgress = false;

  /**
   * Sequence value carried by the event that updateAdStatus sends on a 0-to-2 change; processLoad
   * sets it to msgOffline just before that call.
   */
  private static int adAction = MessageIds.msgRetry;

  public static void setDeviceUseInAppWiFi(boolean enabled)
  {
  }

  public static void setSendTracking(boolean enabled)
  {
    serverTrackingEnabled = enabled;
  }

  public static void setBannerVisible(boolean visible)
  {
    if (visible)
      com.solsatra.glads.cache.AdCache.showBanner();
    else
      com.solsatra.glads.cache.AdCache.hideBanner();
    // The banner itself: fetched when shown and none is up, taken down (HideAdTask) when hidden
    if (adView == null)
      return;
    // A new banner is fetched only while no full-screen web view exists; hiding resets the
    // full-screen state and records status 2 through updateAdStatus.
    if (visible && FullScreenAdState.webView == null) {
      new BannerLoadThread().start();
    } else if (!visible) {
      FullScreenAdState.onReady();
      updateAdStatus(2);
    }
  }

  public static void setFullScreenVisible(boolean visible)
  {
    if (visible)
      com.solsatra.glads.cache.AdCache.showFullScreen();
    else
      com.solsatra.glads.cache.AdCache.hideFullScreen();
  }

  static boolean setInitialized(boolean value)
  {
    initialized = true;
    return true;
  }

  static boolean setFullscreenBlocked(boolean value)
  {
    fullscreenBlocked = true;
    return true;
  }

  public static void setUserAge(int age)
  {
    // Example: 12 is stored as 0, 18 as 18.
    if (age < 13)
      userAge = 0;
    else
      userAge = age;
  }

  private static float elapsedSeconds(Date end, Date start) {
    // Difference in seconds, negative if end is before start; e.g. dates 2500 ms apart give 2.5,
    // and a null date gives 0.
    if ((end != null) && (start != null))
      return (float)(end.getTime() - start.getTime()) / 1000.0F;
    return 0.0F;
  }

  public static void onServerResponse(int requestType, String name, String data)
  {
    // First step of the installed-apps exchange started by startInstalledAppsCheck: the received
    // URLs are turned into a resource request under the same name. name must be non-null.
    if ((requestType == RequestType.urlsReceived) && (name.equals("InstalledAppsToCheck_Android"))) {
      ServerRequest.requestResources(data, "InstalledAppsToCheck_Android");
    }

    // Second step: the JSON list is parsed, duplicates collapse in the set, and AppCheckThread
    // receives the ids.
    if ((requestType == RequestType.resourcesReceived) && (name.equals("InstalledAppsToCheck_Android")) && (!installedAppsChecked.get())) {
      installedAppsChecked.set(true);
      List appIds = parseInstalledApps(data);
      Set appIdSet = new HashSet(appIds);
      AppCheckThread checkThread = new AppCheckThread(appIdSet);
      checkThread.start();
    }
  }

  public static void dispatchEvent(AdEvent event)
  {
    try
    {
      Date intervalEnd;
      // Event type 182344 takes its timing from FullScreenAdState; e.g. load at 0 s, ready at 3 s
      // and shown at 5 s give posX 3.0 and posY 2.0, while a null readyDate gives posX 5.0 and
      // posY 0.
      if (event.eventType == 182344)
      {
        if (FullScreenAdState.readyDate != null)
          intervalEnd = FullScreenAdState.readyDate;
        else {
          intervalEnd = FullScreenAdState.showDate;
        }
        event.posX = elapsedSeconds(intervalEnd, FullScreenAdState.loadDate);
        event.posY = elapsedSeconds(FullScreenAdState.showDate, FullScreenAdState.readyDate);
        event.extraData = null;
        event.extraInfo = "N/A";
        event.label = null;
      }
      else {
        if (GLAdFullScreen.adEndDate != null)
          intervalEnd = GLAdFullScreen.adEndDate;
        else {
          intervalEnd = GLAdFullScreen.firstShownAt;
        }
        // posX runs from adStartDate to adEndDate (firstShownAt when adEndDate is unset), and posY
        // is firstShownAt minus adEndDate.
        event.posX = elapsedSeconds(intervalEnd, GLAdFullScreen.adStartDate);
        event.posY = elapsedSeconds(GLAdFullScreen.firstShownAt, GLAdFullScreen.adEndDate);
        event.extraData = GLAdFullScreen.adServerUrl;
        if ((GLAdFullScreen.adSessionId == null) || (GLAdFullScreen.adSessionId.equals(""))) {
          event.extraInfo = "N/A";
        }
        else
          event.extraInfo = GLAdFullScreen.adSessionId;
        event.label = GLAdFullScreen.adToken;
      }

      // With server tracking off, only categories 165062 and 209296 go out; the timing fields
      // above are still written into the event first.
      if ((!serverTrackingEnabled) && (event.category != 165062) && (event.category != 209296)) return;

      if (NativeTracker.getInstance() == null) return;

      // A category without a case below is sent with a null payload.
      Object[] payload = null;
      switch (event.category)
      {
      default:
        break;
      case 219666:
        payload = new Object[] { event.extraData, event.label };
        break;
      case 219672:
        payload = new Object[] { event.extraData, event.label, event.extraInfo };
        break;
      case 209318:
        payload = new Object[] { event.extraData, event.label, event.sequence, event.posX, event.posY };
        break;
      case 209296:
        payload = new Object[] { event.eventCount, event.position };
        break;
      // Fields are sent in this fixed order, posY before posX; an empty detail becomes "N/A" in
      // slot 1.
      case 165062:
        payload = new Object[] { event.extraData, event.detail, event.action, event.extraInfo, event.campaignId, event.creativeId, event.reason, event.locationId, event.posY, event.posX, event.elapsedSeconds };
        if ((event.detail == null) || (event.detail.equals(""))) {
          payload[1] = "N/A";
        }
        break;
      }

      NativeTracker.sendEvent(event.category, payload);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setEventListener(CheckRewardCallback listener)
  {
    eventListener = listener;
  }

  public static void setStateListener(FullScreenAdStateListener listener)
  {
    stateListener = listener;
  }

  public static void setVolumeListener(FullScreenNotDisplayListener listener)
  {
    volumeListener = listener;
  }

  public static void setCallbackListener(AdAvailableListener listener)
  {
    callbackListener = listener;
  }

  /**
   * Events are queued only while the status they depend on is 2; any other type, or a status other
   * than 2, drops the data.
   */
  public static void queueEvent(Object[] eventData, int eventType)
  {
    switch (eventType) {
    default:
      break;
    case 182344:
      if (previousAdStatus == 2)
        pendingInitEvents.offer(eventData);
      break;
    case 182345:
    case 182346:
      if (adStatus == 2)
        pendingEvents.offer(eventData);
      break;
    }
  }

  public static boolean isGeolocationEnabled() {
    boolean enabled = PopupManager.getInstance().isFlagPrimary();
    return enabled;
  }

  // Formats the numbers as "[a,b,c]"
  static String formatIntSet(Set numbers)
  {
    // Handled apart because, with nothing appended, the trailing-comma strip would remove the "["
    // and return "]". Example: {3,7} gives "[3,7]" in set iteration order.
    if (numbers.size() == 0)
      return "[]";
    Iterator iterator = numbers.iterator();
    String result = "[";
    while (iterator.hasNext())
      result = result + Integer.toString(((Integer)iterator.next()).intValue()) + ",";
    return result.substring(0, result.length() - 1) + "]";
  }

  /**
   * view must be non-null; it is shared with FileUtils and FrontViewManager, and UserAgentTask is
   * posted to run on the view's UI thread.
   */
  public static void setAdView(ViewGroup view)
  {
    adView = view;
    FileUtils.setHostView(adView);
    FrontViewManager.setRootView(adView);
    adView.post(new UserAgentTask());
  }

  public static void setDataCenter(String center)
  {
    if (center != null)
    {
      dataCenter = center;
    }
  }

  /**
   * Codes other than 0, 1 and 2 leave the stored gender unchanged.
   */
  public static void setGender(int genderCode)
  {
    switch (genderCode)
    {
    default:
      break;
    case 1:
      gender = Gender.MALE;
      break;
    case 2:
      gender = Gender.FEMALE;
      break;
    case 0:
      gender = Gender.UNKNOWN;
    }
  }

  public static void loadAdsAsync(String location)
  {
    LocationCheckThread checkThread = new LocationCheckThread(location);
    checkThread.start();
  }

  /**
   * Clears the loading flag before the timeout thread starts; beginAdLoading, called from
   * onAdsActivated, sets it back to true.
   */
  static void requestAdAsync(String location, int timeoutSeconds, boolean showErrorOnTimeout)
  {
    adLoadingInProgress = false;
    new Thread(new LoadTimeoutTask(timeoutSeconds, showErrorOnTimeout, location)).start();
  }

  public static void showAdAsync(String location, boolean showErrorOnFail, String cachedId)
  {
    // Setting status 0 before the thread starts makes a second call arriving meanwhile fall
    // through this check.
    if (adStatus == 2) {
      fullscreenBlocked = false;
      setAdStatus(0, false);
      AdLoadThread loadThread = new AdLoadThread(location, cachedId, showErrorOnFail);
      loadThread.start();
    }
  }

  public static void onAdsActivated(boolean statusFlag, boolean notifyOffline)
  {
    // An unfinished load (status not 2) is blocked, so showCachedFullScreen will not load its HTML
    // afterwards.
    if (adStatus != 2) {
      fullscreenBlocked = true;
    }

    beginAdLoading();

    // Closes every full-screen view when one is up or a load is still pending (status 0).
    if ((isAnyAdShowing()) || (adStatus == 0))
    {
      GLAdFullScreen.closeAdView();
      MRAIDFullScreen.close();
      MraidViewController.resetExpanded();
      AudioManager audioManager = (AudioManager)DeviceInfo.getContext().getSystemService("audio");

      if (musicPaused) {
        AdEvent volumeEvent = new AdEvent();
        volumeEvent.category = 209296;
        int maxVolume = audioManager.getStreamMaxVolume(3);
        if (maxVolume != 0)
        {
          int volume = audioManager.getStreamVolume(3);

          // Stream 3 is AudioManager.STREAM_MUSIC; e.g. volume 7 of max 15 gives 7*100/15 = 46 by
          // integer division, and a zero max is reported as 0 instead of dividing.
          volumeEvent.eventCount = (volume * 100 / maxVolume);
        }
        else {
          volumeEvent.eventCount = 0;
        }
        volumeEvent.position = 209298;
        dispatchEvent(volumeEvent);
        musicPaused = false;
      }
    }

    // The failure is reported only when an unfinished load was cut short and the caller asked for
    // it.
    if ((adStatus != 2) && (notifyOffline)) {
      notifyAdEvent(MessageIds.msgOffline);
    }

    // Always ends at status 2, so showAdAsync can start a new load.
    setAdStatus(2, statusFlag);
  }

  public static void setGameVersion(String version)
  {
    gameVersion = version;
  }

  public static void setGameId(String id)
  {
    gameId = id;
  }

  public static void setAnonymousAccount(String account)
  {
    anonymousAccount = account;
  }

  public static void setClientId(String id)
  {
    // Only the first non-empty id sticks; later calls are ignored.
    if ((clientId == null) || (clientId.equals("")))
      clientId = id;
  }

  public static void setTags(String tagList)
  {
    tags = tagList;
  }

  public static void setGdid(String value)
  {
    gdid = value;
  }

  public static void setGgi(String value)
  {
    ggi = value;
  }

  /**
   * Returns an empty list for null or empty input; for {"apps":[{"ecomm_id":5},{"ecomm_id":9}]} it
   * returns [5, 9].
   */
  private static List parseInstalledApps(String json)
  {
    ArrayList appIds = new ArrayList();
    if ((json == null) || (json.equals("")))
      return appIds;

    // Spaces are removed everywhere, inside string values too, before parsing.
    json = json.replaceAll("\r\n", "");
    json = json.replaceAll("\t", "");
    json = json.replaceAll(" ", "");
    try {
      JSONObject root = new JSONObject(json);
      JSONArray apps = root.getJSONArray("apps");
      for (int i = 0; i < apps.length(); i++) {
        JSONObject app = apps.getJSONObject(i);
        // An entry without ecomm_id throws, and the catch sits outside the loop, so ids parsed
        // before it are kept and later ones are lost.
        if (app != null)
          appIds.add(Integer.valueOf(app.getInt("ecomm_id")));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return appIds;
  }

  /**
   * text must be non-null. Example: "[3, x, 7]" gives {3, 7}, because pieces that do not parse are
   * skipped; "[]" gives an empty set.
   */
  static Set parseIntSet(String text)
  {
    HashSet numbers = new HashSet();
    text = text.replace("[", "");
    text = text.replace("]", "");
    text = text.trim();
    // Pieces may still carry spaces after the outer trim, so each one is trimmed again below.
    String[] parts = text.split(",");
    for (String part : parts) {
      part = part.trim();
      try {
        int number = Integer.parseInt(part);
        numbers.add(Integer.valueOf(number));
      }
      catch (NumberFormatException e)
      {
      }
    }
    return numbers;
  }

  // Fills the placeholders of the request template with device, user and game data
  private static String buildRequestQuery(String suffix)
  {
    String query = requestTemplate;
    Display dpiDisplay = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();

    DisplayMetrics metrics = new DisplayMetrics();
    dpiDisplay.getMetrics(metrics);

    float xdpi = metrics.xdpi;
    float ydpi = metrics.ydpi;
    float displayWidth = dpiDisplay.getWidth();
    float displayHeight = dpiDisplay.getHeight();
    float widthInches = displayWidth / xdpi;
    float heightInches = displayHeight / ydpi;
    float diagonalInches = (float)Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    // Diagonal in inches decides tablet: e.g. 1200x1920 px at 320 dpi is 3.75 by 6.0 in, about
    // 7.07 in, so tablet=1; the int cast truncates, so 5.9 in does not count.
    int i = (int)diagonalInches >= 6 ? 1 : 0;
    if (i != 0)
      query = query + "&tablet=1";
    WindowManager windowManager = (WindowManager)DeviceInfo.getContext().getSystemService("window");
    Display sizeDisplay = windowManager.getDefaultDisplay();
    int j = sizeDisplay.getWidth();
    int k = sizeDisplay.getHeight();
    // "hd=1" only when the shorter side is over 800 px; e.g. 720x1280 gives hd=0.
    int hd = (float)Math.min(j, k) > 800.0F ? 1 : 0;
    if (hd != 0)
      query = query + "&hd=1";
    else
      query = query + "&hd=0";
    query = query.replace("VERSION", gameVersion);
    query = query.replace("FROM", gameId);
    String country = Locale.getDefault().getCountry();
    String language = Locale.getDefault().getLanguage();
    // i and j are reused below for the pixel size, so from here on they no longer hold the tablet
    // flag or the earlier width.
    query = query.replace("LANG", languageCodes[0]);
    query = query.replace("DV_LG", language);
    query = query.replace("COUNTRY", country);
    String jailbreak = "0";
    query = query.replace("JAILBRAKE", jailbreak);
    query = query.replace("D_HDIDFV", hdidfv);
    query = query.replace("D_ANDROIDID", DeviceInfo.getAndroidId());
    // Without an ad view, the width and height placeholders stay in the query as literal text.
    if (adView != null) {
      Display realDisplay = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();

      if (AppConfig.useRealSize) {
        Point realSize = new Point();
        try {
          Method getRealSizeMethod = Class.forName("android.view.Display").getDeclaredMethod("getRealSize", new Class[] { Point.class });
          if (!getRealSizeMethod.isAccessible())
            getRealSizeMethod.setAccessible(true);
          getRealSizeMethod.invoke(realDisplay, new Object[] { realSize });
        } catch (Exception e) {
        }
        // If the reflective getRealSize call fails, realSize stays 0x0 and zeros are sent.
        i = realSize.x;
        j = realSize.y;
      } else {
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        i = systemMetrics.widthPixels;
        j = systemMetrics.heightPixels;
      }

      // After this block the reported width and height follow the declared orientation; e.g.
      // sensorLandscape with a real size of 1080x1920 skips the swap and reports width 1920 and
      // height 1080.
      if (((AppConfig.orientation.compareTo("sensorLandscape") != 0) || (i >= j)) && ((AppConfig.orientation.compareTo("portrait") != 0) || (i <= j)))
      {
        k = j;
        j = i;
        i = k;
      }

      query = query.replace("DVC_PIXEL_WIDTH", String.valueOf(j));
      query = query.replace("DVC_PIXEL_HEIGHT", String.valueOf(i));
    }
    query = query.replace("ANONYMOUS_ACCOUNT", anonymousAccount);
    query = query.replace("FACEBOOK_ID", facebookId);
    query = query.replace("FACEBOOK_ACCESS_TOKEN_GAME", facebookAccessToken);
    query = query.replace("GLIVE_USERNAME", gliveUsername);
    query = query.replace("GAMECENTER_UID", gameCenterUid);
    query = query.replace("CLIENT_ID", clientId);
    query = query.replace("DATA_CENTER_GAME", dataCenter);

    // Spaces are stripped so the model forms one token, e.g. "Acme_Phone X" becomes "Acme_PhoneX".
    String deviceModel = (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll(" ", "");
    query = query.replace("DEVICE_MDL", deviceModel);
    query = query.replace("FIRMWARE_D", Build.VERSION.RELEASE);
    query = query.replace("UDIDPHONE", DeviceInfo.getSerial());

    query = query.replace("GOOGLE_AD_ID", DeviceInfo.getGoogleAdId());
    query = query.replace("GOOGLE_OPT_OUT", DeviceInfo.isGoogleAdOptOut() ? "1" : "0");
    if (!TextUtils.isEmpty(googlePlusId)) {
      query = query.replace("GOOGLE_PLUS_ID", googlePlusId);
    }

    String operatorCountry = DeviceInfo.getNetworkCountryIso();
    if (!TextUtils.isEmpty(operatorCountry)) {
      query = query + "&op_country=" + operatorCountry;
    }

    String operator = DeviceInfo.getNetworkOperator();
    // SIM error states are cleared so that no op_mccmnc parameter is added for them.
    if (operator.equals("SIM_ABSENT"))
      operator = "";
    else if (operator.equals("SIM_PUK_REQUIRED"))
      operator = "";
    else if (operator.equals("SIM_PIN_REQUIRED"))
      operator = "";
    else if (operator.equals("SIM_ERROR_UNKNOWN")) {
      operator = "";
    }

    if (!TextUtils.isEmpty(operator)) {
      query = query + "&op_mccmnc=" + operator;
    }

    // Local time in the device's timezone, formatted as year-month-day_hour:minute:second.
    Time now = new Time(Time.getCurrentTimezone());
    now.setToNow();
    String deviceDate = now.format("%Y-%m-%d_%H:%M:%S");
    query = query.replace("DEV_DATE", deviceDate);
    // The adult-content flag follows setUserAge, which stores ages below 13 as 0.
    query = query.replace("USER_ADULT_CONTENT", userAge != 0 ? "1" : "0");
    query = query.replace("CURRENT_USER_AGE", String.valueOf(userAge));
    // Network type 1 is sent as "wifi"; every other value is sent as "cellular".
    query = query.replace("NETWORK_TYPE", DeviceInfo.getNetworkType() == 1 ? "wifi" : "cellular");

    query = query.replace("USE_IGB", "1");

    switch (gender) {
    case MALE:
      query = query + "&gender=male";
      break;
    case FEMALE:
      query = query + "&gender=female";
    case UNKNOWN:
    }

    // Coordinates are added only when the location status is 0.
    if (DeviceInfo.getLocationStatus() == 0) {
      query = query + "&gps_lat=" + DeviceInfo.getLatitude();
      query = query + "&gps_long=" + DeviceInfo.getLongitude();
      query = query + "&gps_acc=" + DeviceInfo.getLocationAccuracy();
    }
    if (!TextUtils.isEmpty(tags)) {
      query = query + "&tags=" + tags;
    }
    if (!TextUtils.isEmpty(gdid)) {
      query = query + "&gdid=" + gdid;
    }
    if (!TextUtils.isEmpty(ggi)) {
      query = query + "&ggi=" + ggi;
    }
    // Lists the ad ids that NativeTracker does not track yet, e.g. "[4,9]".
    if (serverTrackingEnabled) {
      query = query + "&server_tracking_events=" + buildTrackingEvents();
    }

    query = query + "&support_video_complete=1";

    query = query + "&can_pause_music=1";

    // The caller's suffix comes after the fixed parameters and before ucd, user_agent and ssid.
    query = query + suffix;
    query = query + "&ucd=" + userContentData;
    query = query + "&user_agent=" + userAgent;
    // The WiFi scan result is stored in the field on each build as well as appended.
    ssid = WifiScanner.getResultJson();
    if (!TextUtils.isEmpty(ssid)) {
      query = query + "&ssid=" + ssid;
    }

    return query;
  }

  /**
   * query is the suffix given to buildRequestQuery; the whole result is encrypted and placed in
   * the data field of the "enc=1&data=" template.
   */
  public static String buildEncryptedQuery(String query)
  {
    query = buildRequestQuery(query);
    query = CipherUtil.encrypt(query);
    return encryptedTemplate.replace("ENC_DATA", query);
  }

  // Walks the text in 1000-character chunks; the chunks are not used
  static void splitForLog(String text)
  {
    if (text != null) {
      for (int i = 0; i < text.length(); i += 1000) {
        if (i + 1000 > text.length()) {
          text.length();
        }
      }
    }
  }

  // Shows the cached interstitial, or the second cached one when the first is missing
  static void showCachedFullScreen(String location)
  {
    GLAdFullScreen.closeReported = false;
    // adEndDate is stamped only if unset, so an earlier time is kept.
    if (GLAdFullScreen.adEndDate == null) {
      GLAdFullScreen.adEndDate = new Date();
    }
    String cachedHtml = FullscreenCache.randomCachedHtml();
    // Falls back to the bundled asset HTML; with neither, status returns to 2 and the no-cached-ad
    // message is sent.
    if (cachedHtml.length() <= 0) {
      String assetHtml = FullscreenCache.randomAssetHtml();
      if (assetHtml.length() <= 0) {
        setAdStatus(2, false);
        notifyAdEvent(MessageIds.msgNoCachedAd);
      } else if (!fullscreenBlocked) {
        // The second load argument is true when the display is wider than it is tall, i.e.
        // landscape.
        Display display = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();
        GLAdFullScreen.load(assetHtml, (float)display.getWidth() > display.getHeight(), "", "");
      }
    } else if (!fullscreenBlocked) {
      Display display = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();
      GLAdFullScreen.load(cachedHtml, (float)display.getWidth() > display.getHeight(), "", "");
    }
  }

  /**
   * Example: adIds {4,8,9} with 8 already tracked give "[4,9]"; when all are tracked the result is
   * "[]".
   */
  private static String buildTrackingEvents()
  {
    String events = "[";
    NativeTracker.getInstance();
    for (int i = 0; i < AdConstants.adIds.length; i++) {
      if (!NativeTracker.isEventTracked(AdConstants.adIds[i])) {
        events = events + AdConstants.adIds[i] + ",";
      }
    }
    if (!events.equals("["))
      events = events.substring(0, events.length() - 1);
    events = events + "]";
    return events;
  }

  /**
   * Starts the two-step exchange that onServerResponse completes.
   */
  public static void startInstalledAppsCheck()
  {
    boolean enabled = PopupManager.getInstance().isFlagSecondary();
    if (enabled)
      ServerRequest.requestUrls("InstalledAppsToCheck_Android", "InstalledAppsToCheck_Android");
  }

  public static String buildEncryptedBaseQuery()
  {
    String query = "";
    String payload = buildRequestQuery(query);
    payload = CipherUtil.encrypt(payload);
    query = encryptedTemplate.replace("ENC_DATA", payload);
    return query;
  }

  /**
   * Returns the response body, or null on any failure. A negative timeout keeps the client
   * defaults; otherwise both the connect and read timeouts are seconds*1000+1 ms.
   */
  static String postRequest(String url, String formData, int timeoutSeconds)
  {
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(url);
    if (timeoutSeconds >= 0) {
      httpClient.getParams().setParameter("http.connection.timeout", new Integer(1000 * timeoutSeconds + 1));

      httpClient.getParams().setParameter("http.socket.timeout", new Integer(1000 * timeoutSeconds + 1));
    }

    String result = null;
    try {
      List pairs = new ArrayList(2);

      // Pairs are split on & and =; e.g. "a=1&b&c=x=y" yields a=1 and b="", and c is dropped
      // because it splits into three parts.
      String[] pieces = formData.split("[&]");
      for (String piece : pieces) {
        String[] parts = piece.split("[=]");
        if (parts.length == 2)
          pairs.add(new BasicNameValuePair(parts[0], parts[1]));
        else if (parts.length == 1) {
          pairs.add(new BasicNameValuePair(parts[0], ""));
        }
      }

      httpPost.setEntity(new UrlEncodedFormEntity(pairs));

      HttpResponse httpResponse = httpClient.execute(httpPost);
      BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
      StringBuffer body = new StringBuffer("");
      char[] readBuffer = new char[4096];
      int charsRead;
      while ((charsRead = reader.read(readBuffer)) != -1) {
        // A full read appends the whole 4096-char buffer. A short read appends only its first charsRead
        // chars, so leftovers from an earlier read never get in.
        if (charsRead == 4096)
          body.append(new String(readBuffer));
        else {
          body.append(new String(readBuffer).substring(0, charsRead));
        }
      }
      reader.close();
      result = body.toString();
    } catch (Exception e) {
    } finally {
      // The client is shut down on every path, including failures.
      httpClient.getConnectionManager().shutdown();
    }

    return result;
  }

  public static void sendNativeEvent(Object[] eventData)
  {
    try {
      if (NativeTracker.getInstance() == null) {
        return;
      }

      // Errors from a native method that is not linked are swallowed along with other exceptions.
      NativeTracker.sendEvent(180437, eventData);
    }
    catch (UnsatisfiedLinkError linkError)
    {
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Records previousAdStatus separately from adStatus, which setAdStatus maintains.
   */
  public static void updateAdStatus(int status)
  {
    if (status == 2)
    {
      // Going from 1 to 2 clears the cached full-screen ad id.
      if (previousAdStatus == 1) {
        com.solsatra.glads.cache.AdCache.setFullScreenAdId("");
      }
    }

    // A 0-to-2 change stamps showDate and dispatches event type 182344, so dispatchEvent fills its
    // timing from FullScreenAdState.
    if (previousAdStatus == 0)
    {
      if (status == 2)
      {
        try {
          FullScreenAdState.showDate = new Date();
          AdEvent event = new AdEvent();
          event.category = 209318;
          event.eventType = 182344;
          event.sequence = adAction;
          dispatchEvent(event);
        }
        catch (UnsatisfiedLinkError linkError) {
        }
      }
    }
    // Always stored last, so the checks above compare against the previous call's value.
    previousAdStatus = status;
  }

  public static void notifyVolume(int reason)
  {
    if (volumeListener != null)
      volumeListener.handleFullScreenNotDisplay(reason);
  }

  /**
   * The listener is told first; firstShownAt is then stamped so the dispatched event's posY is
   * measured up to now.
   */
  public static void notifyAdEvent(int messageId)
  {
    notifyVolume(messageId);
    // This stamp is what dispatchEvent uses for posY, and for posX when adEndDate is unset.
    GLAdFullScreen.firstShownAt = new Date();
    AdEvent event = new AdEvent();
    event.category = 209318;
    event.eventType = 182345;
    event.sequence = messageId;
    dispatchEvent(event);
  }

  /**
   * adStartDate is stamped before dispatch, so later events measure posX from the request time.
   */
  static void trackFullScreenRequest(int eventType)
  {
    AdEvent event = new AdEvent();
    event.category = 219666;
    event.eventType = 182345;
    GLAdFullScreen.adStartDate = new Date();
    dispatchEvent(event);
  }

  /**
   * Stamps adEndDate, which later events use as the end of posX and the start of posY.
   */
  static void trackFullScreenResponse(int eventType)
  {
    AdEvent event = new AdEvent();
    event.category = 219672;
    event.eventType = 182345;
    GLAdFullScreen.adEndDate = new Date();
    dispatchEvent(event);
  }

  /**
   * Sets loadFlag to 0 so the next checkAndLoad runs onAdsActivated; returns 0.
   */
  public static int resetLoadFlag(int value) {
    loadFlag = 0;
    return 0;
  }

  /**
   * Resets both counters so the next checkAndLoad and processLoad calls run their load paths.
   */
  public static void startAdsRequest()
  {
    if (adServerUrl != null) {
      WifiScanner.startScanning();
      com.solsatra.glads.cache.AdCache.init(adServerUrl);
      loadState = 0;
      loadFlag = 0;
      new UcdFetchThread().start();
    }
  }

  public static boolean hasAds() {
    return FullscreenCache.isAvailable();
  }

  /**
   * loadFlag is set to 1 under adLock before the cache request, so a checkAndLoad in between moves
   * it to 2 and skips the reload.
   */
  public static void requestLoad(String key, boolean keepAlive) {
    adLock.lock();
    try {
      loadFlag = 1;
    } finally {
      adLock.unlock();
    }
    com.solsatra.glads.cache.AdCache.requestAd(new CacheResult(key, keepAlive));
  }

  public static void notifyEvent(String reward, boolean delivered)
  {
    if (eventListener != null)
      eventListener.onCheckReward(reward);
  }

  public static void initAdServerUrl()
  {
    adServerUrl = ServerRequest.getAdServerUrl();
    if ((adServerUrl == null) || (adServerUrl.equals("")))
      adServerUrl = defaultAdServerUrl;
  }

  public static String getAdServerUrl()
  {
    if (adServerUrl != null) {
      return adServerUrl;
    }
    return "";
  }

  public static ViewGroup getAdView()
  {
    return adView;
  }

  /**
   * Trace: flag 0 triggers onAdsActivated and stays 0, so each later call reloads again; flag 1
   * becomes 2 with no load; flag 2 stays 2 with no load.
   */
  public static void checkAndLoad()
  {
    boolean shouldLoad = false;
    adLock.lock();
    try
    {
      if (loadFlag == 0) {
        shouldLoad = true;
      }
      // The lock is released before onAdsActivated runs, so that work happens outside adLock.
      loadFlag = (loadFlag == 1 ? 2 : loadFlag);
    }
    finally
    {
      adLock.unlock();
    }
    if (shouldLoad) {
      onAdsActivated(false, true);
    }
  }

  public static void loadAds() {
    onAdsActivated(false, true);
  }

  /**
   * Taking the class monitor means a caller waits while another thread is inside beginAdLoading.
   */
  static synchronized void synchronizedNoop() {
  }

  /**
   * Called by onAdsActivated; clears paused and marks a load as in progress.
   */
  static synchronized void beginAdLoading() {
    adLoadingInProgress = true;
    paused = false;
  }

  public static void onStopNoop()
  {
  }

  public static void onSuspendNoop()
  {
  }

  /**
   * Sets musicPaused so the next onAdsActivated reports volume again, with position 209298 instead
   * of 209297.
   */
  public static void pauseMusicForAd() {
    Intent pauseIntent = new Intent("com.android.music.musicservicecommand");
    pauseIntent.putExtra("command", "pause");
    DeviceInfo.getContext().sendBroadcast(pauseIntent);
    musicPaused = true;
    AudioManager audioManager = (AudioManager)DeviceInfo.getContext().getSystemService("audio");
    AdEvent volumeEvent = new AdEvent();
    volumeEvent.category = 209296;
    int maxVolume = audioManager.getStreamMaxVolume(3);
    if (maxVolume != 0)
    {
      int volume = audioManager.getStreamVolume(3);

      // Same integer percentage as in onAdsActivated, e.g. 7 of 15 gives 46.
      volumeEvent.eventCount = (volume * 100 / maxVolume);
    }
    else {
      volumeEvent.eventCount = 0;
    }
    volumeEvent.position = 209297;
    dispatchEvent(volumeEvent);
  }

  /**
   * Always false without an ad view.
   */
  public static boolean isAdShowing()
  {
    return (adView != null) && ((MraidViewController.isClosing()) || (MRAIDFullScreen.show()));
  }

  /**
   * Blocking network call; run it off the UI thread.
   */
  static void fetchOfflineBanners()
  {
    // Cleared before the post; a resume during the request sets it again, and the response is then
    // dropped.
    bannerRequestStale = false;
    String response = postRequest(adServerUrl + bannerOfflineQuery, buildEncryptedBaseQuery(), -1);
    if ((!bannerRequestStale) && (response != null)) {
      try {
        JSONObject json = new JSONObject(response);
        int timeout = json.optInt("timeout", -1);
        // -1 marks a missing timeout; a present one is saved to preferences and the field, so it
        // also applies after restart through readBannerTimeout.
        if (timeout != -1) {
          android.support.v4.a.g.setPreference("glads", "banner.to", String.valueOf(timeout));
          bannerTimeout = timeout;
        }
        // A missing "assets" array throws and is caught, but a timeout read above has already been
        // saved.
        BannerCache.updateBanners(json.getJSONArray("assets"), 0);
      } catch (JSONException e) {
      }
    }
  }

  static void fetchOfflineInterstitials()
  {
    interstitialRequestStale = false;
    String response = postRequest(adServerUrl + interstitialOfflineQuery, buildEncryptedBaseQuery(), -1);
    if ((!interstitialRequestStale) && (response != null)) {
      try {
        JSONObject json = new JSONObject(response);
        int timeout = json.optInt("timeout", -1);
        if (timeout != -1) {
          android.support.v4.a.g.setPreference("glads", "interstitial.to", String.valueOf(timeout));
          interstitialTimeout = timeout;
        }
        FullscreenCache.updateFullscreen(json.getJSONArray("assets"), 0);
      } catch (JSONException e) {
      }
    }
  }

  public static ReentrantLock getAdLock() {
    return adLock; }

  public static int getLoadFlag() {
    return loadFlag;
  }

  /**
   * Same lock pattern as checkAndLoad, applied to loadState.
   */
  public static void processLoad() {
    boolean shouldLoad = false;
    adLock.lock();
    try
    {
      if (loadState == 0) {
        shouldLoad = true;
      }
      loadState = (loadState == 1 ? 2 : loadState);
    }
    finally
    {
      adLock.unlock();
    }
    if (shouldLoad) {

      // Waits here while another thread is inside beginAdLoading, since both take the class
      // monitor.
      synchronizedNoop();

      // Closes any visible full-screen or MRAID view, or a pending load (previousAdStatus 0),
      // before the status is reset.
      int adVisible = ((FullScreenAdState.isVisible()) || (MraidViewController.isVisible())) || (previousAdStatus == 0) ? 1 : 0;

      if (adVisible != 0) {
        FullScreenAdState.onReady();

        MraidViewController.scheduleClose();
      }

      // Set before updateAdStatus so that, if previousAdStatus was 0, the emitted event carries
      // msgOffline as its sequence.
      adAction = MessageIds.msgOffline;
      updateAdStatus(2);
    }
  }

  public static boolean isAnyAdShowing() {
    return (GLAdFullScreen.canDisplay()) || (MRAIDFullScreen.isShowing()) || (MraidViewController.isExpanded());
  }

  public static int getDefaultState()
  {
    return 0;
  }

  /**
   * Runs during static initialization; a missing or unparsable preference falls back to
   * defaultBannerTimeout.
   */
  private static int readBannerTimeout()
  {
    String saved = android.support.v4.a.g.getPreference("glads", "banner.to");
    if (saved != null) {
      try {
        return Integer.parseInt(saved);
      }
      catch (Exception e)
      {
      }
    }

    return defaultBannerTimeout;
  }

  private static int readInterstitialTimeout()
  {
    String saved = android.support.v4.a.g.getPreference("glads", "interstitial.to");
    if (saved != null) {
      try {
        return Integer.parseInt(saved);
      }
      catch (Exception e)
      {
      }
    }

    return defaultInterstitialTimeout;
  }

  /**
   * Any exception counts as not connected.
   */
  static boolean isNetworkConnected() {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)DeviceInfo.getContext().getSystemService("connectivity");

      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if ((networkInfo != null) && (networkInfo.isConnected()))
        return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * The listener is called before the field changes, so it still reads the old adStatus.
   */
  public static void setAdStatus(int status, boolean flag)
  {
    if (stateListener != null) {
      stateListener.handleFullScreenAdState(status);
    }
    if (status == 2) {
      int oldStatus = adStatus;
    }

    adStatus = status;
  }

  public static void pause() {
    paused = true;

    FullScreenAdState.pause();
    MraidViewController.pause();
    MRAIDFullScreen.pause();
  }

  public static void notifyCallback(String location, int status)
  {
    if (callbackListener != null)
      callbackListener.onAdAvailable(location, status);
  }

  /**
   * When not initialized, only the paused flags are cleared.
   */
  public static void resume() {
    resumeCalled.set(false);
    paused = false;
    if (initialized) {
      FullScreenAdState.resume();
      VASTFullScreen.resume();
      MraidViewController.resume();
      MRAIDFullScreen.resume();

      // A pauseCount of 1 is consumed and the refresh below is skipped for that one resume.
      if (GLAdFullScreen.pauseCount == 1)
        GLAdFullScreen.pauseCount = 0;
      else {
        // Marks in-flight offline fetches stale, cancels both caches, then starts reporting and
        // the installed-apps check again.
        bannerRequestStale = true;
        interstitialRequestStale = true;
        BannerCache.cancel();
        FullscreenCache.cancel();
        new ReportThread().start();
        startInstalledAppsCheck();
      }
    }
  }
}
