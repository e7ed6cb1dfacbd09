package com.solsatra.glads;

import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

/**
 * Starts the click window of programmatic ads on each touch of the page (ClickConfig allows a
 * click only within timer_on_touch_time of it); the touch itself goes on to the page.
 */
final class TouchBlocker implements View.OnTouchListener
{
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		GLAdFullScreen.adSettings.timerStartDate = new Date();
		return false;
	}
}
