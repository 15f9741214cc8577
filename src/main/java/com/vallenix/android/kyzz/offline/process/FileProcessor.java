/*
 * Unpacks a password-protected zip into OfflineLocalCache's offline resource directory; both image
 * and formula data go through it.
 */
package com.vallenix.android.kyzz.offline.process;

import com.vallenix.android.kyzz.offline.OfflineLocalCache;
import com.vallenix.android.kyzz.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class FileProcessor {
    //图片、公式的离线数据解压
    public static void process(File offlineFile, byte[] password) throws IOException {
        ZipUtils.unzipFile(offlineFile, OfflineLocalCache.getInstance().offlineResourceFileDir(), password);

    }
}
