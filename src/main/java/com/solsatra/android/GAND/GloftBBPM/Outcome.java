package com.solsatra.android.GAND.GloftBBPM;

/**
 * Out-parameter used by {@link ThrottleRule#takePending(Status, Outcome)} to
 * signal whether a pending result was found (ready = true) or not (ready = false).
 */
public final class Outcome {
	/** True if a pending result was successfully retrieved */
	boolean ready = false;

	/**
	 * takePending only ever sets ready to true, so a reused instance keeps an earlier true.
	 */
	Outcome() {
	}
}
