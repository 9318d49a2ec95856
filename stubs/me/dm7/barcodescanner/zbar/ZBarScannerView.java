/*
 * Replacement for ZBar's scanner view of me.dm7.barcodescanner:zbar, whose native ZBar libraries load only
 * on Android: the real core BarcodeScannerView (camera preview, view finder), decoding the preview frames
 * with ZXing instead of ZBar.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Map;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZBarScannerView extends BarcodeScannerView {

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private static final Map<DecodeHintType, Object> HINTS = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	private ResultHandler resultHandler;

	public ZBarScannerView(Context context) {
		super(context);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String contents = decode(data, size.width, size.height);
		if (contents == null) {
			// no barcode in this frame: wait for the next one
			camera.setOneShotPreviewCallback(this);
			return;
		}
		final Result result = new Result(contents);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (resultHandler != null) {
					resultHandler.handleResult(result);
				}
			}
		});
	}

	// the frame's Y plane as it is, else turned by 90 degrees: like ZBar, both directions are scanned
	private static String decode(byte[] data, int width, int height) {
		String contents = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (contents == null) {
			byte[] turned = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					turned[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			contents = decode(new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
		}
		return contents;
	}

	private static String decode(LuminanceSource source) {
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
