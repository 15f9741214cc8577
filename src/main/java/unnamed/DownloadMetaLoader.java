/*
 * Lists the saved downloads of one course. It scans the course directory for entries whose names
 * are all digits, reads each name as an episode id and loads that episode's meta through
 * EpisodeMetaCache; entries with no meta are left out.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadMetaLoader implements ItemProvider<EpisodeDownloadMeta> {

    private final String courseDir;

    /**
     * The argument is a course id, and the course directory path is derived from it only when
     * items are loaded.
     */
    public DownloadMetaLoader(String courseDir) {
        this.courseDir = courseDir;
    }

    @Override public List<EpisodeDownloadMeta> loadItems() {
        final String coursePath = DownloadPaths.getCourseDir(this.courseDir);
        File courseDir = new File(coursePath);
        // 目录不存在，返回空列表
        if (!FileUtils2.exists(courseDir)) {
            // An immutable empty list is returned here, while found items come back in a
            // LinkedList.
            return Collections.emptyList();
        }

        // 扫描所有名称为纯数字(episodeId)的文件
        File[] files = courseDir.listFiles(DownloadMetaLoader::isNumericName);
        if (CollectionUtils2.isEmpty(files)) {
            return Collections.emptyList();
        }

        List<EpisodeDownloadMeta> items = new LinkedList<>();
        for (File file : files) {
            long episodeId = Long.parseLong(file.getName());
            EpisodeDownloadMeta meta = EpisodeMetaCache.loadMeta(this.courseDir, episodeId);
            if (meta != null) {
                items.add(meta);
            }
        }

        return items;
    }

    private static boolean isNumericName(File parent, String name) {
        return TextUtils.isDigitsOnly(name);
    }

}
