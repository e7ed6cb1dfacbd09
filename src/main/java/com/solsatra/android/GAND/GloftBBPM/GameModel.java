package com.solsatra.android.GAND.GloftBBPM;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's model beside the play: trial, unlock, language and profile state. Start creates it
 * at launch.
 */
public final class GameModel {
    /** Rewards the player got from ads, by reward id: how many times each was granted. */
    public final Map<String, Integer> adRewards = new HashMap<String, Integer>();
}
