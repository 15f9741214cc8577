/*
 * Binds the report history store to the BriefReportBean record table and the KvDbBean key-value
 * table, both opened through the MkdsDbHelper singleton.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.db.BriefReportBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

class BriefReportHistoryStore extends ReportHistoryStore {

    public BriefReportHistoryStore() {
        super(BriefReportBean.class, KvDbBean.class);
    }

    @Override
    protected OrmLiteSqliteOpenHelper getOpenHelper() {
        return MkdsDbHelper.getInstance();
    }
}
