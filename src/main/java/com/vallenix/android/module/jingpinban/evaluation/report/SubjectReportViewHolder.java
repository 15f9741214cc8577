/*
 * Fills one RecyclerView item with a per-subject ability report. A radar chart, or a two-column
 * bar view when there are fewer than three subjects, compares the user's correct ratio with a
 * target ratio per subject. Below it, a ViewPager shows one fragment per subject with a brief and
 * keypoint bars, and a dot indicator marks the current page. bind sets all of this up, and then
 * pager swipes, radar point taps and two-column taps each update the indicator position, the pager
 * page and the ratio texts through bindSubject. That keeps the three widgets on the same index.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.ui.chart.RadarChartView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.IndicatorAdapter;
import unnamed.ListUtils;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class SubjectReportViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.item_subtitle)
    TextView itemSubtitle;
    @BindView(R.id.radar_chart)
    RadarChartView radarChartView;
    @BindView(R.id.my_correct_ratio)
    TextView myCorrectRatio;
    @BindView(R.id.target_correct_ratio)
    TextView targetCorrectRatio;
    @BindView(R.id.target_correct_faq)
    ImageView targetCorrectFaq;
    @BindView(R.id.subject_title)
    TextView subjectTitle;
    @BindView(R.id.subject_dot_list)
    RecyclerView subjectDotList;
    @BindView(R.id.subjectPager)
    WrapContentViewPager subjectPager;
    @BindView(R.id.radar_chart_view_less)
    LessRadarView radarChartViewLess;
    /**
     * Built on the first tap of the FAQ icon and reused for every later tap on this holder.
     */
    private AlertDialog dialog;
    /**
     * Kept so the next bind can remove it before adding a new one. Otherwise each rebind would
     * stack another listener on the same pager, still indexing an older subjects list.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SubjectReportViewHolder(ViewGroup parent) {
        // Inflated without attaching, since RecyclerView attaches item views itself.
        // ButterKnife.bind then fills the annotated fields through
        // SubjectReportViewHolder_ViewBinding.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_subject, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(List<EvaluationReportDetail.SubjectReport> subjects, final FbActivity activity) {
        // A null or empty list returns at once, leaving whatever an earlier bind showed.
        if (ListUtils.isEmpty(subjects)) {
            return;
        }
        itemTitle.setText("能力分布");
        itemSubtitle.setText("你的各科成绩");
        targetCorrectFaq.setOnClickListener(v -> showInfoDialog(activity, v));
        // The page listener is added only after the adapter is set, so page 0 gets its ratios from
        // this direct call.
        bindSubject(subjects.get(0));
        IndicatorAdapter indicator = new IndicatorAdapter(subjects.size());
        subjectDotList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        subjectDotList.setAdapter(indicator);
        // A limit equal to the subject count keeps every page alive, so no subject fragment is
        // torn down while swiping. With 5 subjects the limit is 5.
        subjectPager.setOffscreenPageLimit(subjects.size());
        // The activity's fragment manager is used. SubjectPagerAdapter.getItemId mixes the
        // identity of this subjects list into each id, so a new list gets new fragment tags
        // instead of fragments left over from an earlier bind.
        subjectPager.setAdapter(new SubjectPagerAdapter(activity.getSupportFragmentManager(), subjects));
        if (pageChangeListener != null) {
            subjectPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves whichever chart is visible to the swiped index. In the two-column view,
                // any index other than 0 selects the right column.
                if (radarChartViewLess.getVisibility() == View.VISIBLE) {
                    radarChartViewLess.setSelectedPosition(position);
                } else {
                    radarChartView.setSelectedPoint(position);
                }

                indicator.setSelectedPosition(position);
                bindSubject(subjects.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        subjectPager.addOnPageChangeListener(pageChangeListener);
        List<String> labels = new ArrayList<>();
        List<Float> mine = new ArrayList<>();
        List<Float> target = new ArrayList<>();
        // Builds three parallel lists in subject order, so index i in labels, mine and target, and
        // pager page i, all mean the same subject.
        for (EvaluationReportDetail.SubjectReport subject : subjects) {
            labels.add(subject.getTitle());
            mine.add(subject.getCorrectRatio());
            target.add(subject.getTargetRatio());
        }
        // Shared by both chart variants. Only the new index is used, and selectPoint passes it to
        // the pager too.
        RadarChartView.PointSelectListener listener = (lastSelectedPosition, currentSelectedPosition) -> {
            selectPoint(indicator, subjects, lastSelectedPosition, currentSelectedPosition);
        };
        // A radar chart needs at least three axes; fewer subjects use the simple two-column view
        if (labels.size() < 3) {
            radarChartViewLess.setVisibility(View.VISIBLE);
            radarChartView.setVisibility(View.GONE);
            // When there is one subject, setData appends a blank entry to these local lists;
            // subjects itself is not changed.
            radarChartViewLess.setData(labels, mine, target, listener);
        } else {
            radarChartView.setVisibility(View.VISIBLE);
            radarChartViewLess.setVisibility(View.GONE);
            // The target series comes first and mine second, and only mine carries a selection
            // icon. Fills use low alpha (0x1A, 0x33) and outlines use full alpha.
            radarChartView.setData(labels, Arrays.asList(
                            new RadarChartView.RadarSeries(target, 0x1AEA4AD2, 0xFFEA4AD2, DensityUtils.dp(1.5f), RadarChartView.RadarSeries.NO_ICON),
                            new RadarChartView.RadarSeries(mine, 0x33FFBF2D, 0xFFFFBF2D, DensityUtils.dp(1.5f), R.drawable.jpb_evaluation_report_subject_radar_select_icon)))
                    .setTitleDecorator((v, isSelected) -> {
                        styleTitle(v, isSelected);
                    })
                    .setPointSelectListener(listener);
        }
    }

    /**
     * The dialog keeps the activity from the first call; later calls reuse it even if another
     * activity is passed. After showing it, the tap is reported to the Sensors analytics SDK.
     */
    private void showInfoDialog(final FbActivity activity, View view) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .negativeText(null).positiveText("知道了")
                    .message("青禾教研团队根据历年考情估算得到的目标正确率").build();
        }
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs on chart taps with an index from the tapped chart, which must be a valid index into
     * subjects. setCurrentItem also fires onPageSelected when the page actually changes.
     */
    private void selectPoint(IndicatorAdapter indicator, List<EvaluationReportDetail.SubjectReport> subjects, int lastSelectedPosition, int currentSelectedPosition) {
        indicator.setSelectedPosition(currentSelectedPosition);
        subjectPager.setCurrentItem(currentSelectedPosition);
        bindSubject(subjects.get(currentSelectedPosition));
    }

    /**
     * Styles each radar axis label. A selected label is 16sp, bold and accent-coloured with a
     * background; an unselected one is 12sp and grey, and resource 0 removes its background.
     */
    private static void styleTitle(TextView v, boolean isSelected) {
        ViewUtils.setHeight(v, DensityUtils.dp(22.5f));
        ViewUtils.setMargins(v, DensityUtils.dp(5f), DensityUtils.dp(9f), DensityUtils.dp(5f), DensityUtils.dp(9f));
        v.setPadding(DensityUtils.dp(5.5f), 0, DensityUtils.dp(5.5f), 0);
        // Setting the same params object again triggers a layout request, so the height and
        // margins changed above take effect.
        v.setLayoutParams(v.getLayoutParams());
        v.setGravity(Gravity.CENTER_HORIZONTAL);
        v.setTextSize(isSelected ? 16 : 12);
        v.setTextColor(isSelected ? 0xFFEA4AD2 : 0xFF636E92);
        v.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        v.setBackgroundResource(isSelected ? R.drawable.jpb_evaluation_report_subject_radar_title_bg : 0);
    }

    private void bindSubject(EvaluationReportDetail.SubjectReport subject) {
        // Ratios are fractions from 0 to 1 shown as whole percentages. For example 0.756 times 100
        // is 75.6, which %.0f rounds to "76", and %% adds a literal "%".
        subjectTitle.setText(subject.getTitle());
        myCorrectRatio.setText(String.format(Locale.getDefault(), "%.0f%%", subject.getCorrectRatio() * 100));
        targetCorrectRatio.setText(String.format(Locale.getDefault(), "%.0f%%", subject.getTargetRatio() * 100));
    }

    /**
     * One pager page: a subject brief and its keypoint rows. It takes its data only through
     * arguments, which the fragment manager keeps when it recreates the fragment.
     */
    public static class SubjectReportFragment extends FbFragment {
        @BindView(R.id.subject_brief)
        TextView subjectBrief;
        @BindView(R.id.subject_keypoint_list)
        RecyclerView keypointListView;
        @BindView(R.id.keypoint_square_bg)
        View keypointSquareBg;
        @BindView(R.id.expand_text)
        TextView expandText;
        @BindView(R.id.expand_group)
        LinearLayout expandGroup;
        @BindView(R.id.expand_mask)
        View expandMask;

        private final KeypointAdapter keypointAdapter = new KeypointAdapter();
        private ArrayList<EvaluationReportDetail.KeyPointReport> keypoints;
        /**
         * True while all keypoints are listed. When false, only the first six are listed and the
         * mask is shown.
         */
        private boolean expanded = false;

        public static SubjectReportFragment newInstance(String brief, ArrayList<EvaluationReportDetail.KeyPointReport> keypoints) {
            Bundle args = new Bundle();
            args.putString("brief", brief);
            args.putParcelableArrayList("keypoints", keypoints);
            SubjectReportFragment f = new SubjectReportFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.jpb_evaluation_report_subject_pager, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Without arguments nothing is filled in and the layout keeps its default content.
            if (getArguments() != null) {
                subjectBrief.setText(getArguments().getString("brief"));
                keypoints = getArguments().getParcelableArrayList("keypoints");
                bindKeypoints();
            }
        }

        private void bindKeypoints() {
            // A null or empty list hides the list, its background and the expand group, and
            // returns before setExpanded, which would fail on it.
            if (ListUtils.isEmpty(keypoints)) {
                keypointListView.setVisibility(View.GONE);
                keypointSquareBg.setVisibility(View.GONE);
                expandGroup.setVisibility(View.GONE);
                return;
            }
            keypointListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            keypointListView.setAdapter(keypointAdapter);
            keypointListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first row gets no top gap; every later row gets 8dp above it.
                    outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : DensityUtils.dp(8);
                }
            });
            // More than six keypoints start collapsed behind the expand button
            boolean isBig = keypoints.size() > 6;
            expandGroup.setVisibility(isBig ? View.VISIBLE : View.GONE);
            expandGroup.setOnClickListener(this::onExpandClick);
            // Bottom padding grows to 45dp when the expand group is shown, reserving room for it;
            // otherwise there are 25dp top and bottom.
            keypointListView.setPadding(0, DensityUtils.dp(25f), 0, DensityUtils.dp(isBig ? 45f : 25f));
            // The list starts collapsed only when isBig, which guarantees that subList(0, 6) in
            // setExpanded has at least seven items to cut from. For example, 9 keypoints show 6
            // until expanded; with 6 or fewer, all are shown and the button is hidden.
            setExpanded(!isBig);
        }

        private void onExpandClick(View v) {
            setExpanded(!expanded);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The collapsed list is a subList view backed by keypoints, not a copy. Calling this with
         * false when keypoints has fewer than six entries would throw.
         */
        private void setExpanded(boolean expanded) {
            this.expanded = expanded;
            expandMask.setVisibility(expanded ? View.GONE : View.VISIBLE);
            expandText.setText(this.expanded ? "收起" : "展开全部考点");
            keypointAdapter.setKeypoints(expanded ? keypoints : keypoints.subList(0, 6));
        }
    }

    /**
     * Each row shows the keypoint name, a "correct/total" count and a bar whose width follows the
     * keypoint ratio.
     */
    static class KeypointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<EvaluationReportDetail.KeyPointReport> keypoints = new ArrayList<>();

        private KeypointAdapter() {
        }

        public void setKeypoints(List<EvaluationReportDetail.KeyPointReport> keypoints) {
            // The list is kept by reference and the whole list is redrawn on every call.
            this.keypoints = keypoints;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_subject_keypoint_item, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Rows
            // are filled by id lookups in onBindViewHolder.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EvaluationReportDetail.KeyPointReport keypoint = keypoints.get(position);
            View v = new ViewBinder(holder.itemView)
                    .setText(R.id.keypoint_name, keypoint.getTitle())
                    .setText(R.id.correct_ratio_text, String.format("%s/%s", keypoint.getCorrectCount(), keypoint.getTotalCount()))
                    .findView(R.id.bar_end);
            // Bar length follows the ratio, with a small minimum so it stays visible
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
            // For example, ratio 0.03 gives 0.08 and ratio 0.5 gives 0.5. The cast needs bar_end
            // to sit directly in a ConstraintLayout.
            layoutParams.matchConstraintPercentWidth = Math.max(0.08f, keypoint.getRatio());
            v.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return keypoints.size();
        }
    }

    static class SubjectPagerAdapter extends FragmentPagerAdapter {
        private final List<EvaluationReportDetail.SubjectReport> subjects;

        public SubjectPagerAdapter(FragmentManager fm, List<EvaluationReportDetail.SubjectReport> subjects) {
            super(fm, 1);
            this.subjects = subjects;
        }

        @Override
        public long getItemId(int position) {
            // The high 32 bits hold the identity hash of the subjects list and the low bits hold
            // the position. For example, hash 0x1234 at position 2 gives 0x0000123400000002, and
            // FragmentPagerAdapter uses this id in the fragment tag.
            return ((long) System.identityHashCode(subjects) << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            EvaluationReportDetail.SubjectReport subject = subjects.get(position);
            // Each call builds a fresh fragment; the pager adapter only calls it when no fragment
            // with this id's tag exists.
            return SubjectReportFragment.newInstance(subject.getBrief(), subject.getKeypoints());
        }

        @Override
        public int getCount() {
            return subjects.size();
        }
    }

    /**
     * A two-column comparison used for one or two subjects: two labels, a bar for the user's
     * ratios, a bar for the target ratios, and an icon over the selected column.
     */
    public static class LessRadarView extends FrameLayout {

        @BindView(R.id.text_left)
        TextView leftText;
        @BindView(R.id.text_right)
        TextView rightText;
        @BindView(R.id.my_ratio)
        View myRatio;
        @BindView(R.id.target_ratio)
        View targetRatio;
        @BindView(R.id.selected_icon_left)
        View selectedIconLeft;
        @BindView(R.id.selected_icon_right)
        View selectedIconRight;

        public LessRadarView(Context context) {
            this(context, null);
        }

        public LessRadarView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LessRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView();
        }

        private void initView() {
            // Inflated without attaching, bound against that inflated root, and then added at full
            // width and wrap-content height.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.jpb_evaluation_report_subject_chart_view_less, this, false);
            ButterKnife.bind(this, v);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Each bar is centred on an 80dp midpoint: the left ratio extends it leftward and the
         * right ratio rightward. For example, mine 0.6 and 0.3 give a width of 80×0.9 = 72dp and a
         * margin of 80×0.4 = 32dp, so the bar spans 32 to 104dp. Needs at least one label, which
         * bind ensures.
         */
        private void setData(List<String> labels, List<Float> mines, List<Float> targets, RadarChartView.PointSelectListener listener) {
            int width = 80;
            // A single subject gets an empty second column
            boolean single = labels.size() == 1;
            if (single) {
                labels.add("");
                mines.add(0f);
                targets.add(0f);
            }
            ViewUtils.setWidth(myRatio, (int) (DensityUtils.dp(width) * (mines.get(0) + mines.get(1))));
            ViewUtils.setLeftMargin(myRatio, (int) (DensityUtils.dp(width) * (1 - mines.get(0))));
            ViewUtils.setWidth(targetRatio, (int) (DensityUtils.dp(width) * (targets.get(0) + targets.get(1))));
            ViewUtils.setLeftMargin(targetRatio, (int) (DensityUtils.dp(width) * (1 - targets.get(0))));
            leftText.setText(labels.get(0));
            rightText.setText(labels.get(1));
            leftText.setOnClickListener(v -> onLeftClick(listener, v));
            // With a single subject the blank right column gets no click handler, so it cannot be
            // selected.
            rightText.setOnClickListener(single ? null : v -> onRightClick(listener, v));
            selectLeft();
        }

        private void onLeftClick(RadarChartView.PointSelectListener listener, View v) {
            selectLeft();
            // Reports a move from column 1 to column 0; bind's listener uses only the second
            // value, as the new pager position.
            listener.onPointSelected(1, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onRightClick(RadarChartView.PointSelectListener listener, View v) {
            selectRight();
            listener.onPointSelected(0, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void setSelectedPosition(int position) {
            // Any nonzero position selects the right column, since this view has only two.
            if (position == 0) {
                selectLeft();
            } else {
                selectRight();
            }
        }

        private void selectLeft() {
            // The selected column shows its icon and gets 16sp bold text; the other column drops
            // to 12sp normal. selectRight is the mirror image.
            selectedIconLeft.setVisibility(VISIBLE);
            selectedIconRight.setVisibility(GONE);
            leftText.setTextSize(16);
            leftText.setSelected(true);
            leftText.setTypeface(Typeface.DEFAULT_BOLD);
            rightText.setTextSize(12);
            rightText.setSelected(false);
            rightText.setTypeface(Typeface.DEFAULT);
        }

        private void selectRight() {
            selectedIconRight.setVisibility(VISIBLE);
            selectedIconLeft.setVisibility(GONE);
            rightText.setTextSize(16);
            rightText.setSelected(true);
            rightText.setTypeface(Typeface.DEFAULT_BOLD);
            leftText.setTextSize(12);
            leftText.setSelected(false);
            leftText.setTypeface(Typeface.DEFAULT);
        }
    }
}
