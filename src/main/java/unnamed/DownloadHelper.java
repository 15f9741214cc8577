package unnamed;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.truman.table.EpisodeDownloadBean;

/** Look-ups in the older whole-episode download table (truman.db). */
public class DownloadHelper {
    /** The current user's row of the episode in the course, or null. */
    public static EpisodeDownloadBean queryDownload(RuntimeExceptionDao dao, int episodeId, String courseSet) {
        return DbHelper.getEpisodeDownloadBean(dao, episodeId, courseSet);
    }
}
