/*
 * Holds a fixed table of fourteen integer colour values, shared as an interface constant.
 */
package com.solsatra.android.GAND.GloftBBPM;

interface IgpPalette {
    int[] colors = { 16711680, 65280, 255, 11747586, 16761132, 9686757, 12774137, 11056846, 14273994, 16382186, 16750646, 16772542, 8830975, 12578303 };
}
