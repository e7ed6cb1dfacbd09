/*
 * Static state for a single MRAID view: the expanded and pending-close flags, plus how long the ad
 * has been active with paused or hidden spans excluded. MRAIDView callbacks arrive on instances
 * and update that shared static state and AdManager. mraidViewLoaded starts the timing,
 * pause/resume and visibility changes add to pausedTotal, and reportEvent turns both into elapsed
 * seconds.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.solsatra.glads.mraid.MRAIDNativeFeatureListener;
import com.solsatra.glads.mraid.MRAIDView;
import com.solsatra.glads.mraid.MRAIDView.TrackingData;
import com.solsatra.glads.mraid.MRAIDViewListener;

import java.util.Date;

/**
 * This class handles functionality related to the expanded MRAID ads.
 */
public final class MraidViewController implements MRAIDViewListener, MRAIDNativeFeatureListener
{
	private static final String[] aSkipRawHandling = { "calendar", "inlineVideo"
			, "sms", "storePicture", "tel" }; 

	private static MRAIDView mraidView = null;

	static MRAIDView getMraidView()
	{
		return mraidView;
	}

	/**
	 * loadTime is set on load. pauseStart is nonzero only while a pause or hide span is open.
	 * pausedTotal sums the spans that have closed.
	 */
	private static long loadTime = 0;
	private static long pauseStart = 0;
	private static long pausedTotal = 0;
	
	/**
	 * reportEvent dispatches only while this is non-null and marked loaded.
	 */
	private static TrackingData trackingData = null;
	
	public static boolean isClosing()
	{
		return false;
	}

	private static boolean expanded = false;
	
	public static boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * CloseCheckTask checks and clears this flag. mraidViewClose also clears it when the view was
	 * not expanded.
	 */
	static boolean closePending = false;
	
	public static void resetExpanded()
	{
	}

	private static String primaryUrl = null;
	private static String secondaryUrl = null;
	

	/**
	 * Any exception while reading the visibility counts as not visible.
	 */
	public static boolean isVisible() 
	{
		try
		{
			boolean retVal = false;
			
			if( mraidView != null && mraidView.getVisibility() == View.VISIBLE)
			{
				retVal = true;
			}
			
			return retVal;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	static void reportEvent(int category, int eventType, int action, String detail)
	{
		AdEvent event = new AdEvent();
		// Example: loaded at 10,000 ms with 3,000 ms paused, now 25,500, gives (25,500 − 10,000 −
		// 3,000) / 1000 = 12 seconds. A span that is still open is not subtracted until it closes.
		int elapsed = (int) ((System.currentTimeMillis() - loadTime - pausedTotal) / 1000);

		// check if still active ad
		if (trackingData != null && trackingData.isLoaded)
		{
			event.category = category;
			event.action = eventType;
			event.reason = action;
			// The tracking ids are strings parsed as integers, so a non-numeric id throws
			// NumberFormatException to the caller.
			event.creativeId = Integer.parseInt(trackingData.mCreativeId);
			event.campaignId = Integer.parseInt(trackingData.mCampainId);
			event.locationId = Integer.parseInt(trackingData.mLocationId);
			event.eventType = 182344;
			event.detail = detail;
			event.elapsedSeconds = elapsed;
			
			AdManager.dispatchEvent(event);
		}
		
	}
	
	@Override
	public final void mraidNativeFeatureCallTel(String s)
	{

	}

	@Override
	public final void mraidNativeFeatureCreateCalendarEvent(String s)
	{
		
	}
	
	@Override
	public final void mraidNativeFeatureOpenBrowser(String s)
	{
		try
		{
			// The event is reported before the activity starts, so it is sent even if no activity
			// can handle the URL.
			reportEvent(165062, 165064, EventReasons.reasonSkip, "0");
			
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			AdManager.getAdView().getContext().startActivity(myIntent);	
		}
		catch(Exception e)
		{

		}
		
		
	}
	

	@Override
	public final void mraidNativeFeaturePlayVideo(String s)
	{
		try
		{
			reportEvent(165062, 165064, EventReasons.reasonSkip, "0");
			
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setDataAndType(Uri.parse(s), "video/*");
			AdManager.getAdView().getContext().startActivity(myIntent);			
		}
		catch(Exception e)
		{
			
		}
		
		
	}

	@Override
	public final void mraidNativeFeatureSendSms(String s)
	{
		
		
	}

	@Override
	public final void mraidNativeFeatureStorePicture(String s)
	{
		
	}

	@Override
	public final void mraidNativeFeatureTrackDataLoaded()
	{


	}

	@Override
	public final void mraidViewClose(MRAIDView mraidView)
	{
		// Closing while not expanded drops any pending close check. Closing while expanded leaves
		// closePending unchanged.
		if (!expanded)
		{
			closePending = false;
		}

		expanded = false;
		
		reportEvent(165062, 165064, EventReasons.reasonSkip, "closed");
		AdManager.setBannerVisible(false);			
	}
	
	@Override
	public final void mraidViewExpand(MRAIDView mraidView)
	{

		expanded = true;

		reportEvent(165062, 165064, EventReasons.reasonSkip, "expanded");
		AdManager.onStopNoop();
	}

	public static void clearCallbacks()
	{
	}

	/**
	 * Only the first pause of a span records its start, so repeated pauses don't restart it.
	 */
	public final static void pause() 
	{
		if (pauseStart == 0)
		{
			pauseStart = System.currentTimeMillis();
		}
	}

	public final static void resume() 
	{
		try 
		{
			if( closePending == true)
			{
			}
			else
			{
			}
			
		} 
		catch (Exception e) 
		{
			
		}
		
		
		// Example: a pause at 5,000 and a resume at 8,000 add 3,000 to pausedTotal. A resume with
		// no open span changes nothing.
		if (pauseStart != 0) 
		{
			pausedTotal += System.currentTimeMillis() - pauseStart;
			pauseStart = 0;
		}
	}

	@Override
	public final void mraidViewVisibilityChanged(int visibility) 
	{
		// Visibility shares the pause span with pause/resume, so hiding during a pause is not
		// counted twice.
		if (visibility == View.VISIBLE) 
		{
			if (pauseStart != 0) 
			{
				pausedTotal += System.currentTimeMillis() - pauseStart;
				pauseStart = 0;
			}
		}
		else 
		{
			// Hiding again before becoming visible keeps the span, so time since the
			// first hide is counted.
			if (pauseStart == 0)
			{
				pauseStart = System.currentTimeMillis();
			}
		}
	}

	@Override
	public final boolean mraidViewResize(MRAIDView arg0, int arg1, int arg2, int arg3,
			int arg4) 
	{
		return false;
	}

	@Override
	public final void mraidViewLoaded(MRAIDView mraidView) 
	{
		// A load restarts the timing and discards earlier pauses. showDate is set only if it is
		// not already set.
		pausedTotal = 0;
		pauseStart = 0;
		
		AdManager.synchronizedNoop();
		loadTime = System.currentTimeMillis();
		
		if(FullScreenAdState.showDate == null)
		{
			FullScreenAdState.showDate = new Date();
		}
		
		AdManager.updateAdStatus(1);
	}

	@Override
	public final void mraidViewReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		
	}

	/**
	 * Runs the pending-close check later on the ad view's thread rather than straight away.
	 */
	public static void scheduleClose() 
	{
		AdManager.getAdView().post(new CloseCheckTask());
	}
}
