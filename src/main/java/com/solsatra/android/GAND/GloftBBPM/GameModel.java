package com.solsatra.android.GAND.GloftBBPM;

/**
 * The game's model beside the play: trial, unlock, language and profile state. Start creates it
 * at launch.
 */
public final class GameModel {
}
