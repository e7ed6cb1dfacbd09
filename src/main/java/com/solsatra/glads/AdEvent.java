/*
 * A plain mutable record of one tracking event. Callers fill in its integer codes, ids, timing,
 * position and strings, then pass it to AdManager.dispatchEvent.
 */
package com.solsatra.glads;

final class AdEvent
{
    public int category;
    public int action;
    public int creativeId;
    public int campaignId;
    public int locationId;
    public int eventType;
    public int eventCount;
    public int sequence;
    public int elapsedSeconds;
    public float posX;
    public float posY;
    public int position;
    public int reason;
    public String detail = "0";
    public String label = "";
    public String extraData = "";
    public String extraInfo = "";
}
