/*
 * Image view base that registers two bundled drawables with the shared file cache and offers a
 * hook for subclass setup. Every constructor funnels into initView. Callers can also store a load
 * callback, and the view can record and show a preview resource.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.R;

import unnamed.StorageComponents;

public class AsyncImageView extends ImageView {

    static {
        // The static initializer runs once, when the class is first loaded and before any instance
        // exists, so both drawables are registered whichever constructor is used.
        StorageComponents.getInstance().getFileCache().registerDrawable(R.drawable.blank_image);
        StorageComponents.getInstance().getFileCache().registerDrawable(R.drawable.vallenix_default_img);
    }

    public AsyncImageView(Context context) {
        super(context);
        initView(context, LayoutInflater.from(context), null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, LayoutInflater.from(context), attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Called from every constructor after the parent ImageView is built. An override therefore
     * runs before its own subclass's field initializers and cannot rely on their values. It does
     * nothing here.
     */
    protected void initView(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    enum Mode {
        NONE,
        LOCAL,
        REMOTE
    }

    private Mode mode = Mode.NONE;

    private int previewImage;
    private ImageLoadedCallback imageLoadedCallback;

    private boolean loaded = false;

    public interface ImageLoadedCallback {
        /** Told once the image loaded, or failed to. */
        void onImageLoaded(boolean loaded);
    }
    
    /**
     * Remembers the resource id and shows that resource right away.
     */
    private void setPreviewImage(int id) {
        previewImage = id;
        setImageResource(id);
    }

    public void setImageLoadedCallback(ImageLoadedCallback callback) {
        imageLoadedCallback = callback;
    }

}
