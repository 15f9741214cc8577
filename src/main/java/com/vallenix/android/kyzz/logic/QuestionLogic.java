package com.vallenix.android.kyzz.logic;

import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.GetExerciseApi;
import com.vallenix.android.kyzz.api.GetExerciseQuestionTypeApi;
import com.vallenix.android.kyzz.api.GetExerciseReportApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.api.UnCollectQuestionApi;
import com.vallenix.android.kyzz.data.Collect;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseHistory;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.data.Label;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.kyzz.data.PaperCount;
import com.vallenix.android.kyzz.data.QuestionMeta;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.DbStore;
import com.vallenix.android.kyzz.storage.DataTable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.LocalBroadcast;

/**
 * The older app's questions as the signed-in user works on them: exercises with their question
 * types and reports, notes, collects, papers, exercise history, the user's report and what all
 * users answered (question metas). Each is read from the device's tables, or from the server and
 * then kept.
 */
public class QuestionLogic {

    private static final String KEY_EXERCISE = "exercise/";
    private static final String KEY_EXERCISE_QUESTION_TYPE = "exercise.question.type/";
    private static final String KEY_EXERCISE_REPORT = "exercise.report/";
    private static final String KEY_QUESTION_META = "question.meta";
    private static final String KEY_HIGHLIGHT_AREAS = "highlight.areas/";

    private static QuestionLogic me;

    /** The question metas read this session, by course and question id; see loadQuestionMeta. */
    private final Map<String, QuestionMeta> questionMetas = new HashMap<>();

    private QuestionLogic() {
    }

    public static synchronized QuestionLogic getInstance() {
        if (me == null) {
            me = new QuestionLogic();
        }
        return me;
    }

    private DbStore getDbStore() {
        return DataSource.getInstance().getDbStore();
    }

    private DataTable getDataTable() {
        return getDbStore().getDataTable();
    }

    /** The signed-in user's id; 0 when no one is signed in. */
    private int getUserId() {
        Integer userId = UserLogic.getInstance().getLoginUserId();
        return userId == null ? 0 : userId;
    }

    private static String key(String kind, int courseId, int id) {
        return kind + courseId + "/" + id;
    }

    // exercises

    /** The exercise as kept on the device; null when it is not kept. */
    public Exercise getExerciseFromLocal(int courseId, int exerciseId) {
        String json = getDataTable().get(getUserId(), key(KEY_EXERCISE, courseId, exerciseId));
        return json == null ? null : JsonMapper.readValue(json, Exercise.class);
    }

    /**
     * Keeps the exercise. One fresh from the server is kept as it came; a local change is stamped
     * with the time it was made.
     */
    public void saveExercise(int courseId, Exercise exercise, boolean fromServer) {
        if (!fromServer) {
            exercise.setUpdatedTime(System.currentTimeMillis());
        }
        getDataTable().set(getUserId(), key(KEY_EXERCISE, courseId, exercise.getId()), exercise.writeJson());
    }

    /** Reads the exercise from the server on the calling thread. */
    public Exercise getExerciseFromServer(int courseId, int exerciseId) throws ApiException, RequestAbortedException {
        return new GetExerciseApi(courseId, exerciseId).syncCall(null);
    }

    /** The kept exercise when it was submitted; null otherwise. */
    public Exercise getSubmittedExerciseFromLocal(int courseId, int exerciseId) {
        Exercise exercise = getExerciseFromLocal(courseId, exerciseId);
        return exercise != null && exercise.isSubmitted() ? exercise : null;
    }

    /**
     * The submitted exercise: the kept one when it was kept submitted, else read from the server
     * and kept.
     */
    public Exercise getSubmittedExercise(int courseId, int exerciseId) throws ApiException, RequestAbortedException {
        Exercise exercise = getSubmittedExerciseFromLocal(courseId, exerciseId);
        if (exercise == null) {
            exercise = getExerciseFromServer(courseId, exerciseId);
            saveExercise(courseId, exercise, true);
        }
        return exercise;
    }

    /** The types of the exercise's questions, in order, as kept; null when they are not kept. */
    public int[] getExerciseQuestionTypeFromLocal(int courseId, int exerciseId) {
        String json = getDataTable().get(getUserId(), key(KEY_EXERCISE_QUESTION_TYPE, courseId, exerciseId));
        return json == null ? null : JsonMapper.readValue(json, int[].class);
    }

    /** The types of the exercise's questions: the kept ones, else read from the server and kept. */
    public int[] getExerciseQuestionType(int courseId, int exerciseId) throws ApiException, RequestAbortedException {
        int[] types = getExerciseQuestionTypeFromLocal(courseId, exerciseId);
        if (types == null) {
            List<Integer> list = new GetExerciseQuestionTypeApi(courseId, exerciseId).syncCall(null);
            types = new int[list.size()];
            for (int i = 0; i < types.length; i++) {
                types[i] = list.get(i);
            }
            getDataTable().set(getUserId(), key(KEY_EXERCISE_QUESTION_TYPE, courseId, exerciseId), JsonMapper.writeValue(types));
        }
        return types;
    }

    /** The exercise's report as kept; null when it is not kept. */
    public ExerciseReport getExerciseReportFromLocal(int courseId, int exerciseId) {
        String json = getDataTable().get(getUserId(), key(KEY_EXERCISE_REPORT, courseId, exerciseId));
        return json == null ? null : JsonMapper.readValue(json, ExerciseReport.class);
    }

    public void saveExerciseReport(int courseId, ExerciseReport report) {
        getDataTable().set(getUserId(), key(KEY_EXERCISE_REPORT, courseId, report.getExerciseId()), report.writeJson());
    }

    /** The exercise's report: the kept one, else read from the server and kept. */
    public ExerciseReport getExerciseReport(int courseId, int exerciseId) throws ApiException, RequestAbortedException {
        ExerciseReport report = getExerciseReportFromLocal(courseId, exerciseId);
        if (report == null) {
            report = new GetExerciseReportApi(courseId, exerciseId).syncCall(null);
            saveExerciseReport(courseId, report);
        }
        return report;
    }

    // exercise history

    public ExerciseHistory getExerciseHistoryFromLocal(int courseId) {
        return getDbStore().getExerciseProfileTable().getExerciseProfile(courseId, getUserId());
    }

    public void saveExerciseHistory(int courseId, ExerciseHistory history) {
        getDbStore().getExerciseProfileTable().setExerciseProfile(courseId, getUserId(), history);
    }

    public List<Exercise> getExerciseHistoryFromLocal(int courseId, int page) {
        return getDbStore().getExerciseHistoryListTable().getExerciseHistoryList(courseId, getUserId(), page);
    }

    public void saveExerciseHistory(int courseId, int page, List<Exercise> exercises) {
        getDbStore().getExerciseHistoryListTable().setExerciseHistoryList(courseId, getUserId(), page, exercises);
    }

    public List<Exercise> getTodoExerciseListFromLocal(int courseId) {
        return getDbStore().getExerciseHistoryListTable().getTodoExerciseList(courseId, getUserId());
    }

    public void saveTodoExerciseList(int courseId, List<Exercise> exercises) {
        getDbStore().getExerciseHistoryListTable().setTodoExerciseList(courseId, getUserId(), exercises);
    }

    // the user's report

    public SimpleUserReport getUserReportFromLocal(int courseId) {
        return getDbStore().getUserReportTable().getUserReport(courseId, getUserId());
    }

    public void saveUserReport(int courseId, SimpleUserReport report) {
        getDbStore().getUserReportTable().setUserReport(courseId, getUserId(), report);
    }

    /** Reads the user's report of the course from the server and keeps it. */
    public SimpleUserReport getUserReport(int courseId) throws ApiException, RequestAbortedException {
        SimpleUserReport report = new GetSimpleUserReportApi(courseId, getUserId()).syncCall(null);
        saveUserReport(courseId, report);
        return report;
    }

    // highlights

    /** The highlights of every question and material of the exercise, as kept on the device. */
    private HighlightAreas[] getExerciseHighLightAreas(int exerciseId) {
        String json = getDataTable().get(getUserId(), KEY_HIGHLIGHT_AREAS + exerciseId);
        HighlightAreas[] all = json == null ? null : JsonMapper.readValue(json, HighlightAreas[].class);
        return all == null ? new HighlightAreas[0] : all;
    }

    /** The user's highlights in the question's or material's text; none kept gives an empty set. */
    public HighlightAreas getHighLightAreasFromLocal(int courseId, int exerciseId, int questionIdOrMaterialId) {
        for (HighlightAreas areas : getExerciseHighLightAreas(exerciseId)) {
            if (areas.getCourseId() == courseId && areas.getQuestionIdOrMaterialId() == questionIdOrMaterialId) {
                return areas;
            }
        }
        return new HighlightAreas(courseId, exerciseId, questionIdOrMaterialId);
    }

    /** Keeps the highlights in place of those kept for the same question or material. */
    public void saveHighLightAreas(HighlightAreas highlightAreas) {
        List<HighlightAreas> all = new ArrayList<>();
        for (HighlightAreas areas : getExerciseHighLightAreas(highlightAreas.getExerciseId())) {
            if (areas.getCourseId() != highlightAreas.getCourseId()
                    || areas.getQuestionIdOrMaterialId() != highlightAreas.getQuestionIdOrMaterialId()) {
                all.add(areas);
            }
        }
        all.add(highlightAreas);
        getDataTable().set(getUserId(), KEY_HIGHLIGHT_AREAS + highlightAreas.getExerciseId(), JsonMapper.writeValue(all));
    }

    /** Forgets every highlight made in the exercise. */
    public void deleteHighLightAreas(int exerciseId) {
        getDataTable().delete(getUserId(), KEY_HIGHLIGHT_AREAS + exerciseId);
    }

    // notes

    /** The user's note of the question; null when there is none. */
    public Note getNoteFromLocal(int courseId, int questionId) {
        return getDbStore().getNoteTable().get(getUserId(), courseId, questionId);
    }

    public void saveNote(int courseId, Note note) {
        getDbStore().getNoteTable().set(courseId, note);
    }

    public void deleteNote(int courseId, int questionId) {
        Note note = getNoteFromLocal(courseId, questionId);
        if (note != null) {
            getDbStore().getNoteTable().onNoteUpdate(courseId, getUserId(), new int[]{note.getId()});
        }
    }

    // collects

    /** Whether the user collected the question, as kept on the device. */
    public boolean tryToGetCollect(int courseId, int questionId) {
        Collect[] collects = getDbStore().getCollectTable().get(getUserId(), courseId, new int[]{questionId});
        return collects.length > 0 && collects[0] != null && collects[0].isCollect();
    }

    /** Marks the question collected and tells the screens ("update.collect"). */
    public void collectQuestion(FbActivity activity, int courseId, int questionId) {
        setCollect(courseId, questionId, true);
    }

    /** Marks the question not collected, tells the server and tells the screens ("update.collect"). */
    public void unCollectQuestion(FbActivity activity, int courseId, int questionId) {
        setCollect(courseId, questionId, false);
        new UnCollectQuestionApi(courseId, questionId).call(activity);
    }

    private void setCollect(int courseId, int questionId, boolean collect) {
        getDbStore().getCollectTable().set(getUserId(), courseId, new Collect(questionId, collect));
        LocalBroadcast.getInstance(AppContext.getContext()).sendBroadcast(new Intent("update.collect"));
    }

    // papers

    public Paper getPaperFromLocal(int courseId, int paperId) {
        return getDbStore().getPaperTable().getPaper(courseId, getUserId(), paperId);
    }

    public void savePaper(int courseId, Paper paper) {
        getDbStore().getPaperTable().setPaper(courseId, getUserId(), paper);
    }

    public List<Paper> getPaperListFromLocal(int courseId, int labelId, int page) {
        return getDbStore().getPaperListTable().getLabelPaperList(courseId, getUserId(), labelId, page);
    }

    public void savePaperList(int courseId, int labelId, int page, List<Paper> papers) {
        getDbStore().getPaperListTable().setLabelPaperList(courseId, getUserId(), labelId, page, papers);
    }

    public List<Paper> getRecPaperListFromLocal(int courseId, int page) {
        return getDbStore().getPaperListTable().getRecPaperList(courseId, getUserId(), page);
    }

    public void saveRecPaperList(int courseId, int page, List<Paper> papers) {
        getDbStore().getPaperListTable().setRecPaperList(courseId, getUserId(), page, papers);
    }

    public PaperCount getPaperCountFromLocal(int courseId) {
        return getDbStore().getPaperCountTable().get(UserLogic.getInstance().getUserQuizId(), courseId);
    }

    public void savePaperCount(int courseId, PaperCount paperCount) {
        getDbStore().getPaperCountTable().set(UserLogic.getInstance().getUserQuizId(), courseId, paperCount);
    }

    /** The course's paper labels as kept. */
    public List<Label> getLabelList(int courseId) {
        return getDbStore().getLabelListTable().getLabelList(courseId);
    }

    // question metas

    /** What all users answered to the question, as read this session; null when not read. */
    public synchronized QuestionMeta getQuestionMeta(int courseId, int questionId) {
        return questionMetas.get(courseId + "/" + questionId);
    }

    public synchronized void saveQuestionMeta(int courseId, List<QuestionMeta> metas) {
        for (QuestionMeta meta : metas) {
            questionMetas.put(courseId + "/" + meta.getId(), meta);
        }
    }

    /** Reads the question metas kept on the device into memory (a solution screen opens). */
    public synchronized void loadQuestionMeta() {
        String json = getDataTable().get(getUserId(), KEY_QUESTION_META);
        if (json != null) {
            Map<String, QuestionMeta> kept = JsonMapper.readValue(json,
                    new com.google.gson.reflect.TypeToken<Map<String, QuestionMeta>>() {}.getType());
            if (kept != null) {
                questionMetas.putAll(kept);
            }
        }
    }

    /** Writes the question metas in memory to the device (a solution screen closes). */
    public synchronized void dumpQuestionMeta() {
        getDataTable().set(getUserId(), KEY_QUESTION_META, JsonMapper.writeValue(questionMetas));
    }
}
