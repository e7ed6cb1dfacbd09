/*
 * Runs from the root view's queue and collects every child tagged with FrontViewTag before raising
 * any of them, because bringToFront reorders the children and would upset an index loop already
 * under way.
 */
package com.solsatra.glads;

import android.view.View;

import java.util.ArrayList;

final class BringToFrontTask implements Runnable
{
	@Override
	public final void run() 
	{	    
		ArrayList<View> flaggedViews = new ArrayList<View>();
	    for(int i = 0; i < FrontViewManager.rootView.getChildCount(); ++i) 
	    {
   			View child = FrontViewManager.rootView.getChildAt(i);
            if(child.getTag() instanceof FrontViewTag)
            	flaggedViews.add(child);	    		
	    }
	    
	    for(View view : flaggedViews)
	    	view.bringToFront();
	}
}
