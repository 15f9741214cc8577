/*
 * Report section that shows the capacity change tree under a title and a description, and plays a
 * short stepped animation once it becomes visible. render fills the CapacityListView and hides the
 * whole panel when nothing changed. As an IMagicView the panel is told by its host when it is
 * exposed. onExposed then starts an AnimationCounter that posts five steps to a Handler, and each
 * step passes its index through the list to every row.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniApplication;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.ExerciseKeypointReport;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class CapacityPanel extends FbLinearLayout implements IMagicView
{
    /**
     * Milliseconds between animation steps. Five steps run at 333, 666, … 1665 ms after
     * onExposed.
     */
    private static final long ANIMATION_INTERVAL = 333;

    @ViewId(R.id.label_capacity)
    private TextView capacityLabel;

    @ViewId(R.id.capacity_list)
    private CapacityListView capacityListView;

    private AnimationCounter counter = new AnimationCounter();

    public CapacityPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CapacityPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CapacityPanel(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        this.setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_capacity_panel, this);
        Injector.inject(this, this);
    }

    public void render(ExerciseKeypointReport[] keypoints)
    {
        // When no keypoint changed the panel becomes GONE, but the description text below is still
        // set.
        if (!capacityListView.render(keypoints))
        {
            setVisibility(View.GONE);
        }
        
        TextView descText = (TextView) findViewById(R.id.text_capacity_desc);
        descText.setText(KeypointUtils.filterKeypointName(getContext(),
                R.string.desc_capacity_change));
    }

    public void renderAnimation(int position)
    {
        capacityListView.renderAnimation(position);
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void onExposed()
    {
        counter.start();
    }

    /**
     * True only until the first onExposed, so the animation plays once per panel.
     */
    @Override
    public boolean isExposable()
    {
        return !counter.isStarted();
    }

    @Override
    public int getHeightTolerance()
    {
        // Sum of the report section's vertical margin, as a pixel dimension, and the UIConst edge
        // and normal margins.
        return UniApplication.getInstance().getResources().getDimensionPixelSize(
                R.dimen.report_section_margin_v) + UIConst.MARGIN_EDGE + UIConst.MARGIN_NORMAL;
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(capacityLabel, R.color.text_report_section_title);
        getThemePlugin().applyTextColor(this, R.id.text_capacity_desc, R.color.text_report_section_desc);
    }
    
    private class AnimationCounter
    {
        /**
         * Step index passed to renderAnimation; it runs 0 to 4 for the visible steps.
         */
        private int count = 0;

        /**
         * A Handler built with no arguments uses the Looper of the thread that creates the panel,
         * so the steps run on that thread.
         */
        private Handler timerHandler = new Handler();
        private Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Steps 0 to 4 render and post again. The sixth run, 1998 ms after onExposed, only
                // raises count to 6 and ends the chain.
                if (count < 5)
                {
                    renderAnimation(count);
                    timerHandler.postDelayed(runnable, ANIMATION_INTERVAL);
                }
                
                count++;
            }
        };

        /**
         * Set once the first step is posted and never reset, so the animation doesn't replay.
         */
        private boolean started;

        /**
         * synchronized makes the check and the set a single step, so two calls cannot both post
         * the first step.
         */
        public synchronized void start()
        {
            if (!started)
            {
                timerHandler.postDelayed(runnable, ANIMATION_INTERVAL);
                started = true;
            }
        }

        public boolean isStarted()
        {
            return started;
        }
    }
}
