/*
 * Video playback screen that reports itself to study statistics as a lecture, using the episodeId
 * field it inherits from its parent activity.
 */
package com.vallenix.android.module.kaoyan.statistics;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.module.video.refact.mp4.Mp4Activity;

import unnamed.StatInfoProvider;
import unnamed.StatTarget;

public class KaoyanMp4Activity extends Mp4Activity implements StatInfoProvider {

    @Override
    public StatTarget getStatInfo() {
        return new StatTarget(StatType.LECTURE, (int) episodeId);
    }
}
