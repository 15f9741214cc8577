/*
 * Builds a full-screen overlay that shows the exam countdown number under a framed label, and
 * manages its time in the activity's window. AddToWindowTask attaches the view as a system-alert
 * window. A tap on the root container, or FadeOutTask, starts a fade-out, and
 * RemoveAfterFadeListener detaches the view when the fade ends. The add task must run before any
 * fade path, since removeView is called on the same WindowManager and expects the view to be
 * attached.
 */
package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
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
import android.view.WindowManager;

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

    /**
     * Filled by Injector.inject during init from the inflated layout, and null before that.
     */
    @ViewId(R.id.text_countdown)
    private TextView countDownView;

    @ViewId(R.id.text_countdown_label)
    private TextView countDownLabelView;

    /**
     * Package-visible so the static fadeOutAndRemove can reach it; the fade runs on this child,
     * not on the overlay frame itself.
     */
    @ViewId(R.id.container_root)
    View container;

    // Fades the view out, then removes it from the activity's window
    static void fadeOutAndRemove(ExamCountDownView view, Activity activity) {
        // Uses the platform fade_out animation, and removal waits for its end callback so the fade
        // can be seen before the view disappears.
        final Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        animation.setAnimationListener(new RemoveAfterFadeListener(view, activity));
        view.container.startAnimation(animation);
    }

    @Override
    protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with attachToRoot true puts the layout under this frame, and Injector has to
        // run after that so the ViewId fields find their views.
        inflater.inflate(R.layout.view_exam_count_down, this, true);
        Injector.inject(this, this);
        final ExamCountDownView self = this;
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires that the view was created with an Activity context.
                fadeOutAndRemove(self, (Activity) context);
            }
        });
        // The countdown is read once at init; nothing here refreshes it later.
        countDownView.setText(String.valueOf(QuizUtils.getExamCountDown()));
        final String desc = context.getString(R.string.count_down_exam);
        // For a label string X, the text shown is "-  X  -", with two spaces on each side of X.
        countDownLabelView.setText(String.format("-  %s  -", desc));

    }

    public static final class AddToWindowTask
        implements Runnable
    {
        private ExamCountDownView view;
        private Activity activity;

        public AddToWindowTask(ExamCountDownView view, Activity activity)
        {
            this.view = view;
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // Match-parent in both directions, laid out over the whole screen, with a translucent
            // pixel format so the fade reveals what lies beneath; Android requires the
            // system-alert-window permission for this window type.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            // The view goes into the window manager rather than a view hierarchy, so RemoveAfterFadeListener
            // removes it the same way.
            this.activity.getWindowManager().addView(this.view, params);
        }
    }

    public static final class FadeOutTask
        implements Runnable
    {
        private ExamCountDownView view;
        private Activity activity;

        public FadeOutTask(ExamCountDownView view, Activity activity)
        {
            this.view = view;
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // Has the same effect as a tap on the overlay: a fade, then removal.
            ExamCountDownView.fadeOutAndRemove(this.view, this.activity);
        }
    }

    /**
     * Only the end callback matters here; the start and repeat callbacks do nothing.
     */
    static final class RemoveAfterFadeListener
        implements Animation.AnimationListener
    {
        private ExamCountDownView view;
        private Activity activity;

        RemoveAfterFadeListener(ExamCountDownView view, Activity activity)
        {
            this.view = view;
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {}

        @Override
        public final void onAnimationEnd(Animation animation)
        {
            this.activity.getWindowManager().removeView(this.view);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {}
    }
}
