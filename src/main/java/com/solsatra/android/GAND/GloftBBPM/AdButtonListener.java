package com.solsatra.android.GAND.GloftBBPM;

import android.view.View;

/**
 * The ad button of the ad layer: asks for an interstitial.
 */
final class AdButtonListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ResourceLoader.showAd();
    }
}
