package javax.microedition.midlet;

import android.widget.Toast;

// Shows a short toast, replacing the one currently shown.
final class f implements Runnable {
  private c aFK;

  private String aFL;

  f(c activity, String message) {
    this.aFK = activity;
    this.aFL = message;
  }

  @Override
  public final void run() {
    // Null on the first run; cancelling stops messages from queuing behind each other.
    if (c.aFq!=null) c.aFq.cancel();
    c.aFq = Toast.makeText(aFK.getApplicationContext(), this.aFL, Toast.LENGTH_SHORT);
    c.aFq.show();
  }
}
