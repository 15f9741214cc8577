package unnamed;

import com.vallenix.android.im.timchat.model.Notice;

import java.util.List;

/**
 * The screen listing a group's notices, as NoticeListPresenter drives it.
 */
public interface NoticeListView {

    void showNotices(List<Notice> notices);

    void onAllRead();

    void setLoading(boolean isLoading);

    void setNextOffset(int nextOffset);

    void onNoMoreData();
}
