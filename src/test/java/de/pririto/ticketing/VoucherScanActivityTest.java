/*
 * Robolectric tests of the voucher scan. The tests feed synthetic NV21 preview frames to the
 * scanner view's camera and check the code shown and the activity's result. startScan opens the
 * activity with a JS callback name. Through reflection, it then waits for the scanner view to open
 * its camera and starts the preview. frame() renders a CODE_128 barcode with ZXing into the
 * luminance plane, so the scanner gets a decodable image.
 */
package de.pririto.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class VoucherScanActivityTest {
	private VoucherScanActivity activity;
	private TextView scannedCode;

	private Camera startScan() throws Exception {
		// A test that registers its own cameras beforehand keeps them; otherwise a single back
		// camera with id 0 is added so there is a camera to open.
		if (Camera.getNumberOfCameras() == 0) {
			addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherScanActivity.class)
				.putExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION, "shop.redeemVoucher");
		activity = Robolectric.buildActivity(VoucherScanActivity.class, intent).setup().get();
		scannedCode = (TextView) activity.findViewById(R.id.scannedCode);
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.voucherScanLayout);
		// The scanner view is taken to be the layout's last child.
		BarcodeScannerView scannerView = (BarcodeScannerView) layout.getChildAt(layout.getChildCount() - 1);
		// the camera opens on its own thread, then the view sets up its preview
		Camera camera = null;
		// This polls up to 100 times at 20 ms, about 2 seconds, and reads the view's camera field
		// after each round of the main looper.
		for (int i = 0; i < 100 && camera == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			camera = (Camera) field(BarcodeScannerView.class, "mCamera").get(scannerView);
		}
		// the preview's surface is ready
		((CameraPreview) field(BarcodeScannerView.class, "mPreview").get(scannerView)).showCameraPreview();
		// The caller invokes preview callbacks on this camera.
		return camera;
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// ShadowCamera reports the registered cameras to Camera.getNumberOfCameras and
		// getCameraInfo under the given id.
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * This reads private fields of the scanner library's view, so it has to use getDeclaredField
	 * and setAccessible.
	 */
	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	// an NV21 preview frame showing the code as a barcode, or an empty one
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 has a full-size Y plane followed by half as many interleaved V/U bytes, so for
		// example 640x480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame is grey-scale. The loop below overwrites the whole Y
		// plane.
		Arrays.fill(frame, (byte) 128);
		// The barcode is encoded at the full width and half the height, and it is left out when
		// the code is null.
		BitMatrix barcode = code == null ? null : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, size.width, size.height / 2);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The barcode fills the middle half of the rows, from height/4 up to 3*height/4.
				// Row y reads barcode row y - height/4, and a bar becomes luminance 0 on a white
				// background of 255.
				boolean bar = barcode != null && y >= size.height / 4 && y < size.height * 3 / 4 && barcode.get(x, y - size.height / 4);
				frame[y * size.width + x] = (byte) (bar ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void aScannedCodeIsShownAndTappingItReturnsItWithTheCallback() throws Exception {
		Camera camera = startScan();
		shadowOf(camera).invokePreviewCallback(frame(camera, "KP-4711-0815"));
		// Decoding hands its result to the main looper, so the looper is idled before the text is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KP-4711-0815", scannedCode.getText().toString());
		// The code only becomes clickable once a code was read.
		assertTrue(scannedCode.isClickable());

		scannedCode.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("KP-4711-0815", result.getStringExtra(VoucherScanActivity.DATA_VOUCHERCODE));
		// The callback name from the starting intent is passed back unchanged with the code.
		assertEquals("shop.redeemVoucher", result.getStringExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION));
	}

	@Test
	public void theBackCameraScansOnUntilACodeOrCancel() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Camera camera = startScan();
		// Only camera 1 faces back, so the scanner chose the back-facing camera over both front
		// ones.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// A frame without a barcode leaves the text empty and the view not clickable.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", scannedCode.getText().toString());
		assertFalse(scannedCode.isClickable());
		// scanning goes on
		shadowOf(camera).invokePreviewCallback(frame(camera, "KP-1234"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KP-1234", scannedCode.getText().toString());

		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.voucherScanLayout);
		// Clicking the layout's second child cancels the scan, and a result intent is still set.
		layout.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNotNull(shadowOf(activity).getResultIntent());
	}
}
