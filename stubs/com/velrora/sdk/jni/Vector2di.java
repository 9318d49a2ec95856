/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a 2D integer vector.
 */
package com.velrora.sdk.jni;

public class Vector2di {
	private final int x;
	private final int y;

	public Vector2di(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
