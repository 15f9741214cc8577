/*
 * Adapter that backs a list of swipeable lecture rows with an in-memory list. Callers fill and
 * edit that list through the add, remove, prepend and clear methods. Each bound row sends its
 * surface tap to the listener as an item click. Its pin and hide buttons flip the flag on the
 * Lecture object itself and then report the new state to the listener. Every row tap is also
 * reported to ViewTracker and the Sensors click tracker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.MyLectureItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class LectureListAdapter extends BaseListAdapter {

    /**
     * Pin and hide callbacks fire after the lecture's flag has already been changed, so the
     * lecture passed in already carries the new value.
     */
    public interface LectureItemListener {

        void onPinned(Lecture lecture);

        void onUnpinned(Lecture lecture);

        void onHidden(Lecture lecture);

        void onUnhidden(Lecture lecture);

        void onItemClicked(Lecture lecture);
    }

    private Activity activity;
    private LectureItemListener listener;
    /**
     * Passed unchanged to every item view's bindLecture call.
     */
    private String from;
    private List<Lecture> lectures;

    public LectureListAdapter(Activity activity, String from, LectureItemListener listener) {
        this.activity = activity;
        this.lectures = new ArrayList<>();
        this.listener = listener;
        this.from = from;
    }

    public void addLectures(List<Lecture> addLectures) {
        this.lectures.addAll(addLectures);
    }

    /**
     * List.remove(Object) drops only the first element that is equal to the argument. A lecture
     * that is not in the list leaves it unchanged.
     */
    public void removeLecture(Lecture removeLecture) {
        this.lectures.remove(removeLecture);
    }

    /**
     * Inserting at index 0 shifts every existing lecture down by one position.
     */
    public void prependLecture(Lecture prependLecture) {
        this.lectures.add(0, prependLecture);
    }

    public void clearLectures() {
        this.lectures.clear();
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        return new MyLectureItemView(activity);
    }

    /**
     * The click handlers capture position and look the lecture up when clicked. They act on
     * whatever lecture sits at that index at that moment.
     */
    @Override
    public void bindView(final int position, final View convertView) {
        ((MyLectureItemView) convertView).bindLecture(getLecture(position), from);
        ((SwipeLayout) (convertView.findViewById(getSwipeViewId(position)))).getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path checks for a null listener. The pin and hide handlers call it
                // directly, so those buttons need a listener to be set.
                if (listener != null) {
                    listener.onItemClicked(getLecture(position));
                }
                ViewTracker.getInstance().reportViewClick(convertView, "coursecord.slide");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        convertView.findViewById(R.id.stick_to_top_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the pin state. For example, an unpinned lecture becomes pinned and
                // onPinned is called. A second tap sets it back to unpinned and calls onUnpinned.
                if (getLecture(position).isPinned()) {
                    getLecture(position).setPinned(false);
                    listener.onUnpinned(getLecture(position));
                } else {
                    getLecture(position).setPinned(true);
                    listener.onPinned(getLecture(position));
                }
                ViewTracker.getInstance().reportViewClick(convertView.findViewById(R.id.stick_to_top_container), "toppingcourse");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        convertView.findViewById(R.id.hide_lecture_container).setOnClickListener(v -> toggleHidden(position, convertView, v));
    }

    /**
     * Same toggle pattern as pinning, applied to the hidden flag. It reports either onHidden or
     * onUnhidden according to the new state.
     */
    private void toggleHidden(int position, View convertView, View v) {
        if (getLecture(position).isHidden()) {
            getLecture(position).setHidden(false);
            listener.onUnhidden(getLecture(position));
        } else {
            getLecture(position).setHidden(true);
            listener.onHidden(getLecture(position));
        }
        ViewTracker.getInstance().reportViewClick(convertView.findViewById(R.id.hide_lecture_container), "hide.button");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public Lecture getLecture(int position) {
        return lectures.get(position);
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    @Override
    public int getSwipeViewId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        // lectures is set in the constructor, so the null branch returning 0 only matters if the
        // field is cleared elsewhere.
        return lectures == null ? 0 : lectures.size();
    }

    @Override
    public Object getItem(int position) {
        return getLecture(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when lectures are prepended or removed.
        return position;
    }
}
