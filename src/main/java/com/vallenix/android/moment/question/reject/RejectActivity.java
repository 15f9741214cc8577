/*
 * Screen where a replier declines a question. One reason is picked from a two-column single-select
 * group, an optional note is added, and the rejection is submitted. onCreate sets up the group
 * with a preselected reason and limits the note length. Submit sends questionId, the chosen reason
 * code and the note through QuestionApis off the main thread. On a confirmed success the screen
 * closes with RESULT_OK, and any other outcome shows a failure toast.
 */
package com.vallenix.android.moment.question.reject;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.QuestionApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.selectable.SelectableGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.DensityUtils;
import unnamed.LengthInputFilter;
import unnamed.RejectReasonViewHolderFactory;
import unnamed.TextHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RejectActivity extends BaseActivity {

    /**
     * Read from the route path and sent with the rejection.
     */
    @PathVariable
    private long questionId;

    @BindView(R.id.reject_reason_group)
    SelectableGroup<RejectReason> rejectReasonGroup;

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.submit)
    TextView submitView;

    /**
     * Upper bound on the note length. It is also used in the limit message, which with 30 reads
     * "最多输入30字".
     */
    private final int maxLength = 30;

    /**
     * Always non-null once onCreate finishes. It starts as the preselected reason, and
     * onReasonSelected updates it.
     */
    private RejectReason selectedReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two columns, single select and not deselectable. Once a reason is chosen, a tap can only
        // move the selection, so selectedReason is never cleared.
        SelectableGroup.Options.Builder builder = new SelectableGroup.Options.Builder();
        builder.setSpanCount(2)
                .setHorizontalSpacing(DensityUtils.dpToPx(52.5f))
                .setVerticalSpacing(DensityUtils.dpToPx(20.0f))
                .setMultiSelect(false)
                .setDeselectable(false);
        rejectReasonGroup.setup(new RejectReasonViewHolderFactory(R.layout.moment_question_reject_item_view), this::onReasonSelected, builder.build());

        // Adopts whichever reason createReasons marked as selected. With the current list that is
        // code 1 ("问题模糊").
        List<RejectReason> rejectReasons = createReasons();
        for (RejectReason reason : rejectReasons) {
            if (reason.isSelected()) {
                selectedReason = reason;
                break;
            }
        }
        // Fallback for the case where no reason comes preselected: the first entry is chosen and
        // flagged, so the group shows the same selection the field holds. This needs a non-empty
        // list.
        if (selectedReason == null) {
            selectedReason = rejectReasons.get(0);
            selectedReason.setSelected(true);
        }
        rejectReasonGroup.setItems(rejectReasons);

        InputFilter lengthFilter = new LengthInputFilter(maxLength, String.format("最多输入%s字", maxLength));
        editText.setFilters(new InputFilter[]{lengthFilter});

        submitView.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Called by the group on each selection. Only the chosen reason is kept, and the full list is
     * ignored.
     */
    private void onReasonSelected(RejectReason reason, List<RejectReason> list) {
        selectedReason = reason;
    }

    /**
     * Wraps the note text, which may be empty, in a TextHolder and submits it with the selected
     * reason's numeric code rather than its title.
     */
    private void onSubmitClick(View view) {
        TextHolder textHolder = new TextHolder();
        textHolder.setText(editText.getText().toString());
        submitReject(questionId, selectedReason.getReason(), textHolder);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The request runs on the IO scheduler and the result is handled on the main thread, so the
     * toasts, setResult and finish all run on the UI thread.
     */
    private void submitReject(long questionId, int reason, TextHolder text) {
        QuestionApis.create().rejectAnswer(questionId, reason, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Boolean>>() {
                    @Override
                    public void onNext(BaseRsp<Boolean> rsp) {
                        super.onNext(rsp);
                        // Success requires a non-null response flagged as successful whose data is
                        // Boolean.TRUE. Any other response, including null data, falls through to
                        // the failure toast and the screen stays open.
                        if (rsp == null || !rsp.isSuccess() || rsp.getData() == null || rsp.getData() != Boolean.TRUE) {
                            ToastUtils.showShort("提交失败");
                        } else {
                            ToastUtils.showShort("提交成功");
                            // Gives the caller RESULT_OK before closing, so it can update after a
                            // successful rejection.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("提交失败");
                    }
                });
    }

    /**
     * Fixed list of the four reasons with codes 1 to 4 sent to the server. Only code 1 starts out
     * selected.
     */
    private List<RejectReason> createReasons(){
        List<RejectReason> result = new ArrayList<>();
        RejectReason rejectReason1 = new RejectReason(1, "问题模糊");
        rejectReason1.setSelected(true);
        result.add(rejectReason1);

        RejectReason rejectReason2 = new RejectReason(2, "涉及法规");
        result.add(rejectReason2);

        RejectReason rejectReason3 = new RejectReason(3, "问题不熟悉");
        result.add(rejectReason3);

        RejectReason rejectReason4 = new RejectReason(4, "其他原因");
        result.add(rejectReason4);

        return result;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_question_reject_activity;
    }
}
