/*
 * Runs an OpenGL ES renderer on a TextureView. setRenderer starts a HandlerThread, and every EGL
 * and Renderer call is posted to its Handler, so all of them run on that one thread. When the
 * SurfaceTexture becomes available, initEgl creates the display, config, context and window
 * surface; the renderer then gets onSurfaceCreated, onSurfaceChanged and a first frame. In
 * continuous mode each drawFrame posts the next one; otherwise frames come from requestRender.
 * releaseEgl tears EGL down when the surface is destroyed or the view detaches, and
 * onAttachedToWindow restarts the thread if a renderer was set.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws with OpenGL ES on its own thread, as GLSurfaceView does for a
 * SurfaceView. Render mode 0 draws only on requestRender, 1 draws continuously.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /**
     * EGL 1.4 values that EGL10 does not define: the client-version key for eglCreateContext and
     * the OpenGL ES 2 renderable-type bit.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private int clientVersion = 2;
    /**
     * Red, green, blue, alpha, depth and stencil sizes, in the order initEgl reads them. The
     * default is 8-bit RGBA with 16-bit depth and no stencil.
     */
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private Renderer renderer;
    private HandlerThread glThread;
    private Handler glHandler;
    private final Runnable drawRunnable = this::drawFrame;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    /**
     * Must be called before the surface becomes available, because the surface callbacks do
     * nothing while glHandler is null.
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        glThread = new HandlerThread("GLTextureView");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // Switching to continuous starts the self-reposting draw loop. Switching back lets the
        // loop stop after its current frame, because drawFrame checks the mode.
        if (renderMode == RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    public void requestRender() {
        // Before setRenderer or after detach there is no handler, so the request is dropped.
        if (glHandler != null) {
            glHandler.post(drawRunnable);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (glHandler == null) {
            return;
        }
        glHandler.post(() -> {
            if (!initEgl(surface)) {
                return;
            }
            // The order is fixed: created, then changed with the size, then one frame, all after
            // the context has been made current.
            renderer.onSurfaceCreated(gl, chosenConfig);
            renderer.onSurfaceChanged(gl, width, height);
            drawFrame();
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (glHandler != null) {
            glHandler.post(() -> {
                // gl is null until initEgl succeeds and again after releaseEgl, so a size change
                // at those times is ignored.
                if (gl != null) {
                    renderer.onSurfaceChanged(gl, width, height);
                    drawFrame();
                }
            });
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (glHandler != null) {
            glHandler.post(this::releaseEgl);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself once this method
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null && glThread == null) {
            glThread = new HandlerThread("GLTextureView");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (glThread != null) {
            // quitSafely still runs the messages already queued, so the posted releaseEgl runs
            // before the thread ends.
            glHandler.post(this::releaseEgl);
            glThread.quitSafely();
            // With both set to null, requestRender and the surface callbacks do nothing until
            // onAttachedToWindow makes a new thread.
            glThread = null;
            glHandler = null;
        }
    }

    /**
     * Set by initEgl and passed to Renderer.onSurfaceCreated.
     */
    private EGLConfig chosenConfig;

    private boolean initEgl(SurfaceTexture surface) {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the EGL major and minor version into the two-element array.
        if (eglDisplay == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(eglDisplay, new int[2])) {
            return false;
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, configSpec[0],
                EGL10.EGL_GREEN_SIZE, configSpec[1],
                EGL10.EGL_BLUE_SIZE, configSpec[2],
                EGL10.EGL_ALPHA_SIZE, configSpec[3],
                EGL10.EGL_DEPTH_SIZE, configSpec[4],
                EGL10.EGL_STENCIL_SIZE, configSpec[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one matching config is asked for. If none matches, gl stays null and nothing is
        // drawn.
        if (!egl.eglChooseConfig(eglDisplay, attribs, configs, 1, count) || count[0] == 0) {
            return false;
        }
        chosenConfig = configs[0];
        eglContext = egl.eglCreateContext(eglDisplay, chosenConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, chosenConfig, surface, null);
        // Any failure here returns false with gl still null, so drawFrame and size changes do
        // nothing.
        if (eglContext == EGL10.EGL_NO_CONTEXT || eglSurface == EGL10.EGL_NO_SURFACE
                || !egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            return false;
        }
        gl = (GL10) eglContext.getGL();
        return true;
    }

    private void drawFrame() {
        if (gl == null || renderer == null) {
            return;
        }
        renderer.onDrawFrame(gl);
        // The swap shows the frame the renderer has just drawn.
        egl.eglSwapBuffers(eglDisplay, eglSurface);
        if (renderMode == RENDERMODE_CONTINUOUSLY && glHandler != null) {
            // Removing first keeps at most one draw pending, even when requestRender has queued
            // another.
            glHandler.removeCallbacks(drawRunnable);
            glHandler.post(drawRunnable);
        }
    }

    private void releaseEgl() {
        if (egl == null || eglDisplay == null) {
            return;
        }
        // The context is unbound before the surface and the context are destroyed.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
        }
        if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
        }
        egl.eglTerminate(eglDisplay);
        gl = null;
        eglSurface = null;
        eglContext = null;
        // With eglDisplay null, a second release returns at once, and with gl null, later draws do
        // nothing.
        eglDisplay = null;
    }
}
