/*
 * A solution bar whose layout adds a mark-known button and a browse progress button, both bound in
 * initView after the shared buttons. Mark-known reaches only a WrongSolutionBarDelegate. Browse
 * progress goes to any delegate, with the button's centre x.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

/** The solution bar of the wrong questions, with a button that marks the question as known. */
public class WrongSolutionBar extends SolutionBar {

    public WrongSolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WrongSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrongSolutionBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold the know and browse progress ids, because initView binds them
        // without null checks.
        return R.layout.kyzz_view_wrong_solution_bar;
    }

    @Override
    protected void initView() {
        super.initView();
        // Unlike the shared buttons, this one is not wrapped by QuestionBar's onClick, so it
        // checks the delegate itself.
        findViewById(R.id.know_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain SolutionBarDelegate gets no mark-known call. The instanceof test also
                // rules out a null delegate.
                if (delegate instanceof WrongSolutionBarDelegate) {
                    ((WrongSolutionBarDelegate) delegate).onMarkKnowClicked();
                }
            }
        });
        View progress = findViewById(R.id.text_browse_progress);
        // Passes the button's centre x, as the display setting and more buttons do.
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onBrowseProgressClick(UIUtils.getLocationCenterX(v));
                }
            }
        });
    }

    public static abstract class WrongSolutionBarDelegate extends SolutionBarDelegate {

        /**
         * Empty, so a wrong-question delegate need not handle the answer card tap.
         */
        @Override
        public void onAnswerCardClick() {
        }

        public abstract void onMarkKnowClicked();
    }
}
