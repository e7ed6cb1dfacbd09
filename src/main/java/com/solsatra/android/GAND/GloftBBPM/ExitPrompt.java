package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

/**
 * Asks before leaving the videos: yes leaves, through the page's exit link when it gave one
 * (LinkOpenTask); no stays; back leaves too (ExitDialogKeyListener).
 */
final class ExitPrompt implements Runnable, DialogInterface.OnClickListener {
    final AdServerVideos videos;

    ExitPrompt(AdServerVideos videos) {
        this.videos = videos;
    }

    @Override
    public final void run() {
        DialogBuilder builder = new DialogBuilder(this.videos);
        // Back is the key listener's: it leaves
        builder.cancelable = false;
        builder.keyListener = new ExitDialogKeyListener(this);
        builder.message = AdServerVideos.getLocalizedString(this.videos, "videos_exit");
        builder.positiveButtonText = AdServerVideos.getLocalizedString(this.videos, "string_COMMAND_YES");
        builder.positiveListener = this;
        builder.negativeButtonText = AdServerVideos.getLocalizedString(this.videos, "string_COMMAND_NO");
        builder.negativeListener = this;
        builder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        if (this.videos.exitLink != null) {
            // The link may redirect: it is resolved off the UI thread
            new Thread(new LinkOpenTask(this, this.videos.exitLink)).start();
        } else {
            this.videos.exit();
        }
    }
}
