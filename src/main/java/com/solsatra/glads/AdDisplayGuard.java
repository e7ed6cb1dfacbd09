package com.solsatra.glads;

/**
 * Says whether an ad that has arrived may be put on the screen now.
 */
final class AdDisplayGuard
{
    /**
     * Blocked while the game is in the background (AdManager.pause until resume): an ad opened
     * then would come up over whatever the user switched to.
     */
    static boolean isBlocked()
    {
        return AdManager.paused;
    }
}
