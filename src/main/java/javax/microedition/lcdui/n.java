package javax.microedition.lcdui;

import android.app.Dialog;
import android.content.Context;

// The port's plain dialog, which the wrapper's own dialogs extend.
public class n extends Dialog {
  public n(Context context) {
    super(context);
  }
}
