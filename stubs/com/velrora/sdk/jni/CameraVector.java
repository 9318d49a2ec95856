/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a list of cameras.
 */
package com.velrora.sdk.jni;

import java.util.ArrayList;

public class CameraVector extends ArrayList<Camera> {
}
