/*
 * Draws one column of a horizontal score chart: a bar spanning an entry's start and end values,
 * scaled between the chart's minY and maxY, with a title and a signed difference label. bind sizes
 * the column from the container width and the entry count. A falling bar is placed from the top
 * and a rising one from the bottom. A one-time grow-in or fade-in plays, tracked by the entity's
 * animPlayed flag. A tap on an unselected column marks it selected and reports its position.
 */
package com.vallenix.android.one_to_one.ui.kline;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.one_to_one.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import unnamed.DensityUtils;
import unnamed.EaseInterpolator;

public class KLineItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.score_bar)
    ViewGroup scoreBar;
    @BindView(R.id.score_diff)
    TextView scoreDiffView;
    @BindView(R.id.score_range)
    View scoreRangeView;
    @BindView(R.id.title)
    TextView titleView;

    /**
     * Parent list whose current width and height set the column width and bar scale, so bind
     * expects it to be laid out already.
     */
    private ViewGroup container;

    /**
     * Only the grow-in animator is tracked, so a rebind can cancel it.
     */
    private ValueAnimator heightAnimator;

    /**
     * Pixel padding values; contentHeight is the container height minus topInset, topMarginBase
     * and bottomMarginBase.
     */
    final private int topInset = DensityUtils.dp2px(27);
    final private int topMarginBase = DensityUtils.dp2px(20);
    final private int bottomMarginBase = DensityUtils.dp2px(10);
    final private int defaultBarHeight = DensityUtils.dp2px(20);
    final private int minBarHeight = DensityUtils.dp2px(5);
    final private int minItemWidth = DensityUtils.dp2px(50);

    protected KLineItemViewHolder(View itemView, ViewGroup container) {
        super(itemView);
        this.container = container;
        ButterKnife.bind(this, itemView);
    }

    public KLineItemViewHolder(ViewGroup container) {
        this(LayoutInflater.from(container.getContext()).inflate(R.layout.k_line_item_view, container, false),
                container);
    }

    public void bind(double maxY, double minY, final KLineView.Entity entity, final int position, final OnItemSelectedListener listener, int totalNum) {
        // A lone column takes half the container width, at least minItemWidth, with quarter-width
        // side margins; a 400 px container gives a 200 px column and 100 px margins.
        if (totalNum == 1) {
            int minAdjustWidth = Math.max(container.getWidth() / 2, minItemWidth);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(minAdjustWidth,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = container.getWidth() / 4;
            params.rightMargin = container.getWidth() / 4;
            itemView.setBackgroundResource(R.drawable.k_line_item_only_one_bg);
            itemView.setLayoutParams(params);
        } else {
            // Otherwise the width is shared evenly, and raised to minItemWidth if smaller; 400 px
            // over 10 entries gives 40 px before that floor.
            int minAdjustWidth = Math.max(container.getWidth() / totalNum, minItemWidth);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(minAdjustWidth,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
        }

        // A negative start or end marks an entry with no data. It gets a default-height centred
        // bar and a difference of 0.
        final boolean valid = entity.getStart() >= 0 && entity.getEnd() >= 0;

        final boolean up = valid && entity.getEnd() >= entity.getStart();

        // Start 60 and end 72.5 show +12.5; start 80 and end 70 show -10, the minus coming from
        // the number itself. Equal values show +0.
        final double score = valid ? (entity.getEnd() - entity.getStart()) : 0;
        DecimalFormat format = new DecimalFormat("#.#");
        scoreDiffView.setText((up ? "+" : "") + format.format(score));
        titleView.setText(entity.getTitle());
        final int contentHeight = container.getHeight() - topInset - topMarginBase - bottomMarginBase;

        int barHeight = defaultBarHeight;
        if (valid) {
            // The bar takes the share of the value range that the change covers. With maxY 100,
            // minY 0, start 60, end 75 and contentHeight 300 px, percent is 0.15 and the bar is 45
            // px, never below minBarHeight.
            final double percent = Math.abs(entity.getEnd() - entity.getStart()) / Math.abs(maxY - minY);
            barHeight = Math.max((int) (contentHeight * percent), minBarHeight);
        }

        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, barHeight);
        params.startToStart = scoreBar.getId();
        params.endToEnd = scoreBar.getId();
        params.leftMargin = DensityUtils.dp2px(15);
        params.rightMargin = DensityUtils.dp2px(15);
        params.height = barHeight;
        if (!valid) {
            params.topToTop = scoreBar.getId();
            params.bottomToBottom = scoreBar.getId();
            scoreRangeView.setBackgroundResource(R.drawable.k_line_item_score_range_bg_default);
        } else if (up) {
            // A rising bar is anchored at the bottom and lifted by the lower value's distance
            // above minY; with the numbers above, that is 60/100 of 300 = 180 px plus
            // bottomMarginBase.
            params.bottomToBottom = scoreBar.getId();
            params.bottomMargin = (int) (contentHeight * ((Math.min(entity.getStart(), entity.getEnd()) - minY) / Math.abs(maxY - minY)))
                    + bottomMarginBase;
            scoreRangeView.setBackgroundResource(R.drawable.k_line_item_score_range_bg_up);
        } else {
            // A falling bar hangs from the top and is pushed down by the higher value's distance
            // below maxY. Start 80, end 70, maxY 100, minY 0 and 300 px give 60 px plus
            // topMarginBase.
            params.topToTop = scoreBar.getId();
            params.topMargin = (int) (contentHeight * ((maxY - Math.max(entity.getStart(), entity.getEnd())) / Math.abs(maxY - minY)))
                    + topMarginBase;
            scoreRangeView.setBackgroundResource(R.drawable.k_line_item_score_range_bg_down);
        }

        // This must run before setLayoutParams. Otherwise a still-running animator from an earlier
        // entity would overwrite the new height on its next frame.
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        scoreRangeView.setLayoutParams(params);

        // The difference label shows only on the selected valid column. Rising values move up into
        // place from 12.5 dp below, falling ones move down from 12.5 dp above, and both fade in
        // over 300 ms.
        if (entity.isSelected() && valid) {
            scoreDiffView.setVisibility(View.VISIBLE);
            if (up) {
                scoreDiffView.setTextColor(Color.parseColor("#FF7260"));
                Animation riseAnim = createSlideInAnimation(DensityUtils.dp2px(12.5f), 300);
                Animation anim = createFadeAnimation(0, 1, 300);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(riseAnim);
                animationSet.addAnimation(anim);
                scoreDiffView.startAnimation(animationSet);
            } else {
                scoreDiffView.setTextColor(Color.parseColor("#6B86FF"));
                Animation dropAnim = createSlideOutAnimation(DensityUtils.dp2px(12.5f), 300);
                Animation anim = createFadeAnimation(0, 1, 300);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(dropAnim);
                animationSet.addAnimation(anim);
                scoreDiffView.startAnimation(animationSet);
            }
        } else {
            scoreDiffView.setVisibility(View.GONE);
        }

        // The flag lives on the entity rather than the holder, so the entrance plays once per
        // entity even when views are recycled or rebound after a selection change.
        if (!entity.isAnimPlayed()) {
            if (!valid) {
                Animation anim = createFadeAnimation(0, 1, 666);
                scoreRangeView.startAnimation(anim);
            } else {
                animateHeight(scoreRangeView, 0, barHeight, 666);
            }
            entity.setAnimPlayed(true);
        }

        scoreBar.setActivated(entity.isSelected());
        titleView.setActivated(entity.isSelected());

        // The position is captured at bind time, so the holder must be rebound if items move.
        itemView.setOnClickListener(v -> onItemClick(entity, listener, position, v));
    }

    private static void onItemClick(KLineView.Entity entity, OnItemSelectedListener listener, int position,View view) {
        // Tapping the column that is already selected only records the click. Otherwise the entity
        // is marked selected before the listener hears the position.
        if (entity.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        entity.setSelected(true);
        if (listener != null) {
            listener.onSelected(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private Animation createSlideInAnimation(int rise, int duration) {
        // Absolute pixel offsets: the view starts rise px below its place and ends at zero, and
        // fill keeps that end state.
        Animation riseAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, rise, Animation.ABSOLUTE, 0);
        riseAnim.setInterpolator(new EaseInterpolator());
        riseAnim.setDuration(duration);
        riseAnim.setFillAfter(true);
        riseAnim.setFillEnabled(true);
        return riseAnim;
    }

    private Animation createSlideOutAnimation(int rise, int duration) {
        // Same as the slide-in, but the view starts rise px above its place.
        Animation dropAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -rise, Animation.ABSOLUTE, 0);
        dropAnim.setInterpolator(new EaseInterpolator());
        dropAnim.setDuration(duration);
        dropAnim.setFillAfter(true);
        dropAnim.setFillEnabled(true);
        return dropAnim;
    }

    private Animation createFadeAnimation(float from, float to, int duration) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setInterpolator(new EaseInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    private void animateHeight(final View view, int from, int to, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            applyAnimatedHeight(view, animation);
        });
        animator.setInterpolator(new EaseInterpolator());
        animator.setDuration(duration);
        // Stored so the next bind can cancel it before reusing the view.
        heightAnimator = animator;
        animator.start();
    }

    private static void applyAnimatedHeight(View view, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // In ConstraintLayout a height of 0 means match-constraint rather than empty, so the first
        // frame uses 1 px instead.
        value = value == 0 ? 1 : value;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = value;
        view.setLayoutParams(params);
    }

    /**
     * Receives the adapter position of the tapped column, after its entity has been marked
     * selected.
     */
    public interface OnItemSelectedListener {

        void onSelected(int position);
    }
}
