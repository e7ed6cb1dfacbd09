package com.solsatra.glads.vast;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the VAST video player (an outside video-ad library): takes the MediaFile of the
 * VAST document, plays it over the Activity and reports closed at its end. Tracking pixels and
 * the player's controls are not rebuilt here.
 */
public class VASTPlayer implements MediaPlayer.OnCompletionListener
{
    /** What the player reports to its owner. */
    public interface VASTPlayerListener
    {
        void vastReady();

        void vastError(int error);

        void vastClosed();
    }

    /** The VAST error code for "no MediaFile that can be played". */
    static final int ERROR_NO_MEDIA_FILE = 403;

    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    private final Context context;
    private final VASTPlayerListener listener;
    private String mediaUrl;
    private VideoView video;

    public VASTPlayer(Context context, VASTPlayerListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void loadVideoWithData(String xml)
    {
        Matcher matcher = MEDIA_FILE.matcher(xml == null ? "" : xml);
        if (matcher.find()) {
            mediaUrl = matcher.group(1);
            listener.vastReady();
        } else {
            listener.vastError(ERROR_NO_MEDIA_FILE);
        }
    }

    public void play()
    {
        video = new VideoView(context);
        ((Activity) context).addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setOnCompletionListener(this);
        video.setVideoURI(Uri.parse(mediaUrl));
        video.start();
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        if (video.getParent() instanceof ViewGroup)
            ((ViewGroup) video.getParent()).removeView(video);
        listener.vastClosed();
    }
}
