package com.vallenix.android.kyzz.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

import unnamed.CameraPreview;

/**
 * The scan screens' camera, on the app's CameraPreview (portrait preview of the back camera). Rects are in
 * the camera's landscape frame: x along the screen's long side, y along its short side.
 */
public class CameraManager {

    private final CameraPreview camera;
    private final ConfigManager configManager;

    public CameraManager(Context context) {
        camera = new CameraPreview(context);
        configManager = new ConfigManager(context);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public boolean isOpen() {
        return camera.isOpen();
    }

    /** Opens the camera onto the holder; a camera that can't be opened is an IOException. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        try {
            camera.attachHolder(holder);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public void closeDriver() {
        camera.release();
    }

    /** The preview never turns the torch on, so it is off once the camera is open. */
    public void closeTorch() {
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    /** The next preview frame goes to the handler as message what: obj the bytes, arg1 width, arg2 height. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        camera.requestOneShotFrame(new CameraPreview.FrameCallback() {
            @Override
            public void onFrame(byte[] data, int w, int h) {
                if (handler != null) {
                    handler.obtainMessage(what, w, h, data).sendToTarget();
                }
            }
        });
    }

    /**
     * The frame the user aims into: a centred square of five eighths of the short side for a QR code,
     * a band of seven eighths by half of it for an answer sheet.
     */
    public Rect getFramingRect(int mode) {
        Point screen = configManager.getScreenResolution();
        int height = mode == 0 ? screen.y * 5 / 8 : screen.y / 2;
        int width = mode == 0 ? height : screen.y * 7 / 8;
        int left = (screen.x - width) / 2;
        int top = (screen.y - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /** The part of a preview frame inside the framing rect; null when it lies outside the frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, int mode) {
        Point screen = configManager.getScreenResolution();
        Rect rect = getFramingRect(mode);
        int left = rect.left * width / screen.x;
        int top = rect.top * height / screen.y;
        int right = Math.min(width, rect.right * width / screen.x);
        int bottom = Math.min(height, rect.bottom * height / screen.y);
        if (left < 0 || top < 0 || right <= left || bottom <= top) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    /** The screen's size in the camera's frame: x the long side, y the short one. */
    public static class ConfigManager {
        private final Point screenResolution = new Point();

        ConfigManager(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenResolution.set(Math.max(size.x, size.y), Math.min(size.x, size.y));
        }

        public Point getScreenResolution() {
            return screenResolution;
        }
    }
}
