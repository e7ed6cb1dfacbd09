/*
 * Holds a fixed public table of ten integer ad ids, shared as one static array.
 */
package com.solsatra.glads;

public final class AdConstants
{
    public static final int[] adIds = new int[] {
        219666,
        219672,
        165062,
        209296,
        209318,
        219670,
        219671,
        229216,
        222356,
        222353
    };
}
