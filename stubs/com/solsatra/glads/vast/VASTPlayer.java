package com.solsatra.glads.vast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.solsatra.glads.VASTFullScreen;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the VAST video player (an outside video-ad library): reads the MediaFile of the
 * VAST document, plays it over the Activity with a skip button and reports start, complete and
 * close to VASTFullScreen, then closed to its owner at the end or on skip. Tracking pixels are not
 * fetched here.
 */
public class VASTPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener
{
    /** What the player reports to its owner. */
    public interface VASTPlayerListener
    {
        void vastReady();

        void vastError(int error);

        void vastClosed();
    }

    /** The VAST error codes for "XML parsing error" and "no MediaFile that can be played". */
    static final int ERROR_XML_PARSE = 100;
    static final int ERROR_NO_MEDIA_FILE = 403;

    private final Context context;
    private final VASTPlayerListener listener;
    private String mediaUrl;
    private FrameLayout layout;

    public VASTPlayer(Context context, VASTPlayerListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void loadVideoWithData(String xml)
    {
        NodeList files;
        try {
            files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("MediaFile");
        } catch (Exception e) {
            listener.vastError(ERROR_XML_PARSE);
            return;
        }
        if (files.getLength() == 0 || files.item(0).getTextContent().trim().length() == 0) {
            listener.vastError(ERROR_NO_MEDIA_FILE);
            return;
        }
        mediaUrl = files.item(0).getTextContent().trim();
        listener.vastReady();
    }

    public void play()
    {
        layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(context);
        layout.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(this);
        layout.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        ((Activity) context).addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setVideoURI(Uri.parse(mediaUrl));
    }

    @Override
    public void onPrepared(MediaPlayer player)
    {
        ((VideoView) layout.getChildAt(0)).start();
        VASTFullScreen.trackEvent(TRACKING_EVENTS_TYPE.start);
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        VASTFullScreen.trackEvent(TRACKING_EVENTS_TYPE.complete);
        close();
    }

    /** The skip button. */
    @Override
    public void onClick(View view)
    {
        VASTFullScreen.onSkip();
        close();
    }

    private void close()
    {
        VASTFullScreen.trackEvent(TRACKING_EVENTS_TYPE.close);
        ((VideoView) layout.getChildAt(0)).stopPlayback();
        if (layout.getParent() instanceof ViewGroup)
            ((ViewGroup) layout.getParent()).removeView(layout);
        listener.vastClosed();
    }
}
