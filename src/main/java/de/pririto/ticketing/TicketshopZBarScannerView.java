package de.pririto.ticketing;

import android.content.Context;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * The app's barcode scanner view for the voucher scan.
 */
public class TicketshopZBarScannerView extends ZBarScannerView {

	/**
	 * Only passes the context on; the scanning itself is all ZBarScannerView's.
	 */
	public TicketshopZBarScannerView(Context context) {
		super(context);
	}
}
