/*
 * Moves downloaded materials into the current download directory, trying three sources in order.
 * If the current directory already exists nothing is done; otherwise an intermediate legacy
 * directory is moved over whole. Failing that, the oldest tree of course-set folders holding
 * episode-id folders of files is converted in place and then moved. During conversion, each
 * episode folder is looked up in the episode table by id and course set. Folders with no matching
 * files or no stored episode are deleted, and each remaining file is renamed and given a JSON meta
 * file built from the episode.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

@Deprecated
public class LegacyDownloadMigration {

    /**
     * Moves downloaded materials from the old per-course/per-episode layout into the current
     * download directory, writing a meta file next to each material.
     */
    @Deprecated
    public static synchronized void migrateLegacyDownloads() {
        // An existing current directory is taken as proof that migration already ran, so later
        // calls return at once.
        if (FileUtils.isFileExists(MaterialDownloadPaths.materialDownloadDir())) {
            return;
        }
        String compatibleDir = MaterialDownloadPaths.legacyDownloadDir();
        if (FileUtils.isFileExists(compatibleDir)) {
            FileUtils.move(compatibleDir, MaterialDownloadPaths.materialDownloadDir());
            return;
        }
        File oldDir = new File(String.format("%s/material_download", DeviceInfo2.getInstance().getStorageDir()));
        // No old tree means there is nothing to convert.
        if (!FileUtils2.isFileExists(oldDir)) {
            return;
        }
        File[] oldCourseDirs = oldDir.listFiles(File::isDirectory);
        // An old tree with no course subdirectories is deleted outright.
        if (CollectionUtils2.isEmpty(oldCourseDirs)) {
            FileUtils2.delete(oldDir);
            return;
        }
        QueryBuilder queryBuilder = DbHelper.createDao(EpisodeBean.class).queryBuilder();
        for (File oldCourseDir : oldCourseDirs) {
            File[] episodes = oldCourseDir.listFiles(File::isDirectory);
            if (CollectionUtils2.isEmpty(episodes)) {
                continue;
            }
            // Folder names are the course-set key and, one level down, the episode id used in the
            // database query.
            String courseSet = oldCourseDir.getName();
            for (File episodeDir : episodes) {
                // Only files whose names end with the paper extension count as materials.
                File[] materials = episodeDir.listFiles((dir, name) -> matchesDownloadSuffix(dir, name));
                if (CollectionUtils2.isEmpty(materials)) {
                    FileUtils2.delete(episodeDir);
                } else {
                    EpisodeBean episodeBean;
                    try {
                        // A folder name that is not a number, like a failed query, lands in the
                        // catch block; the null episode then causes the folder to be deleted.
                        long episodeId = Long.parseLong(episodeDir.getName());
                        episodeBean = (EpisodeBean) queryBuilder.where()
                                .eq("id", episodeId)
                                .and()
                                .eq("course_set", courseSet)
                                .queryForFirst();
                    } catch (Exception e) {
                        e.printStackTrace();
                        episodeBean = null;
                    }
                    Episode episode = episodeBean == null ? null : episodeBean.getEpisode();
                    if (episode == null) {
                        FileUtils2.delete(episodeDir);
                    } else {
                        // One meta object is shared by all files in the folder: episode title, the
                        // folder's last-modified time and the episode as JSON.
                        FileMeta fileMeta = new FileMeta("", episode.getTitle(),
                                episodeDir.lastModified(), JsonUtils3.toJson(episode));
                        for (File material : materials) {
                            // Each file gets a dot and the extension appended to its name, and its
                            // meta path is built from the original absolute path with the same
                            // suffix.
                            FileUtils2.rename(material, material.getName() + "." + PaperDownloadPaths.pdfExtension);
                            FileIOUtils.writeFileFromString(
                                    PaperDownloadPaths.buildJsonPath(material.getAbsolutePath() + "." + PaperDownloadPaths.pdfExtension),
                                    JsonUtils3.toJson(fileMeta));
                        }
                    }
                }
            }
        }
        // The whole converted tree, minus the deleted folders, is moved to the current location in
        // one step.
        FileUtils.move(oldDir, new File(MaterialDownloadPaths.materialDownloadDir()));
    }

    private static boolean matchesDownloadSuffix(File dir, String name) {
        return name.endsWith(PaperDownloadPaths.pdfExtension);
    }
}
