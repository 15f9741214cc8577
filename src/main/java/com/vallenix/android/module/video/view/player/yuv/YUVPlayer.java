/*
 * Hosts the YUV texture view and feeds it frames from a background PlayerThread. Callers first run
 * init(int, boolean, ValueConsumer) to build the renderer and store the loading callback, then
 * start4 to launch the thread. addFrame queues frames for that thread, which renders them one by
 * one onto the texture view. stop clears the loop flag and drops the thread, so frames added
 * afterwards are ignored until start4 runs again. The thread reports stalls to the callback on the
 * main thread: true after 3 s without frames, false when frames arrive.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppRuntime;
import unnamed.FrameData;
import unnamed.ValueConsumer;

/**
 * {@link SurfaceTexture surfaceTexture} 线程播放视频
 *
 * call {@link #init(int, boolean, ValueConsumer)} first
 */
public class YUVPlayer extends FbLinearLayout {

    /**
     * Filled in by ButterKnife.bind in init(Context, LayoutInflater, AttributeSet) and null before
     * that.
     */
    @BindView(R.id.gl_texture_view)
    YUVGLTextureView glTextureView;

    /**
     * Null before start4 and after stop; start4 makes a new instance each time no running one
     * exists.
     */
    private PlayerThread playerThread;

    private ValueConsumer<Boolean> readyCallback;

    public YUVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YUVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YUVPlayer(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.video_webrtc_yuv_player, this);
        ButterKnife.bind(this);
    }

    /**
     * Must run before start4, because the thread copies readyCallback when it is created; the
     * callback gets true for loading and false for loaded.
     */
    public void init(int scaleType, boolean replaceGreen, ValueConsumer<Boolean> loadingCallback) {
        glTextureView.initRenderer(scaleType, replaceGreen);
        readyCallback = loadingCallback;
    }

    /**
     * Frames arriving while no thread exists are dropped, not buffered for later.
     */
    public void addFrame(FrameData.YuvPlanes frame) {
        if (playerThread != null) {
            playerThread.enqueue(frame);
        }
    }

    /**
     * A stopped thread has already been set to null, and a Java Thread cannot be started twice, so
     * a fresh PlayerThread is built.
     */
    public void start4() {
        if (playerThread != null && playerThread.isRunning()){
            return;
        } else {
            playerThread = new PlayerThread(glTextureView, readyCallback);
        }
        playerThread.start();
    }

    /**
     * Returns without waiting for the thread to exit; the loop notices the cleared flag after its
     * current poll of up to 100 ms, and frames left in its queue are discarded with it.
     */
    public void stop() {
        if (playerThread != null) {
            playerThread.stopLoop();
            playerThread = null;
        }
    }

    static class PlayerThread extends Thread {

        private YUVGLTextureView textureView;

        private ValueConsumer<Boolean> readyCallback;

        /**
         * An unbounded LinkedBlockingQueue, so put in enqueue never waits for space.
         */
        private LinkedBlockingQueue<FrameData.YuvPlanes> frameQueue;

        /**
         * 等待超时 认为loading
         */
        private final int stallTimeoutMs = 3000;
        /**
         * Only read once stalled is false, which needs at least one rendered frame, so the initial
         * 0 never triggers a stall.
         */
        private long lastFrameTime = 0;

        /**
         * Volatile because stopLoop writes it from the caller's thread while run reads it on the
         * player thread.
         */
        private volatile boolean running = true;
        /**
         * Starts true, so the first frame fires notifyLoaded; read and written only on the player
         * thread.
         */
        private boolean stalled = true;

        private PlayerThread(YUVGLTextureView textureView, ValueConsumer<Boolean> playerReadyCallback){
            this.textureView = textureView;
            readyCallback = playerReadyCallback;
            frameQueue = new LinkedBlockingQueue<>();
        }

        private void enqueue(FrameData.YuvPlanes frame){
            if (frameQueue != null && frame != null){
                try {
                    frameQueue.put(frame);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            super.run();
            while (running){
                long now;
                FrameData.YuvPlanes frame;
                try {
                    // The 100 ms timeout lets the loop recheck running and the stall timer even
                    // when no frames come in.
                    frame = frameQueue.poll(100, TimeUnit.MILLISECONDS);
                    // Checked again after the wait, so a frame taken just after stop is not
                    // rendered.
                    if (!running){
                        break;
                    }
                    // 没有视频帧时不用render
                    // 超时后认为 stalled
                    if (frame == null){
                        now = System.currentTimeMillis();
                        // Example: last frame at t=10000 ms; polls return null every 100 ms, and
                        // the first one after t=13000 sets stalled and posts notifyLoading once;
                        // later null polls skip it because stalled is already true.
                        if (!stalled && now - lastFrameTime > stallTimeoutMs){
                            stalled = true;
                            // Posted to the main thread so the callback can change views.
                            AppRuntime.getInstance().postOnMain(this::notifyLoading);
                        }
                        continue;
                    } else if (stalled){
                        stalled = false;
                        AppRuntime.getInstance().postOnMain(this::notifyLoaded);
                    }
                    renderFrame(frame);
                    // Stamped after rendering, so the 3 s stall window counts from when
                    // updateFrame returned.
                    lastFrameTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void notifyLoading(){
            if (readyCallback != null){
                readyCallback.accept(true);
            }
        }

        private void notifyLoaded(){
            if (readyCallback != null){
                readyCallback.accept(false);
            }
        }

        /**
         * Position and size are read from the view for every frame, so a resized view is used from
         * the next frame on.
         */
        private void renderFrame(FrameData.YuvPlanes frame) {
            FrameData.Viewport viewport =
                new FrameData.Viewport(textureView.getX(), textureView.getY(), textureView.getWidth(), textureView.getHeight());
            FrameData frameData = new FrameData(frame, viewport);
            textureView.updateFrame(frameData);
        }

        private void stopLoop(){
            running = false;
        }

        private boolean isRunning() {
            return running;
        }
    }
}
