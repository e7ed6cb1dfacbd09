package com.solsatra.glads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps marked views in front of all other children of a root view.
 */
public final class FrontViewManager 
{
	////////////////////////////////////////////////////////////////	
	static ViewGroup rootView = null;
	
	/**
	 * Registers a view to always be kept above all other views
	 */
	public static void markFront(View view) 
	{		
		// This takes the view's single tag slot, replacing any existing tag. Unmarking sets it to
		// null, which clears other tags too.
		view.setTag(new FrontViewTag());
		bringMarkedToFront();		
	}
	
	/**
	 * Unregisters a view from always being kept above all other views
	 */
	public static void unmarkFront(View view) 
	{
		view.setTag(null);
		bringMarkedToFront();
	}
	
	////////////////////////////////////////////////////////////////	
	/**
	 * Sets the root view used to determine the hierarchy and to be 
	 * notified whenever the hierarchy changes
	 */
	public static void setRootView(ViewGroup view) 
	{
		rootView = view;
		
		// This replaces any hierarchy listener already on the root.
		rootView.setOnHierarchyChangeListener(new HierarchyChangeListener());
	}
	
	////////////////////////////////////////////////////////////////	
	static void bringMarkedToFront() 
	{
		// A mark made before a root exists keeps its tag and is applied on the next hierarchy
		// change.
		if(rootView == null)
			return;
		
		rootView.post(new BringToFrontTask());
	}
}
