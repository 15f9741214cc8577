/*
 * Runs KaoyanFilter.filterKaoyanTimChat over groupList just before the inherited setupTabs builds
 * the group file tabs.
 */
package com.vallenix.android.ke.activity;

import com.vallenix.android.im.group.file.download.DownloadGroupFileListActivity;

import unnamed.KaoyanFilter;

public class KaoyanDownloadGroupFileListActivity extends DownloadGroupFileListActivity {

    @Override
    public void setupTabs() {
        KaoyanFilter.filterKaoyanTimChat(groupList);
        super.setupTabs();
    }

}
