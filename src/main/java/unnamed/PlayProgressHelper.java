/*
 * Reads and writes the last playback position of each episode for the logged-in user in a local
 * ORMLite table. A row is looked up by the pair of user id and episode id. getProgress returns 0
 * when no row exists. saveProgress updates the existing row or creates a new one. SQL errors and
 * missing-login errors are only printed, so callers never see them.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

public class PlayProgressHelper {
    /**
     * 当前用户在该视频的播放进度，未找到时为 0
     */
    public static int getProgress(long episodeId) {
        RuntimeExceptionDao<PlayProgressBean, Integer> dao = DbHelper.createDao(PlayProgressBean.class);
        int progress = 0;
        try {
            // If the query fails or no user is logged in, the exception is printed and progress
            // stays 0, the same value as an episode that was never played.
            PlayProgressBean bean = dao.queryBuilder().where().eq("uid", UserSession.getInstance().getUserId()).and().eq("episodeId", episodeId).queryForFirst();
            if (bean != null) {
                progress = bean.getProgress();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }
        return progress;
    }

    public static void saveProgress(long episodeId, int progress) {
        RuntimeExceptionDao<PlayProgressBean, Integer> dao = DbHelper.createDao(PlayProgressBean.class);
        try {
            // The user id is read before the query, so a missing login stops the save before any
            // database access.
            int uid = UserSession.getInstance().getUserId();
            // Reusing the existing row keeps one row per user and episode instead of adding a
            // duplicate on each save.
            PlayProgressBean bean = dao.queryBuilder().where().eq("uid", uid).and().eq("episodeId", episodeId).queryForFirst();
            if (bean != null) {
                bean.setProgress(progress);
            } else {
                bean = new PlayProgressBean(uid, episodeId, progress);
            }
            // createOrUpdate inserts the new bean or writes the changed progress to the row that
            // was found.
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }
    }
}
