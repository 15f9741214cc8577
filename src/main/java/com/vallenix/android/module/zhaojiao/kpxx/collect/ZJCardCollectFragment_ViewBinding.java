/*
 * Binds and releases the fragment's RecyclerView. The constructor looks the view up by
 * R.id.viewCollectContent and fails if it is absent, and unbind nulls both references. Because the
 * fragment reference is cleared first, a second unbind returns early.
 */
package com.vallenix.android.module.zhaojiao.kpxx.collect;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zhaojiao.kpxx.R;

import butterknife.internal.Utils;

public class ZJCardCollectFragment_ViewBinding implements Unbinder {
    private ZJCardCollectFragment fragment;

    @UiThread
    public ZJCardCollectFragment_ViewBinding(ZJCardCollectFragment fragment, View source) {
        this.fragment = fragment;

        fragment.viewCollectContent = Utils.findRequiredViewAsType(source, R.id.viewCollectContent, "field 'viewCollectContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ZJCardCollectFragment target = this.fragment;
        if (target == null) {
            return;
        }
        this.fragment = null;
        target.viewCollectContent = null;
    }
}
