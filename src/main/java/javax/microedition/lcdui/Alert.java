package javax.microedition.lcdui;

import android.app.Activity;
import android.content.DialogInterface;

import com.solsatra.android.GAND.GloftBBPM.CustomDialog;
import com.solsatra.android.GAND.GloftBBPM.DialogBuilder;

// The port's yes/no alert, in AlertDialog's terms: its settings go to a DialogBuilder, and show()
// makes the CustomDialog from them.
public class Alert {
  private DialogBuilder builder;
  private DialogInterface.OnCancelListener cancelListener;

  public Alert(Activity activity) {
    this.builder = new DialogBuilder(activity);
  }

  public void setTitle(CharSequence title) {
    this.builder.title = String.valueOf(title);
  }

  public void setMessage(CharSequence message) {
    this.builder.message = String.valueOf(message);
  }

  public void setCancelable(boolean cancelable) {
    this.builder.cancelable = cancelable;
  }

  public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
    this.builder.keyListener = listener;
  }

  public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    this.cancelListener = listener;
  }

  // The positive button (AlertDialog's "button 3" of the old API).
  public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
    this.builder.positiveButtonText = String.valueOf(text);
    this.builder.positiveListener = listener;
  }

  // The negative button.
  public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
    this.builder.negativeButtonText = String.valueOf(text);
    this.builder.negativeListener = listener;
  }

  public CustomDialog show() {
    CustomDialog dialog = this.builder.create();
    dialog.setOnCancelListener(this.cancelListener);
    dialog.show();
    return dialog;
  }
}
