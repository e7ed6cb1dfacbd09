/*
 * Logs the check-reward string, then forwards it to ResourceLoader.
 */
package com.solsatra.glads;

import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;

public class CheckRewardCallback {
	public void onCheckReward(String s) {
		ResourceLoader.log("SetCheckRewardCallback onCheckReward:" + s);
		ResourceLoader.checkReward(s);
	}
}
