package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

/** The home list's quick-exercise row; greyed for an expired user (the home handles the tap). */
public class HomeQuickView extends TextView {

    public HomeQuickView(Context context) {
        super(context);
        int padding = UIUtils.dip2pix(12);
        setPadding(padding, padding, padding, padding);
        setTextSize(17);
        setText(R.string.home_quick_exercise);
        render(false);
    }

    public void render(boolean expired) {
        setTextColor(expired ? 0xff9e9e9e : 0xff1e88e5);
    }
}
