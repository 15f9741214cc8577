package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The body of an episode comment: the episode, the text, the score and the chosen tags.
 */
public class EpisodeCommentRequest extends BaseData {
    private long episodeId;
    private String comment;
    private float score;
    private List<String> tags;

    public EpisodeCommentRequest(long episodeId, String comment, float score, List<String> tags) {
        this.episodeId = episodeId;
        this.comment = comment;
        this.score = score;
        this.tags = tags;
    }
}
