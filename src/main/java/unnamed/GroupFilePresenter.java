/*
 * Routes the group files screen's requests to IMApis and reports back through GroupFileView.
 * Listing goes through loadPage, which tags each result with level 0 or 1, while create, delete
 * and upload go through change, which asks the view to refresh after a success. loadPage advances
 * the offset counters by each page's size, and only the reset methods set them back to zero; the
 * load methods take their offset as an argument. The upload flag in change picks the uploading
 * indicator over the plain loading one, for both show and hide.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Pages a group's files (level 0) and one folder's files (level 1), 15 at a time, and uploads,
 * creates and deletes them; after a change the screen reloads the level it shows.
 */
public class GroupFilePresenter {
    /**
     * A page that returns at least this many items is reported as possibly having more.
     */
    private static final int PAGE_SIZE = 15;

    private final Context context;
    private final GroupFileView view;
    private final String groupId;
    /**
     * These are running item totals per level, and dirOffset is not keyed by folder.
     */
    private int fileOffset;
    private int dirOffset;

    public GroupFilePresenter(Context context, GroupFileView view, String groupId) {
        this.context = context;
        this.view = view;
        this.groupId = groupId;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public int getDirOffset() {
        return dirOffset;
    }

    public void resetFileOffset() {
        fileOffset = 0;
    }

    public void resetDirOffset() {
        dirOffset = 0;
    }

    public void loadFiles(int offset) {
        loadPage(IMApis.getApi().getGroupFiles(groupId, offset, PAGE_SIZE), 0);
    }

    public void loadDirFiles(long dirId, int offset) {
        loadPage(IMApis.getApi().getDirFiles(dirId, offset, PAGE_SIZE), 1);
    }

    /**
     * Level 0 updates fileOffset and the top list; any other level updates dirOffset and the
     * folder list.
     */
    private void loadPage(Observable<BaseRsp<List<GroupFile>>> request, int level) {
        view.setLoading(level, true);
        request.subscribe(new ApiObserverNew<BaseRsp<List<GroupFile>>>() {
            @Override
            public void onData(BaseRsp<List<GroupFile>> rsp) {
                List<GroupFile> files = rsp.getData();
                // Null data counts as 0. A page of 15 adds 15 and calls onMoreAvailable, while a
                // page of 7 adds 7 and calls onNoMoreData.
                int count = files == null ? 0 : files.size();
                if (level == 0) {
                    fileOffset += count;
                } else {
                    dirOffset += count;
                }
                view.showFiles(files, level);
                if (count >= PAGE_SIZE) {
                    view.onMoreAvailable();
                } else {
                    view.onNoMoreData();
                }
            }

            @Override
            public void disposeSubscription() {
                // The flag is cleared here rather than in onData, so clearing it does not depend
                // on data arriving.
                super.disposeSubscription();
                view.setLoading(level, false);
            }
        });
    }

    public void createDir2(String name) {
        change(IMApis.getApi().createGroupDir(groupId, name), false);
    }

    public void deleteFile2(long fileId) {
        change(IMApis.getApi().deleteGroupFile(fileId), false);
    }

    public void deleteDir2(long dirId) {
        change(IMApis.getApi().deleteGroupDir(dirId), false);
    }

    public void uploadFile2(File file) {
        // A null dir id puts the file at the top level.
        change(IMApis.getApi().uploadGroupFile(groupId, null, filePart(file)), true);
    }

    public void uploadFileToDir(long dirId, File file) {
        change(IMApis.getApi().uploadGroupFile(groupId, dirId, filePart(file)), true);
    }

    /**
     * The whole file is sent as form field "file" under its own name, typed as generic binary.
     */
    private static MultipartBody.Part filePart(File file) {
        return MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    private void change(Observable<BaseRsp<JsonElement>> request, boolean upload) {
        if (upload) {
            view.showUploading();
        } else {
            view.showLoading();
        }
        request.subscribe(new ApiObserverNew<BaseRsp<JsonElement>>() {
            @Override
            public void onData(BaseRsp<JsonElement> rsp) {
                // The response body is ignored, and the view reloads its list instead.
                view.refreshFiles();
            }

            @Override
            public void handleError(Throwable e) {
                ToastUtils.showShort("操作失败");
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                if (upload) {
                    view.hideUploading();
                } else {
                    view.hideLoading();
                }
            }
        });
    }
}
