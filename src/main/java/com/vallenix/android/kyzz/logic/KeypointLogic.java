package com.vallenix.android.kyzz.logic;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.ListCollectQuestionIdWithAnswerApi;
import com.vallenix.android.kyzz.api.ListGiantQuestionIdApi;
import com.vallenix.android.kyzz.api.ListKeypointExtensionApi;
import com.vallenix.android.kyzz.api.ListSolutionApi;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.data.list.QKeypoint;
import com.vallenix.android.kyzz.storage.SolutionTable;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.KeypointDetail;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.DbStore;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import android.view.View;
import android.widget.ListView;

import com.vallenix.android.kyzz.ui.adapter.BaseKeypointTreeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The older app's keypoints as the signed-in user sees them: each course's keypoint trees (all
 * keypoints, or only those with the user's wrong, noted, collected or giant questions), the
 * questions under a keypoint with the user's answers, keypoint details and extensions. Each is read
 * from the device's tables, or from the server and then kept.
 */
public class KeypointLogic {

    private static final String KEY_URL_CACHE = "url.cache/";
    private static final String KEY_TREE_EXPANSION = "tree.expansion/";
    private static final String KEY_TREE_POSITION = "tree.position/";

    private static KeypointLogic me;

    private KeypointLogic() {
    }

    public static synchronized KeypointLogic getInstance() {
        if (me == null) {
            me = new KeypointLogic();
        }
        return me;
    }

    private DbStore getDbStore() {
        return DataSource.getInstance().getDbStore();
    }

    /** The signed-in user's id; 0 when no one is signed in. */
    private int getUserId() {
        Integer userId = UserLogic.getInstance().getLoginUserId();
        return userId == null ? 0 : userId;
    }

    // keypoint trees

    /** The course's whole keypoint tree as kept; null when it is not kept. */
    public List<Keypoint> getSubjectKeypointTreeFromLocal(int courseId) {
        return getDbStore().getKeypointTreeTable().getSubjectKeypointTree(courseId, getUserId());
    }

    public void saveSubjectKeypointTree(int courseId, List<Keypoint> keypoints) {
        getDbStore().getKeypointTreeTable().setSubjectKeypointTree(courseId, getUserId(), keypoints);
    }

    /** The course's keypoint tree under the filter, as kept; null when it is not kept. */
    public List<Keypoint> getKeypointTreeFromLocal(int courseId, ListCategoriesApi.Filter filter) {
        return getDbStore().getKeypointTreeTable().getKeypointTree(courseId, getUserId(), filter);
    }

    /** Reads the course's keypoint tree under the filter from the server, and keeps it. */
    public List<Keypoint> getKeypointTree(int courseId, ListCategoriesApi.Filter filter)
            throws ApiException, RequestAbortedException {
        List<Keypoint> keypoints = new ListCategoriesApi(courseId, filter).syncCall(null);
        getDbStore().getKeypointTreeTable().setKeypointTree(courseId, getUserId(), filter, keypoints);
        return keypoints;
    }

    /** The keypoint tree last read from the url, kept under the key; null when none is kept. */
    public List<Keypoint> getKeypointTreeFromLocal(String url, int courseId, String key) {
        String json = getDbStore().getDataTable().get(getUserId(), urlCacheKey(url, courseId, key));
        return json == null ? null : JsonMapper.<Keypoint>jsonToList(json, new TypeToken<List<Keypoint>>() {});
    }

    public void saveKeypointTree(String url, int courseId, String key, List<Keypoint> keypoints) {
        getDbStore().getDataTable().set(getUserId(), urlCacheKey(url, courseId, key), JsonMapper.listToJson(keypoints));
    }

    private static String urlCacheKey(String url, int courseId, String key) {
        return KEY_URL_CACHE + key + "/" + courseId + "/" + url;
    }

    // the questions under a keypoint

    public List<QuestionIdWithAnswer> getErrorQuestionIdWithAnswersFromLocal(int courseId, int keypointId) {
        return getQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.ERROR, keypointId);
    }

    public void saveErrorQuestionIdWithAnswers(int courseId, int keypointId, List<QuestionIdWithAnswer> list) {
        saveQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.ERROR, keypointId, list);
    }

    public List<QuestionIdWithAnswer> getNoteQuestionIdsFromLocal(int courseId, int keypointId) {
        return getQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.NOTES, keypointId);
    }

    public void saveNoteQuestionIdWithAnswers(int courseId, int keypointId, List<QuestionIdWithAnswer> list) {
        saveQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.NOTES, keypointId, list);
    }

    public List<QuestionIdWithAnswer> getCollectQuestionIdWithAnswersFromLocal(int courseId, int keypointId) {
        return getQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.COLLECT, keypointId);
    }

    public void saveCollectQuestionIdWithAnswers(int courseId, int keypointId, List<QuestionIdWithAnswer> list) {
        saveQuestionIdWithAnswers(courseId, ListCategoriesApi.Filter.COLLECT, keypointId, list);
    }

    /** Reads the keypoint's collected questions, with the user's answers, from the server, and keeps them. */
    public List<QuestionIdWithAnswer> getCollectQuestionIds(int courseId, int keypointId)
            throws ApiException, RequestAbortedException {
        List<QuestionIdWithAnswer> list = new ListCollectQuestionIdWithAnswerApi(courseId, keypointId).syncCall(null);
        saveCollectQuestionIdWithAnswers(courseId, keypointId, list);
        return list;
    }

    /** The ids of the keypoint's giant questions as kept; null when they are not kept. */
    public int[] getGiantQuestionIdsFromLocal(int courseId, int keypointId) {
        return getDbStore().getKeypointQuestionIdListTable()
                .getKeypointQuestionIds(courseId, getUserId(), ListCategoriesApi.Filter.GIANT, keypointId);
    }

    /** Reads the ids of the keypoint's giant questions from the server, and keeps them. */
    public int[] getGiantQuestionIds(int courseId, int keypointId) throws ApiException, RequestAbortedException {
        List<Integer> list = new ListGiantQuestionIdApi(courseId, keypointId).syncCall(null);
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        getDbStore().getKeypointQuestionIdListTable()
                .setKeypointQuestionIds(courseId, getUserId(), ListCategoriesApi.Filter.GIANT, keypointId, ids);
        return ids;
    }

    /**
     * The keypoint of the filtered tree kept on the device, with the ids of its questions under
     * the filter as kept; null when either is not kept.
     */
    public QKeypoint getQKeypointFromLocal(int courseId, ListCategoriesApi.Filter filter, int keypointId) {
        List<Keypoint> tree = getKeypointTreeFromLocal(courseId, filter);
        int[] ids = getDbStore().getKeypointQuestionIdListTable()
                .getKeypointQuestionIds(courseId, getUserId(), filter, keypointId);
        if (tree == null || ids == null) {
            return null;
        }
        for (Keypoint keypoint : tree) {
            if (keypoint.getId() == keypointId) {
                return new QKeypoint(keypointId, keypoint.getName(), ids);
            }
        }
        return null;
    }

    /** The user's answers to the questions as their solutions kept on the device hold them. */
    public UserAnswer[] getUserAnswersFromLocal(int courseId, int[] questionIds) {
        return userAnswers(getDbStore().getSolutionTable()
                .get(UserLogic.getInstance().getUserQuizId(), courseId, questionIds));
    }

    /** The user's answers to the questions as the server's solutions of them hold them. */
    public UserAnswer[] getUserAnswersFromServer(int courseId, int[] questionIds)
            throws ApiException, RequestAbortedException {
        List<QuestionWithSolution> solutions =
                new ListSolutionApi(courseId, SolutionTable.DEFAULT_EXERCISE_ID, questionIds).syncCall(null);
        QuestionWithSolution[] ordered = new QuestionWithSolution[questionIds.length];
        for (QuestionWithSolution solution : solutions) {
            for (int i = 0; i < questionIds.length; i++) {
                if (questionIds[i] == solution.getId()) {
                    ordered[i] = solution;
                }
            }
        }
        return userAnswers(ordered);
    }

    private static UserAnswer[] userAnswers(QuestionWithSolution[] solutions) {
        UserAnswer[] answers = new UserAnswer[solutions.length];
        for (int i = 0; i < solutions.length; i++) {
            answers[i] = solutions[i] == null ? null : solutions[i].getUserAnswer();
        }
        return answers;
    }

    private List<QuestionIdWithAnswer> getQuestionIdWithAnswers(int courseId, ListCategoriesApi.Filter filter, int keypointId) {
        return getDbStore().getKeypointQuestionIdListTable()
                .getKeypointQuestionIdWithAnswers(courseId, getUserId(), filter, keypointId);
    }

    private void saveQuestionIdWithAnswers(int courseId, ListCategoriesApi.Filter filter, int keypointId,
                                           List<QuestionIdWithAnswer> list) {
        getDbStore().getKeypointQuestionIdListTable()
                .setKeypointQuestionIdWithAnswers(courseId, getUserId(), filter, keypointId, list);
    }

    // keypoint details and extensions

    public KeypointDetail getKeypointDetailFromLocal(int courseId, int keypointId) {
        return getDbStore().getKeypointDetailTable().getKeypointDetail(courseId, keypointId);
    }

    public void saveKeypointDetail(int courseId, int keypointId, KeypointDetail detail) {
        getDbStore().getKeypointDetailTable().setKeypointDetail(courseId, keypointId, detail);
    }

    /** The keypoints extending the exercise's keypoints, as kept; null when they are not kept. */
    public List<Keypoint> getExerciseKeypointExtensionsFromLocal(int courseId, int exerciseId) {
        return getExerciseKeypointExtensionsFromLocal(courseId, exerciseId, 0, true);
    }

    /** tree: the extensions with their children (a tree screen) rather than one keypoint's list. */
    public List<Keypoint> getExerciseKeypointExtensionsFromLocal(int courseId, int exerciseId, int keypointId,
                                                                 boolean tree) {
        return getDbStore().getExerciseKeypointExtensionListTable().get(courseId, getUserId(), exerciseId, keypointId);
    }

    public List<Keypoint> getExerciseKeypointExtensions(int courseId, int exerciseId)
            throws ApiException, RequestAbortedException {
        return getExerciseKeypointExtensions(courseId, exerciseId, 0, true);
    }

    /** Read from the server and kept. */
    public List<Keypoint> getExerciseKeypointExtensions(int courseId, int exerciseId, int keypointId, boolean tree)
            throws ApiException, RequestAbortedException {
        List<Keypoint> keypoints =
                new ListKeypointExtensionApi(courseId, null, exerciseId, keypointId, tree).syncCall(null);
        getDbStore().getExerciseKeypointExtensionListTable().set(courseId, getUserId(), exerciseId, keypointId, keypoints);
        return keypoints;
    }

    public List<Keypoint> getKeypointExtensionsFromLocal(int courseId, ListCategoriesApi.Filter filter, int keypointId,
                                                         boolean tree) {
        return getDbStore().getKeypointExtensionListTable().get(courseId, getUserId(), filter, keypointId);
    }

    /** Read from the server and kept. */
    public List<Keypoint> getKeypointExtensions(int courseId, ListCategoriesApi.Filter filter, int keypointId,
                                                boolean tree) throws ApiException, RequestAbortedException {
        List<Keypoint> keypoints = new ListKeypointExtensionApi(courseId, filter, 0, keypointId, tree).syncCall(null);
        getDbStore().getKeypointExtensionListTable().set(courseId, getUserId(), filter, keypointId, keypoints);
        return keypoints;
    }

    // tree state: which keypoints are open and where the list was scrolled, kept per user

    /** The key a screen keeps its tree's state under: the screen, the course and any further ids. */
    public static String genTreeStateCacheKey(String screen, int courseId, int... ids) {
        StringBuilder key = new StringBuilder(screen).append('/').append(courseId);
        for (int id : ids) {
            key.append('/').append(id);
        }
        return key.toString();
    }

    /** The ids of the keypoints that were open under the key; null when none were kept. */
    public Set<Integer> getTreeExpansion(String key) {
        String json = getDbStore().getDataTable().get(getUserId(), KEY_TREE_EXPANSION + key);
        if (json == null) {
            return null;
        }
        List<Integer> ids = JsonMapper.<Integer>jsonToList(json, new TypeToken<List<Integer>>() {});
        return ids == null ? null : new HashSet<Integer>(ids);
    }

    public void saveTreeExpansion(String key, BaseKeypointTreeAdapter<?> adapter) {
        List<Integer> ids = new ArrayList<Integer>(adapter.getExpandedIds());
        getDbStore().getDataTable().set(getUserId(), KEY_TREE_EXPANSION + key, JsonMapper.listToJson(ids));
    }

    /** Keeps the list's first visible row and its offset from the top. */
    public void saveTreePosition(String key, ListView listView) {
        if (listView == null) {
            return;
        }
        View first = listView.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        getDbStore().getDataTable().set(getUserId(), KEY_TREE_POSITION + key,
                listView.getFirstVisiblePosition() + "," + top);
    }

    /** Scrolls the list back to the kept position, when one is kept and still within the list. */
    public void tryRestoreTreePosition(String key, ListView listView) {
        String value = getDbStore().getDataTable().get(getUserId(), KEY_TREE_POSITION + key);
        if (listView == null || value == null) {
            return;
        }
        String[] parts = value.split(",");
        try {
            int position = Integer.parseInt(parts[0]);
            int top = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            if (listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
                listView.setSelectionFromTop(position, top);
            }
        } catch (NumberFormatException e) {
            deleteTreePositionCache(key);
        }
    }

    public void deleteTreePositionCache(String key) {
        getDbStore().getDataTable().delete(getUserId(), KEY_TREE_POSITION + key);
    }
}
