/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a tracked coordinate system and its quality.
 */
package com.velrora.sdk.jni;

public class TrackingValues {
	private int coordinateSystemID;
	private float quality;

	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}

	public float getQuality() {
		return quality;
	}
}
