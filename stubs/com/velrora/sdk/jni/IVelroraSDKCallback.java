/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): the callback the SDK reports to.
 */
package com.velrora.sdk.jni;

public class IVelroraSDKCallback {

	public void onNewCameraFrame(ImageStruct cameraFrame) {
	}

	public void onSDKReady() {
	}

	public void delete() {
	}
}
