package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// The port's MIDlet is the Activity it runs in; the running one is c.aEQ.
public abstract class MIDlet extends Activity {
  // Hands the URL to the platform (a browser or the store) and keeps running: always false.
  public final boolean platformRequest(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    return false;
  }
}
