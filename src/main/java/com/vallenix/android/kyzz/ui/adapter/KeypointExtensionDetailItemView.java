/*
 * A plain text row with a fixed id, 15 sp text and 15 dp padding, all set once in the constructor;
 * render only replaces the text with the keypoint's name.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;

/**
 * One row of a keypoint's extensions: the extending keypoint's name.
 */
public class KeypointExtensionDetailItemView extends TextView {

    public KeypointExtensionDetailItemView(Context context) {
        super(context);
        setId(R.id.adapter_keypoint_extension_detail);
        setTextSize(15);
        // 15 dp is converted to pixels and used on every side.
        int padding = UIUtils.dip2pix(15);
        setPadding(padding, padding, padding, padding);
    }

    public void render(int courseId, Keypoint keypoint) {
        setText(keypoint.getName());
    }
}
