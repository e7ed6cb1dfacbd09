/*
 * Pairs a tracking URL with a flag saying whether it may be retried.
 */
package com.solsatra.glads;

final class TrackingUrl
{
	public String url;
	public boolean retryable;

	public TrackingUrl(String url, boolean retryable)
	{
		this.url = url;
		this.retryable = retryable;
	}
}
