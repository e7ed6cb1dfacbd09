package com.solsatra.android.GAND.GloftBBPM;

import android.view.View;
import android.view.ViewGroup;

/**
 * Closes a campaign popup when it is tapped.
 */
final class PopupCloseListener implements View.OnClickListener {
    @Override
    public final void onClick(View popup) {
        ((ViewGroup) popup.getParent()).removeView(popup);
    }
}
