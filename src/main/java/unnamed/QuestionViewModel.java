/*
 * Supplies the question shown on a page as live data, completing questions of types 78, 88 and 90
 * with plugin data before they are shown. obtain finds or creates one model per course, sheet and
 * arrangement inside the activity and passes the question to loadQuestion. loadQuestion posts it
 * directly when nothing is missing, and otherwise requests the plugins for the whole sheet, merges
 * them and then posts.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.PluginAccessory;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.QuestionPlugin;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.Collections;
import java.util.List;

public class QuestionViewModel extends ViewModel {

    private final String prefix;
    private final long sheetId;
    private final long exerciseId;
    private final MutableLiveData<Question> questionLiveData = new MutableLiveData<>();

    public static class Factory implements ViewModelProvider.Factory {

        private final String tiCourse;
        private final long sheetId;
        private final long exerciseId;

        public Factory(String tiCourse, long sheetId, long exerciseId) {
            this.tiCourse = tiCourse;
            this.sheetId = sheetId;
            this.exerciseId = exerciseId;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The arrangement id passed to obtain arrives here as exerciseId and is sent with the
            // plugin request.
            return (T) new QuestionViewModel(tiCourse, sheetId, exerciseId);
        }
    }

    private QuestionViewModel(String prefix, long sheetId, long exerciseId) {
        this.prefix = prefix;
        this.sheetId = sheetId;
        this.exerciseId = exerciseId;
    }

    private void loadQuestion(Question question) {
        if (question == null) {
            return;
        }
        if (!isPluginType(question.getType())) {
            // postValue is delivered later, so getValue may still hold an earlier question; only
            // the very same instance is skipped.
            if (questionLiveData.getValue() == question) {
                return;
            }
            questionLiveData.postValue(question);
            return;
        }
        Question currentQuestion = questionLiveData.getValue();
        // hasPlugin is true for any current question that needs no plugin data or already has it,
        // and in that case the incoming question is not posted.
        if (hasPlugin(currentQuestion)) {
            return;
        }
        if (hasPlugin(question)) {
            questionLiveData.postValue(question);
            return;
        }
        // One request returns plugins for the whole sheet; every plugin is applied to this
        // question before it is posted once.
        ApiServiceFactory.getInstance()
            .createService(Api.buildBaseUrl(prefix), Api.class)
            .questionPlugin(String.valueOf(exerciseId), sheetId)
            .subscribe(new ApiObserverNew<List<QuestionPlugin>>() {
                @Override
                public void onData(List<QuestionPlugin> plugins) {
                    for (QuestionPlugin plugin : plugins) {
                        applyPlugin(question, plugin);
                    }
                    questionLiveData.postValue(question);
                }
            });
    }

    private static void applyPlugin(Question question, QuestionPlugin plugin) {
        mergePlugin(question, plugin);
    }

    private static void mergePlugin(Question question, QuestionPlugin plugin) {
        // Accessories and correct answer are copied only from the plugin whose question id
        // matches.
        if (plugin.getQuestionId() == question.getId()) {
            question.setAccessories(plugin.getAccessories());
            question.setCorrectAnswer(plugin.getCorrectAnswer());
        }
        // This step runs for each plugin in the list; when the question has a type 115 accessory,
        // that accessory's content becomes the only material, with the question's id, and its
        // description replaces the question content.
        if (question.getType() == 90) {
            PluginAccessory pluginAccessory = (PluginAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 115);
            if (pluginAccessory != null) {
                Material material = new Material();
                material.setContent(pluginAccessory.getContent());
                material.setId(question.getId());
                question.setMaterials(Collections.singletonList(material));
                question.setContent(pluginAccessory.getDesc());
            }
        }
    }

    private static boolean hasPlugin(Question question) {
        if (question == null) {
            return false;
        }
        // Types outside the plugin set count as complete, so no request is made for them.
        if (!isPluginType(question.getType())) {
            return true;
        }
        switch (question.getType()) {
            case 78: {
                return AccessoryUtils.findAccessoryByType(question.getAccessories(), 101) != null;
            }
            case 88:
            case 90: {
                return AccessoryUtils.findAccessoryByType(question.getAccessories(), 115) != null;
            }
            default: {
                return true;
            }
        }
    }

    //region methods

    public LiveData<Question> getQuestion() {
        return questionLiveData;
    }

    public static LiveData<Question> obtain(FragmentActivity activity, Exercise exercise,
        String tiCourse, long arrangeId, Question question) {
        if (activity == null) {
            // Without an activity there is no store to share a model, so a standalone live data
            // carries the question unchanged.
            MutableLiveData<Question> data = new MutableLiveData<>();
            data.postValue(question);
            return data;
        }
        // An empty course falls back to the "tiCourse" extra of the activity's intent, or null
        // when there is no intent.
        if (!CollectionUtils2.isNotEmpty(tiCourse)) {
            tiCourse = activity.getIntent() == null ? null :
                activity.getIntent().getStringExtra("tiCourse");
        }
        int sheetId = 0;
        if (exercise != null && exercise.getSheet() != null) {
            sheetId = exercise.getSheet().getId();
        }
        Factory factory = new Factory(tiCourse, sheetId, arrangeId);
        // The key joins course, sheet id and arrangement id, e.g. prefix p, sheet 7 and
        // arrangement 3 give "p-7-3", so pages with the same three values share one model and its
        // loaded question.
        QuestionViewModel model = ViewModelProviders.of(activity, factory)
            .get(String.format("%s-%s-%s", tiCourse, sheetId, arrangeId), QuestionViewModel.class);
        model.loadQuestion(question);
        return model.getQuestion();
    }

    //endregion

    private static boolean isPluginType(int type) {
        switch (type) {
            case 78:
            case 90:
            case 88: return true;
            default: return false;
        }
    }
}
