/*
 * Replacement for the Velrora SDK's cloud helper (not to be had here): saves a screenshot as JPEG
 * into the app's pictures folder.
 */
package com.velrora.cloud.plugin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VelroraCloudUtils {
	private static final String TAG = VelroraCloudUtils.class.getName();

	/**
	 * @param filename The file's name, or null for a generated one.
	 * @return The saved file's path, or null when it could not be saved.
	 */
	public static String saveScreenshot(Bitmap bitmap, Activity activity, String filename) {
		if (bitmap == null || activity == null) {
			return null;
		}
		File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
			return null;
		}
		File file = new File(folder, filename != null ? filename : "screenshot_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return null;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Screenshot could not be saved", e);
			return null;
		}
		return file.getAbsolutePath();
	}
}
