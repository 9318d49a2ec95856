/*
 * Stand-in for the Velrora AR SDK's tools (not rebuilt here): the device's ABI.
 */
package com.velrora.tools;

public class SystemInfo {

	public static String getDeviceABI() {
		return System.getProperty("os.arch");
	}
}
