/*
 * A SolutionBar variant that supplies its own layout and adds a browse-progress button, which
 * reports the button's center x to the delegate. The base initView runs first, so the inherited
 * widgets are set up before the extra button is found in the same layout.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

public class GiantSolutionBar extends SolutionBar {
    private TextView btnBrowseProgress;

    public GiantSolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiantSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiantSolutionBar(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        btnBrowseProgress = (TextView) findViewById(R.id.text_browse_progress);

        btnBrowseProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click casts the inherited delegate. It works only when a
                // GiantSolutionBarDelegate was set, as delegate(GiantSolutionBar) does; any other
                // delegate type throws ClassCastException here.
                int positionX = UIUtils.getLocationCenterX(v);
                ((GiantSolutionBarDelegate) delegate).onBrowseProgressClick(positionX);
            }
        });
    }

    /**
     * The base class inflates this layout. It must contain text_browse_progress, or initView hits
     * a null view when attaching the listener.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_giant_solution_bar;
    }

    public static abstract class GiantSolutionBarDelegate extends SolutionBarDelegate {
        public void delegate(GiantSolutionBar view) {
            view.setDelegate(this);
        }

        public abstract void onBrowseProgressClick(int x);

        /**
         * Answer-card clicks do nothing for this bar unless a subclass overrides this.
         */
        @Override
        public void onAnswerCardClick() {

        }
    }
}
