/*
 * Shows a stream of video frames on a SurfaceView, with a loading placeholder and a not-open
 * placeholder. Frames arrive through enqueueBitmap into a blocking queue shared with a
 * RenderThread. That thread polls the queue, draws each frame fitted, rotated and scaled onto the
 * surface, and reports through a main-thread callback when frames stop or resume. A render thread
 * runs only while the view is active and a surface holder exists: surface callbacks supply or
 * clear the holder, start3 and stop toggle the active flag, and onPause and onResume stop and
 * restart the thread without changing that flag.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.RotationBitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppRuntime;
import unnamed.DebugLogger;
import unnamed.Pausable;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class VideoViewNew extends FbLinearLayout
        implements Pausable, DebugLogger {
    @BindView(R.id.video_view_surface)
    SurfaceView surfaceView;
    @BindView(R.id.video_view_loading)
    View loadingView;
    @BindView(R.id.video_view_not_open)
    View notOpenView;

    /**
     * Current render thread, or null. A cancelled thread is never reused; restarting creates a new
     * one.
     */
    private RenderThread drawThread;
    private SurfaceHolder surfaceHolder;
    /**
     * True between start3 and stop; decides whether a surface callback or onResume may start
     * drawing.
     */
    private boolean active;
    /**
     * Frames are accepted only while both this flag and active are true.
     */
    private boolean renderVideo;
    /**
     * Shared by every render thread this view creates and kept across restarts, so frames queued
     * before a restart can still be drawn.
     */
    private LinkedBlockingQueue<RotationBitmap> bitmapQueue = new LinkedBlockingQueue<>();
    private int bgColor = 0xfff0f0f0;
    private int radius;

    public enum ScaleType {
        FIT_CENTER, CENTER_CROP;
    }

    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public VideoViewNew(Context context) {
        super(context);
    }

    public VideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.video_view_new, this);

        ButterKnife.bind(this);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                debug("surfaceCreated");
                paintBackground(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                paintBackground(holder);
            }

            // On each creation or resize, the surface is cleared to the background colour and its
            // holder is kept for later threads. Drawing then starts if the view is active; an
            // already running thread is left alone.
            private void paintBackground(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                canvas.drawColor(bgColor);
                holder.unlockCanvasAndPost(canvas);

                surfaceHolder = holder;
                if (active) {
                    startDrawThread();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The holder is cleared before stopping, so startDrawThread cannot create a thread
                // for a surface that is gone.
                surfaceHolder = null;
                stopDrawThread();
            }
        });
    }

    public void setZOrderOnTop(boolean onTop) {
        surfaceView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        surfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * Forwarded to a running thread and used from its next frame; a later thread is built with the
     * stored value.
     */
    public void setScaleType(ScaleType type) {
        this.scaleType = type;
        if (drawThread != null) {
            drawThread.setScaleType2(this.scaleType);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        if (drawThread != null) {
            drawThread.setRadius2(radius);
        }
    }

    /**
     * Turning video on acts only when not yet active, so repeated true calls do not reset the
     * views. Turning it off always shows the not-open view and stops drawing.
     */
    public void setRenderVideo(boolean renderVideo) {
        this.renderVideo = renderVideo;
        debug("renderVideoSwitch: " + renderVideo);
        if (renderVideo) {
            if (!active) {
                surfaceView.setVisibility(VISIBLE);
                // The loading view is shown up front, matching a new render thread whose loading
                // flag starts true; it is hidden when the first frame is drawn.
                loadingView.setVisibility(VISIBLE);
                notOpenView.setVisibility(GONE);
                start3();
            }
        } else {
            notOpenView.setVisibility(VISIBLE);
            surfaceView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            stop();
        }
    }

    public void enqueueBitmap(RotationBitmap bitmap) {
        if (!renderVideo || bitmap == null || !active) {
            return;
        }
        try {
            // Backlog limit: with more than 5 frames queued, every frame after the first three is
            // removed before the new one is added, so 6 queued frames become 3 and then 4.
            if (bitmapQueue.size() > 5) {
                List<RotationBitmap> tmp = new ArrayList<>();
                int count = 0;
                Iterator<RotationBitmap> iterator = bitmapQueue.iterator();
                while (iterator.hasNext()) {
                    if (++count <= 3) {
                        iterator.next();
                        continue;
                    }
                    tmp.add(iterator.next());
                }
                bitmapQueue.removeAll(tmp);
            }
            bitmapQueue.put(bitmap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setBgColor(int color) {
        bgColor = color;
        if (drawThread != null) {
            drawThread.setBgColor2(color);
        }
    }

    public void start3() {
        active = true;
        startDrawThread();
    }

    public void stop() {
        active = false;
        stopDrawThread();
    }

    /**
     * Clears active like stop, so a later onResume does not restart drawing.
     */
    public void pause() {
        stop();
    }

    /**
     * Leaves active set, so onResume can restart the thread once a surface holder is available.
     */
    public void onPause() {
        stopDrawThread();
        surfaceView.setVisibility(INVISIBLE);
    }

    public void onResume() {
        surfaceView.setVisibility(VISIBLE);
        if (active) {
            startDrawThread();
        }
    }

    /**
     * Requires both a holder and the active flag; an existing live thread is kept, so repeated
     * calls start at most one thread.
     */
    private void startDrawThread() {
        if (surfaceHolder == null || !active) {
            return;
        }
        if (drawThread == null || drawThread.isCancelled()) {
            drawThread = new RenderThread(
                    bitmapQueue,
                    surfaceHolder,
                    bgColor,
                    scaleType,
                    loading -> setLoading(loading));
            drawThread.start();
        }
    }

    private void setLoading(Boolean loading) {
        debug("loading: " + loading);
        ViewUtils.setVisible(loadingView, loading);
    }

    private void stopDrawThread() {
        if (drawThread != null) {
            drawThread.cancel();
            drawThread = null;
        }
    }

    /**
     * Worker that drains the frame queue and draws onto the surface until cancelled. Its flag
     * named running becomes true once cancel is called.
     */
    static class RenderThread extends Thread
            implements DebugLogger {
        private ValueConsumer<Boolean> loadingCallback;
        /**
         * Time of the last drawn frame, and whether loading is currently reported as shown; both
         * are used only by this thread.
         */
        private long lastDrawTime = 0;
        private boolean loadingShown = true;
        private SurfaceHolder surfaceHolder;
        private volatile boolean running;
        private LinkedBlockingQueue<RotationBitmap> bitmapQueue;
        private int bgColor;
        private Paint paint;
        private Rect srcRect = new Rect();
        private Rect dstRect = new Rect();
        private ScaleType scaleType;
        private int radius = 0;

        public RenderThread(
                final LinkedBlockingQueue<RotationBitmap> bitmapQueue,
                final SurfaceHolder surfaceHolder,
                final int bgColor,
                final ScaleType scaleType,
                final ValueConsumer<Boolean> loadingCallback) {
            setName(String.format("DrawThread %s", this.hashCode()));
            this.loadingCallback = loadingCallback;
            this.bgColor = bgColor;
            // Any scale type other than FIT_CENTER, including null, is treated as CENTER_CROP.
            if (scaleType == ScaleType.FIT_CENTER) {
                this.scaleType = scaleType;
            } else {
                this.scaleType = ScaleType.CENTER_CROP;
            }
            this.bitmapQueue = bitmapQueue;
            this.surfaceHolder = surfaceHolder;
            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }

        public void setBgColor2(int color) {
            bgColor = color;
        }

        public void setScaleType2(ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        public void setRadius2(int radius) {
            this.radius = radius;
        }

        @SuppressWarnings("MagicNumber")
        @Override
        public void run() {
            super.run();
            // Polling with a 100 ms timeout lets the loop see cancellation within about that time
            // even when no frames arrive.
            while (!running) {
                try {
                    RotationBitmap bitmap = bitmapQueue.poll(100, TimeUnit.MILLISECONDS);
                    // Checked again after the poll, so a frame taken after cancellation is dropped
                    // instead of drawn.
                    if (running) {
                        break;
                    }
                    if (bitmap == null) {
                        // Loading is reported only on transitions: once after more than 1000 ms
                        // without a frame, and hidden again on the next frame.
                        if (!loadingShown && System.currentTimeMillis() - lastDrawTime > 1000) {
                            debug("show loading:" + bitmapQueue.size());
                            loadingShown = true;
                            // Posted to the main thread because the callback changes view
                            // visibility.
                            AppRuntime.getInstance().postOnMain(() -> notifyLoadingShown());
                        }
                        continue;
                    }
                    if (loadingShown) {
                        loadingShown = false;
                        AppRuntime.getInstance().postOnMain(() -> notifyLoadingHidden());
                    }
                    drawBitmap(bitmap);
                    lastDrawTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void notifyLoadingShown() {
            loadingCallback.accept(true);
        }

        private void notifyLoadingHidden() {
            loadingCallback.accept(false);
        }

        private void drawBitmap(RotationBitmap rotatedBitmap) {
            // Without a holder or a canvas the frame is skipped; it has already been taken off the
            // queue.
            if (surfaceHolder == null) {
                return;
            }
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                Bitmap bitmap = rotatedBitmap.bitmap;
                int bmpW = bitmap.getWidth();
                int bmpH = bitmap.getHeight();
                float bmpRate = bmpW * 1.0f / bmpH;

                int canvasW = canvas.getWidth();
                int canvasH = canvas.getHeight();
                float canvasRate = canvasW * 1.0f / canvasH;

                srcRect.left = 0;
                srcRect.right = bmpW;
                srcRect.top = 0;
                srcRect.bottom = bmpH;

                int destW;
                int destH;
                // The destination fits the whole bitmap inside the canvas, keeping its aspect
                // ratio, and centres it. A 640x480 bitmap (rate 1.33) on a 1080x1920 canvas (rate
                // 0.56) becomes 1080x810 with its top at 555.
                if (bmpRate > canvasRate) {
                    destW = canvasW;
                    destH = (int) (canvasW / bmpRate);
                } else {
                    destW = (int) (canvasH * bmpRate);
                    destH = canvasH;
                }
                int left = (canvasW - destW) / 2;
                int top = (canvasH - destH) / 2;
                dstRect.left = left;
                dstRect.right = left + destW;
                dstRect.top = top;
                dstRect.bottom = top + destH;

                canvas.save();
                // The background fills the canvas before rotation, so the areas around the fitted
                // frame get bgColor.
                canvas.drawColor(bgColor);
                if (rotatedBitmap.rotation != 0) {
                    // The canvas is turned by 360 minus the frame rotation around its centre, so a
                    // rotation of 90 gives 270.
                    canvas.rotate(360 - rotatedBitmap.rotation, canvasW / 2, canvasH / 2);
                }
                // 满屏显示 等同 centercrop，bitmap将被投影到绘制框中
                float scale = 1.0f;
                // Crop mode enlarges the fitted rectangle until it covers the canvas. Unrotated,
                // the example gets 1920 / 810 ≈ 2.37, giving 2560x1920. At 90 or 270 the frame's
                // sides swap, so the 640x480 frame compares 0.75 with 0.56 and gets 1920 / 1080 ≈
                // 1.78, turning the upright 810x1080 into 1440x1920. Other rotation values keep a
                // scale of 1.
                if (scaleType != ScaleType.FIT_CENTER) {
                    if (rotatedBitmap.rotation == 0 || rotatedBitmap.rotation == 180) {
                        scale = bmpRate > canvasRate ? (canvasH * 1.0f / destH) : (canvasW * 1.0f / destW);
                    } else if (rotatedBitmap.rotation == 90 || rotatedBitmap.rotation == 270) {
                        scale = (bmpH * 1.0f / bmpW > canvasRate) ? (canvasH * 1.0f / destW) : (canvasW * 1.0f / destH);
                    }
                } else {
                    // Fit mode with 90 or 270 scales by the canvas's short side over its long
                    // side, 1080 / 1920 ≈ 0.56 in either orientation, which keeps the turned frame
                    // inside the canvas.
                    if (rotatedBitmap.rotation == 90 || rotatedBitmap.rotation == 270) {
                        scale = canvasW > canvasH ? (canvasH * 1.0f / canvasW) : canvasRate;
                    }
                }

                canvas.scale(scale, scale, canvasW / 2, canvasH / 2);

                try {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                } catch (RuntimeException e) {
                    error("draw bitmap error:" + bitmap.hashCode());
                }
                canvas.restore();
                debug(String.format("bmpW:%s, bmpH:%s, bmpRate:%s, bmpRotation:%s, canvasW:%s, canvasH:%s, canvasRate:%s, destW:%s, destH:%s, canvasScale:%s",
                        bmpW, bmpH, bmpRate, rotatedBitmap.rotation, canvasW, canvasH, canvasRate, destW, destH, scale));
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Only sets the flag; the thread stops after its current poll or draw and is not joined.
         */
        public void cancel() {
            running = true;
        }

        public boolean isCancelled() {
            return running;
        }

    }
}
