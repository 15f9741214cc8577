package com.vallenix.android.module.kaoyan.english.pk.rank;

import android.os.Bundle;

import com.vallenix.android.module.pk.quest.rank.QuestRankActivity;

/**
 * The English PK ranking the English PK home opens on /{tiCourse}/quest/rank: the quest ranking of that course,
 * which QuestRankActivity shows for the course it reads from the path variable "course".
 */
public class EnglishPkRankActivity extends QuestRankActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This route names the course tiCourse; the fields are filled from the extras in super.onCreate.
        getIntent().putExtra("course", getIntent().getStringExtra("tiCourse"));
        super.onCreate(savedInstanceState);
    }
}
