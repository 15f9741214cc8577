package com.vallenix.android.module.pk.quest.rank;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.quest.home.QuestState.QuestUser;

import java.util.List;

/** One rank list of a quest camp (today's, by score, or another by bonus) with the user's own place. */
public class QuestRank extends BaseData {
    public static final int TYPE_TODAY = 1;

    private int type;
    private QuestUser myQuestSt;
    private List<QuestUser> questUserVOList;

    public int getType() {
        return type;
    }

    public QuestUser getMyQuestSt() {
        return myQuestSt;
    }

    public List<QuestUser> getQuestUserVOList() {
        return questUserVOList;
    }
}
