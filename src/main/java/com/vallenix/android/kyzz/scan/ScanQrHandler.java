/*
 * Scan handler for the QR screen; its only specialization is creating a DecodeQrThread, so frames
 * are decoded as QR codes.
 */
package com.vallenix.android.kyzz.scan;

import com.vallenix.android.kyzz.activity.scan.ScanQrActivity;

public class ScanQrHandler extends BaseScanHandler<ScanQrActivity> {

    public ScanQrHandler(ScanQrActivity scanActivity, CameraManager cameraManager) {
        super(scanActivity, cameraManager);
    }

    @Override
    protected DecodeQrThread onCreateDecodeThread() {
        return new DecodeQrThread(scanActivity);
    }

}
