/*
 * Shows a report card whose pager holds one page per teacher suggestion, with a row of dots below
 * it that follows the selected page. bindSuggestions builds a SuggestPagerAdapter and an
 * IndicatorAdapter sized to the same list, then links them through a page-change listener that the
 * holder keeps so a later bind can detach it. The pager adapter turns each suggestion into a
 * SuggestFragment that carries teacher, subject and text as arguments. The fragment reads them
 * back once its activity exists, fills its views, sets up collapsible text and opens a chat when
 * the teacher area is tapped.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ImageOptions;
import unnamed.ViewBinder;
import unnamed.IndicatorAdapter;
import unnamed.Router;
import unnamed.ExpandHelper;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;

public class SuggestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Listener attached by the latest bind; it is kept so the next bind on this recycled holder
     * can remove it before adding its own.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SuggestViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_suggest, parent, false));
    }

    /**
     * Each call replaces both the pager adapter and the dot adapter; the page fragments are added
     * to the activity's fragment manager, not to this holder.
     */
    public void bindSuggestions(final List<EvaluationReportDetail.EvaluationSuggest> suggests, FbActivity activity) {
        ViewBinder viewBinder = new ViewBinder(itemView);

        viewBinder.setText(R.id.item_title, "提升计划")
                .setText(R.id.item_subtitle, "老师给你的专属备考建议");

        ViewPager viewPager = (ViewPager) viewBinder.findView(R.id.suggest_pager);
        // Keeps every page alive so swiping never recreates a fragment; an empty list gives 0,
        // which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(suggests.size());
        viewPager.setAdapter(new SuggestPagerAdapter(activity.getSupportFragmentManager(), suggests));
        RecyclerView dotListRecyclerView = (RecyclerView) viewBinder.findView(R.id.page_dot_list);
        dotListRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        final IndicatorAdapter indicatorAdapter = new IndicatorAdapter(suggests.size());
        dotListRecyclerView.setAdapter(indicatorAdapter);
        // Without this removal the pager would still call the previous bind's listener, which
        // moves dots on an indicator that is no longer shown.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    static class SuggestPagerAdapter extends FragmentPagerAdapter {
        private final List<EvaluationReportDetail.EvaluationSuggest> suggestions;

        public SuggestPagerAdapter(FragmentManager fm, List<EvaluationReportDetail.EvaluationSuggest> suggestions) {
            // Flag 1 is the androidx resume-only-current-fragment behaviour: only the page on
            // screen is resumed, and the others stay started.
            super(fm, 1);
            this.suggestions = suggestions;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags and finds each page fragment by this id. Putting the
            // list's identity hash in the upper 32 bits gives a new list new fragments instead of
            // reusing ones cached for an older list. For example, hash 3 and position 2 give
            // 3·2^32 + 2 = 12884901890.
            return ((long) System.identityHashCode(suggestions) << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Reached only when no fragment with the matching id exists yet; the suggestion's
            // title is passed on as the subject name.
            EvaluationReportDetail.EvaluationSuggest suggest = suggestions.get(position);
            return SuggestFragment.newInstance(suggest.getTeacher(), suggest.getTitle(), suggest.getSuggest());
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }
    }

    public static class SuggestFragment extends FbFragment {

        @BindView(R.id.teacher_avatar)
        ImageView teacherAvatar;
        @BindView(R.id.teacher_name)
        TextView teacherName;
        @BindView(R.id.subject_name)
        TextView subjectNameText;
        @BindView(R.id.im_group)
        LinearLayout imGroup;
        @BindView(R.id.suggest_text)
        ExpandableTextView suggestText;
        @BindView(R.id.expand_flag)
        View expandFlag;

        /**
         * The values travel in the arguments bundle so they survive the system recreating the
         * fragment; onActivityCreated reads them back under the same three keys.
         */
        public static SuggestFragment newInstance(Teacher teacher, String subjectName, String suggest) {
            Bundle args = new Bundle();
            args.putParcelable("teacher", teacher);
            args.putString("subject_name", subjectName);
            args.putString("suggest", suggest);
            SuggestFragment fragment = new SuggestFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.jpb_evaluation_report_suggest_pager, container, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getArguments() != null) {
                Teacher teacher = getArguments().getParcelable("teacher");
                final String suggest = getArguments().getString("suggest");
                String subjectName = getArguments().getString("subject_name");
                // A null teacher skips the avatar, the name and the chat click, but the subject
                // and suggestion text are still shown.
                if (teacher != null) {
                    // 25dp is converted to pixels for both sides of the requested avatar URL; the
                    // image is cropped to a circle, with the default avatar as placeholder.
                    ImageLoader.with(teacherAvatar)
                            .load(teacher.getAvatarUrl(DensityUtils2.dp2px(25.0F), DensityUtils2.dp2px(25.0F)))
                            .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                            .into(teacherAvatar);
                    teacherName.setText(teacher.getName());

                    imGroup.setOnClickListener(v -> openChat(teacher, v));
                }

                subjectNameText.setText(subjectName);
                suggestText.setText(suggest);

                ExpandHelper expandHelper = new ExpandHelper(suggestText, expandFlag);
                // The collapsed view is limited to five lines and starts unexpanded; changes in
                // state arrive in setExpandable.
                expandHelper.setCollapsedLines(5);
                expandHelper.setExpanded(false);
                expandHelper.setOnExpandStateChangeListener(this::setExpandable);
            }
        }

        private static void openChat(Teacher teacher, View clickView) {
            // For a teacher with user id 42, the route opened is /im/chat/42.
            Router.getInstance().open(clickView.getContext(), String.format("/im/chat/%s", teacher.getUserId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        }

        /**
         * When the text cannot expand, its click handler is removed and it is made non-clickable,
         * so taps do nothing. Otherwise a tap on the text is passed on as a tap on the expand
         * flag, so both toggle the same way.
         */
        private void setExpandable(boolean canExpand, boolean isExpanded) {
            if (!canExpand) {
                suggestText.setOnClickListener(null);
                suggestText.setClickable(false);
            } else {
                suggestText.setOnClickListener(this::expandText);
            }
        }

        private void expandText(View v) {
            expandFlag.performClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
