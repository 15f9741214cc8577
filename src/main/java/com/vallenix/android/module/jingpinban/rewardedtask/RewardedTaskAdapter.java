/*
 * Renders the reward-task list as three row kinds, chosen by the class of each entry: a
 * RewardedPoint becomes the points header, each RewardedTask a task card, and anything else an
 * empty-state row. The adapter keeps the header holder so the activity can animate the points
 * total without rebinding. Row taps go to the activity's ItemActionListener. Task cards run the
 * claim animation, and when it ends they ask the listener to reload. courseId only feeds the
 * points-mall link.
 */
package com.vallenix.android.module.jingpinban.rewardedtask;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.advert.report.ReportAdvertLogic;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.rewardedtask.data.RewardedPoint;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiHosts;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.Router;
import unnamed.SoundPlayer;
import unnamed.WebPageLauncher;

public class RewardedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setItems, which redraws every row; null until then, which getItemCount
     * treats as zero rows.
     */
    private List<BaseData> items;
    /**
     * Holds the latest header holder; while it is null, updateIntegral does nothing.
     */
    private RewardedTaskHeader header;
    private ItemActionListener listener;

    private int courseId;

    public RewardedTaskAdapter(ItemActionListener listener, int courseId) {
        this.listener = listener;
        this.courseId = courseId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is the header, 2 is a task, and any other value
        // is the no-task row.
        if (viewType == 1) {
            header = new RewardedTaskHeader(parent);
            return header;
        } else if (viewType == 2) {
            return new RewardedTaskItem(parent, listener);
        }
        return new NoTaskViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType using the same instanceof checks; the no-task row
        // needs no binding.
        BaseData item = items.get(position);
        if (item instanceof RewardedPoint) {
            ((RewardedTaskHeader) holder).bind((RewardedPoint) item);
        } else if (item instanceof RewardedPoint.RewardedTask) {
            ((RewardedTaskItem) holder).bind((RewardedPoint.RewardedTask) item, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof RewardedPoint) {
            return 1;
        }
        if (items.get(position) instanceof RewardedPoint.RewardedTask) {
            return 2;
        }
        return 3;
    }

    public void setItems(List<BaseData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateIntegral(int integral) {
        if (header != null) {
            header.animateIntegral(integral);
        }
    }

    class RewardedTaskHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.integral)
        TextView integral;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.exchange)
        View exchange;

        /**
         * Set only by bind, so animateIntegral always starts from the last bound total.
         */
        private int currentPoints;

        public RewardedTaskHeader(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_rewarded_task_header, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(RewardedPoint points) {
            currentPoints = points.currentPoints;
            integral.setText(String.valueOf(points.currentPoints));
            // The formatted hint needs both lists non-empty; otherwise the text is cleared so a
            // recycled header keeps no stale hint.
            if (CollectionUtils2.isNotEmpty(points.pointsHint) && CollectionUtils2.isNotEmpty(points.pointsHintArgs)) {
                SpannableStringBuilder spannableStringBuilder = ReportAdvertLogic.formatHint(points.pointsHint, points.pointsHintArgs, Color.WHITE);
                hint.setText(spannableStringBuilder);
            } else {
                hint.setText(null);
            }
            exchange.setOnClickListener(this::onExchangeClick);
            integral.setOnClickListener(this::onDetailClick);
        }

        private void onExchangeClick(View view) {
            String url = ApiHosts.getBaseUrl() + "/vallenix-score-mall/index.html";
            // Only a positive courseId is appended: 123 gives index.html?course_id=123, while 0
            // leaves the plain URL.
            if (courseId > 0) {
                url += "?course_id=" + courseId;
            }
            WebPageLauncher.getInstance()
                    .open(itemView.getContext(), url);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onDetailClick(View view) {
            WebPageLauncher.getInstance()
                    .open(itemView.getContext(), ApiHosts.getBaseUrl() + "/vallenix-score-detail/index.html");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * IntEvaluator makes each frame a whole number, which showAnimatedValue writes into the
         * TextView. Since currentPoints is not updated here, a second call before rebinding starts
         * from the old total again.
         */
        public void animateIntegral(int integral) {
            //属性动画 将currentPoints -> integral
            ValueAnimator valueAnimatorOfObject = ObjectAnimator.ofObject(new IntEvaluator(), currentPoints, integral);
            //添加监听器
            valueAnimatorOfObject.addUpdateListener(this::showAnimatedValue);
            valueAnimatorOfObject.start();
        }

        private void showAnimatedValue(ValueAnimator animation) {
            //将动画变化的值设置给TextView显示
            this.integral.setText(String.valueOf(animation.getAnimatedValue()));
        }
    }

    /**
     * Interpolates between Integers and truncates toward zero: 100 to 130 at fraction 0.5 gives
     * 100 + (int) 15.0 = 115, and 130 down to 100 gives 130 + (int) -15.0 = 115.
     */
    static class IntEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateInt(fraction, (Integer) startValue, (Integer) endValue);
        }

        public Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
            int startInt = startValue;
            return startInt + (int) ((endValue - startInt) * fraction);
        }
    }

    static class RewardedTaskItem extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.award)
        TextView award;
        @BindView(R.id.rule)
        TextView rule;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.progress)
        TextView progress;
        @BindView(R.id.action)
        TextView action;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.card_bg)
        View cardBg;
        @BindView(R.id.receive_award)
        SVGAImageView receiveAward;
        @BindView(R.id.step)
        StepProgressView step;

        /**
         * Set by bind and read by both click handlers.
         */
        RewardedPoint.RewardedTask task;

        public RewardedTaskItem(ViewGroup parent, ItemActionListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_rewarded_task_item, parent, false));
            ButterKnife.bind(this, itemView);
            rule.setOnClickListener(v -> onRuleClick(listener, v));
            action.setOnClickListener(v -> onActionClick(listener, v));
            // When the claim animation finishes, the button reads 已领取 and the listener reloads,
            // which rebinds this row with fresh state.
            receiveAward.setCallback(new SVGACallback() {

                @Override
                public void onFinished() {
                    action.setText("已领取");
                    if (listener != null) {
                        listener.onReloadRequested();
                    }
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onRepeat() {
                }
            });
        }

        private void onRuleClick(ItemActionListener listener, View v) {
            if (listener != null) {
                listener.onTaskClicked(task, this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * canReceive wins and claims through the listener. An unfinished task routes to jumpTo,
         * and a completed one only records the click. Nothing routes without a listener.
         */
        private void onActionClick(ItemActionListener listener, View v) {
            if (listener != null) {
                if (task.canReceive) {
                    listener.onReceiveClicked(task, this);
                } else if (!task.hasCompleted) {
                    Router.getInstance()
                            .open(itemView.getContext(), task.jumpTo);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(RewardedPoint.RewardedTask task, int itemCount) {
            this.task = task;
            title.setText(task.name);
            // The animation view is hidden here and the action button is made visible below,
            // undoing playReceiveAnimation on a recycled row.
            receiveAward.setVisibility(View.GONE);
            award.setText(task.pointsRange);
            // A brief of at most 12 characters is shown inline; a longer or null brief hides desc
            // and leaves the text to the dialog behind the rule link.
            if (task.brief != null && task.brief.length() <= 12) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(task.brief);
                rule.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.GONE);
                rule.setVisibility(View.VISIBLE);
            }
            // Step tasks get one label per points value, so [10, 20, 30] becomes "10", "20", "30";
            // the position passed is task.progress minus one, and the text counter is hidden.
            if (CollectionUtils2.isNotEmpty(task.stepTaskPoints)) {
                step.setVisibility(View.VISIBLE);
                List<String> texts = new ArrayList<>();
                for (int points : task.stepTaskPoints) {
                    texts.add(String.valueOf(points));
                }
                step.setSteps(texts, task.progress - 1);
                this.progress.setVisibility(View.GONE);
                this.hint.setText(task.stepTaskHint);
                if (task.canReceive) {
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setVisibility(View.VISIBLE);
                }
            } else {
                step.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
                // Plain tasks show a completed label with an icon, a count/threshold fraction, or
                // empty text. The progress branch clears the icon that a recycled completed row
                // may carry.
                if (task.hasCompleted) {
                    Drawable completed = itemView.getResources().getDrawable(R.drawable.jpb_progress_step_complete);
                    completed.setBounds(0, 0, completed.getMinimumWidth(), completed.getMinimumHeight());
                    this.progress.setCompoundDrawables(completed, null, null, null);
                    this.progress.setTextColor(0xFFFE7D47);
                    this.progress.setTextSize(12);
                    this.progress.setVisibility(View.VISIBLE);
                    this.progress.setText("已完成");
                } else if (task.showProgress) {
                    this.progress.setCompoundDrawables(null, null, null, null);
                    this.progress.setTextColor(0xFF8A8F94);
                    this.progress.setTextSize(11.0f);
                    this.progress.setVisibility(View.VISIBLE);
                    // The count is enlarged, bold and coloured; at text size 11 the 1.8181819
                    // proportion makes it about 20. For example, progress 3 and threshold 5 show a
                    // large 3 followed by /5.
                    SpanUtils spanUtils = new SpanUtils();
                    spanUtils.append(String.valueOf(task.progress))
                            .setFontProportion(1.8181819f)
                            .setForegroundColor(0xFFFE7D47)
                            .setBold();
                    spanUtils.append("/" + task.threshold);

                    this.progress.setText(spanUtils.create());
                } else {
                    this.progress.setText("");
                }
            }
            // Visibility and the red background are reset first, because playReceiveAnimation
            // hides the button and the 去完成 case switches to orange.
            action.setVisibility(View.VISIBLE);
            action.setBackgroundResource(R.drawable.jpb_rounded_red_btn);
            if (task.canReceive) {
                action.setText("领取奖励");
                cardBg.setBackgroundColor(0xFFFFF6F6);
            } else if (task.hasCompleted) {
                action.setText("已领取");
                cardBg.setBackgroundColor(0xFFFFF6F6);
            } else {
                action.setText("去完成");
                action.setBackgroundResource(R.drawable.jpb_rounded_orange_btn);
                cardBg.setBackgroundColor(0xFFF5F7FA);
            }

            int padding = DensityUtils2.dp2px(15.0f);
            int bottomPadding = DensityUtils2.dp2px(40.0f);
            // With a header and two tasks itemCount is 3, so the task at position 2 gets the
            // bottom background and 40dp of bottom padding.
            if (getLayoutPosition() == itemCount - 1) {
                itemView.setBackgroundResource(R.drawable.shadow_no_top_radius_15);
                itemView.setPadding(padding, padding, padding, bottomPadding);
            } else {
                itemView.setBackgroundResource(R.drawable.shadow_no_top_bottom_radius_15);
                itemView.setPadding(padding, padding, padding, 0);
            }
        }

        /**
         * INVISIBLE keeps the button's space, so the card does not reflow while the animation and
         * sound play; the constructor's callback runs when the animation finishes.
         */
        public void playReceiveAnimation() {
            receiveAward.setVisibility(View.VISIBLE);
            receiveAward.startAnimation();
            SoundPlayer.play(itemView.getContext(), R.raw.jpb_receive_rewarded_sound);
            action.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The activity implements this: onTaskClicked comes from the rule link, onReceiveClicked from
     * a claimable action button, and onReloadRequested from the end of the claim animation.
     */
    interface ItemActionListener {
        void onTaskClicked(RewardedPoint.RewardedTask task, RewardedTaskItem item);

        void onReceiveClicked(RewardedPoint.RewardedTask task, RewardedTaskItem item);

        void onReloadRequested();
    }

    /**
     * Shown for the placeholder BaseData that the activity adds when a reply has no tasks.
     */
    public static class NoTaskViewHolder extends RecyclerView.ViewHolder {

        public NoTaskViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_rewarded_no_task_item, parent, false));
        }
    }
}
