/*
 * A Runnable that shows its message through c.toast, which holds the last toast so a later run can
 * cancel it.
 */
package javax.microedition.midlet;

import android.widget.Toast;

// Shows a short toast, replacing the one currently shown.
final class ToastTask implements Runnable {
  private c activity;

  private String message;

  ToastTask(c activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public final void run() {
    // c.toast is null until the first run, so nothing is cancelled then.
    if (c.toast!=null) c.toast.cancel();
    c.toast = Toast.makeText(activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
    c.toast.show();
  }
}
