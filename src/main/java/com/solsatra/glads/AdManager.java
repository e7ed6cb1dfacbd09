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

  static int adStatus = 2;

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
   * Static fields initialise from top to bottom, so defaultBannerTimeout and
   * defaultInterstitialTimeout must stay declared above these two. If they came later, the
   * fallback read here would be 0 instead of 10 and 8.
   */
  static int bannerTimeout = readBannerTimeout();

  static int interstitialTimeout = readInterstitialTimeout();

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

  static AtomicBoolean installedAppsChecked = new AtomicBoolean(false);

  private static AtomicBoolean resumeCalled = new AtomicBoolean(false);

  public static boolean paused = false;

  public static String hdidfv = "";

  private static Queue pendingInitEvents = new LinkedList();

  public static Queue pendingEvents = new LinkedList();

  private static boolean unusedFlag2 = false;

  private static boolean unusedFlag3 = false;

  private static int loadState = 0;

  private static int loadFlag = 0;

  private static ReentrantLock adLock = new ReentrantLock();

  static String[] languageCodes = { "en", "de", "fr", "it", "es", "bz", "pt", "jp", "zh", "kr", "ru", "tr", "pl", "cz", "nl", "th", "vi", "ar", "id", "zt", "es" };

  static boolean initialized = false;

  static boolean bannerRequestStale = false;

  static boolean interstitialRequestStale = false;

  static boolean fullscreenBlocked = false;

  static boolean adLoadingInProgress = false;

  private static int adAction = MessageIds.msgRetry;

  public static void setDeviceUseInAppWiFi(boolean paramBoolean)
  {
  }

  public static void setSendTracking(boolean paramBoolean)
  {
    serverTrackingEnabled = paramBoolean;
  }

  public static void setBannerVisible(boolean paramBoolean)
  {
    if (paramBoolean)
      com.solsatra.glads.cache.AdCache.showBanner();
    else
      com.solsatra.glads.cache.AdCache.hideBanner();
    // The banner itself: fetched when shown and none is up, taken down (HideAdTask) when hidden
    if (adView == null)
      return;
    if (paramBoolean && FullScreenAdState.webView == null) {
      new BannerLoadThread().start();
    } else if (!paramBoolean) {
      FullScreenAdState.onReady();
      updateAdStatus(2);
    }
  }

  public static void setFullScreenVisible(boolean paramBoolean)
  {
    if (paramBoolean)
      com.solsatra.glads.cache.AdCache.showFullScreen();
    else
      com.solsatra.glads.cache.AdCache.hideFullScreen();
  }

  static boolean setInitialized(boolean paramBoolean)
  {
    initialized = true;
    return true;
  }

  static boolean setFullscreenBlocked(boolean paramBoolean)
  {
    fullscreenBlocked = true;
    return true;
  }

  public static void setUserAge(int paramInt)
  {
    // Ages under 13 are stored as 0, the same value as unset.
    if (paramInt < 13)
      userAge = 0;
    else
      userAge = paramInt;
  }

  /**
   * Returns the first date minus the second, in seconds: 2500 ms apart gives 2.5. If either date
   * is null the result is 0.
   */
  private static float elapsedSeconds(Date paramDate1, Date paramDate2) {
    if ((paramDate1 != null) && (paramDate2 != null))
      return (float)(paramDate1.getTime() - paramDate2.getTime()) / 1000.0F;
    return 0.0F;
  }

  public static void onServerResponse(int paramInt, String paramString1, String paramString2)
  {
    // This is a two-step exchange: the URL response triggers a resource request under the same
    // name, and the resource response is then parsed.
    if ((paramInt == RequestType.urlsReceived) && (paramString1.equals("InstalledAppsToCheck_Android"))) {
      ServerRequest.requestResources(paramString2, "InstalledAppsToCheck_Android");
    }

    // Once installedAppsChecked is set, later resource responses are ignored. The HashSet drops
    // repeated ids.
    if ((paramInt == RequestType.resourcesReceived) && (paramString1.equals("InstalledAppsToCheck_Android")) && (!installedAppsChecked.get())) {
      installedAppsChecked.set(true);
      List localList = parseInstalledApps(paramString2);
      Set localSet = new HashSet(localList);
      AppCheckThread localAppCheckThread = new AppCheckThread(localSet);
      localAppCheckThread.start();
    }
  }

  public static void dispatchEvent(AdEvent paramAdEvent)
  {
    try
    {
      Date localDate;
      // Event type 182344 takes its timings from FullScreenAdState; any other type takes them from
      // GLAdFullScreen. Here posX is seconds from loadDate to readyDate (showDate when readyDate
      // is unset), and posY is showDate minus readyDate.
      if (paramAdEvent.eventType == 182344)
      {
        if (FullScreenAdState.readyDate != null)
          localDate = FullScreenAdState.readyDate;
        else {
          localDate = FullScreenAdState.showDate;
        }
        paramAdEvent.posX = elapsedSeconds(localDate, FullScreenAdState.loadDate);
        paramAdEvent.posY = elapsedSeconds(FullScreenAdState.showDate, FullScreenAdState.readyDate);
        paramAdEvent.extraData = null;
        paramAdEvent.extraInfo = "N/A";
        paramAdEvent.label = null;
      }
      else {
        if (GLAdFullScreen.adEndDate != null)
          localDate = GLAdFullScreen.adEndDate;
        else {
          localDate = GLAdFullScreen.firstShownAt;
        }
        // posX runs from adStartDate to adEndDate (firstShownAt when adEndDate is unset), and posY
        // is firstShownAt minus adEndDate.
        paramAdEvent.posX = elapsedSeconds(localDate, GLAdFullScreen.adStartDate);
        paramAdEvent.posY = elapsedSeconds(GLAdFullScreen.firstShownAt, GLAdFullScreen.adEndDate);
        paramAdEvent.extraData = GLAdFullScreen.adServerUrl;
        if ((GLAdFullScreen.adSessionId == null) || (GLAdFullScreen.adSessionId.equals(""))) {
          paramAdEvent.extraInfo = "N/A";
        }
        else
          paramAdEvent.extraInfo = GLAdFullScreen.adSessionId;
        paramAdEvent.label = GLAdFullScreen.adToken;
      }

      // With server tracking off, only categories 165062 and 209296 are still sent.
      if ((!serverTrackingEnabled) && (paramAdEvent.category != 165062) && (paramAdEvent.category != 209296)) return;

      if (NativeTracker.getInstance() == null) return;

      Object[] arrayOfObject = null;
      // Categories not listed here are sent with a null payload.
      switch (paramAdEvent.category)
      {
      default:
        break;
      case 219666:
        arrayOfObject = new Object[] { paramAdEvent.extraData, paramAdEvent.label };
        break;
      case 219672:
        arrayOfObject = new Object[] { paramAdEvent.extraData, paramAdEvent.label, paramAdEvent.extraInfo };
        break;
      case 209318:
        arrayOfObject = new Object[] { paramAdEvent.extraData, paramAdEvent.label, paramAdEvent.sequence, paramAdEvent.posX, paramAdEvent.posY };
        break;
      case 209296:
        arrayOfObject = new Object[] { paramAdEvent.eventCount, paramAdEvent.position };
        break;
      case 165062:
        arrayOfObject = new Object[] { paramAdEvent.extraData, paramAdEvent.detail, paramAdEvent.action, paramAdEvent.extraInfo, paramAdEvent.campaignId, paramAdEvent.creativeId, paramAdEvent.reason, paramAdEvent.locationId, paramAdEvent.posY, paramAdEvent.posX, paramAdEvent.elapsedSeconds };
        // An empty detail is reported as "N/A" in slot 1.
        if ((paramAdEvent.detail == null) || (paramAdEvent.detail.equals(""))) {
          arrayOfObject[1] = "N/A";
        }
        break;
      }

      NativeTracker.sendEvent(paramAdEvent.category, arrayOfObject);
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  public static void setEventListener(CheckRewardCallback paramListener)
  {
    eventListener = paramListener;
  }

  public static void setStateListener(FullScreenAdStateListener paramListener)
  {
    stateListener = paramListener;
  }

  public static void setVolumeListener(FullScreenNotDisplayListener paramListener)
  {
    volumeListener = paramListener;
  }

  public static void setCallbackListener(AdAvailableListener paramListener)
  {
    callbackListener = paramListener;
  }

  public static void queueEvent(Object[] paramArrayOfObject, int paramInt)
  {
    switch (paramInt) {
    default:
      break;
    case 182344:
      // 182344 events queue only while previousAdStatus is 2, and the other two types only while
      // adStatus is 2. All other types are dropped.
      if (previousAdStatus == 2)
        pendingInitEvents.offer(paramArrayOfObject);
      break;
    case 182345:
    case 182346:
      if (adStatus == 2)
        pendingEvents.offer(paramArrayOfObject);
      break;
    }
  }

  public static boolean isGeolocationEnabled() {
    boolean bool = PopupManager.getInstance().isFlagPrimary();
    return bool;
  }

  // Formats the numbers as "[a,b,c]"
  static String formatIntSet(Set paramSet)
  {
    // Order follows the set's iteration, e.g. {3, 7} gives "[3,7]". The trailing comma is cut
    // before the closing bracket.
    if (paramSet.size() == 0)
      return "[]";
    Iterator localIterator = paramSet.iterator();
    String str = "[";
    while (localIterator.hasNext())
      str = str + Integer.toString(((Integer)localIterator.next()).intValue()) + ",";
    return str.substring(0, str.length() - 1) + "]";
  }

  public static void setAdView(ViewGroup paramViewGroup)
  {
    // The view must be non-null, because the user-agent task is posted to run on its thread.
    adView = paramViewGroup;
    FileUtils.setHostView(adView);
    FrontViewManager.setRootView(adView);
    adView.post(new UserAgentTask());
  }

  public static void setDataCenter(String paramString)
  {
    if (paramString != null)
    {
      dataCenter = paramString;
    }
  }

  public static void setGender(int paramInt)
  {
    switch (paramInt)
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

  public static void loadAdsAsync(String paramString)
  {
    LocationCheckThread localLocationCheckThread = new LocationCheckThread(paramString);
    localLocationCheckThread.start();
  }

  static void requestAdAsync(String paramString, int paramInt, boolean paramBoolean)
  {
    // Cleared before the timeout thread starts.
    adLoadingInProgress = false;
    new Thread(new LoadTimeoutTask(paramInt, paramBoolean, paramString)).start();
  }

  public static void showAdAsync(String paramString1, boolean paramBoolean, String paramString2)
  {
    // Starts only from status 2. Status becomes 0 before the thread starts, so calls made while it
    // is 0 are ignored.
    if (adStatus == 2) {
      fullscreenBlocked = false;
      setAdStatus(0, false);
      AdLoadThread localAdLoadThread = new AdLoadThread(paramString1, paramString2, paramBoolean);
      localAdLoadThread.start();
    }
  }

  public static void onAdsActivated(boolean paramBoolean1, boolean paramBoolean2)
  {
    // Any status other than 2 means a show is under way. Setting the block makes
    // showCachedFullScreen skip displaying what it fetched.
    if (adStatus != 2) {
      fullscreenBlocked = true;
    }

    beginAdLoading();

    if ((isAnyAdShowing()) || (adStatus == 0))
    {
      GLAdFullScreen.closeAdView();
      MRAIDFullScreen.close();
      MraidViewController.resetExpanded();
      AudioManager localAudioManager = (AudioManager)DeviceInfo.getContext().getSystemService("audio");

      // musicPaused is set by pauseMusicForAd, so this resume event (position 209298) goes out
      // once per pause and pairs with position 209297 there.
      if (musicPaused) {
        AdEvent localAdEvent = new AdEvent();
        localAdEvent.category = 209296;
        int j = localAudioManager.getStreamMaxVolume(3);
        if (j != 0)
        {
          int k = localAudioManager.getStreamVolume(3);

          // Volume is a percentage of the music stream maximum, e.g. 7 of 15 gives 46. A maximum
          // of 0 reports 0 instead of dividing by zero.
          localAdEvent.eventCount = (k * 100 / j);
        }
        else {
          localAdEvent.eventCount = 0;
        }
        localAdEvent.position = 209298;
        dispatchEvent(localAdEvent);
        musicPaused = false;
      }
    }

    // The offline notice is sent only when leaving a status other than 2, and before the listener
    // hears 2.
    if ((adStatus != 2) && (paramBoolean2)) {
      notifyAdEvent(MessageIds.msgOffline);
    }

    // Status goes to 2 last, after the ad views are closed.
    setAdStatus(2, paramBoolean1);
  }

  public static void setGameVersion(String paramString)
  {
    gameVersion = paramString;
  }

  public static void setGameId(String paramString)
  {
    gameId = paramString;
  }

  public static void setAnonymousAccount(String paramString)
  {
    anonymousAccount = paramString;
  }

  public static void setClientId(String paramString)
  {
    // Only the first non-empty client id is kept; later calls are ignored.
    if ((clientId == null) || (clientId.equals("")))
      clientId = paramString;
  }

  public static void setTags(String paramString)
  {
    tags = paramString;
  }

  public static void setGdid(String paramString)
  {
    gdid = paramString;
  }

  public static void setGgi(String paramString)
  {
    ggi = paramString;
  }

  private static List parseInstalledApps(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    if ((paramString == null) || (paramString.equals("")))
      return localArrayList;

    // Spaces, tabs and CRLF pairs are removed everywhere, including inside string values, before
    // parsing. The expected shape is {"apps":[{"ecomm_id":5},...]}. A parse error or an entry
    // without ecomm_id ends the loop, and the ids read so far are kept.
    paramString = paramString.replaceAll("\r\n", "");
    paramString = paramString.replaceAll("\t", "");
    paramString = paramString.replaceAll(" ", "");
    try {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      JSONArray localJSONArray = localJSONObject1.getJSONArray("apps");
      for (int i = 0; i < localJSONArray.length(); i++) {
        JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
        if (localJSONObject2 != null)
          localArrayList.add(Integer.valueOf(localJSONObject2.getInt("ecomm_id")));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }

    return localArrayList;
  }

  static Set parseIntSet(String paramString)
  {
    HashSet localHashSet = new HashSet();
    // Brackets are stripped and each comma-separated piece is parsed; pieces that are not integers
    // are skipped. Example: "[1, x, 3]" gives {1, 3}, and "[]" gives an empty set.
    paramString = paramString.replace("[", "");
    paramString = paramString.replace("]", "");
    paramString = paramString.trim();
    String[] arrayOfString = paramString.split(",");
    for (String str : arrayOfString) {
      str = str.trim();
      try {
        int i = Integer.parseInt(str);
        localHashSet.add(Integer.valueOf(i));
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
    }
    return localHashSet;
  }

  // Fills the placeholders of the request template with device, user and game data
  private static String buildRequestQuery(String paramString)
  {
    String str1 = requestTemplate;
    Display localDisplay1 = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();

    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localDisplay1.getMetrics(localDisplayMetrics);

    float f1 = localDisplayMetrics.xdpi;
    float f2 = localDisplayMetrics.ydpi;
    float f3 = localDisplay1.getWidth();
    float f4 = localDisplay1.getHeight();
    float f5 = f3 / f1;
    float f6 = f4 / f2;
    float f7 = (float)Math.sqrt(f5 * f5 + f6 * f6);
    // The diagonal in inches comes from pixels divided by dots per inch, and it is truncated to a
    // whole number before the comparison. Example: 1200 x 1920 at 224 dpi gives 5.36 and 8.57
    // inches, about 10.1 diagonal, so tablet=1. A 5.9-inch diagonal truncates to 5 and gets no
    // tablet flag.
    int i = (int)f7 >= 6 ? 1 : 0;
    if (i != 0)
      str1 = str1 + "&tablet=1";
    WindowManager localWindowManager = (WindowManager)DeviceInfo.getContext().getSystemService("window");
    Display localDisplay2 = localWindowManager.getDefaultDisplay();
    int j = localDisplay2.getWidth();
    int k = localDisplay2.getHeight();
    // hd=1 only when the shorter side exceeds 800 pixels: 720 x 1280 gives hd=0, 1080 x 1920 gives
    // hd=1.
    int m = (float)Math.min(j, k) > 800.0F ? 1 : 0;
    if (m != 0)
      str1 = str1 + "&hd=1";
    else
      str1 = str1 + "&hd=0";
    // Placeholders are swapped by exact, case-sensitive text, so the lowercase parameter names in
    // the template are left untouched.
    str1 = str1.replace("VERSION", gameVersion);
    str1 = str1.replace("FROM", gameId);
    String str2 = Locale.getDefault().getCountry();
    String str3 = Locale.getDefault().getLanguage();
    str1 = str1.replace("LANG", languageCodes[0]);
    str1 = str1.replace("DV_LG", str3);
    str1 = str1.replace("COUNTRY", str2);
    String str4 = "0";
    str1 = str1.replace("JAILBRAKE", str4);
    str1 = str1.replace("D_HDIDFV", hdidfv);
    str1 = str1.replace("D_ANDROIDID", DeviceInfo.getAndroidId());
    // Without a host view, DVC_PIXEL_WIDTH and DVC_PIXEL_HEIGHT stay in the query as literal text.
    if (adView != null) {
      Display localDisplay3 = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();

      // The real size is read by reflection. If the lookup or the call throws, the point stays 0 x
      // 0 and both dimensions are sent as 0.
      if (AppConfig.useRealSize) {
        Point localPoint = new Point();
        try {
          Method localMethod = Class.forName("android.view.Display").getDeclaredMethod("getRealSize", new Class[] { Point.class });
          if (!localMethod.isAccessible())
            localMethod.setAccessible(true);
          localMethod.invoke(localDisplay3, new Object[] { localPoint });
        } catch (Exception localException) {
        }
        i = localPoint.x;
        j = localPoint.y;
      } else {
        DisplayMetrics localDisplayMetrics2 = Resources.getSystem().getDisplayMetrics();
        i = localDisplayMetrics2.widthPixels;
        j = localDisplayMetrics2.heightPixels;
      }

      // Width and height are swapped unless the app is sensorLandscape with a taller-than-wide
      // size, or portrait with a wider-than-tall size. Width is then sent from j and height from
      // i. Example: a sensorLandscape app measuring 1080 x 1920 sends width 1920 and height 1080.
      if (((AppConfig.orientation.compareTo("sensorLandscape") != 0) || (i >= j)) && ((AppConfig.orientation.compareTo("portrait") != 0) || (i <= j)))
      {
        k = j;
        j = i;
        i = k;
      }

      str1 = str1.replace("DVC_PIXEL_WIDTH", String.valueOf(j));
      str1 = str1.replace("DVC_PIXEL_HEIGHT", String.valueOf(i));
    }
    str1 = str1.replace("ANONYMOUS_ACCOUNT", anonymousAccount);
    str1 = str1.replace("FACEBOOK_ID", facebookId);
    str1 = str1.replace("FACEBOOK_ACCESS_TOKEN_GAME", facebookAccessToken);
    str1 = str1.replace("GLIVE_USERNAME", gliveUsername);
    str1 = str1.replace("GAMECENTER_UID", gameCenterUid);
    str1 = str1.replace("CLIENT_ID", clientId);
    str1 = str1.replace("DATA_CENTER_GAME", dataCenter);

    String str5 = (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll(" ", "");
    str1 = str1.replace("DEVICE_MDL", str5);
    str1 = str1.replace("FIRMWARE_D", Build.VERSION.RELEASE);
    str1 = str1.replace("UDIDPHONE", DeviceInfo.getSerial());

    str1 = str1.replace("GOOGLE_AD_ID", DeviceInfo.getGoogleAdId());
    str1 = str1.replace("GOOGLE_OPT_OUT", DeviceInfo.isGoogleAdOptOut() ? "1" : "0");
    // When no id is set, GOOGLE_PLUS_ID stays in the query as literal text.
    if (!TextUtils.isEmpty(googlePlusId)) {
      str1 = str1.replace("GOOGLE_PLUS_ID", googlePlusId);
    }

    String str6 = DeviceInfo.getNetworkCountryIso();
    if (!TextUtils.isEmpty(str6)) {
      str1 = str1 + "&op_country=" + str6;
    }

    String str7 = DeviceInfo.getNetworkOperator();
    // SIM error states count as no operator, so op_mccmnc is left out.
    if (str7.equals("SIM_ABSENT"))
      str7 = "";
    else if (str7.equals("SIM_PUK_REQUIRED"))
      str7 = "";
    else if (str7.equals("SIM_PIN_REQUIRED"))
      str7 = "";
    else if (str7.equals("SIM_ERROR_UNKNOWN")) {
      str7 = "";
    }

    if (!TextUtils.isEmpty(str7)) {
      str1 = str1 + "&op_mccmnc=" + str7;
    }

    Time localTime1 = new Time(Time.getCurrentTimezone());
    localTime1.setToNow();
    String str8 = localTime1.format("%Y-%m-%d_%H:%M:%S");
    str1 = str1.replace("DEV_DATE", str8);
    // setUserAge stores 0 for any age under 13, so adult_content is 1 exactly when an age of 13 or
    // more was set.
    str1 = str1.replace("USER_ADULT_CONTENT", userAge != 0 ? "1" : "0");
    str1 = str1.replace("CURRENT_USER_AGE", String.valueOf(userAge));
    str1 = str1.replace("NETWORK_TYPE", DeviceInfo.getNetworkType() == 1 ? "wifi" : "cellular");

    str1 = str1.replace("USE_IGB", "1");

    switch (gender) {
    case MALE:
      str1 = str1 + "&gender=male";
      break;
    case FEMALE:
      str1 = str1 + "&gender=female";
    case UNKNOWN:
    }

    if (DeviceInfo.getLocationStatus() == 0) {
      str1 = str1 + "&gps_lat=" + DeviceInfo.getLatitude();
      str1 = str1 + "&gps_long=" + DeviceInfo.getLongitude();
      str1 = str1 + "&gps_acc=" + DeviceInfo.getLocationAccuracy();
    }
    if (!TextUtils.isEmpty(tags)) {
      str1 = str1 + "&tags=" + tags;
    }
    if (!TextUtils.isEmpty(gdid)) {
      str1 = str1 + "&gdid=" + gdid;
    }
    if (!TextUtils.isEmpty(ggi)) {
      str1 = str1 + "&ggi=" + ggi;
    }
    if (serverTrackingEnabled) {
      str1 = str1 + "&server_tracking_events=" + buildTrackingEvents();
    }

    str1 = str1 + "&support_video_complete=1";

    str1 = str1 + "&can_pause_music=1";

    // The caller's suffix lands after the fixed parameters and before ucd, user_agent and ssid.
    str1 = str1 + paramString;
    str1 = str1 + "&ucd=" + userContentData;
    str1 = str1 + "&user_agent=" + userAgent;
    ssid = WifiScanner.getResultJson();
    if (!TextUtils.isEmpty(ssid)) {
      str1 = str1 + "&ssid=" + ssid;
    }

    return str1;
  }

  public static String buildEncryptedQuery(String paramString)
  {
    paramString = buildRequestQuery(paramString);
    // The whole query is encrypted and sent as the single data value of "enc=1&data=...".
    paramString = CipherUtil.encrypt(paramString);
    return encryptedTemplate.replace("ENC_DATA", paramString);
  }

  // Walks the text in 1000-character chunks; the chunks are not used
  static void splitForLog(String paramString)
  {
    if (paramString != null) {
      for (int i = 0; i < paramString.length(); i += 1000) {
        if (i + 1000 > paramString.length()) {
          paramString.length();
        }
      }
    }
  }

  // Shows the cached interstitial, or the second cached one when the first is missing
  static void showCachedFullScreen(String paramString)
  {
    GLAdFullScreen.closeReported = false;
    // adEndDate is stamped only if unset, so an earlier time is kept.
    if (GLAdFullScreen.adEndDate == null) {
      GLAdFullScreen.adEndDate = new Date();
    }
    // If both the primary and the backup are empty, status returns to 2 and a no-cached-ad event
    // is reported. While fullscreenBlocked is set, neither ad is shown and the status is left
    // unchanged.
    String str1 = FullscreenCache.randomCachedHtml();
    if (str1.length() <= 0) {
      String str2 = FullscreenCache.randomAssetHtml();
      if (str2.length() <= 0) {
        setAdStatus(2, false);
        notifyAdEvent(MessageIds.msgNoCachedAd);
      } else if (!fullscreenBlocked) {
        Display localDisplay = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();
        // The ad is shown in landscape when the display is wider than it is tall.
        GLAdFullScreen.load(str2, (float)localDisplay.getWidth() > localDisplay.getHeight(), "", "");
      }
    } else if (!fullscreenBlocked) {
      Display localDisplay = ((WindowManager)DeviceInfo.getContext().getSystemService("window")).getDefaultDisplay();
      GLAdFullScreen.load(str1, (float)localDisplay.getWidth() > localDisplay.getHeight(), "", "");
    }
  }

  private static String buildTrackingEvents()
  {
    String str = "[";
    NativeTracker.getInstance();
    for (int i = 0; i < AdConstants.adIds.length; i++) {
      if (!NativeTracker.isEventTracked(AdConstants.adIds[i])) {
        str = str + AdConstants.adIds[i] + ",";
      }
    }
    // Lists the AdConstants.adIds that NativeTracker does not track, as "[a,b]". When all are
    // tracked the result is "[]".
    if (!str.equals("["))
      str = str.substring(0, str.length() - 1);
    str = str + "]";
    return str;
  }

  public static void startInstalledAppsCheck()
  {
    boolean bool = PopupManager.getInstance().isFlagSecondary();
    if (bool)
      ServerRequest.requestUrls("InstalledAppsToCheck_Android", "InstalledAppsToCheck_Android");
  }

  public static String buildEncryptedBaseQuery()
  {
    String str1 = "";
    String str2 = buildRequestQuery(str1);
    str2 = CipherUtil.encrypt(str2);
    str1 = encryptedTemplate.replace("ENC_DATA", str2);
    return str1;
  }

  static String postRequest(String paramString1, String paramString2, int paramInt)
  {
    HttpClient localHttpClient = new DefaultHttpClient();
    HttpPost localHttpPost = new HttpPost(paramString1);
    if (paramInt >= 0) {
      // Timeouts are in milliseconds, one second per unit plus 1: a timeout of 8 gives 8001 ms. A
      // negative value leaves the client defaults.
      localHttpClient.getParams().setParameter("http.connection.timeout", new Integer(1000 * paramInt + 1));

      localHttpClient.getParams().setParameter("http.socket.timeout", new Integer(1000 * paramInt + 1));
    }

    // Stays null when building the entity, the request or the read throws.
    String str1 = null;
    try {
      List localList = new ArrayList(2);

      // Each piece is split on '=': two parts become name and value, a bare name is sent with an
      // empty value, and more than two parts are not sent.
      String[] arrayOfString = paramString2.split("[&]");
      for (String str4 : arrayOfString) {
        String[] arrayOfString2 = str4.split("[=]");
        if (arrayOfString2.length == 2)
          localList.add(new BasicNameValuePair(arrayOfString2[0], arrayOfString2[1]));
        else if (arrayOfString2.length == 1) {
          localList.add(new BasicNameValuePair(arrayOfString2[0], ""));
        }
      }

      localHttpPost.setEntity(new UrlEncodedFormEntity(localList));

      HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localHttpResponse.getEntity().getContent()));
      StringBuffer localStringBuffer = new StringBuffer("");
      char[] arrayOfChar = new char[4096];
      int i;
      while ((i = localBufferedReader.read(arrayOfChar)) != -1) {
        // A full read appends the whole 4096-char buffer. A short read appends only its first i
        // chars, so leftovers from an earlier read never get in.
        if (i == 4096)
          localStringBuffer.append(new String(arrayOfChar));
        else {
          localStringBuffer.append(new String(arrayOfChar).substring(0, i));
        }
      }
      localBufferedReader.close();
      str1 = localStringBuffer.toString();
    } catch (Exception localException) {
    } finally {
      localHttpClient.getConnectionManager().shutdown();
    }

    return str1;
  }

  public static void sendNativeEvent(Object[] paramArrayOfObject)
  {
    try {
      if (NativeTracker.getInstance() == null) {
        return;
      }

      NativeTracker.sendEvent(180437, paramArrayOfObject);
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
    }
    catch (Exception localException)
    {
    }
  }

  public static void updateAdStatus(int paramInt)
  {
    if (paramInt == 2)
    {
      // Leaving status 1 for 2 tells the cache manager the full-screen ad closed.
      if (previousAdStatus == 1) {
        com.solsatra.glads.cache.AdCache.setFullScreenAdId("");
      }
    }

    // previousAdStatus still holds the old value here. It is replaced only at the end, so every
    // comparison sees the prior status.
    if (previousAdStatus == 0)
    {
      if (paramInt == 2)
      {
        try {
          FullScreenAdState.showDate = new Date();
          AdEvent localAdEvent = new AdEvent();
          localAdEvent.category = 209318;
          localAdEvent.eventType = 182344;
          localAdEvent.sequence = adAction;
          dispatchEvent(localAdEvent);
        }
        catch (UnsatisfiedLinkError localUnsatisfiedLinkError) {
        }
      }
    }
    previousAdStatus = paramInt;
  }

  public static void notifyVolume(int paramInt)
  {
    if (volumeListener != null)
      volumeListener.handleFullScreenNotDisplay(paramInt);
  }

  public static void notifyAdEvent(int paramInt)
  {
    notifyVolume(paramInt);
    GLAdFullScreen.firstShownAt = new Date();
    AdEvent localAdEvent = new AdEvent();
    localAdEvent.category = 209318;
    localAdEvent.eventType = 182345;
    localAdEvent.sequence = paramInt;
    dispatchEvent(localAdEvent);
  }

  static void trackFullScreenRequest(int paramInt)
  {
    AdEvent localAdEvent = new AdEvent();
    localAdEvent.category = 219666;
    localAdEvent.eventType = 182345;
    GLAdFullScreen.adStartDate = new Date();
    dispatchEvent(localAdEvent);
  }

  static void trackFullScreenResponse(int paramInt)
  {
    AdEvent localAdEvent = new AdEvent();
    localAdEvent.category = 219672;
    localAdEvent.eventType = 182345;
    GLAdFullScreen.adEndDate = new Date();
    dispatchEvent(localAdEvent);
  }

  public static int resetLoadFlag(int paramInt) {
    loadFlag = 0;
    return 0;
  }

  public static void startAdsRequest()
  {
    // Both flags return to 0, so the next checkAndLoad and the next processLoad each trigger a
    // load once.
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

  public static void requestLoad(String paramString, boolean paramBoolean) {
    adLock.lock();
    try {
      loadFlag = 1;
    } finally {
      adLock.unlock();
    }
    com.solsatra.glads.cache.AdCache.requestAd(new CacheResult(paramString, paramBoolean));
  }

  public static void notifyEvent(String paramString, boolean paramBoolean)
  {
    if (eventListener != null)
      eventListener.onCheckReward(paramString);
  }

  public static void initAdServerUrl()
  {
    adServerUrl = ServerRequest.getAdServerUrl();
    // Falls back to the built-in server address when the request yields null or empty.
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

  public static void checkAndLoad()
  {
    boolean bool = false;
    adLock.lock();
    try
    {
      if (loadFlag == 0) {
        bool = true;
      }
      // loadFlag 0 means no load was requested since startAdsRequest or resetLoadFlag. requestLoad
      // sets 1, and this step turns 1 into 2. Only the 0 case reloads, and it does so after the
      // lock is released.
      loadFlag = (loadFlag == 1 ? 2 : loadFlag);
    }
    finally
    {
      adLock.unlock();
    }
    if (bool) {
      onAdsActivated(false, true);
    }
  }

  public static void loadAds() {
    onAdsActivated(false, true);
  }

  static synchronized void synchronizedNoop() {
  }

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

  public static void pauseMusicForAd() {
    Intent localIntent = new Intent("com.android.music.musicservicecommand");
    localIntent.putExtra("command", "pause");
    DeviceInfo.getContext().sendBroadcast(localIntent);
    // Lets onAdsActivated send the matching resume event when the ad closes.
    musicPaused = true;
    AudioManager localAudioManager = (AudioManager)DeviceInfo.getContext().getSystemService("audio");
    AdEvent localAdEvent = new AdEvent();
    localAdEvent.category = 209296;
    int i = localAudioManager.getStreamMaxVolume(3);
    if (i != 0)
    {
      int j = localAudioManager.getStreamVolume(3);

      localAdEvent.eventCount = (j * 100 / i);
    }
    else {
      localAdEvent.eventCount = 0;
    }
    localAdEvent.position = 209297;
    dispatchEvent(localAdEvent);
  }

  public static boolean isAdShowing()
  {
    return (adView != null) && ((MraidViewController.isClosing()) || (MRAIDFullScreen.show()));
  }

  static void fetchOfflineBanners()
  {
    // resume sets this flag, so a response arriving after a resume is dropped instead of stored.
    // The request is sent with no timeout.
    bannerRequestStale = false;
    String str = postRequest(adServerUrl + bannerOfflineQuery, buildEncryptedBaseQuery(), -1);
    if ((!bannerRequestStale) && (str != null)) {
      try {
        JSONObject localJSONObject = new JSONObject(str);
        int i = localJSONObject.optInt("timeout", -1);
        // A server timeout is saved under "banner.to", and readBannerTimeout reads it back the
        // next time the class loads.
        if (i != -1) {
          android.support.v4.a.g.setPreference("glads", "banner.to", String.valueOf(i));
          bannerTimeout = i;
        }
        BannerCache.updateBanners(localJSONObject.getJSONArray("assets"), 0);
      } catch (JSONException localJSONException) {
      }
    }
  }

  static void fetchOfflineInterstitials()
  {
    // Same flow as fetchOfflineBanners, using "interstitial.to" and the full-screen cache.
    interstitialRequestStale = false;
    String str = postRequest(adServerUrl + interstitialOfflineQuery, buildEncryptedBaseQuery(), -1);
    if ((!interstitialRequestStale) && (str != null)) {
      try {
        JSONObject localJSONObject = new JSONObject(str);
        int i = localJSONObject.optInt("timeout", -1);
        if (i != -1) {
          android.support.v4.a.g.setPreference("glads", "interstitial.to", String.valueOf(i));
          interstitialTimeout = i;
        }
        FullscreenCache.updateFullscreen(localJSONObject.getJSONArray("assets"), 0);
      } catch (JSONException localJSONException) {
      }
    }
  }

  public static ReentrantLock getAdLock() {
    return adLock; }

  public static int getLoadFlag() {
    return loadFlag;
  }

  public static void processLoad() {
    boolean bool = false;
    adLock.lock();
    try
    {
      if (loadState == 0) {
        bool = true;
      }
      // Same pattern as checkAndLoad, for loadState: only 0 proceeds, and 1 becomes 2.
      loadState = (loadState == 1 ? 2 : loadState);
    }
    finally
    {
      adLock.unlock();
    }
    if (bool) {

      synchronizedNoop();

      int j = ((FullScreenAdState.isVisible()) || (MraidViewController.isVisible())) || (previousAdStatus == 0) ? 1 : 0;

      if (j != 0) {
        FullScreenAdState.onReady();

        MraidViewController.scheduleClose();
      }

      // Set before updateAdStatus so the event it dispatches carries this value as its sequence.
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

  private static int readBannerTimeout()
  {
    String str1 = android.support.v4.a.g.getPreference("glads", "banner.to");
    if (str1 != null) {
      try {
        return Integer.parseInt(str1);
      }
      catch (Exception localException1)
      {
      }
    }

    return defaultBannerTimeout;
  }

  private static int readInterstitialTimeout()
  {
    String str1 = android.support.v4.a.g.getPreference("glads", "interstitial.to");
    if (str1 != null) {
      try {
        return Integer.parseInt(str1);
      }
      catch (Exception localException1)
      {
      }
    }

    return defaultInterstitialTimeout;
  }

  static boolean isNetworkConnected() {
    try {
      ConnectivityManager localConnectivityManager = (ConnectivityManager)DeviceInfo.getContext().getSystemService("connectivity");

      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      // No active connection, or any exception, yields false.
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
        return true;
    } catch (Exception localException) {
    }
    return false;
  }

  public static void setAdStatus(int paramInt, boolean paramBoolean)
  {
    // The listener runs before adStatus changes, so it still reads the old status.
    if (stateListener != null) {
      stateListener.handleFullScreenAdState(paramInt);
    }
    if (paramInt == 2) {
      int i = adStatus;
    }

    adStatus = paramInt;
  }

  public static void pause() {
    paused = true;

    FullScreenAdState.pause();
    MraidViewController.pause();
    MRAIDFullScreen.pause();
  }

  public static void notifyCallback(String paramString, int paramInt)
  {
    if (callbackListener != null)
      callbackListener.onAdAvailable(paramString, paramInt);
  }

  public static void resume() {
    resumeCalled.set(false);
    paused = false;
    // Only the flags change until setInitialized has run.
    if (initialized) {
      FullScreenAdState.resume();
      VASTFullScreen.resume();
      MraidViewController.resume();
      MRAIDFullScreen.resume();

      // A pauseCount of exactly 1 is only reset. Any other value marks pending offline fetches as
      // stale, cancels both caches, and starts the report thread and the installed-apps check.
      if (GLAdFullScreen.pauseCount == 1)
        GLAdFullScreen.pauseCount = 0;
      else {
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
