/*
 * Inflates the exercise bar's layout in init, looks up each button by id and hands taps to a
 * QuestionBarDelegate. A button missing from the layout is simply left unbound, so subclasses such
 * as SolutionBar reuse initView with other layouts by overriding getLayoutId. The collect state is
 * kept here as well as on the checkbox, so a collect tap can report the state before the tap.
 * render, renderCollect and renderEnable update the buttons; renderTime and toggleTime update the
 * clock.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

import java.util.Locale;

/**
 * The bar over an exercise: back, answer card, the answering time, collect, display setting,
 * browse progress, more, remove and scratch buttons, each bound when the layout has it. Taps go to
 * the delegate; buttons that open a popup pass the button's centre x.
 */
public class QuestionBar extends FbRelativeLayout {

    /**
     * Protected so subclasses that add buttons, such as WrongSolutionBar, can call it. It is null
     * until setDelegate, and the wrapped listeners check it at tap time.
     */
    protected QuestionBarDelegate delegate;

    private View backView;
    private View answerCardView;
    private TextView timeView;
    private CheckedTextView collectView;
    private View displaySettingView;
    private View moreView;
    private View removeView;
    private View scratchView;
    /**
     * A copy of the shown collect state, set only by renderCollect. A collect tap reports this
     * value; the checkbox does not toggle itself.
     */
    private boolean collected;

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
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // getLayoutId is virtual, so a subclass's layout is inflated here before initView looks up
        // its ids.
        inflater.inflate(getLayoutId(), this, true);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.kyzz_view_question_bar;
    }

    /**
     * Any lookup gives null when the layout lacks that id. onClick, setEnabled, renderCollect,
     * renderTime and toggleTime all skip null views.
     */
    protected void initView() {
        backView = findViewById(R.id.text_back);
        answerCardView = findViewById(R.id.text_answercard);
        timeView = (TextView) findViewById(R.id.text_time);
        collectView = (CheckedTextView) findViewById(R.id.text_collect);
        displaySettingView = findViewById(R.id.bar_display_switch);
        moreView = findViewById(R.id.text_more);
        removeView = findViewById(R.id.text_remove);
        scratchView = findViewById(R.id.text_scratch);
        // Each listener is wrapped by onClick, so it runs only when a delegate is set and can call
        // it without its own null check.
        onClick(backView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onBackClick();
            }
        });
        onClick(answerCardView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onAnswerCardClick();
            }
        });
        onClick(timeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onTimeClick();
            }
        });
        onClick(collectView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored state from before the tap. The checkbox changes only when
                // renderCollect is called.
                delegate.onCollectClick(collected);
            }
        });
        onClick(displaySettingView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button's centre x for the delegate's popup.
                delegate.onDisplaySettingClick(UIUtils.getLocationCenterX(v));
            }
        });
        onClick(moreView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onMoreClick(UIUtils.getLocationCenterX(v));
            }
        });
        onClick(removeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onRemoveClick();
            }
        });
        onClick(scratchView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onScratchClick();
            }
        });
    }

    /** Taps before a delegate is set do nothing. */
    private void onClick(View view, final View.OnClickListener listener) {
        // A button the layout lacks stays unbound.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at tap time, so setting it after init still takes effect.
                if (delegate != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setDelegate(QuestionBarDelegate delegate) {
        this.delegate = delegate;
    }

    public void renderCollect(boolean collected) {
        // Stored first, so the next collect tap reports this state.
        this.collected = collected;
        if (collectView != null) {
            collectView.setChecked(collected);
        }
    }

    /** collectEnabled: the question can be collected; answerCardEnabled: not on the answer card. */
    public void render(boolean collected, boolean collectEnabled, boolean answerCardEnabled) {
        renderCollect(collected);
        renderEnable(collectEnabled, answerCardEnabled);
    }

    /** enabled: the buttons of the current question; answerCardEnabled: the answer card button. */
    public void renderEnable(boolean enabled, boolean answerCardEnabled) {
        // The collect and scratch buttons follow the current question, while the answer card has
        // its own flag. Buttons missing from the layout are skipped.
        setEnabled(collectView, enabled);
        setEnabled(scratchView, enabled);
        setEnabled(answerCardView, answerCardEnabled);
    }

    private static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /** The answering time, in seconds, as m:ss. */
    public void renderTime(int seconds) {
        if (timeView != null) {
            // 125 seconds gives 2:05. Minutes do not wrap into hours, so 3725 gives 62:05.
            // Locale.US keeps ASCII digits whatever the device locale.
            timeView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
    }

    /** paused: the time shows as stopped (selected) until answering goes on. */
    public void toggleTime(boolean paused) {
        if (timeView != null) {
            // Only the selected state changes; the shown time is left as it is.
            timeView.setSelected(paused);
        }
    }

    /** The delegate's callbacks do nothing unless overridden. */
    public static abstract class QuestionBarDelegate {

        /**
         * Registers this delegate on the bar, the same as view.setDelegate(this).
         */
        public void delegate(QuestionBar view) {
            view.setDelegate(this);
        }

        public void onBackClick() {
        }

        public void onAnswerCardClick() {
        }

        public void onTimeClick() {
        }

        /** isCollected: the state before the tap. */
        public void onCollectClick(boolean isCollected) {
        }

        public void onDisplaySettingClick(int positionX) {
        }

        /**
         * No button in this bar calls it; WrongSolutionBar calls it from its browse progress
         * button.
         */
        public void onBrowseProgressClick(int positionX) {
        }

        public void onMoreClick(int positionX) {
        }

        public void onRemoveClick() {
        }

        public void onScratchClick() {
        }
    }
}
