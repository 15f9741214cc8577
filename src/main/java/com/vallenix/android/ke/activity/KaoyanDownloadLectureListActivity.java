/*
 * Runs KaoyanFilter.filterKaoyan over courses before the inherited download-lecture setupTabs
 * runs.
 */
package com.vallenix.android.ke.activity;

import unnamed.KaoyanFilter;

public class KaoyanDownloadLectureListActivity extends DownloadLectureListActivity {

    @Override
    protected void setupTabs() {
        KaoyanFilter.filterKaoyan(courses);
        super.setupTabs();
    }

}
