/*
 * Wires AbsOcrActivity to its layout: each bound field is looked up by id in the source view and
 * cast to its declared type, and the six buttons get click listeners that call the flash, capture,
 * back, rotate, crop and recapture handlers on the target. The lookups are required, so a missing
 * id or a wrong type fails when this object is built. Listeners extend ButterKnife's debouncing
 * listener, which suppresses rapid repeat clicks. unbind only drops the target reference.
 */
package com.vallenix.android.module.ocr.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.ocr.R;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.GridSurfaceView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 相机拍摄 和 剪切界面总览
 */
public class AbsOcrActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, but the listeners capture the constructor's final parameter rather than
     * this field, so they keep calling the activity.
     */
    private AbsOcrActivity target;

    /**
     * Each button view is kept in its own field, alongside the matching field set on the target.
     */
    private View flashView;
    private View captureView;
    private View cancelView;
    private View rotateView;
    private View cropView;
    private View recaptureView;

    public AbsOcrActivity_ViewBinding(final AbsOcrActivity target, View source) {
        this.target = target;

        View view;
        target.captureContainer = Utils.findRequiredViewAsType(source, R.id.capture_container, "field 'captureContainer'", ViewGroup.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", GridSurfaceView.class);
        // findRequiredView followed by castView is used where a view needs both a field and a
        // click listener; the description string names both for the error message.
        view = Utils.findRequiredView(source, R.id.flash, "field 'btnFlash' and method 'switchFlash'");
        target.btnFlash = Utils.castView(view, R.id.flash, "field 'btnFlash'", ImageView.class);
        flashView = view;
        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchFlash();
            }
        });
        view = Utils.findRequiredView(source, R.id.capture, "field 'btnCapture' and method 'capture'");
        target.btnCapture = Utils.castView(view, R.id.capture, "field 'btnCapture'", ImageView.class);
        captureView = view;
        captureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.capture();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'btnCancel' and method 'onBackPressed'");
        target.btnCancel = Utils.castView(view, R.id.cancel, "field 'btnCancel'", ImageView.class);
        cancelView = view;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The cancel button routes to onBackPressed, so it releases the camera and crop
                // resources just as the back action does.
                target.onBackPressed();
            }
        });
        target.captureTipsView = Utils.findRequiredViewAsType(source, R.id.capture_tips, "field 'captureTipsView'", TextView.class);
        target.cropContainer = Utils.findRequiredViewAsType(source, R.id.crop_container, "field 'cropContainer'", ViewGroup.class);
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropImageView'", CropImageView.class);
        view = Utils.findRequiredView(source, R.id.rotate, "field 'btnRotate' and method 'rotate'");
        target.btnRotate = Utils.castView(view, R.id.rotate, "field 'btnRotate'", ImageView.class);
        rotateView = view;
        rotateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rotate();
            }
        });
        view = Utils.findRequiredView(source, R.id.crop, "field 'btnCrop' and method 'crop'");
        target.btnCrop = Utils.castView(view, R.id.crop, "field 'btnCrop'", ImageView.class);
        cropView = view;
        cropView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.crop();
            }
        });
        view = Utils.findRequiredView(source, R.id.recapture, "field 'btnRecapture' and method 'reCapture'");
        target.btnRecapture = Utils.castView(view, R.id.recapture, "field 'btnRecapture'", ImageView.class);
        recaptureView = view;
        recaptureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reCapture();
            }
        });
        target.cropTipsView = Utils.findRequiredViewAsType(source, R.id.crop_tips, "field 'cropTipsView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Views, listeners and the fields set on the target are left as they are.
        target = null;
    }

}
