/*
 * Shows lectures in LectureAllItemView rows, looking up each lecture's course in a map keyed by
 * course id to get the prefix passed along with it to bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.LectureAllItemView;

import java.util.HashMap;

public class LectureAllCourseAdapter extends HeaderFooterAdapter<Goods.ContentLecture> {
    private HashMap<Integer, LectureCourse> courseMap;

    public LectureAllCourseAdapter(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        // The map is kept by reference, so later changes the caller makes to it are seen on the
        // next bind.
        this.courseMap = courseMap;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_lecture_all_item;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new LectureAllItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        LectureAllItemView itemAllView = (LectureAllItemView) itemView;
        Lecture item = getItem(position);
        // A lecture whose course id is not in the map is skipped by bind.
        if (courseMap.containsKey(item.getCourseId())) {
            itemAllView.bind(item, courseMap.get(item.getCourseId()).getPrefix());
        }
    }
}
