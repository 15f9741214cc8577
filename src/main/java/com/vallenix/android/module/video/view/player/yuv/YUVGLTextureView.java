/*
 * Wraps a GL texture view around a YUV renderer. initRenderer must run first, because it creates
 * the renderer that updateFrame hands frames to. Each updateFrame call then stores the frame and
 * asks for one redraw.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.FrameData;
import unnamed.YuvGlRenderer;

public class YUVGLTextureView extends GLTextureView {

    private Context context;
    private YuvGlRenderer renderer;


    public YUVGLTextureView(Context context) {
        this(context, null);
    }

    public YUVGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void initRenderer(int scaleType, boolean replaceGreen){
        // Asks for a GLES 3 context with 8-bit RGBA and a 16-bit depth buffer; setOpaque(false)
        // lets transparent pixels show what lies behind the view.
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setOpaque(false);
        renderer = new YuvGlRenderer(context, scaleType, replaceGreen);
        setRenderer(renderer);
        // 0: 仅在请求时渲染
        setRenderMode(0);
    }
    
    /**
     * Before initRenderer has run, renderer is null, so this must not be called yet.
     */
    public void updateFrame(FrameData frameData){
        renderer.setFrame(frameData);
        requestRender();
    }

}
