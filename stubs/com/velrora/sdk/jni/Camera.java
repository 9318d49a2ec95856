/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a camera's settings.
 */
package com.velrora.sdk.jni;

public class Camera {
	public static final int FACE_BACK = 1;
	public static final int FLIP_BOTH = 3;

	private Vector2di resolution = new Vector2di(0, 0);

	public int getFacing() {
		return FACE_BACK;
	}

	public void setFlip(int flip) {
	}

	public Vector2di getResolution() {
		return resolution;
	}

	public void setResolution(Vector2di resolution) {
		this.resolution = resolution;
	}

	public void setYuvPipeline(boolean yuvPipeline) {
	}
}
