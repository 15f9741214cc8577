/*
 * Decode thread for the QR scan screen; it creates a DecodeQrHandler on its own looper.
 */
package com.vallenix.android.kyzz.scan;

import com.vallenix.android.kyzz.activity.scan.ScanQrActivity;

public class DecodeQrThread extends BaseDecodeThread<ScanQrActivity>{

	public DecodeQrThread(ScanQrActivity scanActivity) {
		super(scanActivity);
	}

	@Override
	protected DecodeQrHandler onCreateHandler() {
		return new DecodeQrHandler(scanActivity);
	}

}
