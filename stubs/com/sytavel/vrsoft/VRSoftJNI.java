// Stand-in for the VR renderer's native interface (native library not to be had): takes the calls.
package com.sytavel.vrsoft;

public final class VRSoftJNI {
	private VRSoftJNI() {
	}

	/**
	 * Sets the view pose (angles in degrees, zoom) of the renderer behind the handle. The stand-in
	 * shows the picture flat, so the pose is taken and not applied.
	 */
	public static void setRotateZoom(int handle, double xAngle, double yAngle, double zAngle, double zoom) {
	}
}
