package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

/**
 * The older home's title bar: its title is a choice (a tap opens the course picker, an arrow beside
 * it shows while the choice is enabled), and a dot beside it tells of an unread week report.
 */
public class ChoiceTitleBar extends TitleBar {
    public ImageView arrowView;
    public View tipView;

    public ChoiceTitleBar(Context context) {
        super(context);
        addChoiceViews(context);
    }

    public ChoiceTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChoiceViews(context);
    }

    private void addChoiceViews(Context context) {
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.arrow_down_white);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.RIGHT_OF, titleView().getId());
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.leftMargin = UIUtils.dp2px(4);
        addView(arrowView, arrowParams);

        tipView = new View(context);
        tipView.setBackgroundColor(Color.RED);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(8), UIUtils.dp2px(8));
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipParams.topMargin = UIUtils.dp2px(6);
        tipParams.rightMargin = UIUtils.dp2px(6);
        tipView.setVisibility(View.GONE);
        addView(tipView, tipParams);
    }

    /** The area a tap on which opens the choice: the title. */
    public View getChoiceArea() {
        return titleView();
    }

    public void enableChoice() {
        arrowView.setVisibility(View.VISIBLE);
        getChoiceArea().setClickable(true);
    }

    public void disableChoice() {
        arrowView.setVisibility(View.GONE);
        getChoiceArea().setOnClickListener(null);
        getChoiceArea().setClickable(false);
    }

    /** Points the arrow down again once the picker is closed. */
    public void resetArrow() {
        arrowView.setImageResource(R.drawable.arrow_down_white);
    }
}
