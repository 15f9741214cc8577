/*
 * Sets up the shared OCR capture-and-crop screen for this flow. After the user crops, it does not
 * run recognition; it hands the image back to the caller as a file path in the "pic_path" extra of
 * a RESULT_OK result.
 */
package com.vallenix.android.module.ocr.search_ti;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.module.ocr.R;
import com.vallenix.android.module.ocr.base.AbsOcrActivity;

import unnamed.DownloadManager3;
import unnamed.TempFileHelper;

public class SearchTiOcrActivity extends AbsOcrActivity {

    @Override
    public void initViews() {
        super.initViews();
        captureTipsView.setText(R.string.ocr_search_ti_capture_tips);
        captureTipsView.setVisibility(View.VISIBLE);
        cropTipsView.setText(R.string.ocr_search_ti_crop_tips);
        cropTipsView.setVisibility(View.VISIBLE);
        btnRotate.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCropped(byte[] data) {
        // The bytes are written to a temp file, so the result Intent carries only the path and not
        // the image.
        String path = TempFileHelper.generatePath();
        DownloadManager3.write(path, data);
        Intent intent = new Intent();
        intent.putExtra("pic_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

}
