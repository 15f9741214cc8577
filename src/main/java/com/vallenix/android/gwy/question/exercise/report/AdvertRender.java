/*
 * Shows a recommended-lecture banner in a report, kept hidden until a fetch returns at least one
 * lecture. createView builds the banner, stores it in a field and starts loadAdvert. loadAdvert
 * requests data on the IO scheduler and updates the banner on the main thread. If the fetch helper
 * returns null, no request is made and the banner stays gone.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import io.reactivex.Observable;

public class AdvertRender extends ReportRender<AdvertRender.Data> {

    /**
     * Assigned in createView and read by the subscriber callback, so loadAdvert must not run
     * before createView has set it.
     */
    private RecExerciseReportBanner banner;

    public AdvertRender(Context context, LifecycleOwner owner, ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(Data data) {
        banner = new RecExerciseReportBanner(context);
        // Starts gone so an empty slot takes no space while the request is pending or when it
        // yields nothing.
        banner.setVisibility(View.GONE);
        loadAdvert(data);
        return banner;
    }

    public void loadAdvert(Data data) {
        Observable<RecLectureWrapper> ob = RecLectureUtils.fetchRecLecture(data.type, data.tiCourse, data.id);
        // A null observable means there is nothing to load; returning leaves the banner hidden.
        if (ob == null) {
            return;
        }
        ob.subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<RecLectureWrapper>(params) {
                    @Override
                    public void onData(RecLectureWrapper data) {
                        // A null wrapper or an empty item list keeps the banner hidden; otherwise
                        // only the first item is bound, and the banner is made visible only after
                        // binding.
                        if (data == null || CollectionUtils2.isEmpty(data.getItems())) {
                            banner.setVisibility(View.GONE);
                        } else {
                            banner.bindLecture(data.getItems().get(0));
                            banner.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Arguments passed unchanged to RecLectureUtils.fetchRecLecture.
     */
    public static class Data extends BaseData {
        public RecLectureUtils.Type type;
        public String tiCourse;
        public long id;

        public Data(RecLectureUtils.Type type, String tiCourse, long id) {
            this.type = type;
            this.tiCourse = tiCourse;
            this.id = id;
        }
    }
}
