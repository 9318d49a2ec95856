/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): the render systems.
 */
package com.velrora.sdk.jni;

public enum ERENDER_SYSTEM {
	ERENDER_SYSTEM_NULL
}
