/*
 * Holds static helpers for the exercise screens. They open the exercise's PDF, resolve a conflict
 * when another device is answering, classify questions by module type, label options, and show a
 * tip popup. The conflict flow uploads the locally held answers. It then reloads the exercise from
 * the server and replaces the local answers with the server's copy, reporting success or failure
 * to the caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;

public class ExerciseUtils {
    public static void openExercisePdf(FbActivity activity, String tiCoursePrefix, long exerciseId,
                                       ExerciseDataSource2 data) {
        // Nothing is downloaded until the exercise has been loaded into the data source.
        if (data.getExercise2() == null) {
            return;
        }
        Exercise exercise = data.getExercise2();
        // Paper PDF info is used only when the sheet type is not 163 and the paper id is positive.
        // Otherwise the exercise id and sheet name identify the PDF.
        PdfDownloader.download(activity,
                exercise.sheet.getType() != 163 && exercise.sheet.getPaperId() > 0
                        ? PdfInfo.PaperPdfInfo.createPaperQuestionInfo(tiCoursePrefix,
                        exercise.sheet.getPaperId(), exercise.sheet.name)
                        : PdfInfo.ExercisePdfInfo.createExerciseQuestionInfo(tiCoursePrefix,
                        exerciseId, exercise.sheet.name));
    }

    public static BaseDialog showConflictDialog(FbActivity activity, String tiCoursePrefix, long exerciseId,
                                                Throwable error, ExerciseDataSource2 data,
                                                ValueConsumer<Void> onSubmitError,
                                                ValueConsumer<Boolean> submitListener) {
        // The dialog offers two buttons. The positive one keeps answering and sends this device's
        // answers, and the negative one abandons answering on this device.
        BaseDialog dialog = AlertDialog.DialogFactory.show(activity, activity.getDialogManager(),
                "当前有另外一台设备正在答题，如果选择继续答题，则保存当前作答和另一设备的其它作答内容；如果选择放弃作答，则退出当前答题，仅保存另一设备的作答进度",
                "", "继续作答", "放弃作答", false, new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The upload runs inside the callback given to handleOccupiedError, so it
                        // starts only when that logic invokes it.
                        MultiOccupiedLogic.handleOccupiedError(activity, error, v -> {
                            // Every locally held answer is serialized into one JSON array body.
                            Map<Long, UserAnswer> answers = data.getAnswerSync().getValue();
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                                    JsonUtils3.toJson(answers.values()));
                            Api api = Api.create(tiCoursePrefix);
                            api.updateAnswer(exerciseId, body)
                                    .flatMap(response -> {
                                        // Any non-200 response is turned into an HttpException, so
                                        // it goes to handleError instead of triggering the
                                        // refetch.
                                        if (response.code() != 200) {
                                            throw new HttpException(response);
                                        }
                                        return api.exerciseInfo(exerciseId);
                                    })
                                    .subscribeOn(IoScheduler.get())
                                    .observeOn(MainScheduler.get())
                                    .subscribe(new ApiObserverNew<Exercise>() {
                                        @Override
                                        public void onData(Exercise exercise) {
                                            // The server's answers are re-keyed by question id and
                                            // replace the whole local answer set, including
                                            // answers made on the other device.
                                            Map<Long, UserAnswer> map = new HashMap<>();
                                            for (UserAnswer answer : exercise.getUserAnswers().values()) {
                                                map.put(answer.questionId, answer);
                                            }
                                            data.getUserAnswers().setAnswers(map);
                                            if (submitListener != null) {
                                                submitListener.accept(true);
                                            }
                                        }

                                        @Override
                                        public void handleError(Throwable e) {
                                            // The listener hears false for every failure, before
                                            // the error is classified.
                                            if (submitListener != null) {
                                                submitListener.accept(false);
                                            }
                                            if (!(e instanceof HttpException)) {
                                                super.handleError(e);
                                                return;
                                            }
                                            // Code 409 goes to onSubmitError. Code 423 reopens
                                            // this dialog with the new error, and that can repeat
                                            // for each further 423. Other HTTP codes only produce
                                            // the false report.
                                            int code = ((HttpException) e).code();
                                            if (code != 409) {
                                                if (code == 423) {
                                                    showConflictDialog(activity, tiCoursePrefix, exerciseId, e,
                                                            data, onSubmitError, submitListener);
                                                }
                                            } else {
                                                onSubmitError.accept(null);
                                            }
                                        }
                                    });
                        });
                    }

                    @Override
                    public void onNegative() {
                        // Abandoning closes the activity without uploading anything.
                        activity.finish();
                    }
                });
        dialog.show();

        return dialog;
    }

    public static boolean isFreeResponse(Question question) {
        int moduleType = QuestionUtils.getModuleType(question);
        // Every module type outside 1, 3 and 5 to 12 counts as free response. For example, 4 gives
        // true and 7 gives false.
        return moduleType != 1
                && moduleType != 3
                && moduleType != 5
                && moduleType != 6
                && moduleType != 7
                && moduleType != 8
                && moduleType != 9
                && moduleType != 10
                && moduleType != 11
                && moduleType != 12;
    }

    public static void showTipPopup(Context context, String tip, View toView) {
        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.kaoyan_english_exercise_module_desc_bg);
        tv.setTextSize(14);
        tv.setTextColor(context.getResources().getColor(R.color.fb_black));
        tv.setText(tip);
        tv.setLineSpacing(UiHelper.dpToPx(5), 1.0f);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        int[] loc = new int[2];
        toView.getLocationOnScreen(loc);

        int margin = DimenUtils.dpToPx(10);
        // The popup spans the screen width minus 10 dp on each side.
        final PopupWindow pw = new PopupWindow(tv, ScreenUtils.getWidth() - 2 * margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        // The x offset cancels the anchor's screen x and then adds the margin, so the popup starts
        // 10 dp from the screen edge. For example, an anchor at x=300 with a 30 px margin gives an
        // offset of -270.
        pw.showAsDropDown(toView, 0 - loc[0] + margin, 0);
    }

    public static String getQuestionLabel(QuestionSuite suite, int index, String labelFromProto) {
        // Only module type 1 keeps the label from the proto. Other types use letters by index, so
        // index 2 gives "C". The suite must be non-empty.
        return QuestionUtils.getModuleType(suite.getQuestions().get(0)) != 1 ? String.valueOf((char) ('A' + index)) : labelFromProto;
    }

    public static boolean isTranslationType(Question question) {
        int moduleType = QuestionUtils.getModuleType(question);
        // Module types 3, 4 and 5 count as translation.
        return moduleType == 3
                || moduleType == 4
                || moduleType == 5;
    }

}
