package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;

/**
 * Video block (type 3: the user's exam recording) and analysis block (type 4: the teacher's
 * analysis lesson): the episode, and the jam's exam form (3 is a leaderless group).
 */
public class VideoData extends ReportItem {
    private PrefixEpisode episode;
    private int examForm;

    public PrefixEpisode getEpisode() {
        return episode;
    }

    public int getExamForm() {
        return examForm;
    }
}
