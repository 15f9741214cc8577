/*
 * Lets the user switch the province for a course. It fetches the provinces for the selected
 * course's prefix and shows them in a four-column grid dialog placed just below the anchor view.
 * Choosing a different province sends it to the server, then reloads the course list, copies each
 * course's selected province onto the caller's list and invokes the callback. A success flag and
 * the set request's message are shared between the chained request stages through atomic holders.
 * The guide helper built in the constructor receives the click listener passed to
 * setClickListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.guide.GuideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.ObservableSource;

public class LocationSwitcher {
    private final View anchor;
    private final LocationGuideHelper dialogBinder;

    public LocationSwitcher(AnswerPopup popup, View anchor) {
        this.anchor = anchor;
        this.dialogBinder = new LocationGuideHelper(popup, anchor);
    }

    public void setClickListener(View.OnClickListener listener) {
        dialogBinder.showLocationGuide(listener);
    }

    public void switchProvince(FragmentActivity activity, List<LectureCourse> courses, LectureCourse selectedCourse,
                               ValueConsumer<Location> callback) {
        // One flag serves every pick made in this dialog; each apply overwrites it in
        // checkSwitchResult before its result is read.
        AtomicBoolean success = new AtomicBoolean();
        ValueConsumer<Location> onSelected = location ->
                applyProvince(selectedCourse, success, activity, courses, callback, location);
        KeApis.getInstance().getProvinceLocations(selectedCourse.getPrefix())
                .subscribe(new ApiObserver<BaseRsp<List<Location>>>(activity) {
                    @Override
                    public void onData(BaseRsp<List<Location>> rsp) {
                        // The dialog appears only for a successful, non-empty response; otherwise
                        // the server message is shown, or 切换地区失败 when that message is empty.
                        if (rsp.isSuccess() && CollectionUtils2.isNotEmpty(rsp.getData())) {
                            showLocations(LocationSwitcher.this, rsp.getData(), onSelected);
                            return;
                        }
                        ToastUtils.showShort(TextUtils.isEmpty(rsp.getMsg()) ? "切换地区失败" : rsp.getMsg());
                    }
                });

    }

    private void applyProvince(LectureCourse course, AtomicBoolean success, FragmentActivity activity,
                               List<LectureCourse> courses, ValueConsumer<Location> callback, Location location) {
        // Nothing to do when the chosen province is already selected
        if (location != null && course != null && course.getSelectProvince() != null
                && location.getId() == course.getSelectProvince().getId()) {
            return;
        }

        AtomicReference<String> setMsg = new AtomicReference<>();
        // The set request is followed by a course-list request whatever its outcome. Its message
        // is kept in setMsg because onData only sees the second response, and the flag written in
        // checkSwitchResult decides whether that response is applied.
        KeApis.getInstance().setProvinceLocations(location.getId())
                .flatMap(rsp-> { setMsg.set(rsp.getMsg()); return checkSwitchResult(success, rsp); })
                .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>(activity) {
                    @Override
                    public void onData(BaseRsp<List<LectureCourse>> rsp) {
                        // On success the caller's course objects are updated before the callback
                        // runs, so the callback already sees the new provinces.
                        if (success.get()) {
                            mergeSelectedProvinces(rsp.getData(), courses);
                            callback.accept(location);
                        } else {
                            ToastUtils.showShort(TextUtils.isEmpty(setMsg.get()) ? "切换地区失败" : setMsg.get());
                        }
                    }
                });
    }

    private static ObservableSource checkSwitchResult(AtomicBoolean success, BaseRsp rsp) throws Exception {
        // Success needs a successful response whose data is non-null and true; the data is cast to
        // Boolean.
        success.set(rsp.isSuccess() && rsp.getData() != null && (Boolean) rsp.getData());
        return KeApis.getInstance().getLectureCourses();
    }

    public static void mergeSelectedProvinces(List<LectureCourse> newCourses, List<LectureCourse> courses) {
        copySelectedProvince(newCourses, courses);
    }

    public static void showLocations(LocationSwitcher listener, List<Location> locations,
                                     ValueConsumer<Location> onSelected) {
        listener.showLocationDialog(locations, onSelected);
    }

    private static void copySelectedProvince(List<LectureCourse> newCourses, List<LectureCourse> courses) {
        // Courses are indexed by id; if ids repeat in the new list, the last one wins.
        Map<Object, LectureCourse> idCourses = new HashMap<>();
        for (LectureCourse course : newCourses) {
            idCourses.put(course.getId(), course);
        }
        // Courses missing from the new list keep their old province; matched ones are changed in
        // place on the caller's objects.
        for (LectureCourse course : courses) {
            LectureCourse newCourse = idCourses.get(course.getId());
            if (newCourse != null) {
                course.setSelectProvince(newCourse.getSelectProvince());
            }
        }
    }

    private void showLocationDialog(List<Location> locations, ValueConsumer<Location> callback) {
        // An empty list shows no dialog, so LocationAdapter never sees an empty list from this
        // path.
        if (CollectionUtils2.isEmpty(locations)) {
            return;
        }
        Activity activity = ContextUtils2.getActivity(anchor);
        // The dialog manager is passed only when the host is a BaseActivity, and null otherwise.
        BaseDialog dialog = new BaseDialog(activity, activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null,
                null, R.style.Dialog_Transparent) {


            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                ConstraintLayout root = (ConstraintLayout) getLayoutInflater()
                        .inflate(R.layout.ke_location_options_view, null);
                setContentView(root);
                // Tapping the root area outside the options closes the dialog without a selection.
                root.setOnClickListener(this::onLayoutClick);
                bindOptions(root, locations, location -> selectLocation(callback, location));
            }

            private void onLayoutClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // The dialog is dismissed before the consumer runs, and a null consumer is tolerated.
            private void selectLocation(ValueConsumer consumer, Location location) {
                dismiss();
                if (consumer != null) {
                    consumer.accept(location);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                WindowUtils.setupWindow(getWindow());
            }
        };
        dialog.show();
    }

    private void bindOptions(ConstraintLayout root, List<Location> locations, ValueConsumer<Location> callback) {
        RectF anchorRect = GuideUtils.getViewRect(anchor, 0);
        // Top padding equal to the anchor's bottom edge starts the options right below the anchor.
        root.setPadding(0, (int) anchorRect.bottom, 0, 0);
        RecyclerView optionsView = root.findViewById(R.id.options);
        optionsView.setLayoutManager(new GridLayoutManager(anchor.getContext(), 4, RecyclerView.VERTICAL, false));
        optionsView.setAdapter(new LocationAdapter(locations, callback));
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        builder.cloneFrom(root);
        // Options fill the screen below the anchor, leaving a 70dp margin
        int optionsHeight = (int) (ScreenUtils.getScreenHeight() - anchorRect.bottom - DensityUtils2.dp2px(70.0F));
        // For example, a 1920-pixel screen with the anchor ending at 400 and 70dp equal to 210
        // pixels gives a height of 1310.
        builder.constrainHeight(R.id.options, optionsHeight);
        builder.applyTo(root);
    }

    static class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Location> locations;
        private final ValueConsumer<Location> callback;

        private LocationAdapter(List<Location> locations, ValueConsumer<Location> callback) {
            this.locations = locations;
            this.callback = callback;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ke_location_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Location location = locations.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(location.getShortName());
            // The selected state comes from each location's own flag as sent by the server.
            textView.setSelected(location.isSelect());
            textView.setOnClickListener(v -> onItemClick(location, v));
        }

        private void onItemClick(Location location, View v) {
            callback.accept(location);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }
}
