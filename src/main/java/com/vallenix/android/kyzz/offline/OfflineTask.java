package com.vallenix.android.kyzz.offline;

import com.vallenix.android.kyzz.data.OfflineItem;
import com.vallenix.android.kyzz.util.OfflineUtils;

import java.io.File;

/**
 * The download and processing of one offline item. The package is downloaded into a ".tmp" file,
 * renamed to its own name when complete, and a ".done" file marks it processed. The files live in
 * the offline cache folder.
 */
public class OfflineTask {

    private final OfflineItem item;

    public OfflineTask(OfflineItem item) {
        this.item = item;
    }

    public OfflineItem getItem() {
        return item;
    }

    /**
     * The package's file name, taken from its url.
     */
    public String getName() {
        return OfflineUtils.offlineName(item.getUrl());
    }

    public File getFile() {
        return new File(getDir(), getName());
    }

    public File getTmpFile() {
        return new File(getDir(), getName() + ".tmp");
    }

    public File getDoneFile() {
        return new File(getDir(), getName() + ".done");
    }

    public boolean isDone() {
        return getDoneFile().exists();
    }

    private File getDir() {
        return OfflineLocalCache.getInstance().getSubDir();
    }
}
