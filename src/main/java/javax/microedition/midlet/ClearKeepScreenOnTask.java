package javax.microedition.midlet;

import android.view.WindowManager;

// Clears FLAG_KEEP_SCREEN_ON on the activity window if it was set.
final class ClearKeepScreenOnTask implements Runnable {
  private c activity;

  ClearKeepScreenOnTask(c activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (c.keepScreenOn) {
      // Value 0 under that flag as mask clears only it; other window flags stay unchanged.
      activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      c.keepScreenOn = false;
    }
  }
}
