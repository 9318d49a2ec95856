/*
 * Stand-in for the Velrora AR SDK (not rebuilt here): a list of tracking values.
 */
package com.velrora.sdk.jni;

import java.util.ArrayList;

public class TrackingValuesVector extends ArrayList<TrackingValues> {
}
