/*
 * One pager page showing a single teacher: name, description, a row of tag labels and a paged list
 * of that teacher's lectures. onActivityCreated reads the lecture id and Teacher from the
 * arguments written by newInstance. It then builds a TeacherTaskPager and an adapter that asks
 * that pager for the next page, hands both to LoadListController, and fills the header. A
 * broadcast for a successful material download redraws the list.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;

import unnamed.BroadcastRegistry;
import unnamed.DensityUtils2;
import unnamed.TeacherTaskPager;
import unnamed.LoadListController;
import unnamed.TeacherLectureAdapter;

public class TeacherContentFragment extends FbFragment {
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_desc)
    TextView teacherDesc;
    @BindView(R.id.teacher_tag_list)
    LinearLayout tagListView;
    @BindView(R.id.list_view)
    RecyclerView lectureList;

    private int lectureId;
    private Teacher teacher;
    private LoadListController<Task, Integer, RecyclerView.ViewHolder> adapterHelper = new LoadListController<>();
    private TeacherLectureAdapter lectureAdapter;
    private TeacherTaskPager lectureRequest;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through LoadListController, which is later given the request and
        // adapter in onActivityCreated.
        return adapterHelper.createView(inflater, container, R.layout.jpb_teacher_content_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            lectureId = getArguments().getInt("lecture_id");
            // The key "teacher_id" carries the whole Teacher parcelable, not an id, and must match
            // the key newInstance writes.
            teacher = getArguments().getParcelable("teacher_id");
        }

        // teacher must already be set from the newInstance arguments before this line runs.
        lectureRequest = new TeacherTaskPager(10, lectureId, teacher.getId());
        // The adapter is given the request's loadNextPage so it can trigger further pages itself.
        lectureAdapter = new TeacherLectureAdapter(lectureRequest::loadNextPage, lectureId);

        adapterHelper.bindData(this, lectureRequest, lectureAdapter);

        fillTeacherInfo();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", this::refreshLectures);
    }

    private void refreshLectures(Intent intent) {
        // The adapter check covers broadcasts that arrive before onActivityCreated has built the
        // adapter.
        if ("action.download.material.succ".equals(intent.getAction()) && lectureAdapter != null) {
            lectureAdapter.notifyDataSetChanged();
        }
    }

    private void fillTeacherInfo() {
        teacherName.setText(teacher.getName());
        teacherDesc.setText(teacher.getDesc());
        // brief is split on the ideographic comma, so "A、B" yields the tags "A" and "B". An empty
        // brief still yields one empty tag, since split returns a single empty string.
        String[] tags = teacher.getBrief().split("、");
        for (String tag : tags) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10 dp gap after each tag.
            lp.setMarginEnd(DensityUtils2.dp2px(10f));
            tagListView.addView(createTagView(tag), lp);
        }
    }

    private TextView createTagView(String tag) {
        TextView tagView = new TextView(getActivity());
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setTypeface(Typeface.DEFAULT_BOLD);
        // 7 dp horizontal and 2 dp vertical padding around the 12 sp bold text, on the tag
        // background.
        tagView.setPadding(DensityUtils2.dp2px(7f), DensityUtils2.dp2px(2f), DensityUtils2.dp2px(7f), DensityUtils2.dp2px(2f));
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(R.drawable.jpb_teacher_tag_bg);
        return tagView;
    }

    /**
     * Packs lectureId and the Teacher parcelable under the keys that onActivityCreated reads back.
     */
    public static TeacherContentFragment newInstance(int lectureId, Teacher teacher) {
        Bundle bundle = new Bundle();
        bundle.putInt("lecture_id", lectureId);
        bundle.putParcelable("teacher_id", teacher);

        TeacherContentFragment f = new TeacherContentFragment();
        f.setArguments(bundle);
        return f;
    }
}
