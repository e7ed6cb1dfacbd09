package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsatra.android2d.popuplibs.PopUpsControl;

/**
 * The game's side of the campaigns: shows a popup over the game and opens the URL an action names.
 */
final class CrmActionListener implements ActionListener {
    private Activity activity;

    CrmActionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(JsonObject data) {
        switch (data.getInt(PopupConfigKeys.keyCrmActionType)) {
            case 6:
                showPopup(data.getString(PopupConfigKeys.keyPopupId));
                break;
            case 10:
                javax.microedition.midlet.c.aEQ.platformRequest(data.getString(PopupConfigKeys.keyUrl));
                break;
        }
    }

    // The popup's stored image, centred over the game; a tap closes it
    private void showPopup(String popupId) {
        Bitmap image = BitmapFactory.decodeFile(PopUpsControl.GetInstance().GetAssetPath(popupId).getPath());
        if (image == null) {
            return;
        }
        ImageView popup = new ImageView(this.activity);
        popup.setImageBitmap(image);
        popup.setOnClickListener(new PopupCloseListener());
        ((ViewGroup) this.activity.findViewById(android.R.id.content)).addView(popup,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
