/*
 * Decodes one camera frame as a QR code. The camera manager builds a luminance source from the raw
 * frame, which is binarized and read, and the text goes to the activity under "qrtext". Any
 * failure, including a null source, sends the failed message, which makes the scan handler request
 * the next frame.
 */
package com.vallenix.android.kyzz.scan;

import android.os.Bundle;

import com.vallenix.android.kyzz.activity.scan.ScanQrActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class DecodeQrHandler extends BaseDecodeHandler<ScanQrActivity>{

    private QRCodeReader qrReader;

    public DecodeQrHandler(ScanQrActivity scanActivity) {
        super(scanActivity);
        qrReader  = new QRCodeReader();
    }

    @Override
    protected void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = scanActivity.getCameraManager().buildLuminanceSource(data, width, height, 0);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                Result result = qrReader.decode(bitmap);
                Bundle bundle = new Bundle();
                bundle.putString("qrtext", result.getText());
                sendSuccessMessage(bundle);
                return;
            } catch (Throwable e){
            }
        }

       sendFailedMessage();
    }
}
