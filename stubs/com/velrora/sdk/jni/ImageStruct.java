/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a camera frame, YUV NV21.
 */
package com.velrora.sdk.jni;

public class ImageStruct {
	private final byte[] buffer;
	private final int width;
	private final int height;

	public ImageStruct(byte[] buffer, int width, int height) {
		this.buffer = buffer;
		this.width = width;
		this.height = height;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
