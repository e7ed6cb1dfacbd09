/*
 * Tells banner ads from full-screen ads when a cache directory is chosen.
 */
package com.solsatra.glads;

public enum AdType
{
    Banner, FullScreen
}
