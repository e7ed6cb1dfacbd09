package com.solsatra.glads;

/**
 * A marker stored as a view's tag. BringToFrontTask checks only its type.
 */
final class FrontViewTag
{
	FrontViewTag()
	{
		super();
	}
}
