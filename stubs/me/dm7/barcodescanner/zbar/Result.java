/*
 * Replacement for ZBar's scan result of me.dm7.barcodescanner:zbar (see ZBarScannerView): the decoded code.
 */
package me.dm7.barcodescanner.zbar;

public class Result {
	private final String contents;

	public Result(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
