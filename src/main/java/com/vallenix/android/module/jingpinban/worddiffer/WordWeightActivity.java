/*
 * Fills a sample comparison card with twelve rows, each pairing two sample idioms with their
 * descriptions. The title bar's right button passes the save_contents view to WordCardSaver with a
 * title and a subtitle.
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

public class WordWeightActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.jpb_word_weight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                WordCardSaver.saveWordCard(findViewById(R.id.save_contents), "示例精品训练词语辨析", "程度轻重相关词语");
            }
        });
        LinearLayout contents = (LinearLayout) findViewById(R.id.contents);
        // Removes the children the layout declares, so only the twelve generated rows appear.
        contents.removeAllViews();

        for (int i = 0; i < 12; i++) {
            View item = getLayoutInflater().inflate(R.layout.jpb_word_weight_item, contents, false);
            new ViewBinder(item)
                    .setText(R.id.left,"前功尽弃")
                    .setText(R.id.left_desc, "扳着手指就计算出来了。形容为数不多。 ")
                    .setText(R.id.right, "半途而废")
                    .setText(R.id.right_desc, "扳着手指就计算出来了。形容为数不多。 扳着手指就计算出来了。形容为数不多。 ");
            // Rows after the first get a negative 15 dp top margin and overlap the row above them.
            if (i != 0) {
                ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).topMargin = DensityUtils2.dpToPx(-15f);
            }
            contents.addView(item);
        }
    }
}
