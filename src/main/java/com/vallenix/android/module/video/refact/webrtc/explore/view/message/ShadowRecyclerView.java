/*
 * RecyclerView whose bottom fading edge strength is always 0. When fading edges are enabled, only
 * the top edge fades, and rows at the bottom are drawn without a fade.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShadowRecyclerView extends RecyclerView {
    public ShadowRecyclerView(Context context) {
        super(context);
    }

    public ShadowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0F;
    }
}
