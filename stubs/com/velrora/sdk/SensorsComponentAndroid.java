/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): its sensors component, which has no sensors to read.
 */
package com.velrora.sdk;

import android.content.Context;

public class SensorsComponentAndroid {

	public SensorsComponentAndroid(Context context) {
	}

	public void registerCallback(Object callback) {
	}

	public void release() {
	}

	public void delete() {
	}
}
