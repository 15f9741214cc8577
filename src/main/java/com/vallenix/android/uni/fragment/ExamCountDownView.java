package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.kyzz.R;

import com.vallenix.android.kyzz.util.QuizUtils;

/**
 * Overlay showing QuizUtils.getExamCountDown() with a label. It is added straight to the
 * activity's WindowManager, so it must be removed through that same WindowManager.
 */
public class ExamCountDownView extends FbFrameLayout {

    public ExamCountDownView(Context context) {
        super(context);
    }

    public ExamCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @ViewId(R.id.text_countdown)
    private TextView countDownView;

    @ViewId(R.id.text_countdown_label)
    private TextView countDownLabelView;

    @ViewId(R.id.container_root)
    View container;

    // Fades the view out, then removes it from the activity's window
    static void fadeOutAndRemove(ExamCountDownView view, Activity activity) {
        // The view stays attached while the fade runs and is removed only in the listener's
        // onAnimationEnd. The activity passed here must be the one whose WindowManager added the
        // view.
        final Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        animation.setAnimationListener(new ExamCountDownView$4(view, activity));
        view.container.startAnimation(animation);
    }

    @Override
    protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exam_count_down, this, true);
        Injector.inject(this, this);
        // Captured because inside the anonymous listener, this would refer to the listener.
        final ExamCountDownView self = this;
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the view was created with an Activity context; any other context throws
                // ClassCastException on the first tap.
                fadeOutAndRemove(self, (Activity) context);
            }
        });
        countDownView.setText(String.valueOf(QuizUtils.getExamCountDown()));
        final String desc = context.getString(R.string.count_down_exam);
        countDownLabelView.setText(String.format("-  %s  -", desc));

    }
}
