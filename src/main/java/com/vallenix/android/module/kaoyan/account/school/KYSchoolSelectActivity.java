/*
 * Shows schools grouped in an expandable list loaded from EnrollApi.candidate, then leads on to a
 * subscribe screen for the chosen school. A school comes either from a tap in the list or from
 * KYSchoolSearchActivity's result under request code 10011, opened through the title-bar search
 * icon. Both paths go through onQuizSelected, which opens the next screen under request code
 * 10001. When that screen returns RESULT_OK, its "quiz" extra is passed back to this screen's
 * caller and this screen finishes.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.list.AnimatedExpandableListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EmptyUtils;
import unnamed.IoScheduler;
import unnamed.ViewBinder;
import unnamed.MainScheduler;
import unnamed.SchoolNavigator;

public class KYSchoolSelectActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.list_view)
    AnimatedExpandableListView listView;

    @PathVariable
    String tiCourse;

    /**
     * Optional; its id chooses which candidates load, and when it is absent -2 is sent instead.
     */
    @RequestParam
    EnrollQuiz enroll;

    private SchoolSelectAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_school_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setRightImageRes(R.drawable.kyaccount_ic_titlebar_search);
        titleBar.setListener(new TitleBar.Listener() {
            @Override
            public void onRightClick() {
                // onActivityResult matches 10011 to read the school picked in the search screen.
                SchoolNavigator.openSchoolSearchForResult(getActivity(), tiCourse, 10011);
            }
        });
        adapter = new SchoolSelectAdapter();
        // The adapter draws its own arrow in getGroupView, so the list's default indicator is
        // turned off.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        loadCandidates();
    }

    private void loadCandidates() {
        // The loading dialog is dismissed in both onData and handleError.
        getDialogManager().show(this, null);
        // enroll.getId() goes through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException before any request is made.
        EnrollApi.create(tiCourse)
                .candidate(enroll == null ? -2 : Integer.parseInt(enroll.getId()))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<List<EnrollQuiz>>(this) {

                    @Override
                    public void onData(List<EnrollQuiz> rspData) {
                        getDialogManager().dismiss();
                        adapter.setData(rspData);
                        // Expands only the first group, and only when data arrived, so there is a
                        // group 0 to expand.
                        if (EmptyUtils.isNotEmpty(rspData)) {
                            listView.expandGroupAnimated(0);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // super.handleError runs first, then the dialog shown in loadCandidates is
                        // dismissed.
                        super.handleError(e);
                        getDialogManager().dismiss();
                    }
                });
    }

    private void onQuizSelected(EnrollQuiz quiz) {
        // A null pick, such as the empty right slot of a row, opens nothing.
        if (quiz == null) {
            return;
        }
        SchoolNavigator.openSchoolSubscribe(getActivity(), tiCourse, quiz, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns an EnrollQuiz under "key.school", which takes the same path as
        // a tap in the list.
        if (requestCode == 10011 && resultCode == RESULT_OK) {
            onQuizSelected((EnrollQuiz) data.getSerializableExtra("key.school"));
        } else if (resultCode == RESULT_OK && requestCode == 10001) {
            // Relays the subscribe screen's "quiz" extra unchanged to whoever opened this screen.
            Intent intent = new Intent();
            intent.putExtra("quiz", data.getSerializableExtra("quiz"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Groups are the top-level EnrollQuiz entries; each child row holds a pair of that entry's
     * children, left and right.
     */
    class SchoolSelectAdapter extends AnimatedExpandableListView.AnimatedAdapter {

        /**
         * Null until the first response arrives; until then getGroupCount reports zero groups.
         */
        List<EnrollQuiz> quizzes;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildPair(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getQuiz(groupPosition);
        }

        void setData(List<EnrollQuiz> data) {
            this.quizzes = data;
            notifyDataSetChanged();
        }

        @Override
        public View getAnimatedChildView(final int groupPosition, final int childPosition,
                                     boolean isLastChild, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kyaccount_school_item, null);
            }

            // pair.second is null on the last row when the group has an odd number of children.
            final Pair<EnrollQuiz, EnrollQuiz> pair = getChildPair(groupPosition, childPosition);

            bindFlag(convertView.findViewById(R.id.left_flag), pair.first);
            bindFlag(convertView.findViewById(R.id.right_flag), pair.second);


            // INVISIBLE hides the right button but keeps its space in the layout.
            new ViewBinder(convertView)
                    .setText(R.id.left_btn, pair.first.getName())
                    .setText(R.id.right_btn, pair.second == null ? "" : pair.second.getName())
                    .setVisibility(R.id.right_btn, pair.second == null ? View.INVISIBLE : View.VISIBLE)
                    .setOnClickListener(R.id.left_btn, (v) -> onLeftClick(pair, v))
                    .setOnClickListener(R.id.right_btn, (v) -> onRightClick(pair, v));

            return convertView;
        }

        private void onLeftClick(Pair<EnrollQuiz, EnrollQuiz> pair, View v) {
            KYSchoolSelectActivity.this.onQuizSelected(pair.first);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onRightClick(Pair<EnrollQuiz, EnrollQuiz> pair, View v) {
            KYSchoolSelectActivity.this.onQuizSelected(pair.second);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void bindFlag(TextView textView, EnrollQuiz enrollQuiz) {
            // Hides the flag for a null entry, a missing accessory map or an empty "sFlag" value.
            // Otherwise it shows the text on a background chosen by value: "211" is orange, "985"
            // is red and anything else is green.
            if (enrollQuiz == null || enrollQuiz.getAccessory() == null || EmptyUtils.isEmpty((CharSequence) enrollQuiz.getAccessory().get("sFlag"))) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                String flag = enrollQuiz.getAccessory().get("sFlag");

                if ("211".equals(flag)) {
                    textView.setBackgroundResource(R.drawable.kyaccount_school_flag_orange);
                } else if ("985".equals(flag)) {
                    textView.setBackgroundResource(R.drawable.kyaccount_school_flag_red);
                } else {
                    textView.setBackgroundResource(R.drawable.kyaccount_school_flag_green);
                }
                textView.setText(flag);
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kyaccount_city_item, null);
            }

            new ViewBinder(convertView)
                    .setImageResource(R.id.group_indicator, isExpanded ? R.drawable.kyaccount_ic_arrow_up : R.drawable.kyaccount_ic_arrow_down)
                    .setText(R.id.group_title, getQuiz(groupPosition).getName());


            return convertView;
        }

        @Override
        public int getAnimatedChildCount(int groupPosition) {
            EnrollQuiz quiz = getQuiz(groupPosition);
            // Children are shown two per row, so the row count rounds up: 5 children give (5+1)/2
            // = 3 rows and 4 give (4+1)/2 = 2.
            return EmptyUtils.isEmpty(quiz.getChildren()) ? 0 : (quiz.getChildren().size() + 1) / 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group gets the same id; hasStableIds below reports false.
            return R.layout.quiz_select_expandable_group;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupCount() {
            return quizzes == null ? 0 : quizzes.size();
        }

        /**
         * There is no bounds check, so positions must be below getGroupCount.
         */
        public EnrollQuiz getQuiz(int groupPosition) {
            return quizzes.get(groupPosition);
        }

        // Each child row shows two schools side by side; the right one may be missing
        public Pair<EnrollQuiz, EnrollQuiz> getChildPair(int groupPosition, int childPosition) {
            EnrollQuiz quiz = getQuiz(groupPosition);
            // Row n covers children 2n and 2n+1. For 5 children, row 2 gives left 4 and right 5,
            // and since a size of 5 is not above 5, the right side is null.
            int left = childPosition * 2;
            int right = left + 1;
            return new Pair<>(quiz.getChildren().get(left), quiz.getChildren().size() > right ? quiz.getChildren().get(right) : null);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return R.layout.quiz_select_expandable_child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
