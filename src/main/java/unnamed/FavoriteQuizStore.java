/*
 * Persists the current user's favorite quizzes as JSON in the "business.tiku.pref" preferences,
 * under a key that includes the user id so that each user gets a separate list.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FavoriteQuizStore {

    private static FavoriteQuizStore instance;

    private FavoriteQuizStore() {
    }

    public static FavoriteQuizStore getInstance() {
        if (instance == null) {
            synchronized (FavoriteQuizStore.class) {
                if (instance == null) {
                    instance = new FavoriteQuizStore();
                }
            }
        }
        return instance;
    }

    public List<FavoriteQuiz> getFavoriteQuizzes() {
        return loadFavoriteQuizzes();
    }

    public void saveFavoriteQuizzes(List<? extends FavoriteQuiz> favoriteQuizzes) {
        // The key is recomputed on every call, so after a user switch both reads and writes go to
        // the new user's entry.
        PreferenceUtils.putValue("business.tiku.pref", buildCacheKey(), favoriteQuizzes);
    }

    /* ======================= Private ======================== */
    private List<FavoriteQuiz> loadFavoriteQuizzes() {
        // The TypeToken supplies the generic ArrayList<FavoriteQuiz> type, so the stored JSON
        // array is rebuilt as FavoriteQuiz objects.
        return PreferenceUtils.getJsonValue("business.tiku.pref", buildCacheKey(), new TypeToken<ArrayList<FavoriteQuiz>>() {
        }.getType());
    }

    private static String buildCacheKey() {
        return String.format("%s%s", "course.favoriteQuiz.list_", UserManager.getInstance().getUserId());
    }
}
