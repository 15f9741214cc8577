/*
 * Runs the camera in QR mode and treats each decoded code as an exercise's QR. The text is decoded
 * from Base64 and its user is checked against the signed-in user; a match opens that exercise's
 * questions and closes the scanner. A code that fails to decode, or that belongs to someone else,
 * gives a toast and restarts decoding through the scan handler, so the screen stays open for
 * another try.
 */
package com.vallenix.android.kyzz.activity.scan;

import android.os.Bundle;

import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.BaseScanActivity;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.scan.BaseScanHandler;
import com.vallenix.android.kyzz.scan.ExerciseQR;
import com.vallenix.android.kyzz.scan.ScanQrHandler;
import com.vallenix.android.kyzz.util.ActivityUtils;

/**
 * Scans an exercise's QR code ("qrtext" from the decoder): the signed-in user's exercise opens; another
 * user's, or a code that is no exercise's, is told and scanning goes on.
 */
public class ScanQrActivity extends BaseScanActivity {

    @Override
    protected int getMode() {
        return MODE_QR;
    }

    @Override
    protected BaseScanHandler<?> onCreateHandler() {
        return new ScanQrHandler(this, getCameraManager());
    }

    @Override
    protected int getScanFailedMessageResId() {
        return R.string.scan_error_failed;
    }

    @Override
    public void decodeSuccess(Bundle bundle) {
        super.decodeSuccess(bundle);
        ExerciseQR qr;
        try {
            qr = ExerciseQR.decodeBase64(bundle.getString("qrtext"));
        } catch (DecodeQrException e) {
            rescan(R.string.scan_error_decode_failed);
            return;
        }
        Integer userId = UserLogic.getInstance().getLoginUserId();
        // A signed-out user, whose id is null, is tested first and sent back to scanning, so the
        // comparison only runs with a signed-in id.
        if (userId == null || qr.userId != userId) {
            rescan(R.string.scan_error_user);
            return;
        }
        ActivityUtils.toQuestion(this, qr.courseId, qr.exerciseId);
        finish();
    }

    private void rescan(int messageResId) {
        UIUtils.toast(messageResId);
        // 5: restart preview and decode
        getHandler().sendEmptyMessage(5);
    }
}
