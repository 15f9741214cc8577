/*
 * Fetches solutions and keypoints for the questions of an interview exercise, whose questions can
 * come from several question banks. Questions are grouped by bank prefix, one mixSolutionList
 * request and one keypoints request are made per prefix, the responses are merged in prefix order,
 * and keypoints are attached to solutions by position. setExerciseDetail must run before
 * fetchData; the nested factory does this when it creates the ViewModel.
 */
package unnamed;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixSolutionWrapper;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.ViewModel;

public class InterviewSolutionPresenter extends SolutionRepository {

    /**
     * Set by the factory after creation; fetchData reads its question list.
     */
    private ExerciseDetail exerciseDetail;

    @Override
    public Observable<Map<Long, Solution>> fetchData(List<Long> questionIds) {
        List<Observable<?>> mixSolutionList = new ArrayList<>();
        List<Observable<?>> keypointList = new ArrayList<>();
        List<Long> keypointIds = new ArrayList<>();
        for (String tikuPrefix : getTikuPrefixes()) {
            List<Long> tikuQuestionIds = new ArrayList<>();
            for (UserQuestion uq : exerciseDetail.getUserInterviewQuestions()) {
                if (tikuPrefix.equals(uq.getInterviewQuestion().getTikuPrefix())) {
                    tikuQuestionIds.add((long) uq.getInterviewQuestion().getTikuQuestionId());
                }
            }
            // keypointIds collects ids grouped by prefix in first-appearance order, which is the
            // order the merged keypoint lists follow: questions 1, 2 and 3 from prefixes A, B and
            // A give ids 1, 3, 2.
            keypointIds.addAll(tikuQuestionIds);
            String coui = IdListUtils.joinIds(tikuQuestionIds);
            mixSolutionList.add(Api.create(tikuPrefix).mixSolutionList(coui));
            keypointList.add(Api.create(tikuPrefix).keypoints(coui));
        }
        // Each zip waits for every per-prefix request and merges the results in prefix order, so
        // the merged keypoints follow keypointIds, not questionIds.
        Observable<MixSolutionWrapper> solutionEnv = Observable.zip(mixSolutionList, os -> mergeMixSolutions(os));
        Observable<List<List<IdName>>> keypointsEnv = Observable.zip(keypointList, os -> mergeKeypoints(os));
        // The final zip pairs the mapped solutions with the merged keypoints and yields a map from
        // solution id to solution.
        return Observable.zip(
                Api.mapMixSolutions(solutionEnv),
                keypointsEnv,
                (mixSolutions, list) -> attachKeypoints(keypointIds, mixSolutions, list)
        );
    }

    /**
     * Concatenates materials and solutions from each per-prefix response in zip order; every
     * element must be a MixSolutionWrapper.
     */
    private static MixSolutionWrapper mergeMixSolutions(Object[] arr) throws Exception {
        MixSolutionWrapper mixSolutionWrapper = new MixSolutionWrapper();
        mixSolutionWrapper.materials = new ArrayList<>();
        mixSolutionWrapper.solutions = new ArrayList<>();
        for (Object o : arr) {
            mixSolutionWrapper.materials.addAll(((MixSolutionWrapper) o).materials);
            mixSolutionWrapper.solutions.addAll(((MixSolutionWrapper) o).solutions);
        }
        return mixSolutionWrapper;
    }

    /**
     * Concatenates the per-prefix lists, so the result is indexed like keypointIds.
     */
    private static List mergeKeypoints(Object[] arr) throws Exception {
        List keypoints = new ArrayList();
        for (Object o : arr) {
            keypoints.addAll((List) o);
        }
        return keypoints;
    }

    /**
     * Keys solutions by id, then gives the solution for questionIds[i] the keypoints at index i.
     * With ids [7, 9] and keypoints [[], [k]], solution 9 gets [k] and solution 7 keeps its own
     * keypoints because its list is empty.
     */
    private static Map attachKeypoints(List questionIds, List mixSolutions, List keypoints) throws Exception {
        Map<Long, Solution> map = new HashMap<>();
        for (Solution solution : (List<Solution>) mixSolutions) {
            // A duplicate solution id keeps the later solution.
            map.put((long) solution.getId(), solution);
        }
        for (int i = 0; i < questionIds.size(); i++) {
            Solution solution = map.get((long) (Long) questionIds.get(i));
            // A missing solution or an empty keypoint list leaves the solution unchanged.
            if (solution != null && CollectionUtils2.isNotEmpty(keypoints) && CollectionUtils2.isNotEmpty((Collection<?>) keypoints.get(i))) {
                solution.keypoints = ((List<IdName>) keypoints.get(i)).toArray(new IdName[0]);
            }
        }
        return map;
    }


    /**
     * Empty when there is no exercise or it has no questions; fetchData then zips empty request
     * lists, which complete without emitting a result.
     */
    private List<String> getTikuPrefixes() {
        List<String> tikuPrefixes = new ArrayList<>();
        if (exerciseDetail == null || CollectionUtils.isEmpty(exerciseDetail.getUserInterviewQuestions())) {
            return tikuPrefixes;
        }
        tikuPrefixes.add(exerciseDetail.getQuestion(0).getInterviewQuestion().getTikuPrefix());
        for (int i = 1; i < exerciseDetail.getQuestionNum(); i++) {
            String tikuPrefix = exerciseDetail.getQuestion(i).getInterviewQuestion().getTikuPrefix();
            // Each prefix is added once, in the order it first appears.
            if (!tikuPrefixes.contains(tikuPrefix)) {
                tikuPrefixes.add(tikuPrefix);
            }
        }
        return tikuPrefixes;
    }

    public void setExerciseDetail(ExerciseDetail exerciseDetail) {
        this.exerciseDetail = exerciseDetail;
    }

    /**
     * Creates the ViewModel through the cached-data factory and injects the exercise detail, so
     * fetchData has its questions.
     */
    public static class SolutionPresenterFactory extends CachedDataViewModel.ModelFactory {

        private ExerciseDetail exerciseDetail;

        public SolutionPresenterFactory(String key, List<Long> questionIds, ExerciseDetail exerciseDetail) {
            super(key, questionIds);
            this.exerciseDetail = exerciseDetail;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clz) {
            ViewModel baseViewModel = super.create(clz);
            // Other ViewModel classes are returned unchanged.
            if (baseViewModel instanceof InterviewSolutionPresenter) {
                ((InterviewSolutionPresenter) baseViewModel).setExerciseDetail(exerciseDetail);
            }
            return (T) baseViewModel;
        }
    }
}
