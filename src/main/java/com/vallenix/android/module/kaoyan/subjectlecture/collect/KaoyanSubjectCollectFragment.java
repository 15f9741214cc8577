/*
 * One tab page of the collected lectures screen, showing one category's lectures in a grid.
 * createArguments packs kePrefix and the Parcelable category, and onActivityCreated reads them
 * back. It then gets a CollectLecturesPresenter from the host activity's ViewModel store, binds it
 * and a list adapter to the grid through the configurator, and starts loading. Tapping a lecture
 * routes to its detail page, using the lecture's first episode.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCategory;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;

import java.util.Locale;
import java.util.Objects;

import unnamed.CollectLecturesPresenter;
import unnamed.LectureGridConfigurator;
import unnamed.SubjectLectureListAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class KaoyanSubjectCollectFragment extends FbFragment {
    /**
     * Shared by two lifecycle steps: it builds the view in createContentView, which the platform
     * runs before onActivityCreated, and is bound to data there.
     */
    private final LectureGridConfigurator<Long> gridConfigurator = new LectureGridConfigurator<>();

    public static Bundle createArguments(String kePrefix, SubjectCategory category) {
        Bundle args = new Bundle();
        // These keys must match what onActivityCreated reads: kePrefix as a string, and the
        // category stored under SubjectCategory's class name.
        args.putString("kePrefix", kePrefix);
        args.putParcelable(SubjectCategory.class.getName(), category);
        return args;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return gridConfigurator.createView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws right away when the fragment was created without arguments or
        // without a category, instead of failing later.
        String kePrefix = Objects.requireNonNull(getArguments()).getString("kePrefix");
        SubjectCategory subjectCategory = Objects.requireNonNull(getArguments()).getParcelable(SubjectCategory.class.getName());

        int subjectCategoryId = Objects.requireNonNull(subjectCategory).getCategoryId();

        // The store belongs to the host activity, and the key is the category id as a string, for
        // example "12". Each tab therefore keeps its own presenter, tabs of one activity do not
        // share one, and the presenter outlives this fragment's views. The Factory with kePrefix
        // and the id is used only when no presenter exists yet under that key.
        CollectLecturesPresenter lecturePresenter = ViewModelProviders.of(this.getFbActivity(),
                new CollectLecturesPresenter.Factory(kePrefix, subjectCategoryId))
                .get(subjectCategoryId + "", CollectLecturesPresenter.class);

        // A click opens the lecture's detail page. loadMore is handed to the adapter as its
        // load-more callback.
        SubjectLectureListAdapter adapter = new SubjectLectureListAdapter(lecture -> openLectureDetail(kePrefix, lecture),
                1,
                lecturePresenter::loadMore);

        gridConfigurator.bindData(this, lecturePresenter, adapter, false);

        lecturePresenter.init();
    }

    private void openLectureDetail(String kePrefix, SubjectLecture lecture) {
        openDetail(kePrefix, lecture);
    }

    /**
     * Locale.CHINA fixes the formatting locale so %d output does not change with the device
     * setting. For example, kePrefix "abc", lecture id 7, first episode id 42 and biz type "x"
     * give "/abc/subjectlecture/detail/7?episodeId=42&&bizType=x".
     */
    private void openDetail(String kePrefix, SubjectLecture lecture) {
        Router.getInstance().open(getActivity(),
                new RouteRequest.Builder()
                        .setUrl(String.format(Locale.CHINA,
                                "/%s/subjectlecture/detail/%d?episodeId=%d&&bizType=%s",
                                kePrefix,
                                lecture.getId(),
                                lecture.getEpisodes().get(0).getId(),
                                lecture.getEpisodes().get(0).getBizType()))
                        .build());
    }
}
