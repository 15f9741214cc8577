/*
 * Loads subject lectures page by page for one subject code and category through PagingViewModel,
 * using an item offset as the page key. Each page runs a blocking API call inside a supplier and
 * delivers the result on the main thread. A non-success code or a missing lecture list yields an
 * empty page. The key starts at 0 and advances by the number of items received. Factory lets a
 * ViewModelProvider build it with the default page size of 20.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.kaoyan.subjectlecture.api.KaoyanSubjectApi;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLectureData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class SubjectLecturePager extends PagingViewModel<SubjectLecture, Integer> {

    private final String subjectCode;
    private final int categoryId;

    public SubjectLecturePager(String subjectCode, int categoryId) {
        this(subjectCode, categoryId, 20);
    }

    public SubjectLecturePager(String subjectCode, int categoryId, int pageSize) {
        super(pageSize);
        this.subjectCode = subjectCode;
        this.categoryId = categoryId;
    }

    @Override
    protected void loadPage(Integer key, int pageSize, ResultCallback<SubjectLecture> cb) {
        // Delivers each page to cb on the main thread through ListObserver.
        ApiHelper.fromSupplier(() -> requestLectures(key, pageSize))
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ListObserver<>(cb));
    }

    private List<SubjectLecture> requestLectures(Integer key, int pageSize) throws Exception {
        // blockingFirst waits for the first response before going on, so this method returns a
        // ready list.
        BaseRsp<SubjectLectureData> rsp = KaoyanSubjectApi.create().getSubjectLectureData(subjectCode, categoryId, key,
                pageSize)
                .blockingFirst();
        // Treats any code other than 1 as no data rather than an error, so the pager just receives
        // an empty page.
        if (rsp.getCode() != 1) {
            return new ArrayList<>();
        }
        return CollectionUtils2.isEmpty(rsp.getData().getSubjectLectures())
                ? new ArrayList<>()
                : rsp.getData().getSubjectLectures();
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<SubjectLecture> items) {
        // Advances the offset by the items received. A first page of 20 from key 0 gives next key
        // 20; an empty page leaves the key unchanged.
        return currentKey + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String subjectCode;
        private final int categoryId;

        public Factory(String subjectCode, int categoryId) {
            this.subjectCode = subjectCode;
            this.categoryId = categoryId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a pager with the default page size.
            return (T) new SubjectLecturePager(subjectCode, categoryId);
        }
    }
}
