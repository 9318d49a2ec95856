/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): creates the SDK object, which stays unlicensed
 * whatever signature it is given.
 */
package com.velrora.sdk.jni;

import android.app.Activity;

public class VelroraSDK {

	public static IVelroraSDKAndroid CreateVelroraSDKAndroid(Activity activity, String signature) {
		return new IVelroraSDKAndroid();
	}
}
