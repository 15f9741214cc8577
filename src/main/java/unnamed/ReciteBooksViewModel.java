package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.recite.KeApis;
import com.vallenix.android.module.recite.home.ReciteCourse;
import com.vallenix.android.module.recite.home.SubjectItem;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The recite books screen's state, one per activity: the courses of the route's course prefix, the
 * chosen course, its books (the selected book holding its subjects) and the user's recite mode.
 * Results arrive on the request thread, so every value is posted.
 */
public class ReciteBooksViewModel extends ViewModel {
    public final MutableLiveData<List<ReciteCourse>> courses = new MutableLiveData<>();
    public final MutableLiveData<ReciteCourse> course = new MutableLiveData<>();
    public final MutableLiveData<List<SubjectItem.BooKItem>> books = new MutableLiveData<>();

    /** Null until the server gives the mode the user picked; the mode picker shows while it is null. */
    private ReciteMode reciteMode;
    private boolean modeLoaded;
    private ReciteCourse currentCourse;
    private long selectedBookId;

    public static ReciteBooksViewModel get(FragmentActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new ReciteBooksViewModel());
            }
        }).get(ReciteBooksViewModel.class);
    }

    /** Chooses the course of the given prefix among the loaded courses, or loads the prefix's courses first. */
    public void loadCourse(String prefix) {
        List<ReciteCourse> loaded = courses.getValue();
        if (loaded != null && findCourse(loaded, prefix) != null) {
            selectCourse(findCourse(loaded, prefix));
            return;
        }
        KeApis.defaultApi().getReciteCourses(prefix).subscribe(new ApiObserverNew<BaseRsp<List<ReciteCourse>>>() {
            @Override
            public void onData(BaseRsp<List<ReciteCourse>> rsp) {
                List<ReciteCourse> list = rsp.getData() != null ? rsp.getData() : new ArrayList<>();
                courses.postValue(list);
                ReciteCourse found = findCourse(list, prefix);
                selectCourse(found != null ? found : (list.isEmpty() ? null : list.get(0)));
            }
        });
    }

    private static ReciteCourse findCourse(List<ReciteCourse> list, String prefix) {
        for (ReciteCourse item : list) {
            if (item.getPrefix() != null && item.getPrefix().equals(prefix)) {
                return item;
            }
        }
        return null;
    }

    private void selectCourse(ReciteCourse chosen) {
        currentCourse = chosen;
        selectedBookId = 0;
        if (chosen == null) {
            books.postValue(new ArrayList<>());
            return;
        }
        course.postValue(chosen);
        refresh();
    }

    /** Loads the course's books again (the mode first, once), keeping the selected book open. */
    public void refresh() {
        if (currentCourse == null) {
            return;
        }
        if (!modeLoaded) {
            KeApis.defaultApi().getReciteModel().subscribe(new ApiObserverNew<BaseRsp<Integer>>() {
                @Override
                public void onData(BaseRsp<Integer> rsp) {
                    modeLoaded = true;
                    reciteMode = rsp.getData() == null ? null : ReciteMode.of(rsp.getData());
                    loadBooks(currentCourse);
                }
            });
        } else {
            loadBooks(currentCourse);
        }
    }

    private void loadBooks(ReciteCourse of) {
        KeApis.defaultApi().getReciteBooks(of.getPrefix()).subscribe(new ApiObserverNew<BaseRsp<List<SubjectItem.BooKItem>>>() {
            @Override
            public void onData(BaseRsp<List<SubjectItem.BooKItem>> rsp) {
                List<SubjectItem.BooKItem> list = rsp.getData() != null ? rsp.getData() : new ArrayList<>();
                SubjectItem.BooKItem selected = null;
                for (SubjectItem.BooKItem book : list) {
                    if (book.getId() == selectedBookId) {
                        selected = book;
                    }
                }
                if (selected != null) {
                    selectBook(selected, list);
                } else {
                    books.postValue(list);
                }
            }
        });
    }

    /** Opens a book in place: its subjects are loaded and shown under it, any other book closes. */
    public void selectBook(SubjectItem.BooKItem book) {
        List<SubjectItem.BooKItem> list = books.getValue();
        selectBook(book, list != null ? list : new ArrayList<>());
    }

    private void selectBook(SubjectItem.BooKItem book, List<SubjectItem.BooKItem> list) {
        selectedBookId = book.getId();
        KeApis.defaultApi().getReciteSubjects(book.getId()).subscribe(new ApiObserverNew<BaseRsp<List<SubjectItem>>>() {
            @Override
            public void onData(BaseRsp<List<SubjectItem>> rsp) {
                for (SubjectItem.BooKItem item : list) {
                    item.setSubjects(item == book ? rsp.getData() : null);
                }
                books.postValue(new ArrayList<>(list));
            }
        });
    }

    public ReciteMode getReciteMode() {
        return reciteMode;
    }

    /** Keeps the picked mode and sends it to the server. */
    public void setReciteMode(ReciteMode mode) {
        reciteMode = mode;
        KeApis.defaultApi().updateReciteModel(mode.toServerModel()).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
            }
        });
    }

    public List<ReciteCourse> getCourseOptions() {
        return courses.getValue() != null ? courses.getValue() : new ArrayList<>();
    }
}
