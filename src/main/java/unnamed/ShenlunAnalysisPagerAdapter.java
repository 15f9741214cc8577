/*
 * Extends the question pager with an analysis panel placed under each question. All data comes
 * through setters and should be set before pages are instantiated. createAdditionalView chooses
 * the manual panel for prime-manual exercises or when showSource is on, and the essay analysis
 * panel otherwise. Analyses and both manual answer lists are indexed by page position, while user
 * answers, diagnoses, video infos and pure solutions are keyed by question id. Panels read
 * questions2, but the page count and question text come from the inherited list given to
 * setQuestions, so both must hold matching questions.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisPanel;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.prime_manual.analysis.ui.ShenlunManualAnalysisPanel;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenlunAnalysisPagerAdapter extends ShenlunQuestionPagerAdapter {
    private boolean editable;
    /**
     * Mode 2 binds report sections and mode 1 binds diagnosis sections; any other value binds
     * neither.
     */
    private int analysisMode;
    /**
     * Kept apart from the inherited questions list, and getQuestions returns this one.
     */
    private List<ShenlunQuestion> questions2;
    private HashMap<Long, UserAnswer> userAnswers;
    private HashMap<Long, QuestionDiagnose> diagnoses;
    /**
     * Matched to pages by array index, not by question id.
     */
    private QuestionAnalysis[] analyses;
    private Map<Long, VipVideoView.VideoInfo> videoInfos;
    /**
     * A value of 1 prefers episode key 3 in the essay panel; setVideoInfos resets it to 0.
     */
    private int videoEpisodeType;
    private Map<Long, PureSolution> pureSolutions;
    private UbbMarkController ubbHandler;
    private long exerciseId;
    private int exerciseType;
    private List<ManualUserAnswer> manualAnswers;
    private List<Teacher> teachers;
    private List<PrimeManualUserAnswer> primeManualAnswers;
    private boolean showSource;

    public ShenlunAnalysisPagerAdapter(Context context) {
        super(context);
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    public void setAnalysisMode(int mode) {
        this.analysisMode = mode;
    }
    public void setQuestions2(List<ShenlunQuestion> questions) {
        this.questions2 = questions;
    }
    public List<ShenlunQuestion> getQuestions() {
        return this.questions2;
    }

    public void setUserAnswers(HashMap<Long, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }
    public void setDiagnoses(HashMap<Long, QuestionDiagnose> diagnoses) {
        this.diagnoses = diagnoses;
    }
    public void setAnalyses(QuestionAnalysis[] analyses) {
        this.analyses = analyses;
    }
    public void setVideoInfos(Map<Long, VipVideoView.VideoInfo>  videoInfos) {
        setVideoInfosAndType(videoInfos, 0);
    }
    public void setVideoInfosAndType(Map<Long, VipVideoView.VideoInfo>  videoInfos, int type) {
        this.videoInfos = videoInfos;
        this.videoEpisodeType = type;
    }
    public void setPureSolutions(Map<Long, PureSolution>pureSolutions) {
        this.pureSolutions = pureSolutions;
    }

    public void setUbbHandler(UbbMarkController cache) {
        this.ubbHandler = cache;
    }

    public void setManualAnswers(List<ManualUserAnswer> manualAnswers) {
        this.manualAnswers = manualAnswers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }
    public void setPrimeManualAnswers(List<PrimeManualUserAnswer> primeManualAnswers) {
        this.primeManualAnswers = primeManualAnswers;
    }

    public boolean isShowSource() {
        return showSource;
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    @Override
    protected View createAdditionalView(int position) {
        // With no questions2 the base adapter hides the additional container.
        if (CollectionUtils2.isEmpty(this.questions2)) {
            return null;
        }
        // Prime-manual exercises and showSource both take the manual panel, ahead of any other
        // exercise type check.
        if (ExerciseTypeUtils.isPrimeManual(exerciseType) || isShowSource()) {
            ShenlunManualAnalysisPanel analysisView = createManualAnalysisPanel(position);
            return analysisView;
        }
        EssayAnalysisPanel analysisView = createAnalysisPanel(position);
        return analysisView;
    }

    private EssayAnalysisPanel createAnalysisPanel(int position) {
        EssayAnalysisPanel analysisView = new EssayAnalysisPanel(context);
        // A position beyond questions2 throws here.
        ShenlunQuestion question = questions2.get(position);
        long questionId = question.getId();
        QuestionAnalysis analysis = null;
        // An analyses array shorter than the page count leaves later pages with a null analysis.
        if (analyses != null) {
            if (analyses.length > position) {
                analysis = analyses[position];
            }
        }
        analysisView.setAnalysis(analysis);

        // The shared VideoInfo in the map is changed in place, as position and episode are written
        // onto it.
        VipVideoView.VideoInfo videoInfo = CollectionUtils3.isEmpty(videoInfos) ? null : videoInfos.get(questionId);
        if (videoInfo != null) {
            videoInfo.position = position;
        }
        if (videoInfo != null && !CollectionUtils3.isEmpty(videoInfo.episodeMap)) {
            // Type 1 with a key-3 episode binds without a question id; otherwise the key-0 episode
            // is used, and nothing is bound when neither exists.
            if (1 == videoEpisodeType && videoInfo.episodeMap.get(3) != null) {
                videoInfo.episode = videoInfo.episodeMap.get(3);
                analysisView.bindVideo(videoInfo);
            } else {
                if (videoInfo.episodeMap.get(0) != null) {
                    videoInfo.episode = videoInfo.episodeMap.get(0);
                    // Falls back to 0 when this page has no analysis.
                    long prasingUrl2 = analysis != null ? analysis.getQuestionId() : 0L;
                    analysisView.bindVideo(prasingUrl2, videoInfo);
                }
            }
        }

        // Manual answers are matched by position, and the teacher is the first whose id equals the
        // answer's positive teacherId; bindTeacher runs even when no teacher matched.
        if (ExerciseTypeUtils.isManual(exerciseType)) {
            ManualUserAnswer manualUserAnswer = null;
            if (!CollectionUtils2.isEmpty(manualAnswers) && manualAnswers.size() > position) {
                manualUserAnswer = manualAnswers.get(position);
            }
            Teacher teacher = null;
            if (manualUserAnswer != null && manualUserAnswer.getTeacherId() > 0 && !CollectionUtils2.isEmpty(this.teachers)) {
                for (Teacher tmpTeacher : teachers) {
                    if (tmpTeacher.getId() == manualUserAnswer.getTeacherId()) {
                        teacher = tmpTeacher;
                        break;
                    }
                }
            }
            analysisView.bindManualAnswer(manualUserAnswer);
            analysisView.bindTeacher(manualUserAnswer, teacher);
        } else {
            UserAnswer userAnswer = CollectionUtils3.isEmpty(userAnswers) ? null : userAnswers.get(questionId);
            // scrollContainer belongs to the page being built, because the base adapter sets it
            // just before calling createAdditionalView.
            analysisView.setUbbHandler(ubbHandler, scrollContainer);
            analysisView.bindUserAnswer(analysisMode, userAnswer, analysis);
        }

        analysisView.bindQuestion(question);
        // In mode 2 for non-manual exercises the analysis is bound only when analyses cover
        // this position.
        if (analysisMode == 2) {
            if (!ExerciseTypeUtils.isManual(exerciseType) && analysis != null) {
                analysisView.bindAnalysis(analysis, analysis.getQuestionType());
            }
            // In mode 2 the report section is bound whether or not an analysis exists.
            analysisView.bindReportSection(question);
        } else if (analysisMode == 1) {
            // A missing diagnosis is bound as null, and the diagnosis sections are still bound.
            QuestionDiagnose diagnose = CollectionUtils3.isEmpty(diagnoses) ? null : diagnoses.get(questionId);
            analysisView.bindDiagnose(diagnose);
            analysisView.bindDiagnoseSection(question);
            analysisView.bindDiagnoseDetail(question);
        }

        analysisView.bindExtraSection(question);
        // Edit state is bound only for non-manual exercises.
        if (!ExerciseTypeUtils.isManual(exerciseType)) {
            analysisView.bindEditState(this.editable, questionId);
        }
        // The pure source is null when the map is empty or holds no entry for this question.
        String pureSrc =  !CollectionUtils3.isEmpty(pureSolutions) && pureSolutions.get(questionId) != null ? pureSolutions.get(questionId).getSource() : null;
        analysisView.bindPureSource(pureSrc);
        return analysisView;
    }

    /**
     * Unlike the essay panel, this one ignores videoEpisodeType and always uses the key-0 episode.
     */
    private ShenlunManualAnalysisPanel createManualAnalysisPanel(int position) {
        ShenlunManualAnalysisPanel analysisView = new ShenlunManualAnalysisPanel(context);
        ShenlunQuestion question = questions2.get(position);
        long questionId = question.getId();
        QuestionAnalysis analysis = null;
        if (analyses != null) {
            if (analyses.length > position) {
                analysis = analyses[position];
            }
        }
        analysisView.setAnalysis(analysis);

        VipVideoView.VideoInfo videoInfo = CollectionUtils3.isEmpty(videoInfos) ? null : videoInfos.get(questionId);
        if (videoInfo != null) {
            videoInfo.position = position;
        }
        if (videoInfo != null && !CollectionUtils3.isEmpty(videoInfo.episodeMap)) {
            if (videoInfo.episodeMap.get(0) != null) {
                videoInfo.episode = videoInfo.episodeMap.get(0);
                long prasingUrl2 = (analysis != null) ? analysis.getQuestionId() : 0;
                analysisView.bindVideo(prasingUrl2, videoInfo);
            }
        }

        PrimeManualUserAnswer manualUserAnswer = null;
        // Prime-manual answers are matched by position; a shorter list leaves null, which is still
        // passed to every answer binder.
        if (!CollectionUtils2.isEmpty(primeManualAnswers) && primeManualAnswers.size() > position) {
            manualUserAnswer = primeManualAnswers.get(position);
        }
        analysisView.setUbbHandler(ubbHandler, scrollContainer);
        analysisView.bindUserAnswer(manualUserAnswer, analysis);
        analysisView.bindAnswerScore(manualUserAnswer);
        analysisView.bindAnswerReview(manualUserAnswer);
        analysisView.bindAnswerInfo(manualUserAnswer);
        analysisView.bindAnswerContent(manualUserAnswer);

        // When review comments exist, they are bound in place of the plain question content.
        if (manualUserAnswer != null && !StringUtils2.isEmpty((CharSequence) manualUserAnswer.getAnswerComments())) {
            analysisView.bindAnswerComments(manualUserAnswer, analysis);
        } else {
            analysisView.bindQuestion(question);
        }
        // The solution is bound on every manual panel.
        analysisView.bindSolution(question);

        String pureSrc =  !CollectionUtils3.isEmpty(pureSolutions) && pureSolutions.get(questionId) != null ? pureSolutions.get(questionId).getSource() : null;
        analysisView.bindPureSource(pureSrc);
        return analysisView;
    }

}
