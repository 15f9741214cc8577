/*
 * A header for lecture items that has no data to bind. Whichever of the three constructors is
 * used, it only inflates its layout into itself, and it keeps no view fields.
 */
package com.vallenix.android.moment.lecture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vallenix.android.moment.R;

public class LectureHeaderView extends LinearLayout {
    public LectureHeaderView(Context context) {
        this(context, null);
    }

    public LectureHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LectureHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.moment_lecture_item_header_view, this);
    }
}
