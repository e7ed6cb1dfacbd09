package com.solsatra.android.GAND.GloftBBPM;

/**
 * Carries the action {@code type} back from
 * {@link ThrottleRule#takePending(Status, Outcome)} so the caller knows
 * what kind of action was triggered.
 * Same out-parameter pattern as {@link Outcome}.
 */
public final class Status {
	/** The action type constant (e.g. 6 for a popup) */
	int type = 0;

	/**
	 * takePending writes type only when a result is pending; otherwise it keeps its value.
	 */
	Status() {
	}
}
