package javax.microedition.midlet;

import android.view.WindowManager;

// Sets FLAG_KEEP_SCREEN_ON on the activity window once.
final class SetKeepScreenOnTask implements Runnable {
  private c activity;

  SetKeepScreenOnTask(c activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // The shared static flag makes repeated runs no-ops until ClearKeepScreenOnTask clears it.
    if (!c.keepScreenOn) {
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      c.keepScreenOn = true;
    }
  }
}
