/*
 * Static ORMLite access to stored pen points waiting to be uploaded, always filtered by the
 * current user id. Queries return rows in ascending id order and turn an SQLException into an
 * empty list. savePoints writes a list as one batch task, and deletePoints removes rows by id.
 */
package unnamed;

import com.vallenix.android.smartpen.table.PointSyncBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PointSyncDao {
    public static List<PointSyncBean> queryPoints(int limit) {
        RuntimeExceptionDao<PointSyncBean, Long> dao = LocalStorage.getInstance().getDao(PointSyncBean.class);
        try {
            // Ascending id with a limit returns the oldest points first, which lets the sync
            // thread upload them in order.
            return dao.queryBuilder().orderBy("id", true).limit((long) limit).where().eq("uid", UserSession.getInstance().getUserId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static List<PointSyncBean> queryPagePoints(long pageId, int paperType) {
        RuntimeExceptionDao<PointSyncBean, Long> dao = LocalStorage.getInstance().getDao(PointSyncBean.class);
        try {
            // There is no limit, so this returns every stored point of that page and paper type.
            return dao.queryBuilder().orderBy("id", true).where().eq("smartpenPageId", pageId).and().eq("paper_type", paperType).and().eq("uid", UserSession.getInstance().getUserId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void savePoints(List<PointSyncBean> items) {
        RuntimeExceptionDao<PointSyncBean, Long> dao = LocalStorage.getInstance().getDao(PointSyncBean.class);
        // callBatchTasks runs the whole list as one batch instead of committing row by row.
        dao.callBatchTasks(() -> saveBatch(items, dao));
    }

    private static Object saveBatch(List items, RuntimeExceptionDao<PointSyncBean, Long> dao) throws Exception {
        for (PointSyncBean item : (List<PointSyncBean>) items) {
            // points without a page cannot be stored
            if (item.smartpenPageId == 0) {
                continue;
            }
            // createOrUpdate replaces an existing row that has the same id.
            dao.createOrUpdate(item);
        }
        return null;
    }

    public static void deletePoints(List<PointSyncBean> data) {
        RuntimeExceptionDao<PointSyncBean, Long> dao = LocalStorage.getInstance().getDao(PointSyncBean.class);
        List<Long> ids = new ArrayList<>();
        for (PointSyncBean item : data) {
            // Only ids are used to match rows for deletion.
            ids.add(item.getId());
        }
        dao.deleteIds(ids);
    }
}
