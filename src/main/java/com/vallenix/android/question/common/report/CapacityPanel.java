/*
 * A report panel that lists keypoint capacity changes and animates the old-capacity bars once the
 * panel is first exposed. setReports fills the list and hides the whole panel if there is nothing
 * to show. onExposed starts an AnimationRunner, and its started flag makes isExposable false so
 * later exposures do not restart it. Each animation step reaches every row through setProgress.
 */
package com.vallenix.android.question.common.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.DensityUtils;
import unnamed.Exposable;

public class CapacityPanel extends FbLinearLayout implements Exposable{
    @BindView(R.id.report_capacity_desc_view)
    TextView capacityDescView;
    @BindView(R.id.capacity_list)
    CapacityListView capacityListView;
    /**
     * A single runner per panel, so the animation plays at most once.
     */
    private AnimationRunner runner = new AnimationRunner();

    public CapacityPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_view_capacity_panel, this);
        ButterKnife.bind(this);
    }

    public void setReports(ExerciseKeypointReport[] originReports){
        if(!capacityListView.setReports(originReports)){
            setVisibility(View.GONE);
        }
    }

    public void setProgress(int p) {
        capacityListView.setProgress(p);
    }

    @Override
    public void onExposed() {
        runner.start();
    }

    @Override
    public boolean isExposable() {
        return !runner.isStarted();
    }

    @Override
    public int getHeightTolerance() {
        // Height tolerance for exposure: 45 dp converted to pixels.
        return DensityUtils.dpToPx(45);
    }

    @Override
    public View getView(){
        return this;
    }

    // Steps the progress of all items once every 333 ms, five steps in total.
    class AnimationRunner{

        private boolean started;
        private int step = 0;
        /**
         * Created with the panel, so it posts to the looper of the thread that built the view.
         */
        private Handler handler = new Handler();
        private Runnable animationTask = new Runnable(){
            @Override
            public void run() {
                // Runs at 333, 666, 999, 1332 and 1665 ms and applies steps 0 to 4. The sixth run,
                // at step 5, posts nothing and ends the chain.
                if(step < 5){
                    setProgress(step);
                    handler.postDelayed(animationTask, 333);
                }

                step ++;
            }
        };

        private AnimationRunner() {}

        /**
         * The flag check is synchronized so only one chain of posts is started.
         */
        public synchronized void start(){
            if(!started){
                handler.postDelayed(animationTask, 333);
                started = true;
            }
        }

        public boolean isStarted(){
            return started;
        }
    }
}
