package javax.microedition.midlet;

// Clears FLAG_KEEP_SCREEN_ON (128) on the activity window if it was set.
final class e implements Runnable {
  private c aFK;

  e(c activity) {
    this.aFK = activity;
  }

  @Override
  public final void run() {
    if (c.aEZ) {
      // Value 0 under mask 128 clears only that flag; other window flags stay unchanged.
      aFK.getWindow().setFlags(0, 128);
      c.aEZ = false;
    }
  }
}
