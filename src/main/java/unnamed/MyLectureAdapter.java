/*
 * Shows the user's lectures in MyLectureItemView rows, looking up each lecture's course by course
 * id to get the prefix passed to bindLecture.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.MyLectureItemView;

import java.util.HashMap;

public class MyLectureAdapter extends HeaderFooterAdapter<Lecture> {
    private HashMap<Integer, LectureCourse> courseMap;

    public MyLectureAdapter(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        this.courseMap = courseMap;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.my_lecture_adapter_item;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new MyLectureItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        MyLectureItemView itemEpisodeView = (MyLectureItemView) itemView;
        Lecture item = getItem(position);
        // Only lectures whose course id is in the map are bound and have swiping turned off; the
        // others are skipped.
        if (courseMap.containsKey(item.getCourseId())) {
            itemEpisodeView.bindLecture(item, courseMap.get(item.getCourseId()).getPrefix());
            itemEpisodeView.setSwipeEnable(false);
        }
    }
}
