/*
 * Runs QR-code scanning over a camera preview shown in a SurfaceView and follows a lifecycle.
 * After setup, resume or surfaceCreated attaches the holder, starts the preview and calls
 * startDecoding. startDecoding makes a worker HandlerThread with a handler and asks the camera for
 * one frame. Each frame arrives as a DECODE message. A miss posts REST_PREVIEW, which requests the
 * next frame. A hit posts SHOW_RESULT, which passes the text to the listener on the main thread
 * and requests no further frame.
 */
package com.vallenix.android.module.scan.zxing.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.lifecycle.Lifecycle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import unnamed.CameraPreview;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.QrDecoder;

/**
 * scan manager.
 */
public final class CaptureManager implements SurfaceHolder.Callback, LifecycleObserver {
    /**
     * True from surfaceCreated until surfaceDestroyed. It stops resume from registering the holder
     * callback a second time and stops surfaceCreated from starting the preview twice.
     */
    private boolean surfaceReady;
    private SurfaceView surfaceView;
    private CameraPreview cameraManager;

    /**
     * Limited by initReader to QR codes and shared by every QrDecoder; all of them are built and
     * run on the decode thread.
     */
    private MultiFormatReader reader;

    private DecodeListener listener;
    private Context context;

    /*
     * worker thread and handler.
     */
    private HandlerThread decodeThread;
    /**
     * Built once per decodeThread on that thread's looper, so DECODE, SHOW_RESULT and REST_PREVIEW
     * run one at a time in order there; destroy nulls it together with the thread.
     */
    private Handler decodeHandler;

    /**
     * onDecoderReady runs on the thread that calls requestFrame, which is the decode thread for
     * retries after a miss; onSuccess is only ever posted to the main thread.
     */
    public interface DecodeListener {
        /**
         * called each time a preview frame is requested for decoding.
         */
        default void onDecoderReady() {

        }

        /**
         * called when decoding succeeds.
         * @param result scan result
         */
        void onSuccess(String result);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private void resume() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Registers for surface events only while no surface is live; surfaceDestroyed removes the
        // callback, so the next resume adds it again.
        if(!surfaceReady) {
            surfaceHolder.addCallback(this);
        }
        // When the camera is not open, the preview and frame requests restart here, because
        // surfaceCreated only does this for a new surface.
        if (!cameraManager.isOpen()) {
            cameraManager.attachHolder(surfaceHolder);
            cameraManager.startPreview(); // 开始预览
            startDecoding();
        }
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private void pause() {
        // Only the preview stops; the decode thread stays alive for the next resume.
        cameraManager.stopPreview();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // Quitting the looper and nulling both fields lets a later startDecoding build a fresh
        // thread and handler.
        cameraManager.release();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    private void initReader() {
        reader = new MultiFormatReader();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A one-element set under POSSIBLE_FORMATS limits the reader to QR codes.
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        reader.setHints(hints);
    }

    /**
     * Starts the decode thread if needed and requests a preview frame to decode.
     */
    public void startDecoding() {
        // Each call asks for exactly one frame. Further frames come only through REST_PREVIEW
        // after a miss, so after a success this must be called again to scan once more.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("capture");
            decodeThread.start();
        }
        if (decodeHandler == null) {
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MessageWhat.DECODE: {
                            // decode start.
                            QrDecoder decoder = new QrDecoder(reader);
                            // obj carries the frame bytes and arg1/arg2 its width and height,
                            // packed that way by requestFrame.
                            Result result = decoder.decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                            if (result != null) {
                                Message.obtain(this, MessageWhat.SHOW_RESULT, result).sendToTarget();
                            } else {
                                Message.obtain(this, MessageWhat.REST_PREVIEW).sendToTarget();
                            }
                            break;
                        }
                        case MessageWhat.SHOW_RESULT: {
                            // The listener is called on the main thread.
                            final String text = ((Result) msg.obj).getText();
                            // Only the text is captured for the main thread, and no new frame is
                            // requested, which ends this round of scanning.
                            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(text));
                            break;
                        }
                        case MessageWhat.REST_PREVIEW: {
                            // A failed frame loops back by requesting another one-shot frame aimed
                            // at this same handler.
                            requestFrame(this);
                            break;
                        }
                    }
                }
            };
        }
        requestFrame(decodeHandler);
    }

    /**
     * Must run before ON_RESUME is handled, because resume and the surface callbacks dereference
     * surfaceView and cameraManager.
     */
    public void setup(Context ctx, Lifecycle lifecycle, SurfaceView view, DecodeListener decodeListener) {
        context = ctx;
        surfaceView = view;
        listener = decodeListener;
        lifecycle.addObserver(this);
        initReader();
        cameraManager = new CameraPreview(ctx);
    }

    /**
     * The parameter shadows the field, so the frame goes to whichever handler the caller passes.
     */
    public void requestFrame(Handler decodeHandler) {
        cameraManager.requestOneShotFrame(new CameraPreview.FrameCallback() {
            @Override
            public void onFrame(byte[] data, int width, int height) {
                // decode it.
                decodeHandler.obtainMessage(MessageWhat.DECODE, width, height, data)
                        .sendToTarget();
            }
        });
        if(listener != null){
            listener.onDecoderReady();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(!surfaceReady){
            surfaceReady = true;
            cameraManager.attachHolder(surfaceHolder);
            cameraManager.startPreview(); // 开始预览
            startDecoding();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag lets the next surfaceCreated restart preview and decoding, and lets
        // resume register the callback again.
        surfaceHolder.removeCallback(this);
        surfaceReady = false;
    }

    private static final class MessageWhat {
        /**
         * perform decode.
         */
        public static final int DECODE =  1;
        /**
         * deliver the result.
         */
        public static final int SHOW_RESULT = 2;
        /**
         * decode failed, request the next frame.
         */
        public static final int REST_PREVIEW = 3;
    }
}
