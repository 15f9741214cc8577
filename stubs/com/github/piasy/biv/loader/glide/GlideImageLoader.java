// Stands in for BigImageViewer's GlideImageLoader (com.github.piasy:GlideImageLoader): fetches the image file through Glide.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlideImageLoader implements ImageLoader {

    private final RequestManager requestManager;
    private final Map<Integer, CustomTarget<File>> targets = new ConcurrentHashMap<>();

    private GlideImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(Glide.with(context));
    }

    @Override
    public void loadImage(int requestId, Uri uri, Callback callback) {
        callback.onStart();
        CustomTarget<File> target = new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                targets.remove(requestId);
                // This stub reports no progress before success. The library's Glide loader passes
                // download progress to the callback's onProgress.
                callback.onCacheMiss(requestId, resource);
                callback.onFinish();
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                targets.remove(requestId);
                callback.onFail(new Exception("image load failed: " + uri));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        targets.put(requestId, target);
        requestManager.downloadOnly().load(uri).into(target);
    }

    @Override
    public void prefetch(Uri uri) {
        requestManager.downloadOnly().load(uri).submit();
    }

    @Override
    public void cancel(int requestId) {
        CustomTarget<File> target = targets.remove(requestId);
        if (target != null) {
            requestManager.clear(target);
        }
    }

    @Override
    public void cancelAll() {
        for (Integer requestId : targets.keySet()) {
            cancel(requestId);
        }
    }
}
