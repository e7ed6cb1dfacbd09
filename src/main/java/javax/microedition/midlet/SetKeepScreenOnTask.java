package javax.microedition.midlet;

// Sets FLAG_KEEP_SCREEN_ON (128) on the activity window once.
final class SetKeepScreenOnTask implements Runnable {
  private c activity;

  SetKeepScreenOnTask(c activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // The shared static flag makes repeated runs no-ops until ClearKeepScreenOnTask clears it.
    if (!c.keepScreenOn) {
      activity.getWindow().setFlags(128, 128);
      c.keepScreenOn = true;
    }
  }
}
