/*
 * Question-screen toolbar that turns button taps into calls on a QuestionBarDelegate.
 * inflateLayout inflates the layout, binds the @ViewId fields, sets the padding and then calls
 * bindClickListeners. That method hides the browse-progress, remove and collect groups and wires
 * all eight buttons, and subclasses override it to change which groups show. Most taps log a
 * tracking event before calling the delegate, and the delegate must be set before any tap because
 * the handlers use it without a null check. applyTheme assigns the bar background, each button's
 * drawable and the timer text colour.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

import com.vallenix.android.kyzz.constant.UIConst;
import unnamed.EventTracker;
import com.vallenix.android.common.theme.IThemable;
import unnamed.TimeFormatter;
import unnamed.ViewHelper;

public class QuestionBar extends FbLinearLayout implements IThemable {
    @ViewId(R.id.text_back)
    protected TextView btnBack;

    // 草稿纸
    @ViewId(R.id.wrapper_scratch)
    protected ViewGroup wrapperScratch;
    @ViewId(R.id.text_scratch)
    protected TextView btnScratch;

    // 答题卡
    @ViewId(R.id.wrapper_answercard)
    protected ViewGroup wrapperAnswerCard;
    @ViewId(R.id.text_answercard)
    protected TextView btnAnswerCard;

    // 更多
    @ViewId(R.id.wrapper_more)
    protected ViewGroup wrapperMore;
    @ViewId(R.id.text_more)
    protected TextView btnMore;

    // 浏览进度
    @ViewId(R.id.wrapper_browse_progress)
    protected ViewGroup wrapperBrowseProgress;
    @ViewId(R.id.text_browse_progress)
    protected TextView btnBrowseProgress;

    // 移除
    @ViewId(R.id.wrapper_remove)
    protected ViewGroup wrapperRemove;
    @ViewId(R.id.text_remove)
    protected TextView btnRemove;

    // 收藏
    @ViewId(R.id.wrapper_collect)
    protected ViewGroup wrapperCollect;
    @ViewId(R.id.text_collect)
    protected CheckedTextView btnCollect;

    // 计时
    @ViewId(R.id.wrapper_time)
    protected ViewGroup wrapperTime;
    @ViewId(R.id.text_time)
    protected CheckedTextView btnTime;

    /**
     * Shared by every click handler; null until setDelegate is called.
     */
    protected QuestionBarDelegate delegate;

    public QuestionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionBar(Context context) {
        super(context);
    }

    @Override
    protected final void inflateLayout(Context context, LayoutInflater inflater, AttributeSet
            attrs) {
        super.inflateLayout(context, inflater, attrs);
        inflater.inflate(R.layout.view_question_bar, this);
        // Injection follows inflation so each @ViewId field resolves against the inflated children
        // before bindClickListeners uses them.
        Injector.inject(this, this);

        // The left and right paddings come from different sources: SIDE_PADDING and
        // UIConst.MARGIN_NORMAL.
        setPadding(NavigationBar.SIDE_PADDING, 0, UIConst.MARGIN_NORMAL, 0);

        // Called last so that overrides see fully injected views.
        bindClickListeners();
    }

    /**
     * Hides three groups unconditionally; an override that calls super first can show any of them
     * again.
     */
    protected void bindClickListeners() {
        // 隐藏
        wrapperBrowseProgress.setVisibility(View.GONE);
        wrapperRemove.setVisibility(GONE);
        wrapperCollect.setVisibility(GONE);

        // Captured as a local so the anonymous listeners reach the bar's fields through one
        // reference.
        final QuestionBar bar = this;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().track(bar.getContext(), "fb_question_bar_back_confirm");
                bar.delegate.onBack();
            }
        });
        btnScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().track(bar.getContext(), "fb_question_bar_draft");
                bar.delegate.onScratch();
            }
        });
        btnAnswerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().track(bar.getContext(), "fb_question_bar_sheet");
                bar.delegate.onAnswerCard();
            }
        });
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().track(bar.getContext(), "fb_question_bar_time");
                bar.delegate.onTime();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().track(bar.getContext(), "fb_question_bar_more");
                // Passes the button's vertical screen position, as computed by ViewHelper, to the
                // delegate.
                int moreButtonY = ViewHelper.getLocationY(bar.btnMore);
                bar.delegate.onMore(moreButtonY);
            }
        });
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state read here is the
                // one from before the tap.
                if (bar.btnCollect.isChecked()) {
                    EventTracker.getInstance().track(bar.getContext(), "fb_solution_bar_collect");
                } else {
                    EventTracker.getInstance().track(bar.getContext(), "fb_solution_bar_cancel_collect");
                }
                // The delegate receives the inverse of the current state; this handler never
                // changes btnCollect's checked flag itself.
                bar.delegate.onCollect(!bar.btnCollect.isChecked());
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The button is disabled only while onRemove runs and is enabled again as soon as
                // that call returns.
                bar.btnRemove.setEnabled(false);
                bar.delegate.onRemove();
                bar.btnRemove.setEnabled(true);
            }
        });
        btnBrowseProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int browseButtonY = ViewHelper.getLocationY(bar.btnBrowseProgress);
                bar.delegate.onBrowseProgress(browseButtonY);
            }
        });
    }

    public final void setScratchAndAnswerCardEnabled(boolean scratchEnabled, boolean
            answerCardEnabled) {
        // Scratch and answer-card availability are set independently of each other.
        btnScratch.setEnabled(scratchEnabled);
        btnAnswerCard.setEnabled(answerCardEnabled);
    }

    public final void disableScratch(boolean value) {
        btnScratch.setEnabled(false);
    }

    public final void setTimeEnabled(boolean value) {
        btnTime.setEnabled(value);
    }

    public final void setTimeText(int seconds) {
        // TimeFormatter converts the seconds count into the text shown on the timer button.
        btnTime.setText(TimeFormatter.format(seconds));
    }

    public final void setTimeChecked(boolean checked) {
        // The checked flag is separate from the enabled flag; setTimeEnabled alone decides whether
        // taps are accepted.
        btnTime.setChecked(checked);
    }

    @Override
    public final void applyTheme() {
        // Base theming runs first, so these per-view backgrounds and colours override it.
        super.applyTheme();

        getThemePlugin().applyBackgroundColor(this, R.color.bg_bar);

        getThemePlugin().applyBackground(btnBack, R.drawable.selector_bar_item_back);

        getThemePlugin().applyBackground(btnScratch, R.drawable.selector_bar_item_scratch);
        getThemePlugin().applyBackground(btnAnswerCard, R.drawable.selector_bar_item_answercard);
        getThemePlugin().applyBackground(btnMore, R.drawable.selector_bar_item_question_more);

        getThemePlugin().applyBackground(btnBrowseProgress, R.drawable.selector_bar_item_browse_progress);

        getThemePlugin().applyBackground(btnRemove, R.drawable.selector_bar_item_remove);
        getThemePlugin().applyBackground(btnCollect, R.drawable.selector_bar_item_collect);

        getThemePlugin().applyTextColor(btnTime, R.color.bar_time);
        getThemePlugin().applyBackground(btnTime, R.drawable.selector_bar_item_time);
    }

    public void setDelegate(QuestionBarDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * An abstract class with one method per button; both Y arguments come from
     * ViewHelper.getLocationY on the tapped button.
     */
    public static abstract class QuestionBarDelegate {
        public abstract void onBack();

        public abstract void onScratch();

        public abstract void onAnswerCard();

        public abstract void onTime();

        public abstract void onMore(int moreButtonY);

        public abstract void onCollect(boolean collect);

        public abstract void onRemove();

        public abstract void onBrowseProgress(int browseButtonY);
    }
}
