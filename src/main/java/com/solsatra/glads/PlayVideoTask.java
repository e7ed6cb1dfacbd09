/*
 * Runs on the UI thread to put a page's video over the interstitial. A black full-size container
 * is added to the overlay with a centred VideoView inside it, and playback starts at once.
 * GLAdFullScreen keeps the video and its container in shared statics, so HideAdTask2 can stop and
 * clear them. When the video ends, VideoDoneListener takes the same path as the back key.
 */
package com.solsatra.glads;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays the video a page asked for (Android.playVideo) over the page, in a black container of
 * the overlay. At its end the page's callback runs (VideoDoneListener).
 */
final class PlayVideoTask implements Runnable
{
	/**
	 * Gives the Context the new views are built with.
	 */
	private GLAdFullScreen.JSInterface owner;
	private String videoUrl;

	PlayVideoTask(GLAdFullScreen.JSInterface owner, String videoUrl, String callback, String posterUrl, Bitmap poster)
	{
		this.owner = owner;
		this.videoUrl = videoUrl;
	}

	@Override
	public final void run()
	{
		// With no overlay, the ad is already down, so nothing plays and videoPlaying keeps its old
		// value.
		if (GLAdFullScreen.overlayLayout == null)
			return;
		GLAdFullScreen.videoPlaying = true;
		GLAdFullScreen.videoContainer = new RelativeLayout(owner.context);
		GLAdFullScreen.videoContainer.setBackgroundColor(Color.BLACK);
		VideoView video = new VideoView(owner.context);
		// The video fills the container and is centred in it, so any area it leaves uncovered
		// shows the black background.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		GLAdFullScreen.videoContainer.addView(video, params);
		GLAdFullScreen.overlayLayout.addView(GLAdFullScreen.videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Stored so that HideAdTask2 can stop playback when the ad is taken down.
		GLAdFullScreen.videoView = video;
		video.setOnCompletionListener(new VideoDoneListener());
		video.setVideoURI(Uri.parse(videoUrl));
		video.start();
	}
}
