/*
 * Dialog letting the user choose normal or recite mode and, when limits are given, a question
 * count on a wheel. show() stores the course and limits and settles the initial count (saved
 * value, else a default from a remote strategy, else 15) before calling super.show(), after which
 * onCreate builds the views from those fields. Submit saves the mode from the normal view's
 * selected state and the wheel's count into ExerciseSettingStore, then dismisses.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.vallenix.android.abtest.data.HomeExerciseSetting;
import com.vallenix.android.abtest.data.StrategyConfig;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

class HomeExerciseSettingDialog extends BaseDialog {

    private View contentView;
    private String courseName;
    private ViewBinder viewHelper;
    private TextView normalModeView;
    private TextView reciteModeView;
    private List<Integer> countLimits;
    /**
     * Value the wheel tries to preselect; it must be set by show or a strategy callback before
     * super.show so onCreate can read it.
     */
    private int questionCount;

    public HomeExerciseSettingDialog(Context context, DialogManager dialogManager,
                                     DialogListener dialogListener) {
        super(context, dialogManager, dialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ViewUtils.inflateView(getContext(), R.layout.home_exercise_setting_dialog, null);
        setContentView(contentView);
        viewHelper = new ViewBinder(contentView);
        normalModeView = contentView.findViewById(R.id.mode_normal);
        reciteModeView = contentView.findViewById(R.id.mode_recite);

        // A tap on the dim outer area cancels; the content background gets its own listener, which
        // makes it consume taps so touches on the card do not reach the outer cancel.
        contentView.setOnClickListener(this::onCancelClick);
        viewHelper.setClickListener(R.id.dialog_content_bg, HomeExerciseSettingDialog::onContentClick)
                .setClickListener(R.id.close, this::onCloseClick);

        WheelView wheelView = (WheelView) viewHelper.getView(com.vallenix.android.ke.R.id.question_count);
        Group group = contentView.findViewById(R.id.question_count_group);

        // The count section appears only for a non-empty limit list, and submit likewise saves a
        // count only in that case.
        if (!CollectionUtils2.isEmpty(countLimits)) {
            group.setVisibility(View.VISIBLE);
            wheelView.setData(countLimits);
            // Linear search for questionCount: with limits [10, 15, 20] and a count of 15, k stops
            // at 1; with 25, k runs to 3, equal to the size, and position 0 is selected instead.
            int k = 0;
            int limitSize = countLimits != null ? countLimits.size() : 0;
            for (; k < limitSize; k++) {
                if (countLimits.get(k).intValue() == questionCount) {
                    break;
                }
            }
            wheelView.setSelectedItemPosition(k == limitSize ? 0 : k, false);
        } else {
            group.setVisibility(View.GONE);
        }
        // The mode buttons start from the stored mode; setMode logs an event on every call, this
        // initial one included.
        setMode(ExerciseSettingStore.getMode());

        normalModeView.setOnClickListener(this::onNormalModeClick);
        reciteModeView.setOnClickListener(this::onReciteModeClick);

        viewHelper.setClickListener(R.id.submit, view -> this.onSubmitClick(wheelView, view));
    }

    private void onCancelClick(View view) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onContentClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNormalModeClick(View view) {
        setMode(ExerciseSettingStore.MODE_NORMAL);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onReciteModeClick(View view) {
        setMode(ExerciseSettingStore.MODE_RECITE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the normal view's selected flag is checked, so any state other than normal selected is
     * saved as recite.
     */
    private void onSubmitClick(WheelView wheelView, View view) {
        EventLogger.logEventWithId(10010414, "course", courseName);
        if (normalModeView.isSelected()) {
            ExerciseSettingStore.saveMode(ExerciseSettingStore.MODE_NORMAL);
        } else {
            ExerciseSettingStore.saveMode(ExerciseSettingStore.MODE_RECITE);
        }
        if (CollectionUtils2.isNotEmpty(countLimits)) {
            // The cast relies on the wheel's data being the Integer limits handed to it in
            // onCreate.
            int selectedData = (int) wheelView.getSelectedItemData();
            EventLogger.logEventWithId(10010413, "course", courseName, "count", selectedData);
            ExerciseSettingStore.saveQuestionCount(selectedData);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With a saved count the dialog opens at once; otherwise it opens only when the strategy
     * request finishes, from either its success or its error callback.
     */
    public void show(final String courseName, List<Integer> countLimits) {
        this.courseName = courseName;
        this.countLimits = countLimits;
        if (ExerciseSettingStore.hasSavedQuestionCount()) {
            questionCount = ExerciseSettingStore.getQuestionCount();
            super.show();
        } else {
            StrategyApi.getInstance().getStrategyConfig().subscribe(this::onStrategyLoaded, this::onStrategyError);
        }
    }

    /**
     * Parses the strategy's external JSON for the default count; a missing strategy falls back to
     * 15.
     */
    private void onStrategyLoaded(StrategyConfig config) throws Exception {
        StrategyConfig.Strategy strategy = config.getStrategy("tiku_default_limit");
        if (strategy != null) {
            HomeExerciseSetting homeExerciseSetting = JsonUtils.getGson().fromJson(strategy.externalData, HomeExerciseSetting.class);
            questionCount = homeExerciseSetting.questionCountDefault;
        } else {
            questionCount = ExerciseSettingStore.DEFAULT_QUESTION_COUNT;
        }
        super.show();
    }

    private void onStrategyError(Throwable throwable) throws Exception {
        questionCount = ExerciseSettingStore.DEFAULT_QUESTION_COUNT;
        super.show();
    }

    /**
     * The two views' selected flags are the only record of the choice until submit writes it.
     */
    private void setMode(int mode) {
        if (mode == ExerciseSettingStore.MODE_RECITE) {
            normalModeView.setSelected(false);
            reciteModeView.setSelected(true);
            EventLogger.logEventWithId(10010412, "course", courseName, "mode", "背题");
        } else {
            normalModeView.setSelected(true);
            reciteModeView.setSelected(false);
            EventLogger.logEventWithId(10010412, "course", courseName, "mode", "做题");
        }
    }
}
