/*
 * Holds the comment tag groups for an episode, each pairing an integer score with the tag texts
 * offered for it; the activity matches the rounded rating against that score.
 */
package com.vallenix.android.ke.comment.edit;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class EpisodeCommentTags extends BaseData {
    private List<CommentTag> commentTags;

    public List<CommentTag> getCommentTags() {
        return commentTags;
    }

    public static class CommentTag extends BaseData {
        private int score;
        private List<String> tags;

        public int getScore() {
            return score;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
