/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): the screen rotations.
 */
package com.velrora.sdk.jni;

public enum ESCREEN_ROTATION {
	ESCREEN_ROTATION_270
}
