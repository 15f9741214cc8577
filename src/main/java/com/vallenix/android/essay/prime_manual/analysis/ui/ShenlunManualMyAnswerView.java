/*
 * Renders the user's answer as UBB text with review annotations, plus a grading header that can
 * show the teacher, the grading time and the score. showAnswer fetches the teacher when the answer
 * names one, and every outcome reaches showReview. showReview parses the review JSON, builds the
 * display text with AnalysisTextBuilder and sets the header. The click listener opens a
 * score-analysis popup for tapped note elements, and choosing a page in it scrolls the answer to
 * that analysis. init binds the views; setUbbHandler supplies the scroll container that this
 * scrolling needs, and setAnswerText renders plain text without review data.
 */
package com.vallenix.android.essay.prime_manual.analysis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.EssayKeApis;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.ubb.UbbView;
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AnalysisTextBuilder;
import unnamed.ApiObserver2;
import unnamed.DensityUtils;
import unnamed.ElementView;
import unnamed.FloatElement;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrlHelper;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.PopupNoteRender;
import unnamed.ScoreAnalysisPopup;
import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils2;
import unnamed.UbbMarkController;
import unnamed.UbbScrollHelper;
import unnamed.AnalysisPageListener;

/**
 * 申论 详解 讲义 的 文本视图
 */

public class ShenlunManualMyAnswerView extends FbLinearLayout {
    /**
     * ButterKnife.bind in init fills these fields; they are null before that and after unbind.
     */
    @BindView(R.id.teacher_container)
    ViewGroup teacherContainer;
    @BindView(R.id.teacher_avatar)
    SelectableRoundedImageView teacherAvatarView;
    @BindView(R.id.teacher_name)
    TextView teacherNameView;
    @BindView(R.id.create_time)
    TextView createTimeView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.full_score)
    TextView fullScoreView;
    @BindView(R.id.my_answer_view)
    UbbView myAnswerView;

    /**
     * Scroll container set by setUbbHandler; scrollToAnalysis passes it to UbbScrollHelper, so it
     * is null until setUbbHandler runs.
     */
    private ViewGroup scrollView;
    /**
     * Teacher from the last successful fetch; the popup receives it as well, so it stays null when
     * no fetch succeeded.
     */
    private Teacher teacher;

    public ShenlunManualMyAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShenlunManualMyAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunManualMyAnswerView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_manual_text_my_answer_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Wires mark handling, image processing and the scroll container into the answer view and
     * makes its text selectable.
     */
    public void setUbbHandler(final UbbMarkController ubbHandler, final ViewGroup vg) {
        this.scrollView = vg;
        myAnswerView.setDelegate(ubbHandler);
        myAnswerView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        myAnswerView.setScrollView(vg);
        myAnswerView.setSelectable(true);
    }

    public void setAnswerText(String answer) {
        // The 15 dp spacing is converted to pixels for the current screen density.
        myAnswerView.setLineSpacing(DensityUtils.dp2px(15.0F));
        // An answer that StringUtils2 treats as empty is replaced by a fixed placeholder message.
        myAnswerView.setUbb(StringUtils2.isEmpty(answer) ? "你没有作答本题" : answer);
    }

    /**
     * Assigned by showReview; the click listener reads its commented scores.
     */
    private AnalysisTextBuilder answerData;

    /**
     * score and fullScore reach the header unchanged; a null answer returns at once and leaves the
     * view as it was.
     */
    public void showAnswer(final PrimeManualUserAnswer answer, final double score, final double fullScore) {

        if (answer == null) {
            return;
        }
        // A teacher id of zero or less skips the request and shows the review without a teacher.
        if (answer.getTeacherId() > 0) {
            EssayKeApis.getApi().getTeacher(answer.getTeacherId())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2() {
                        @Override
                        public void onNext(Object o) {
                            // The unchecked cast assumes the observable emits BaseRsp<Teacher>.
                            handleRsp((BaseRsp<Teacher>) o);
                        }

                        public void handleRsp(BaseRsp<Teacher> rsp) {
                            super.onNext(rsp);
                            // A null or unsuccessful response still shows the review, passing null
                            // so the teacher avatar and name are hidden.
                            if (rsp != null && rsp.isSuccess()) {
                                teacher = rsp.getData();
                                showReview(teacher, answer, score, fullScore);
                            } else {
                                showReview(null, answer, score, fullScore);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On error the review is still shown without a teacher.
                            super.onError(error);
                            showReview(null, answer, score, fullScore);
                        }
                    });
        } else {
            showReview(null, answer, score, fullScore);
        }
    }

    private void showReview(Teacher teacher, PrimeManualUserAnswer answer, double score, double fullScore) {

        // Stays null if parsing throws; the stack trace is printed and AnalysisTextBuilder
        // receives the null review.
        QuestionAnalysis review = null;

        try {
            review = JsonUtils3.fromJson(answer.getReview(), QuestionAnalysis.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces any earlier builder, so the click listener matches taps against this answer's
        // review.
        answerData = new AnalysisTextBuilder(answer.getAnswer(), review);
        myAnswerView.setLineSpacing(DensityUtils.dp2px(15.0F));
        myAnswerView.setUbb(answerData.getText());
        myAnswerView.setElementClickListener(clickListener);

        // The whole header appears only for reviewed answers; otherwise it is hidden.
        if (answer.isReview()) {
            if (teacher != null) {
                ImageLoader.with(teacherAvatarView)
                        .load(ImageUrlHelper.getImageUrl(teacher.getAvatar()))
                        .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                        .into(teacherAvatarView);
                teacherNameView.setText(teacher.getName());
            } else {
                // With no teacher, only the avatar and name are hidden, and the time and score
                // still show.
                teacherAvatarView.setVisibility(GONE);
                teacherNameView.setVisibility(GONE);
            }

            // "M.d HH:mm" gives month and day without leading zeros, then 24-hour time, after the
            // fixed Chinese prefix.
            createTimeView.setText(String.format("批改于 %s", formatTime(answer.getCreateTime())));

            scoreView.setText(formatScore(score));
            // The full score gets a leading slash, so 20.0 is shown as "/20".
            fullScoreView.setText(String.format("/%s", formatScore(fullScore)));

            teacherContainer.setVisibility(VISIBLE);
        } else {
            teacherContainer.setVisibility(GONE);
        }
    }

    /**
     * "#.#" keeps at most one decimal and drops a zero fraction: 8.0 gives "8" and 7.26 gives
     * "7.3".
     */
    private String formatScore(double score) {
        return new DecimalFormat("#.#").format(score);
    }

    /**
     * time is read as epoch milliseconds and formatted in the device's default time zone.
     */
    private String formatTime(long time) {
        return new SimpleDateFormat("M.d HH:mm").format(new Date(time));
    }


    private UbbView.ClickListener clickListener = new UbbView.ClickListener() {

        @Override
        public boolean performClick(ElementView elementView, int id, int index) {

            // Taps on any element other than a PopupNoteRender return false, so the click is not
            // consumed.
            if (!(elementView instanceof PopupNoteRender)) {
                return false;
            }
            // The cast assumes the element behind a PopupNoteRender is a FloatElement; its id
            // names the score analysis.
            FloatElement floatElement = (FloatElement) elementView.getElement();
            final String scoreAnalysisId = floatElement.getFloatAttributes().getId();
            // A note without an id is ignored and returns false.
            if (StringUtils2.isEmpty(scoreAnalysisId)) {
                return false;
            }
            // Each analysis id is turned into a string and compared with the tapped id; the first
            // match opens the popup with the full list and stops the loop.
            List<ScoreAnalysis> analysisList = answerData.getCommentedScores();
            for (ScoreAnalysis analysis : analysisList) {
                if (String.valueOf(analysis.getId()).equals(scoreAnalysisId)) {
                    ScoreAnalysisPopup.show(getContext(), analysisList, scoreAnalysisId, teacher, new AnalysisPageListener() {
                        @Override
                        public void onAnalysisPageSelected(ScoreAnalysis analysis) {
                            scrollToAnalysis(analysis);
                        }
                    });
                    break;
                }
            }

            // Returns true for any note with a non-empty id, whether or not an analysis matched.
            return true;
        }

        // Scrolls the answer view inside scrollView to the node carrying the analysis id, using
        // the helper's default top offset.
        private void scrollToAnalysis(ScoreAnalysis analysis) {
            UbbScrollHelper.scrollToNode(myAnswerView, scrollView, analysis.getId(), UbbScrollHelper.DEFAULT_TOP_OFFSET);
        }
    };

}
