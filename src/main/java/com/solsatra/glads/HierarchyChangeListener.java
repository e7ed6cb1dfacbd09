package com.solsatra.glads;

import android.view.View;
import android.view.ViewGroup;

final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener
{
	@Override
	public final void onChildViewAdded(View parent, View child) 
	{
		// Each added child triggers a posted reorder, so marked views stay above it.
		FrontViewManager.bringMarkedToFront();
	}
	
	@Override
	public final void onChildViewRemoved(View parent, View child) 
	{
		//Don't respond to this -- it's handled in the same event as adds (when replacing)
	}
}
