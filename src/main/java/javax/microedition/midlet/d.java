package javax.microedition.midlet;

// Sets FLAG_KEEP_SCREEN_ON (128) on the activity window once.
final class d implements Runnable {
  private c aFK;

  d(c activity) {
    this.aFK = activity;
  }

  @Override
  public final void run() {
    // The shared static flag makes repeated runs no-ops until e clears it.
    if (!c.aEZ) {
      aFK.getWindow().setFlags(128, 128);
      c.aEZ = true;
    }
  }
}
