/*
 * A target that says whether it exists, opens a data output stream and supplies a GL object.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.DataOutputStream;

import javax.microedition.khronos.opengles.GL;

public interface RenderSurface {

	public boolean exists();

	public DataOutputStream openOutputStream();

	public GL getGL();
}
