package com.vallenix.android.kyzz.activity.base;

import android.os.Bundle;

public abstract class BaseCourseActivity extends BaseActivity {

    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing course_id reads as 0 (a link's comes as a String). Until super.onCreate returns,
        // getCourseId() also returns 0.
        String course = getIntent().getStringExtra("course_id");
        courseId = course != null ? Integer.parseInt(course) : getIntent().getIntExtra("course_id", 0);
    }

    public int getCourseId() {
        return courseId;
    }
}
