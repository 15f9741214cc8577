/*
 * Lets the user choose which exam ranges to include. GetQuizRangeApi loads the current QuizRange,
 * and renderView fills userRangeSet from it and lays the default ranges out two per row. Item
 * toggles edit that set and mark the screen changed. The finish button submits through
 * UpdateQuizRangeApi only after a change and only with at least LIMIT_MIN_RANGE ranges, then saves
 * the range locally and returns RESULT_OK. Leaving with changes shows a warning, and that
 * warning's button finishes without saving.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetQuizRangeApi;
import com.vallenix.android.kyzz.api.UpdateQuizRangeApi;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.uni.data.profile.Range;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.uni.ui.adapter.ExamRangeItem;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExamRangeActivity extends BaseActivity {
    /**
     * Fewest selected ranges a submit accepts; also filled into the limit warning text.
     */
    public static final int LIMIT_MIN_RANGE = 3;

    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(R.id.checked_right)
    private View finishView;

    private InnerAdapter adapter;
    private QuizRange quizRange;
    /**
     * Set by any toggle; it decides whether finish submits or just goes back, and whether back
     * shows the exit warning.
     */
    private boolean isChanged;
    private Set<Integer> userRangeSet;

    private ExamRangeItem.RangeListener examRangeItemDelegate = new ExamRangeItem.RangeListener() {
        @Override
        public boolean isRangeChecked(int rangeId) {
            return userRangeSet.contains(rangeId);
        }

        @Override
        public void onRangeToggled(int rangeId, boolean isChecked) {
            isChanged = true;
            if (isChecked) {
                userRangeSet.add(rangeId);
            } else {
                userRangeSet.remove(rangeId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
        // renderView replaces this set with the loaded ranges.
        userRangeSet = new HashSet<Integer>();
    }

    private void initView() {
        adapter = new InnerAdapter(this);
        listView.setAdapter(adapter);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged selection skips the network call and simply leaves.
                if (!isChanged) {
                    onBackPressed();
                } else {
                    doSubmit();
                }
            }
        });
    }


    private void loadData() {
        new GetQuizRangeApi() {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return QuizRangeActivity.LoadingQuizRangeDialog.class;
            }

            @Override
            protected void onSuccess(QuizRange currentQuizRange) {
                super.onSuccess(currentQuizRange);
                ExamRangeActivity.this.quizRange = currentQuizRange;
                ExamRangeActivity.this.renderView(currentQuizRange);
            }
        }.call(getActivity());
    }

    public static class ExamRangeExitWarningDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_exam_range_exit_warning);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.do_not_save);
        }
    }

    @Override
    public void onBackPressed() {
        if (isChanged) {
            mContextDelegate.showDialog(ExamRangeExitWarningDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    public static class ExamRangeLimitWarningDialog extends ConfirmDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_exam_range_min_limit, LIMIT_MIN_RANGE);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent btnClickIntent = new DialogButtonClickIntent(intent);
            // Only the exit warning's button finishes the activity here; any other intent, or a
            // click from another dialog, goes to the base class.
            if (btnClickIntent.match(getActivity(), ExamRangeExitWarningDialog.class)) {
                finish();
                return;
            }
        }
        super.onBroadcast(intent);
    }


    private void doSubmit() {
        // With the minimum of 3, two ticked ranges show the limit dialog and nothing is sent.
        if (userRangeSet.size() < LIMIT_MIN_RANGE) {
            mContextDelegate.showDialog(ExamRangeLimitWarningDialog.class);
        } else {
            final Range[] rangeArray = UniUtils.setToRangeArray(userRangeSet);
            new UpdateQuizRangeApi(rangeArray) {
                @Override
                protected void onSuccess(Void data) {
                    // The local QuizRange is updated and saved to the pref store only after the
                    // server accepts; quizRange is the object set by loadData's success.
                    ExamRangeActivity.this.quizRange.setRanges(rangeArray);
                    ExamRangeActivity.this.getDataSource().getPrefStore().saveQuizRange(ExamRangeActivity.this.quizRange);
                    ExamRangeActivity.this.setResult(RESULT_OK);
                    ExamRangeActivity.this.finish();
                }

                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    return QuizRangeActivity.UpdateQuizRangeDialog.class;
                }
            }.call(getActivity());
        }
    }

    private void renderView(QuizRange quizRange) {
        this.userRangeSet = UniUtils.rangeArrayToSet(quizRange.getRanges());
        // two ranges per list row
        final int row = 2;
        int allRange = quizRange.getDefaultRanges().length;
        // The row count rounds up, so 5 default ranges give ceil(5 / 2) = 3 rows.
        int rangeLength = (int) Math.ceil((float) allRange / row);
        List<ExamRangeItem.RangeHolder> items = new ArrayList<ExamRangeItem.RangeHolder>();
        for (int i = 0; i < rangeLength; i++) {
            // Only the last row takes the remainder: with 5 ranges, row 2 gets 5 - 2 * 2 = 1
            // range; with 4 ranges, the last row gets 4 - 1 * 2 = 2.
            int leftLen = i == rangeLength - 1 ? allRange - (rangeLength - 1) * row : row;
            QuestionRange[] questionRange = new QuestionRange[leftLen];
            for (int j = 0; j < questionRange.length; j++) {
                // Row i, column j maps to default range i * 2 + j, so row 1, column 1 is range 3.
                questionRange[j] = quizRange.getDefaultRanges()[i * row + j];
            }
            ExamRangeItem.RangeHolder item = new ExamRangeItem.RangeHolder(questionRange);
            items.add(item);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_range;
    }

    protected class InnerAdapter extends FbListAdapter<ExamRangeItem.RangeHolder> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.adapter_exam_range;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            ExamRangeItem itemView = new ExamRangeItem(context);
            // Every item shares the activity's listener, so checks read userRangeSet and toggles
            // write to it.
            itemView.setDelegate(examRangeItemDelegate);
            return itemView;
        }

        @Override
        protected void bindView(int position, View view) {
            ExamRangeItem itemView = (ExamRangeItem) view;
            // A reused view is rebound to this row's ranges.
            itemView.bindRanges(getItem(position));
        }
    }
}
