/*
 * An ImageView that shows the camp_ic_done drawable, set in its only constructor.
 */
package com.vallenix.android.module.kaoyan.training.home.path;

import android.content.Context;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.training.R;

public class LevelSwitcherView extends ImageView {

    public LevelSwitcherView(Context context) {
        super(context);
        setImageResource(R.drawable.camp_ic_done);
    }
}
