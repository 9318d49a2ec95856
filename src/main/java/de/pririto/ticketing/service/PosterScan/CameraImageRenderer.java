package de.pririto.ticketing.service.PosterScan;

import com.velrora.sdk.jni.ImageStruct;

import de.pririto.ticketing.PosterScanActivity;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 *  Keeps the latest camera frame (YUV NV21) for the PosterScanRenderer, which uploads it as two textures:
 *  the Y plane, then the interleaved chroma behind it.
 */
public class CameraImageRenderer
{
	private ByteBuffer textureBuffer;
	private int frameWidth;
	private int frameHeight;
	private boolean mustUpdateTexture = false;

	/**
	 * @param activity The PosterScanActivity.
	 * @param gl The GL context, if any: the frame is only kept here, the renderer draws it.
	 */
	public CameraImageRenderer(PosterScanActivity activity, GL10 gl)
	{
	}

	/**
	 * Keeps a new camera frame until the next texture update.
	 */
	public synchronized void updateFrame(ImageStruct frame)
	{
		byte[] buffer = frame.getBuffer();
		if (textureBuffer == null || textureBuffer.capacity() != buffer.length) {
			textureBuffer = ByteBuffer.allocateDirect(buffer.length);
		}
		textureBuffer.clear();
		textureBuffer.put(buffer);
		frameWidth = frame.getWidth();
		frameHeight = frame.getHeight();
		mustUpdateTexture = true;
	}

	public synchronized boolean getMustUpdateTexture()
	{
		return mustUpdateTexture;
	}

	public synchronized void resetMustUpdateTexture()
	{
		mustUpdateTexture = false;
	}

	/**
	 * @return The frame: Y plane (width * height bytes), then the chroma (V and U interleaved, width * height / 2 bytes).
	 */
	public synchronized ByteBuffer getTextureBuffer()
	{
		textureBuffer.position(0);
		return textureBuffer;
	}

	public synchronized int getFrameWidth()
	{
		return frameWidth;
	}

	public synchronized int getFrameHeight()
	{
		return frameHeight;
	}
}
