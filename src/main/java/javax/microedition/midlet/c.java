package javax.microedition.midlet;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solsatra.android.GAND.GloftBBPM.DemoUnlockManager;
import com.solsatra.android.GAND.GloftBBPM.GameView;
import com.solsatra.android.GAND.GloftBBPM.Start;
import com.solsatra.android.GAND.GloftBBPM.WrapperMenu;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.RedirectUrls;
import com.solsatra.android.wrapper.WifiScanner;
import com.solsatra.glads.AdManager;

// The port's host Activity: runs the game view and joins the device wrapper.
public class c extends MIDlet {
  // The running host; null before the first onCreate.
  public static c aEQ;

  // True while FLAG_KEEP_SCREEN_ON is set on the window (SetKeepScreenOnTask sets it, ClearKeepScreenOnTask clears it).
  static boolean keepScreenOn;

  // The last toast ToastTask showed, cancelled before the next one.
  static Toast toast;

  // True when the game's SMS unlock is in use.
  public static boolean aFl;

  // The ad screen's state as GLAdFullScreen reports it: 1 opened, 2 closed.
  public static int adScreenState;

  // Game id and version sent in the redirect URLs, and the port's version.
  public static String gameId = "BBPM";
  public static String gameVersion = "1.0.0";
  public static String VERSION = "1.0";

  private GameView gameView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    aEQ = this;
    DeviceInfo.init(this);
    WifiScanner.setActivity(this);
    RedirectUrls.initialize(this);
    this.gameView = new GameView(this);
    setContentView(this.gameView);
    // The wrapper's screens, the ads among them, go over the game view
    Start.joinWrapperScreens();
  }

  @Override
  protected void onResume() {
    super.onResume();
    WifiScanner.onResume();
    runOnUiThread(new SetKeepScreenOnTask(this));
    this.gameView.resume();
    DemoUnlockManager.startDemoTimer();
    AdManager.resume();
  }

  @Override
  protected void onPause() {
    this.gameView.pause();
    DemoUnlockManager.stopDemoTimer();
    AdManager.pause();
    runOnUiThread(new ClearKeepScreenOnTask(this));
    WifiScanner.onPause();
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    DeviceInfo.onPermissionResult();
  }

  // The wrapper's screens, as a game menu would open them (WrapperMenu).
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    WrapperMenu.fill(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return WrapperMenu.select(this, item.getItemId());
  }

  // Back leaves the game's screen in front (the more-games screen), else the host
  @Override
  public void onBackPressed() {
    if (!com.solsatra.android.GAND.GloftBBPM.Game.back()) {
      super.onBackPressed();
    }
  }

  // An application property from the manifest's meta-data, such as "IGP-VERSION"; null if absent.
  public String getAppProperty(String name) {
    try {
      Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
      return meta == null ? null : meta.getString(name);
    } catch (Exception ex) {
      return null;
    }
  }
}
