/*
 * Holds one page of the quest history response: its items and the cursor the server returns for
 * the next request. Each item adds the quest's name and icon.
 */
package com.vallenix.android.module.pk.quest.history;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKHistoryInfo;

import java.util.List;

public class QuestHistory extends BaseData {
    /**
     * HistoryLoader stores this value and sends it as the offset of the next page.
     */
    private int cursor;
    private List<QuestHistoryInfo> datas;

    public int getCursor() {
        return cursor;
    }

    public List<QuestHistoryInfo> getDatas() {
        return datas;
    }

    public static class QuestHistoryInfo extends PKHistoryInfo {
        private String questName;
        private String questIcon;

        public String getQuestName() {
            return questName;
        }

        public String getQuestIcon() {
            return questIcon;
        }
    }
}
