/*
 * Holds two untyped values, used as a table key or event entry.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class Pair {
    Object first;
    Object second;
    
    Pair(PopupManager outer, Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
