/*
 * A course picker panel that shows courses in a four-column grid where the user taps one to select
 * it or drags items to reorder them. newArguments packs the course list, the selected course and a
 * stick-to-top flag, which onCreate reads back; setupViews sizes the top placeholder from that
 * flag, wires the close and root clicks, and attaches an ItemTouchHelper that forwards drags to
 * CourseLocationAdapter. The adapter shares the courses list and writes the fragment's
 * selectedCourse and orderChanged fields. Close, root tap and item tap each report the adapter's
 * list, the selected course and the order flag to the DismissCallback set through setListener.
 */
package com.vallenix.android.ke.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DialogWindowUtils;
import unnamed.ItemTouchAdapter;
import unnamed.ItemTouchCallback;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.UiHelper;

public class AllCoursesFragment extends BaseFragment {
    @BindView(R.id.container_root)
    ViewGroup rootContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.close_btn)
    TextView closeBtn;
    @BindView(R.id.mask_area)
    View maskArea;
    @BindView(R.id.place_holder)
    View placeHolderView;
    @BindView(R.id.divider)
    View divider;

    private CourseLocationAdapter courseAdapter;

    private ItemTouchHelper touchHelper;
    private DismissCallback listener;
    private LectureCourse selectedCourse;
    /**
     * The same list instance is handed to the adapter in setupViews, so drags and removals there
     * change this list too.
     */
    private List<LectureCourse> courses;
    // 是否粘性置顶
    private boolean stickToTop = false;
    // 是否变更顺序
    private boolean orderChanged = false;

    public static Bundle newArguments(List<LectureCourse> courses, LectureCourse selectedCourse, boolean stickToTop) {
        Bundle bundle = new Bundle();
        ArrayList<LectureCourse> courseArrayList = new ArrayList<>();
        // Copies into an ArrayList because putParcelableArrayList requires one; courses must not
        // be null here.
        courseArrayList.addAll(courses);
        bundle.putParcelableArrayList("lecture.courses", courseArrayList);
        bundle.putParcelable("selected.lecture.course", selectedCourse);
        bundle.putBoolean("is.stick.to.top", stickToTop);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the bundle built by newArguments; selectedCourse falls back to the first course
        // when none was passed and stays null if the list is null or empty.
        courses = getArguments().getParcelableArrayList("lecture.courses");
        selectedCourse = getArguments().getParcelable("selected.lecture.course");
        if (selectedCourse == null && !CollectionUtils.isEmpty(courses)) {
            selectedCourse = courses.get(0);
        }
        stickToTop = getArguments().getBoolean("is.stick.to.top", false);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_courses, null);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeHolderView.getLayoutParams();
        // Stuck to the top, the placeholder is 10dp tall; otherwise it is 40dp converted to pixels
        // plus the status bar height, and the divider below is shown.
        layoutParams.height = stickToTop ? UiHelper.dpToPx(10) : UiHelper.dpToPx(40) + DialogWindowUtils.getStatusBarHeight(getActivity());
        divider.setVisibility(stickToTop ? View.GONE : View.VISIBLE);
        placeHolderView.setLayoutParams(layoutParams);

        closeBtn.setOnClickListener(this::onCloseClick);
        courseAdapter = new CourseLocationAdapter();
        courseAdapter.setCourses(courses);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(courseAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // The callback forwards drag and swipe gestures to the adapter's onItemMove and
        // onItemDismiss.
        ItemTouchCallback callback = new ItemTouchCallback(courseAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        rootContainer.setOnClickListener(this::onRootClick);
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            // Reports the adapter's current order even when no course was tapped; selectedCourse
            // is then still the one from the arguments.
            listener.onDetach(courseAdapter.getCourses(), selectedCourse, orderChanged);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击阴影地带
     */
    private void onRootClick(View view) {
        if (listener != null) {
            listener.onDetach(courseAdapter.getCourses(), selectedCourse, orderChanged);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }


    /**
     * Called with the final list, the selected course and whether any drag reordered the list.
     */
    public interface DismissCallback {
        void onDetach(List<LectureCourse> courses, LectureCourse selectedCourse, boolean orderChanged);
    }


    public class CourseLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
        private List<LectureCourse> courses = new ArrayList<>();

        public void setCourses(List<LectureCourse> courses) {
            // Stores the given list itself, not a copy.
            this.courses = courses;
        }

        public List<LectureCourse> getCourses() {
            return courses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_location_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag holds the bound course so a click reads the course from the view at click
            // time, which stays right after items are moved.
            holder.itemView.setTag(courses.get(position));
            ((TextView) holder.itemView).setText(courses.get(position).getShortName());
            // Marks the row selected when its course id equals the selected course's id.
            holder.itemView.setSelected(selectedCourse.getId() == courses.get(position).getId());
            holder.itemView.setOnClickListener((v) -> onItemClick(holder, v));
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View v) {
            // Updates the fragment's selectedCourse before reporting, so the callback receives the
            // tapped course.
            selectedCourse = (LectureCourse) holder.itemView.getTag();
            if (listener != null) {
                listener.onDetach(getCourses(), selectedCourse, orderChanged);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        @Override
        public void onItemDismiss(int fromPosition) {
            // Removes from the list shared with the fragment and tells the grid which position
            // disappeared.
            courses.remove(fromPosition);
            notifyItemRemoved(fromPosition);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Any move sets the flag, and it stays true even if items are later dragged back to
            // their first order.
            orderChanged = true;
            LectureCourse course = courses.get(fromPosition);
            // Remove then insert shifts the others; moving from 0 to 2 in [A,B,C,D] gives
            // [B,C,A,D].
            courses.remove(fromPosition);
            courses.add(toPosition, course);
            notifyItemMoved(fromPosition, toPosition);

            return true;
        }


        @Override
        public int getItemCount() {
            return courses.size();
        }
    }

}
