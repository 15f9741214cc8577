/*
 * Episode with an extra kePrefix string that is exposed read-only and stays null unless it is set
 * outside this class.
 */
package com.vallenix.android.module.kaoyan.leadstudy.data;

import com.vallenix.android.business.ke.data.Episode;

public class LeadStudyEpisode extends Episode {

    private String kePrefix;

    public String getKePrefix() {
        return kePrefix;
    }
}
