// Stands in for the replay engine's episode-meta parser (a native part of the video SDK that no registry serves): reads the meta bytes as JSON.
package com.vallenix.android.ke.standin;

import com.vallenix.android.business.ke.data.EpisodeMeta;

import java.nio.charset.StandardCharsets;

import unnamed.JsonUtils;
import unnamed.KeDataManager;

public class EpisodeMetaParserStandIn implements KeDataManager.EpisodeMetaParser {

    @Override
    public void reset() {
    }

    @Override
    public EpisodeMeta parseEpisodeMeta(byte[] bytes, int length) {
        return JsonUtils.getGson().fromJson(new String(bytes, 0, length, StandardCharsets.UTF_8), EpisodeMeta.class);
    }
}
