/*
 * Keeps a per-user local copy of the favorite quiz list alongside a blocking fetch from the
 * server. fetchSelectedQuizzes waits for the server list, writes it to the "business.tiku.pref"
 * preferences when it is non-empty, and never returns null. getCachedQuizzes reads the stored JSON
 * back with a type token. The key embeds the current user id, so each user's list is stored
 * separately. One lazily created instance is shared.
 */
package unnamed;

import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoriteQuizCache {
    private static FavoriteQuizCache instance;

    private FavoriteQuizCache() {
    }

    public static FavoriteQuizCache getInstance() {
        if (instance == null) {
            synchronized (FavoriteQuizCache.class) {
                if (instance == null) {
                    instance = new FavoriteQuizCache();
                }
            }
        }
        return instance;
    }

    // 从服务端拉取收藏考试列表，非空时写入本地缓存
    public List<KYFavoriteQuiz> fetchSelectedQuizzes(FbActivity activity) throws IOException {
        // blockingSingle holds the calling thread until the request emits; an error, or anything
        // other than exactly one item, is thrown from here.
        List<KYFavoriteQuiz> favoriteQuizzes = KYFavoriteQuizApi
                .create(CourseManager.getInstance().getCurrentPrefix())
                .selectedQuizList()
                .blockingSingle();
        // A null or empty reply leaves the previous cache in place rather than clearing it.
        if (CollectionUtils3.notEmpty(favoriteQuizzes)) {
            saveQuizzes(favoriteQuizzes);
        }
        return null == favoriteQuizzes ? new ArrayList<KYFavoriteQuiz>() : favoriteQuizzes;
    }

    public List<KYFavoriteQuiz> getCachedQuizzes() {
        return loadCachedQuizzes();
    }

    public void saveQuizzes(List<KYFavoriteQuiz> quizzes) {
        PreferenceUtils.putValue("business.tiku.pref", cacheKey(), quizzes);
    }

    private List<KYFavoriteQuiz> loadCachedQuizzes() {
        // The element type must be kept so stored entries come back as KYFavoriteQuiz objects, not
        // as generic maps.
        Type type = new TypeToken<ArrayList<KYFavoriteQuiz>>() {
        }.getType();
        return (List<KYFavoriteQuiz>) PreferenceUtils.getJsonValue("business.tiku.pref", cacheKey(), type);
    }


    private static String cacheKey() {
        // For user id 42 this yields "ky.course.favoriteQuiz.list_42"; a user switch therefore
        // reads a different entry.
        return String.format("%s%s", "ky.course.favoriteQuiz.list_", UserManager.getInstance().getUserId());
    }
}
