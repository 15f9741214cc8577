/*
 * Handles downloaded study materials in two folder layouts. The static methods deal with task
 * materials cached as "<id>.<format>" files under the external cache. download asks JPBKeApi for
 * the file URL, then saves it through FileDownloader while each emitted progress value replaces
 * the loading dialog text. isDownloaded and open use the same path, and clearCache removes the
 * folder. The singleton instance reads episode materials stored in DownloadPaths folders: it finds
 * a material's file by name without extension and sums material bytes per episode.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MaterialManager {
    public static boolean isDownloaded(Task.Material material) {
        return FileUtils2.exists(getLocalPath(material));
    }

    public static void download( final BaseActivity activity,  final Task.Material material, final ValueConsumer<Boolean> callback) {
        final DialogManager dialogManager = activity.getDialogManager();

        // The API call and the download run on the io scheduler and every observer callback runs
        // on the main thread, so the dialog and toasts are touched only there.
        JPBKeApi.getApi()
                .getMaterialUrl(material.getUserStudyMaterialId())
                .flatMap(response -> downloadToLocal(material, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        dialogManager.showLoading(activity, "正在下载");
                    }

                    @Override
                    public void onNext(Object percent) {
                        // Items from the download are expected to be Integer percentages; each one
                        // replaces the loading text.
                        showProgress((Integer) percent);
                    }

                    public void showProgress(Integer percent) {
                        dialogManager.showLoading(activity, String.valueOf(percent));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the callback is not called; only a network-error toast shows
                        // and the dialog closes.
                        ToastUtils.showShort(R.string.network_error);
                        dialogManager.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dialogManager.dismissLoading();
                        // The callback may be null and is only ever given true, after the dialog
                        // is dismissed.
                        if (callback != null) {
                            callback.accept(true);
                        }
                        ToastUtils.showShort("下载成功");
                    }
                });
    }

    /**
     * The response data is taken as the download URL string, and the target file is the same path
     * that isDownloaded and open check.
     */
    private static ObservableSource downloadToLocal(Task.Material material, BaseRsp response) throws Exception {
        return FileDownloader
                .download(
                        (String) response.getData(),
                        new File(getLocalPath(material))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void open(Task.Material material) {
        ExternalAppLauncher.openPdfWithDefaultMessage(AppContext.get(), getLocalPath(material));
    }

    private static String getLocalPath(Task.Material material) {
        // mkdirIfNeed runs on every call, so the folder exists before writing even after
        // clearCache has deleted it.
        File libDir = new File(AppContext.get().getExternalCacheDir(), "jingpinban/material");
        FileUtils2.mkdirIfNeed(libDir);

        // The file is named by the study-material id plus the format, e.g. id 12 with format "pdf"
        // gives "12.pdf".
        return new File(libDir, String.format(Locale.CHINESE, "%d.%s", material.getUserStudyMaterialId(), material.getFormat())).getAbsolutePath();
    }

    public static void clearCache() {
        File libDir = new File(AppContext.get().getExternalCacheDir(), "jingpinban/material");
        // Removes every cached task material; isDownloaded then returns false until a material is
        // downloaded again.
        FileUtils2.delete(libDir);
    }

    // The older live room's downloaded lecture materials: each episode's files in "material"
    // inside the episode's download folder (DownloadPaths), e.g. <root>/c1/42/material/7.pdf.

    private static final String MATERIAL_DIR = "material";
    private static MaterialManager instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MaterialManager getInstance() {
        if (instance == null) {
            instance = new MaterialManager();
        }
        return instance;
    }

    /** The episode's material folder; it must exist. */
    public String getEpisodeMaterialDir(int episodeId, String courseSet) throws MaterialFileException {
        File dir = new File(DownloadPaths.getEpisodeDir(courseSet, episodeId), MATERIAL_DIR);
        // A missing or non-directory folder raises MaterialFileException, which
        // getMaterialFilePath passes on.
        if (!dir.isDirectory()) {
            throw new MaterialFileException("no materials of episode " + episodeId);
        }
        return dir.getAbsolutePath();
    }

    /** The downloaded file of the material (any extension); it must exist. */
    public String getMaterialFilePath(int episodeId, String materialId, String courseSet) throws MaterialFileException {
        File[] files = new File(getEpisodeMaterialDir(episodeId, courseSet)).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Names are compared without their last extension: "7.pdf" and "7" both match "7",
                // "7.tar.gz" compares as "7.tar", and ".pdf" compares whole. The first match in
                // listFiles order wins, and no match throws.
                int dot = name.lastIndexOf('.');
                if (file.isFile() && (dot > 0 ? name.substring(0, dot) : name).equals(materialId)) {
                    return file.getAbsolutePath();
                }
            }
        }
        throw new MaterialFileException("no file of material " + materialId);
    }

    /** The episodes of the course that have downloaded materials, with their materials' bytes. */
    public HashMap<Integer, Integer> getMaterialSizes(String courseSet) {
        HashMap<Integer, Integer> sizes = new HashMap<>();
        File[] episodeDirs = new File(DownloadPaths.getCourseDir(courseSet)).listFiles();
        if (episodeDirs == null) {
            return sizes;
        }
        for (File episodeDir : episodeDirs) {
            // Only all-digit folder names count as episodes, and they become the map's integer
            // keys.
            if (!episodeDir.getName().matches("\\d+")) {
                continue;
            }
            File[] files = new File(episodeDir, MATERIAL_DIR).listFiles();
            // Episodes with no material folder or an empty one are left out of the map.
            if (files == null || files.length == 0) {
                continue;
            }
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            // The total is clamped to Integer.MAX_VALUE before the cast, so large sums don't wrap
            // to negative.
            sizes.put(Integer.valueOf(episodeDir.getName()), (int) Math.min(size, Integer.MAX_VALUE));
        }
        return sizes;
    }
}
