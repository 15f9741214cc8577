/*
 * Loads the keypoint tree of a course for a list filter and builds a per-user key for storing tree
 * state. fetchKeypoints blocks the calling thread until the response arrives and accepts a cached
 * response up to three days old.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.uni.api.ListCategoriesApi;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class KeypointTreeRepository extends CachedRepository {

    private static KeypointTreeRepository instance;

    public static KeypointTreeRepository getInstance() {
        if (instance == null) {
            synchronized (KeypointTreeRepository.class) {
                if (instance == null) {
                    instance = new KeypointTreeRepository();
                }
            }
        }
        return instance;
    }

    private KeypointTreeRepository() {
    }

    public List<Keypoint> fetchKeypoints(String courseId, ListCategoriesApi.Filter filter)
            throws RequestAbortedException, ApiException {
        // blockingSingle throws on a failed request; 3 days allow 259200 seconds of staleness, and
        // the extra parameter is built with 0.
        TiRsp<List<Keypoint>> tree =
                ApiServiceFactory.getInstance().createService(ApiUrls.courseApiUrl(courseId), ListCategoriesApi.class)
                        .getKeypoints(courseId, filter.name,
                                ListCategoriesApi.buildExtraParam(courseId, 0),
                                CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(3)))
                        .blockingSingle();
        return tree.getData();
    }

    public static String buildTreeCacheKey(String courseId, int listType) {
        // Stays 0 when no user is logged in, after the error is logged.
        int userId = 0;
        try {
            userId = UserManager.getInstance().getUserId();
        } catch (NotLoginException e) {
            ErrorLogger.logError("genTreeStateCacheKey", e);
        }
        // E.g. course "kj", user 123 and list type 2 give "kj_keypoint_tree_123_2"; logged out,
        // the key is "kj_keypoint_tree_0_2", shared by every logged-out session.
        String key = courseId + "_keypoint_tree_" + userId + "_" + listType;
        return key;
    }
}
