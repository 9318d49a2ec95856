/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): what the engine knows of the device.
 */
package com.velrora.sdk.jni;

public class SystemInfo {

	public static int getAvailableCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}
}
