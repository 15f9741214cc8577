package unnamed;

import com.vallenix.android.im.timchat.model.GroupFile;

import java.util.List;

/**
 * The group files screen as GroupFilePresenter drives it. Level 0 is the top list, 1 a folder.
 */
public interface GroupFileView {
    void showFiles(List<GroupFile> files, int fileLevel);

    void setLoading(int listLevel, boolean loading);

    void onMoreAvailable();

    void onNoMoreData();

    void showLoading();

    void hideLoading();

    void showUploading();

    void hideUploading();

    void refreshFiles();

    void onDirFilesLoaded();
}
