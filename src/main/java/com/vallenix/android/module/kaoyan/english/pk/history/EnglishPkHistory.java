/*
 * Response model for one page of English PK history: the server's next-page cursor plus a list of
 * items. Each item is a PKHistoryInfo with the current season's Monday and Sunday strings added.
 */
package com.vallenix.android.module.kaoyan.english.pk.history;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKHistoryInfo;

import java.util.List;

public class EnglishPkHistory extends BaseData {
    /**
     * Key for the next page; HistoryLoader stores it and returns it as the next request's cursor.
     */
    private int cursor;
    private List<EnglishPkHistoryItem> datas;

    public int getCursor() {
        return cursor;
    }

    public List<EnglishPkHistoryItem> getDatas() {
        return datas;
    }

    public static class EnglishPkHistoryItem extends PKHistoryInfo {
        private String curSeasonMon; // 赛季周一
        private String curSeasonSun; // 赛季周日

        public String getCurSeasonMon() {
            return curSeasonMon;
        }

        public String getCurSeasonSun() {
            return curSeasonSun;
        }
    }
}
