package com.vallenix.android.module.interview_jams.rank.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * An interview jam ranking: its title and hint, the ranked users and the current user's own place.
 */
public class RankData extends BaseData {
    private String title;
    private String hint;
    private List<RankItem> ranks;
    private RankItem myRank;

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public List<RankItem> getRanks() {
        return ranks;
    }

    public void setRanks(List<RankItem> ranks) {
        this.ranks = ranks;
    }

    public RankItem getMyRank() {
        return myRank;
    }
}
