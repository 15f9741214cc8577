/*
 * Teacher header whose four views are found once in the constructor and filled by setTeacher.
 * Every call replaces the texts and starts a new avatar load.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.R;

/**
 * Header of a teacher's episode list: the teacher's avatar, name, brief and description.
 */
public class TeacherIntroductionView extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView briefView;
    private final TextView descView;

    public TeacherIntroductionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ke_teacher_introduction_view, this, true);
        avatarView = findViewById(R.id.teacher_intro_avatar);
        nameView = findViewById(R.id.teacher_intro_name);
        briefView = findViewById(R.id.teacher_intro_brief);
        descView = findViewById(R.id.teacher_intro_desc);
    }

    /**
     * teacher must not be null. The avatar's layout params must already exist, because their width
     * and height are read here.
     */
    public void setTeacher(Teacher teacher) {
        nameView.setText(teacher.getName());
        briefView.setText(teacher.getBrief());
        descView.setText(teacher.getDesc());
        // The avatar URL is asked for at the view's layout-param width and height, as set in its
        // layout. Glide.with(view) ties the load to the view's host.
        Glide.with(avatarView).load(teacher.getAvatarUrl(avatarView.getLayoutParams().width,
                avatarView.getLayoutParams().height)).into(avatarView);
    }
}
