package com.solsatra.android.GAND.GloftBBPM;

/**
 * Represents a single rate-limit entry in a throttle rule.
 * 
 * Each rate limit defines a (count, windowSeconds) pair: "at most {@code count} 
 * occurrences within {@code windowSeconds}". Multiple rate limits can 
 * be chained together in a {@link ThrottleRule}; all of them must 
 * pass for the rule to fire (AND semantics).
 */
final class RateLimit {
	/** Interval window in seconds within which the count applies */
	long windowSeconds;
	/** Maximum number of executions allowed in the window */
	long count;

	/**
	 * ThrottleRule.loadRateLimits sets both fields right after construction; the rule argument is
	 * not stored.
	 */
	RateLimit(ThrottleRule rule) {
	}
}
