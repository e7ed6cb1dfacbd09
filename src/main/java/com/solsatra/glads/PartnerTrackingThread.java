/*
 * A background thread that passes each URL, in order, to a ping call with 10. A failing URL
 * doesn't stop the rest.
 */
package com.solsatra.glads;

import java.util.Vector;

final class PartnerTrackingThread extends Thread {
	private Vector urls;

	PartnerTrackingThread(ClickConfig config, Vector urls) {
		super();
		this.urls = urls;
	}

	@Override
	public final void run() {
		for (int i = 0; i < urls.size(); i++) {
			try {
				android.support.v4.a.g.ping((String) urls.elementAt(i), 10);
			} catch (Exception e) {
			}
		}
	}
}
