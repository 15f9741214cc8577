/*
 * Builds a sample word-category card from three category blocks, each holding six copies of the
 * same sample word and definition. The blocks are stacked in the save_contents container. The
 * title bar's right button passes that same container to WordCardSaver together with a title and a
 * subtitle, so the content built here is what gets saved.
 */
package com.vallenix.android.module.jingpinban.worddiffer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;

import unnamed.DensityUtils2;
import unnamed.ViewBinder;
import unnamed.WordCardSaver;

public class WordCategoryActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.jpb_word_category_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                WordCardSaver.saveWordCard(findViewById(R.id.save_contents), "示例精品训练词语辨析", "感情色彩相关词语");
            }
        });

        LinearLayout contents = (LinearLayout) findViewById(R.id.save_contents);
        for (int i = 0 ; i < 3; i++) {
            View wordTypeView = getLayoutInflater().inflate(R.layout.jpb_word_category_item, contents, false);
            // Each block after the first gets a negative 10 dp top margin, so it overlaps the
            // block above it.
            if (i != 0) {
                ((ViewGroup.MarginLayoutParams) wordTypeView.getLayoutParams()).topMargin = DensityUtils2.dpToPx(-10f);
            }
            ViewGroup words = wordTypeView.findViewById(R.id.words);
            // Clears any children the item layout declares, so only the six generated words
            // remain.
            words.removeAllViews();
            for (int j = 0; j < 6; j++) {
                View wordView = getLayoutInflater().inflate(R.layout.jpb_word_category_word_item, words, false);
                // Words after the first are spaced 12 dp below the previous word.
                if (j != 0) {
                    ((ViewGroup.MarginLayoutParams) wordView.getLayoutParams()).topMargin = DensityUtils2.dpToPx(12f);
                }
                new ViewBinder(wordView)
                        .setText(R.id.word, "凤毛麟角")
                        .setText(R.id.word_desc, "比喻稀少而可贵的人或事物。");
                words.addView(wordView);
            }

            contents.addView(wordTypeView);
        }
    }
}
