/*
 * Helpers for the offline download flow. They turn OfflineData into OfflineTask lists and compare
 * two downloads by item URL. They also report progress as task counts and byte sizes, and map a
 * URL to its cached local file. Formula font sizes are derived from a screen density scale, which
 * is worked out once and stored in PrefStore. Task lists and item lists may be null or empty, and
 * the list helpers then return empty results or zero.
 */
package com.vallenix.android.kyzz.util;

import android.util.DisplayMetrics;

import unnamed.DeviceInfo2;
import com.vallenix.android.common.util.CollectionUtils;
import unnamed.FileUtils2;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.MD5Utils;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UrlUtils;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.data.OfflineItem;
import com.vallenix.android.kyzz.data.QuizOfflineItem;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.offline.OfflineLocalCache;
import com.vallenix.android.kyzz.offline.OfflineTask;
import com.vallenix.android.kyzz.offline.process.ZipCracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class OfflineUtils {

    private static final String TAG = "OfflineUtils";
    public static final int BUFFER_SIZE = 1024;

    /**
     * True only when the new data has a URL that the previous data lacks, across both lists. Items
     * removed from the new data do not count as a difference. A null new data gives false, and a
     * null previous data gives true.
     */
    public static boolean hasDiffOfflineTasks(OfflineData before, OfflineData offlineData) {
        if (offlineData == null) {
            return false;
        }
        if (before == null) {
            return true;
        }

        Set<String> offlineUrls = new HashSet<String>();
        for (OfflineItem item : before.getItems()) {
            offlineUrls.add(item.getUrl());
        }
        for (OfflineItem item : before.getQuizItems()) {
            offlineUrls.add(item.getUrl());
        }

        for (OfflineItem item : offlineData.getItems()) {
            if (!offlineUrls.contains(item.getUrl())) {
                return true;
            }
        }
        for (OfflineItem item : offlineData.getQuizItems()) {
            if (!offlineUrls.contains(item.getUrl())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Regular items come first, then quiz items, so task order follows the two lists. Null data
     * yields an empty list.
     */
    public static List<OfflineTask> buildOfflineTasks(OfflineData offlineData) {
        List<OfflineTask> tasks;
        if (offlineData == null) {
            tasks = new ArrayList<OfflineTask>();
        } else {
            tasks = new ArrayList<OfflineTask>();
            for (OfflineItem item : offlineData.getItems()) {
                tasks.add(new OfflineTask(item));
            }
            for (QuizOfflineItem item : offlineData.getQuizItems()) {
                tasks.add(new OfflineTask(item));
            }
            L.d(TAG, " build offline tasks " + tasks.size());
        }
        return tasks;
    }

    public static List<OfflineTask> getUnDoneTasks(List<OfflineTask> tasks) {
        List<OfflineTask> leftTasks;
        if (CollectionUtils.isEmpty(tasks)) {
            leftTasks = new ArrayList<OfflineTask>();
        } else {
            leftTasks = new ArrayList<OfflineTask>();
            for (OfflineTask task : tasks) {
                if (!task.isDone()) {
                    leftTasks.add(task);
                }
            }
        }
        return leftTasks;
    }

    /**
     * Removes formula items from the regular list in place and returns the same object. Quiz items
     * are left alone, and a null argument throws.
     */
    public static OfflineData filterFormulaOfflineItems(OfflineData offlineData) {
        for (Iterator<OfflineItem> iterator = offlineData.getItems().iterator(); iterator.hasNext(); ) {
            OfflineItem item = iterator.next();
            if (item.isFormulaType()) {
                iterator.remove();
            }
        }

        return offlineData;
    }

    /**
     * A null or empty list counts as all done.
     */
    public static boolean isAllDone(List<OfflineTask> tasks) {
        if (!CollectionUtils.isEmpty(tasks)) {
            int done = countDoneTasks(tasks);
            L.d("Offline", "left is " + (tasks.size() - done));
            return done == tasks.size();
        }
        return true;
    }

    public static int countDoneTasks(List<OfflineTask> tasks) {
        int done = 0;
        if (CollectionUtils.isEmpty(tasks)) {
            done = 0;
        } else {
            for (OfflineTask task : tasks) {
                if (task.isDone()) {
                    done++;
                }
            }
        }
        return done;
    }

    /**
     * Sums the declared sizes of finished tasks only.
     */
    public static long getDoneTasksSize(List<OfflineTask> tasks) {
        long size = 0;
        if (CollectionUtils.isEmpty(tasks)) {
            size = 0;
        } else {
            for (OfflineTask task : tasks) {
                if (task.isDone()) {
                    size += task.getItem().getSize();
                }
            }
        }
        return size;
    }

    /**
     * Gives bytes present on disk for progress. A finished task counts its declared size. An
     * unfinished one counts its temp file length if that file exists, and otherwise the length of
     * its final file.
     */
    public static long getDownloadTasksSize(List<OfflineTask> tasks) {
        long size = 0;
        if (CollectionUtils.isEmpty(tasks)) {
            size = 0;
        } else {
            for (OfflineTask task : tasks) {
                if (task.isDone()) {
                    size += task.getItem().getSize();
                } else {
                    if (task.getTmpFile().exists()) {
                        size += FileUtils2.getFileLength(task.getTmpFile());
                    } else{
                        size += FileUtils2.getFileLength(task.getFile());
                    }
                }
            }
        }
        return size;
    }

    /**
     * Sums declared sizes of all tasks, done or not, as the denominator for progress.
     */
    public static long getTotalSize(List<OfflineTask> offlineTasks) {
        long size = 0;
        if (CollectionUtils.isEmpty(offlineTasks)) {
            size = 0;
        } else {
            for (OfflineTask task : offlineTasks) {
                size += task.getItem().getSize();
            }
        }
        return size;
    }

    /**
     * Keeps the text after the last '/', query included. A URL with no '/' is returned whole,
     * since lastIndexOf gives -1.
     */
    public static String offlineName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Only absolute URLs get a name. The query is dropped and the last path segment of the base is
     * used, so a base ending in /img/a.png gives a.png. A base ending in /formulas, or a relative
     * URL, gives null.
     */
    public static String offlineResourceName(String url) {
        String resourceName = null;

        if (UrlUtils.isAbsolutePath(url)) {
            String[] baseAndQuery = UrlUtils.getBaseAndQuery(url);
            String base = baseAndQuery[0];
            String query = baseAndQuery[1];
            // formula urls have no offline resource name
            if (!base.endsWith("/formulas")) {
                resourceName = offlineImageResourceName(base);
            }
        }

        return resourceName;
    }

    private static String offlineFormulaResourceName(String query) {
        List<NameValuePair> nvpList = UrlUtils.queryToPairs(query);
        String latex = null;
        String fontSize = null;
        for (NameValuePair nvp : nvpList) {
            if ("latex".equals(nvp.getName())) {
                latex = nvp.getValue();
            } else if ("fontSize".equals(nvp.getName())) {
                fontSize = nvp.getValue();
            }
        }
        String resourceName = null;
        if (!StringUtils.isBlank(latex) && !StringUtils.isBlank(fontSize)) {
            resourceName =
                    MD5Utils.md5AndHex(UrlUtils.decodeUrl(latex)) + "-" + fontSize + ".png";
        }
        return resourceName;
    }

    private static String offlineImageResourceName(String base) {
        return base.substring(base.lastIndexOf('/') + 1);
    }

    /**
     * Scale steps for formula rendering. LOW (0) works as the not-yet-set marker in
     * getFormulaDensity.
     */
    public static class FormulaDensity {
        public static final float LOW = 0;
        public static final float MEDIUM = 1;
        public static final float HIGH = 1.5f;
        public static final float XHIGH = 2f;
        public static final float XXHIGH = 3f;
    }

    /**
     * Returns null when the URL has no resource name or the cached file does not exist, so a
     * non-null result is always an existing file.
     */
    public static File offlineResourceFile(String url) {
        File file = null;
        String resourceName = offlineResourceName(url);
        L.d("offline", "resourceName: " + resourceName);
        if (resourceName != null) {
            file = OfflineLocalCache.getInstance().offlineResourceFile(resourceName);
            L.d("offline", "fileName: " + file.getAbsolutePath());
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    public static byte[] genZipPassword(String zipFileName) throws UnsupportedEncodingException {
        return ZipCracker.genUnZipPassword(zipFileName);
    }

    /**
     * Three font sizes scaled and rounded. At scale 1.5 they are 24, 29 (28.5 rounded up) and 33.
     */
    public static int[] getFormulaFonts() {
        float scale = getFormulaDensity();

        return new int[]{Math.round(16 * scale), Math.round(19 * scale), Math.round(22 * scale)};
    }

    /**
     * A stored value of 0 or less means unset. It is then computed from the display density and
     * saved, so later calls skip the display lookup.
     */
    private static float getFormulaDensity() {
        DataSource ds = DataSource.getInstance();
        float scale = ds.getPrefStore().getFormulaDensity();
        if (scale <= FormulaDensity.LOW) {
            DisplayMetrics dm = DeviceInfo2.getInstance().getDisplayMetrics();
            scale = normalizeFormularDensity(dm.density);
            DataSource.getInstance().getPrefStore().setFormulaDensity(scale);
        }
        return scale;
    }

    /**
     * Maps a display density to a step. Up to 1 gives 1, above 1 and below 2 gives 1.5, exactly 2
     * gives 2, and above 2 gives 3. For example, 2.75 gives 3.
     */
    private static float normalizeFormularDensity(float density) {
        if (density <= 1f) {
            return FormulaDensity.MEDIUM;
        } else if (density < 2f) {
            return FormulaDensity.HIGH;
        } else if (density <= 2f) {
            return FormulaDensity.XHIGH;
        } else {
            return FormulaDensity.XXHIGH;
        }
    }

    /**
     * Folds the URL hash codes of both lists into one int, regular items first and then quiz
     * items. A null offlineData throws.
     */
    public static int getHashCode(OfflineData offlineData) {
        int hash = 0;
        if (!CollectionUtils.isEmpty(offlineData.getItems())) {
            for (OfflineItem item : offlineData.getItems()) {
                hash = hash * 31 + item.getUrl().hashCode();
            }
        }
        if (!CollectionUtils.isEmpty(offlineData.getQuizItems())) {
            for (OfflineItem item : offlineData.getQuizItems()) {
                hash = hash + 31 + item.getUrl().hashCode();
            }
        }
        return hash;
    }

}
