/*
 * Manages the per-room cache of JPEG snapshots and the files built from them. Snapshots are named
 * <rotation>_<timestamp>.jpg under the room's external cache directory. Listing keeps files ending
 * in .jpg, can narrow them to the most common image size, and sorts them by the parsed timestamp.
 * prepareSnapshotFile samples the sorted list down and encodes it into a new MP4, while
 * thinSnapshots deletes files so the remaining ones are spread across the recording's time span.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SnapshotFiles {
    /**
     * Above 105 snapshots, random entries are dropped from the sorted list until 100 remain, and
     * the rest keep their time order; e.g. 130 files lose 30. Files removed here stay on disk.
     */
    static File prepareSnapshotFile(long roomId) {
        List snapshots = listSnapshots(roomId);
        if (snapshots.size() > 105) {
            int size = snapshots.size() - 100;
            Random random = new Random();
            for (int i = 0; i < size; i++) {
                snapshots.remove(random.nextInt(snapshots.size()));
            }
        }
        File file = new File(newSnapshotPath(roomId));
        // Clears any file already at this path before encoding into it.
        FileUtils2.delete(file);
        VideoEncoder.encode(snapshots, file, 10);
        return file;
    }

    /**
     * Builds a name of the form <roomId>_<millis>.mp4 inside the room directory, creating that
     * directory first.
     */
    private static String newSnapshotPath(long roomId) {
        File roomCacheDir = roomCacheDir(roomId);
        FileUtils2.createDir(roomCacheDir);
        Locale locale = Locale.CHINESE;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/%s/%d_%d.mp4");
        Object[] args = new Object[]{roomCacheDir.getAbsolutePath(), Long.valueOf(roomId), Long.valueOf(System.currentTimeMillis())};
        return String.format(locale, stringBuilder.toString(), args);
    }

    public static List<File> listSnapshots(long roomId) {
        return listSnapshotFiles(roomId, true);
    }

    public static List<File> listSnapshotFiles(long roomId, boolean sameSizeOnly) {
        File roomCacheDir = roomCacheDir(roomId);
        // Returns an empty list when the room directory does not exist.
        if (!FileUtils2.exists(roomCacheDir)) {
            return Collections.emptyList();
        }
        List<File> files = Arrays.asList(roomCacheDir.listFiles((dir, name) -> isSnapshotImage(dir, name)));
        if (sameSizeOnly) {
            // keep only the largest group of snapshots sharing the same image size
            Map groupsBySize = new HashMap();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                int[] size = ImageUtils.getSize(file);
                Locale locale = Locale.CHINESE;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("%dX%d");
                Object[] args = new Object[]{Integer.valueOf(size[0]), Integer.valueOf(size[1])};
                // Images are grouped under a key such as "1280X720", built from width and height.
                String sizeKey = String.format(locale, stringBuilder.toString(), args);
                List group = (List) groupsBySize.get(sizeKey);
                if (group == null) {
                    group = new LinkedList();
                    groupsBySize.put(sizeKey, group);
                }
                group.add(file);
            }
            List largestGroup = null;
            for (List group : (Collection<List>) groupsBySize.values()) {
                // The strict comparison keeps the first group met on a tie, in the map's iteration
                // order.
                if (largestGroup == null || largestGroup.size() < group.size()) {
                    largestGroup = group;
                }
            }
            // With no files there are no groups, so the unfiltered list is kept.
            if (largestGroup != null) {
                files = largestGroup;
            }
        }
        // Files whose names do not parse get timestamp 0 and sort first.
        Collections.sort(files, (file1, file2) -> compareByTimestamp(file1, file2));
        return files;
    }

    private static boolean isSnapshotImage(File dir, String name) {
        return name.endsWith(".jpg");
    }

    private static int compareByTimestamp(File file, File file2) {
        return Long.compare(timestampOf(file), timestampOf(file2));
    }

    /**
     * The name has the shape <rotation>_<timestamp>.jpg, and both parsers split on "_". For example,
     * "3_1234.jpg" gives index 3 and timestamp 1234.
     */
    public static String snapshotPath(long roomId, long timestamp, int rotation) {
        File roomCacheDir = roomCacheDir(roomId);
        FileUtils2.createDir(roomCacheDir);
        return String.format(Locale.CHINESE, "%s/%d_%d.jpg", new Object[]{roomCacheDir.getAbsolutePath(), Integer.valueOf(rotation), Long.valueOf(timestamp)});
    }

    public static File exportVideoFile(String videoUrl) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Hashing videoUrl gives the same export name for the same source. DCIM/Camera is used when it
        // exists, otherwise Downloads.
        String fileName = HashUtils.hash(videoUrl) + ".mp4";
        if (FileUtils2.exists(file)) {
            return new File(file, fileName);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    public static File roomCacheDir(long roomId) {
        Context context = AppContext.get();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("zixiRoom/");
        stringBuilder.append(roomId);
        return new File(context.getExternalCacheDir(), stringBuilder.toString());
    }

    /**
     * Returns the number before the first "_", or 0 when it does not parse.
     */
    public static int parseFileIndex(String fileName) {
        try {
            return Integer.parseInt(fileName.split("_")[0]);
        } catch (Exception unused) {
            return 0;
        }
    }

    private static long timestampOf(File file) {
        return parseTimestamp(file.getName());
    }

    /**
     * Strips ".jpg" from the part after the first "_"; any failure, including a name with no "_",
     * yields 0.
     */
    private static long parseTimestamp(String fileName) {
        long j = 0;
        try {
            return Long.parseLong(fileName.split("_")[1].replace(".jpg", ""));
        } catch (Exception unused) {
            return j;
        }
    }

    /**
     * Thins the snapshots out over their time span and deletes the dropped files.
     */
    static int thinSnapshots(List<File> list, int targetCount) {
        // Precondition: list is sorted by timestamp and supports removal. Lists of targetCount files or
        // fewer are left alone.
        if (CollectionUtils2.isEmpty(list) || list.size() <= targetCount) {
            return 0;
        }
        List dropped = new LinkedList();
        long timestampOf = timestampOf(list.get(0));
        long timestampOf2 = timestampOf(list.get(list.size() - 1));
        Iterator it = list.iterator();
        long threshold = timestampOf;
        // The step is the time span divided by targetCount, e.g. a span of 1000 ms with targetCount = 100 gives 10 ms.
        timestampOf = (timestampOf2 - timestampOf) / ((long) targetCount);
        // A file later than threshold is kept and raises threshold by one step; an earlier file is
        // dropped; a file exactly at threshold is kept without moving it. E.g. with step 10,
        // timestamps 0, 1, 2, 3 keep 0 and 1 (threshold becomes 10) and drop 2 and 3.
        while (it.hasNext()) {
            File file = (File) it.next();
            timestampOf2 = timestampOf(file);
            if (timestampOf2 > threshold) {
                threshold += timestampOf;
            } else if (timestampOf2 < threshold) {
                dropped.add(file);
                it.remove();
            }
        }
        // If too few files remain, random dropped files are spared from deletion until kept plus
        // spared reach targetCount; spared files are not added back to list. dropped always has
        // enough entries, since list started above targetCount.
        if (list.size() < targetCount) {
            int size = targetCount - list.size();
            Random random = new Random();
            for (int k = 0; k < size; k++) {
                dropped.remove(random.nextInt(dropped.size()));
            }
        }
        for (File file : (List<File>) dropped) {
            FileUtils2.delete(file);
        }
        // Returns targetCount, not the number kept. The recorder uses this value as its new frame count.
        return targetCount;
    }
}
