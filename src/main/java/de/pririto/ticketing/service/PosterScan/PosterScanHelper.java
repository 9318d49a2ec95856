package de.pririto.ticketing.service.PosterScan;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;

import com.velrora.sdk.jni.IVelroraSDKAndroid;

import de.pririto.ticketing.PosterScanActivity;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 *  Helpers for the poster scan: the camera's preview size and focus, and the shader programs of the PosterScanRenderer.
 */
public class PosterScanHelper
{
	private static final String TAG = PosterScanHelper.class.getName();
	private static final double ASPECT_TOLERANCE = 0.01;

	/**
	 * The preview size closest to the aspect ratio of the view, of those the one closest in height.
	 * Camera sizes are landscape, so a portrait view is compared turned.
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height)
	{
		if (sizes == null || width <= 0 || height <= 0) {
			return null;
		}
		// Orientation is ignored: 1080 x 1920 and 1920 x 1080 both give a ratio of 1.78 and a
		// target height of 1080.
		double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
		int targetHeight = Math.min(width, height);
		Camera.Size optimalSize = null;
		double minRatioDiff = Double.MAX_VALUE;
		int minHeightDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
			int heightDiff = Math.abs(size.height - targetHeight);
			// Ratios within 0.01 of the best so far count as equal and are decided by height. The
			// first size never counts as equal, since the best starts at MAX_VALUE.
			boolean sameRatio = Math.abs(ratioDiff - minRatioDiff) <= ASPECT_TOLERANCE;
			if ((!sameRatio && ratioDiff < minRatioDiff) || (sameRatio && heightDiff < minHeightDiff)) {
				optimalSize = size;
				minRatioDiff = ratioDiff;
				minHeightDiff = heightDiff;
			}
		}
		// Null as well when sizes is empty.
		return optimalSize;
	}

	/**
	 * Lets the SDK's camera focus by itself where it can, else on request (a touch on the screen).
	 */
	public static void setupAutoFocus(PosterScanActivity activity)
	{
		// Without a camera from the SDK, nothing is set.
		Camera camera = IVelroraSDKAndroid.getCamera(activity);
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is preferred and auto is the fallback; with neither, the camera's
		// parameters are left unchanged.
		for (String mode : new String[]{Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO}) {
			if (focusModes != null && focusModes.contains(mode)) {
				parameters.setFocusMode(mode);
				camera.setParameters(parameters);
				Log.d(TAG, "Focus mode " + mode);
				return;
			}
		}
	}

	/**
	 * Compiles the two raw shaders, binds the attributes to their index and links the program.
	 * @param shaders If given, the shaders' handles are added to it.
	 * @return The program's handle.
	 */
	public static int createAndLinkProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, String[] attributes, List<Integer> shaders)
	{
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexShaderRaw));
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentShaderRaw));
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		// Bindings only take effect at link, so they must come before glLinkProgram; attribute i
		// gets location i.
		for (int i = 0; i < attributes.length; i++) {
			GLES20.glBindAttribLocation(program, i, attributes[i]);
		}
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Error linking program: " + log);
		}
		// Handles added here are the caller's to delete.
		if (shaders != null) {
			shaders.add(vertexShader);
			shaders.add(fragmentShader);
		} else {
			// not kept by the caller: deleted together with the program
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
		}
		return program;
	}

	private static int compileShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Error compiling shader: " + log);
		}
		return shader;
	}

	private static String readRaw(Context context, int rawId)
	{
		InputStream inputStream = context.getResources().openRawResource(rawId);
		// \A matches only at the start of the input, so the whole resource is read as one token;
		// an empty resource gives "".
		Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
		try {
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			scanner.close();
		}
	}
}
