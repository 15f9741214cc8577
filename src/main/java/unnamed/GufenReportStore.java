/*
 * Binds the shared report history store to the gufen report bean and key-value bean tables, read
 * through the GufenDbHelper singleton, which must already be initialized.
 */
package unnamed;

import com.vallenix.android.gufen.db.GufenBriefReportBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

class GufenReportStore extends ReportHistoryStore {
    public GufenReportStore() {
        super(GufenBriefReportBean.class, KvDbBean.class);
    }

    @Override
    protected OrmLiteSqliteOpenHelper getOpenHelper() {
        return GufenDbHelper.getInstance();
    }
}
