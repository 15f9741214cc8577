/*
 * A constraint-layout container that inflates the DLNA control layout into itself. It does this
 * from both constructors, so the same content appears whether the view is built in code or
 * inflated from XML with attributes.
 */
package com.vallenix.android.module.video.dlna;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;

public class ControlView extends ConstraintLayout {
    public ControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_dlna_control_view, this);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_dlna_control_view, this);
    }
}
