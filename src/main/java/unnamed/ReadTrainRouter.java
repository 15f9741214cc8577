/*
 * Builds route URLs for the reading-training screens and opens them through Router, forming each
 * path from the course and numeric ids. navigateReadTrain picks one of three screens by status.
 * Other helpers open a test report, a single question, feedback, or an exercise whose URL depends
 * on whether it was submitted. showPdfLink either opens a cached PDF in the viewer or starts a
 * download whose callback relabels the text view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.readtrain.R;

import java.util.Locale;

public class ReadTrainRouter {

    public static void navigateReadTrain(Context context, String course, int id, int status) {
        // Status 1 opens theory, 2 the test and 3 the gonggu screen; any other status opens
        // nothing.
        switch (status) {
            case 1:
                openTheory(context, course, id);
                break;
            case 2:
                openTest(context, course, id);
                break;
            case 3:
                openGonggu(context, course, id);
                break;
        }
    }

    public static void openTheory(Context context, String course, int id) {
        // Locale.US keeps %d in ASCII digits whatever the device locale, so course "en" and id 12
        // give /en/readtrain/theory/12.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/theory/%d", course, id)).build());
    }

    public static void openTest(Context context, String course, int id) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/test/%d", course, id)).build());
    }

    public static void openGonggu(Context context, String course, int id) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/gonggu/%d", course, id)).build());
    }

    public static void openTestReport(Context context, String course, int id) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/test/report/%d", course, id)).build());
    }

    public static void openExercise(Context context, String label, Exercise exercise, int rc) {
        // A null exercise opens nothing.
        if (exercise == null) {
            return;
        }
        // A submitted exercise goes to the label's report with exerciseId as a parameter; an
        // unsubmitted one puts the id in the path and passes rc as the request code.
        if (exercise.isSubmitted()) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/report", label))
                    .putParam("exerciseId", exercise.getId())
                    .build());
        } else {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s", label, exercise.getId()))
                    .setRequestCode(rc)
                    .build());
        }
    }

    public static void showPdfLink(final BaseActivity activity, final TextView textView, String key) {
        // With a cached file the viewer opens at once with sharing enabled; otherwise nothing
        // opens now, and the download callback only restyles textView.
        if (ReadTrainPdfUtils.isPdfCached(key)) {
            RouteRequest request = new RouteRequest.Builder().setUrl("/pdf/view")
                    .putParam("enableShare", true)
                    .putParam("pdfUri", ReadTrainPdfUtils.getPdfPath(key))
                    .build();
            Router.getInstance().open(textView.getContext(), request);
        } else {
            ReadTrainPdfUtils.downloadPdf(activity, key, progress -> {
                bindViewPdfButton(textView, progress);
            });
        }
    }

    private static void bindViewPdfButton(final TextView textView, Boolean progress) {
        // Sets a fixed label and a left-hand PDF icon, with no top, right or bottom drawable.
        textView.setText("查看讲义");
        textView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.kaoyan_readtrain_ic_view_pdf, 0, 0, 0);
    }

    public static void openTestQuestion(Context context, String course, int id, int questionId, boolean again, int rc) {
        // Both ids go into the path, so course "en", id 3 and question 7 give
        // /en/readtrain/test/question/3/7; again is passed as a parameter.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/test/question/%d/%d", course, id, questionId))
                .putParam("again", again)
                .setRequestCode(rc)
                .build());
    }

    /**
     * Returns the request without opening it, leaving that to the caller.
     */
    public static RouteRequest buildGongguQuestionRequest(String course, int id, int questionId, boolean again) {
        return new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/%s/readtrain/gonggu/question/%d/%d", course, id, questionId))
                .putParam("again", again)
                .build();
    }

    public static void openFeedback(Context context, String feedbackKey) {
        // The feedback page gets a URL built from feedbackKey plus a type parameter of 2.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/profile/feedback")
                .putParam("feedbackUrl", FeedbackApi.getAddUserFeedbackUrl(feedbackKey))
                .putParam("type", 2).build());
    }

}
