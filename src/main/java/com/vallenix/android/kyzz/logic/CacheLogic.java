package com.vallenix.android.kyzz.logic;

import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.broadcast.intent.UpdateUnreadMessageCountIntent;
import com.vallenix.android.kyzz.data.CacheVersion;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.UniDbTable;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IKeypointTreeSensitiveTable;
import com.vallenix.android.kyzz.storage.proto.IQuizSensitiveTable;

import unnamed.AppContext;
import unnamed.LocalBroadcast;

/**
 * Keeps the older app's local caches in step with the server: when a course, the user's quiz or a
 * keypoint tree changes, every table that holds data of it drops that data. The cache version last
 * read for each course is kept so that a change is noticed on the next start too.
 */
public class CacheLogic extends FbCacheLogic {

    private static final String KEY_CACHE_VERSION = "cache.version.";

    private static CacheLogic me;

    private CacheLogic() {
    }

    public static synchronized CacheLogic getInstance() {
        if (me == null) {
            me = new CacheLogic();
        }
        return me;
    }

    private DataSource getDataSource() {
        return DataSource.getInstance();
    }

    /** The cache version the course's local data was kept for; null before the first one. */
    public CacheVersion getLocalCacheVersion(int courseId) {
        CacheVersion cacheVersion = getDataSource().getMemStore().getCacheVersion(courseId);
        if (cacheVersion == null) {
            String json = getDataSource().getPrefStore().logicPreference().getString(KEY_CACHE_VERSION + courseId, null);
            if (json != null) {
                cacheVersion = JsonMapper.readValue(json, CacheVersion.class);
                getDataSource().getMemStore().saveCacheVersion(courseId, cacheVersion);
            }
        }
        return cacheVersion;
    }

    public void saveCacheVersion(int courseId, CacheVersion cacheVersion) {
        getDataSource().getMemStore().saveCacheVersion(courseId, cacheVersion);
        getDataSource().getPrefStore().logicPreference().edit()
                .putString(KEY_CACHE_VERSION + courseId, cacheVersion.writeJson()).commit();
    }

    /** The course changed on the server: every table drops what it keeps of the course. */
    public void onCourseUpdate(int courseId) {
        for (UniDbTable table : getDataSource().getDbStore().getTables()) {
            if (table instanceof IGlobalSensitiveTable) {
                ((IGlobalSensitiveTable) table).onGlobalUpdate(courseId);
            }
        }
    }

    /** The user's quiz changed: every table drops what it keeps of the user's quiz. */
    public void onQuizUpdate(int userId) {
        for (UniDbTable table : getDataSource().getDbStore().getTables()) {
            if (table instanceof IQuizSensitiveTable) {
                ((IQuizSensitiveTable) table).onQuizUpdate(userId);
            }
        }
    }

    /**
     * The quiz was changed on the profile screen: the signed-in user's quiz data is dropped and the
     * home screen is told to reload its courses when it shows again.
     */
    public void onQuizUpdateInProfile() {
        Integer userId = UserLogic.getInstance().getLoginUserId();
        if (userId != null) {
            onQuizUpdate(userId);
        }
        CommonLogic.getInstance().setQuizChanged();
    }

    /** The course's keypoint tree changed: the tables of keypoint trees drop it. */
    public void onCourseKeypointTreeUpdate(int courseId) {
        for (UniDbTable table : getDataSource().getDbStore().getTables()) {
            if (table instanceof IKeypointTreeSensitiveTable) {
                ((IKeypointTreeSensitiveTable) table).onGlobalUpdate(courseId);
            }
        }
    }

    /** As onCourseKeypointTreeUpdate, then tells the screens to reload the course ("reload.course"). */
    public void onCourseKeypointTreeUpdateWithBroadcast(int courseId) {
        onCourseKeypointTreeUpdate(courseId);
        LocalBroadcast.getInstance(AppContext.getContext()).sendBroadcast(new android.content.Intent("reload.course"));
    }

    /** The keypoint trees of the course set's courses changed. */
    public void onCourseSetKeypointTreesUpdate(Course[] courses) {
        if (courses != null) {
            for (Course course : courses) {
                onCourseKeypointTreeUpdate(course.getId());
            }
        }
    }

    /** Keeps the user's new count of unread messages and tells the screens. */
    public void updateUnreadMessageCount(int unreadMessageCount) {
        CommonLogic.getInstance().setUnreadMessageCount(unreadMessageCount);
        LocalBroadcast.getInstance(AppContext.getContext())
                .sendBroadcast(new UpdateUnreadMessageCountIntent(unreadMessageCount).getWrappedIntent());
    }
}
