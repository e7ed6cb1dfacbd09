package com.solsatra.android.GAND.GloftBBPM;

/**
 * One board of hanging bubbles: where its cell (0, 0) is, how it is turned, and its cells. Cell
 * (col, row) lies at x = 38 col + 19 row, y = -33 row px from the origin; row 0 is the top row and
 * the rows below it are negative.
 */
final class StreamState {
    /** Columns and rows the cell map holds; columns start at COL_MIN. */
    static final int COLS = 40;
    static final int ROWS = 32;
    static final int COL_MIN = -8;

    /** 0 a plain hanging board; 18, 24, 25 and 13/19/20 change how shots and savers act on it. */
    int type;
    /** Position of cell (0, 0), 16.16. */
    int originX;
    int originY;
    /** Turn in degrees times 256, with its cosine and sine in 1/256. */
    int rotation;
    int rotationCos = 256;
    int rotationSin;
    /** The bubble the board hangs from, if any. */
    Bubble anchor;
    /** Locked (flag 1) bubbles on the board. */
    int frozenCount;
    /** Matches still wanted on the board; each match takes one. */
    int matchesLeft;
    int boardId;
    int rowOffset;
    boolean wrapped;
    /** The board's bubbles by cell: [col - COL_MIN][-row]. */
    final Bubble[][] cells = new Bubble[COLS][ROWS];

    /** The bubble in the cell, or null when it is empty or outside the map. */
    Bubble get(int col, int row) {
        return inside(col, row) ? this.cells[col - COL_MIN][-row] : null;
    }

    static boolean inside(int col, int row) {
        return col >= COL_MIN && col < COL_MIN + COLS && row <= 0 && row > -ROWS;
    }
}
