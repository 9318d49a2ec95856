/*
 * Lets the user scan a voucher barcode with the camera and hand the code back to whoever started
 * the activity. onCreate builds the view, reads the callback name and picks a camera. onResume and
 * onPause start and stop that camera. handleResult shows each decoded code and restarts the
 * camera. Tapping the shown code returns it together with the callback name, while cancel returns
 * RESULT_CANCELED with no data.
 */
package de.pririto.ticketing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * This class supports scanning a voucher code from a barcode and returning it back to web via the optionally given javascript function.
 *
 */
public class VoucherScanActivity extends Activity implements ZBarScannerView.ResultHandler {
    public static final String DATA_JS_CALLBACK_FUNCTION = "jscb";
	public static final String DATA_VOUCHERCODE = "voucherCode";
	public static final int VOUCHERSCAN_ACTIVITY_RESULT = 335286796;
    
	/**
	 * Taken from the launching intent and passed back unchanged with the code; it is null if that
	 * extra was not set.
	 */
	private String jsCbFunction;
    private TextView scannedCode;
    /**
     * Chosen once in onCreate and reused every time the camera starts.
     */
    private int cameraId;
    private TicketshopZBarScannerView scannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new TicketshopZBarScannerView(this);
        
    	setContentView(R.layout.activity_voucher_scan);
        LinearLayout scanLayout = (LinearLayout)findViewById(R.id.voucherScanLayout);
        scanLayout.addView(scannerView);
        
        jsCbFunction = getIntent().getStringExtra(DATA_JS_CALLBACK_FUNCTION);
        
        scannedCode = (TextView)findViewById(R.id.scannedCode);
        
		cameraId = getCameraId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume so that decoded results reach handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera(cameraId);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }
    
    public void onClickScannedCode(View v) {
    	CharSequence code = scannedCode.getText();
    	if (code!=null){
        	// The camera is stopped before the result is set and the activity finishes.
        	scannerView.stopCamera();
        	Intent returnIntent = new Intent();
        	setResult(RESULT_OK,returnIntent);
        	returnIntent.putExtra(DATA_VOUCHERCODE, code.toString());
        	returnIntent.putExtra(DATA_JS_CALLBACK_FUNCTION, jsCbFunction);
        	finish();
    	}
    }
    
    public void onClickCancel(View v) {
    	scannerView.stopCamera();
    	Intent returnIntent = new Intent();
    	setResult(RESULT_CANCELED,returnIntent);
    	finish();
    }

    @Override
    public void handleResult(Result rawResult) {
    	String resultString = rawResult.getContents();
    	if (resultString != null) {
    		// Each new scan overwrites the shown code, and the label only becomes tappable after
    		// the first non-null result.
    		scannedCode.setText(resultString);
    		scannedCode.setClickable(true);
    	} 
    	
        // Restarted after every result, so scanning continues until the user taps a code or
        // cancels.
        scannerView.startCamera(cameraId);
    }
    
	private int getCameraId() {
		// -1 means no back-facing camera has been found yet.
		int mCameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			// The loop has no break, so with back cameras at 0 and 2 the result is 2, the last
			// one.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mCameraId = i;
			}
		}
		// With no back camera, or no camera at all, id 0 is used.
		if (mCameraId == -1) {
			mCameraId = 0;
		}
		return mCameraId;
	}
}
