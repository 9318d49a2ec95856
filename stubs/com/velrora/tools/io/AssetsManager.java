/*
 * Stand-in for the Velrora AR SDK's tools (not rebuilt here): the SDK extracts the app's assets for its
 * native engine; this stand-in has no engine that reads them, so there is nothing to extract.
 */
package com.velrora.tools.io;

import android.content.Context;

import java.io.IOException;

public class AssetsManager {

	public static void extractAllAssets(Context context, boolean ignoreCertainFiles) throws IOException {
	}
}
