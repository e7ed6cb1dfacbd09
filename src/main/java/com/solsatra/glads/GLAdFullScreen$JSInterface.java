package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

class GLAdFullScreen$JSInterface
	{
		private static String pendingCallback = null;
        Context context;

		GLAdFullScreen$JSInterface(Context c, ViewGroup group)
        {
            context = c;
		}

		public static void handleBackKey()
        {
			if (GLAdFullScreen.videoPlaying)
            {
				GLAdFullScreen.videoPlaying = false;
				GLAdFullScreen.videoView.stopPlayback();
				GLAdFullScreen.videoView = null;
				GLAdFullScreen.videoContainer.removeAllViews();
				GLAdFullScreen.overlayLayout.removeView(GLAdFullScreen.videoContainer);
				GLAdFullScreen.videoContainer = null;
				GLAdFullScreen.webView.loadUrl("javascript:" + pendingCallback + "()");
			}
		}

		@JavascriptInterface
		public void checkBackPressed(String paramString)
        {
			if ((paramString != null) && (paramString.equals("true")))
            {
				GLAdFullScreen.backPressEnabled = true;
			}
            else
            {
				GLAdFullScreen.backPressEnabled = false;
			}
		}

		@JavascriptInterface
		public void playVideo(String videoUrl, String posterUrl, String callback, String posterB64) {
			if (!GLAdFullScreen.videoPlaying) {
				pendingCallback = callback;
				Bitmap poster = GLAdFullScreen.decodePoster(posterB64);
				((Activity) context).runOnUiThread(new PlayVideoTask(this, videoUrl, callback, posterUrl, poster));
			}
		}
	}
