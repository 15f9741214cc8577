package com.vallenix.android.kyzz.logic;

import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.DbStore;

/**
 * The older app's questions, exercises, papers, notes and reports: read from the device's tables or the server, and kept.
 */
public class QuestionLogic {

    private static QuestionLogic me;

    private QuestionLogic() {
    }

    public static synchronized QuestionLogic getInstance() {
        if (me == null) {
            me = new QuestionLogic();
        }
        return me;
    }

    private DbStore getDbStore() {
        return DataSource.getInstance().getDbStore();
    }
}
