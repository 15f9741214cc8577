/*
 * Holds a process-wide quiz opener and a source type, and registers a local broadcast receiver for
 * favorite-quiz list changes and logout. A changed list arrives as JSON and is rebuilt as one
 * examInfos list. That list is wrapped in an action of type 12 and uploaded through StatUploader.
 * Logout calls playPrevious on the audio controller.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoriteQuizSync {
    private static FavoriteQuizSync instance;
    /**
     * This field is static, so setOpener on any instance replaces the single opener. While it is
     * null, getOpener returns a lambda that always answers false.
     */
    private static QuizOpener opener;
    /**
     * Stays 1 until setSourceType is called.
     */
    private int sourceType = 1;

    private FavoriteQuizSync() {

    }
    public static FavoriteQuizSync getInstance() {
        if (instance == null) {
            synchronized (FavoriteQuizSync.class) {
                if (instance == null) {
                    instance = new FavoriteQuizSync();
                }
            }
        }
        return instance;
    }

    public QuizOpener getOpener(){
        return opener == null ? (context, url) -> false : opener;
    }

    public void setOpener(QuizOpener opener) {
        FavoriteQuizSync.opener = opener;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Each call registers a new receiver for both actions, so calling it twice makes every
     * broadcast get handled twice.
     */
    public void registerReceiver(Context context) {
        IntentFilter infoFilter = new IntentFilter("favorite.quiz.list.changed");
        infoFilter.addAction("user.logout");

        LocalBroadcast.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("favorite.quiz.list.changed".equals(intent.getAction())) {
                    String json = intent.getStringExtra("favorite.quiz.list");
                    Type type = new TypeToken<List<FavoriteQuiz>>() {}.getType();
                    // The extra is read as a JSON array of FavoriteQuiz. The TypeToken keeps the
                    // generic element type for Gson.
                    List<FavoriteQuiz> quizList = JsonUtils.getSerializingGson().fromJson(json, type);
                    List<ActionJsonBuilder> examInfos = new ArrayList<>();
                    for (FavoriteQuiz quiz : quizList) {
                        ActionJsonBuilder quizItem = ActionFactory.createFromPairs()
                                .put("courseSetId", quiz.getCourseSet().getId())
                                .put("courseSetName", quiz.getCourseSet().getName());
                        // Every entry carries the course-set id and name. The quiz id (as a
                        // string) and quiz name are added only when a quiz is attached.
                        if (quiz.getQuiz() != null) {
                            quizItem.put("quizId", quiz.getQuiz().getId() + "")
                                    .put("quizName", quiz.getQuiz().getName());
                        }
                        examInfos.add(quizItem);
                    }
                    ActionJsonBuilder item = ActionFactory.createFromPairs().putList("examInfos", examInfos);
                    // All entries go into one examInfos list inside a single action, so each
                    // broadcast causes one upload.
                    ActionJsonBuilder action = ActionFactory.createAction(12).putActionInfo(item);
                    StatUploader.upload(action, null);
                } else if ("user.logout".equals(intent.getAction())) {
                    AudioPlayController.getInstance().playPrevious();
                }
            }
        }, infoFilter);
    }

    public interface QuizOpener {
        boolean open(Context context, String url);
    }
}
