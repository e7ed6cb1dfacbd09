package javax.microedition.midlet;

// Clears FLAG_KEEP_SCREEN_ON (128) on the activity window if it was set.
final class ClearKeepScreenOnTask implements Runnable {
  private c activity;

  ClearKeepScreenOnTask(c activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (c.keepScreenOn) {
      // Value 0 under mask 128 clears only that flag; other window flags stay unchanged.
      activity.getWindow().setFlags(0, 128);
      c.keepScreenOn = false;
    }
  }
}
