/*
 * Stand-in for the Velrora AR SDK (not rebuilt here), a native tracking engine and renderer.
 * Its licence stays in force: no signature is valid for this stand-in, so it runs unlicensed and
 * refuses every tracking configuration. It has no cameras and delivers no tracking values.
 */
package com.velrora.sdk.jni;

import android.app.Activity;
import android.util.Log;

import com.velrora.sdk.SensorsComponentAndroid;

public class IVelroraSDKAndroid {
	private static final String TAG = "VelroraSDK";

	IVelroraSDKAndroid() {
	}

	public static void loadNativeLibs() {
	}

	// the android camera the SDK has opened: none
	public static android.hardware.Camera getCamera(Activity activity) {
		return null;
	}

	// unlicensed: the configuration is refused
	public boolean setTrackingConfiguration(String trackingConfiguration, boolean readFromFile) {
		Log.w(TAG, "No valid licence, tracking configuration refused:\n" + trackingConfiguration);
		return false;
	}

	public CameraVector getCameraList() {
		return new CameraVector();
	}

	public boolean startCamera(Camera camera) {
		return false;
	}

	public Camera getCamera() {
		return new Camera();
	}

	public TrackingValuesVector getTrackingValues() {
		return new TrackingValuesVector();
	}

	public boolean getTrackingValues(int coordinateSystemID, float[] modelMatrix, boolean preMultiplyWithStandardViewMatrix, boolean rightHanded) {
		return false;
	}

	public void getProjectionMatrix(float[] matrix, boolean rightHanded) {
	}

	public void registerCallback(IVelroraSDKCallback callback) {
	}

	public void registerSensorsComponent(SensorsComponentAndroid sensors) {
	}

	public void initializeRenderer(int width, int height, ESCREEN_ROTATION rotation, ERENDER_SYSTEM renderSystem) {
	}

	public void resizeRenderer(int width, int height) {
	}

	public void requestCameraImage() {
	}

	public void render() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stopCamera() {
	}

	public void delete() {
	}
}
