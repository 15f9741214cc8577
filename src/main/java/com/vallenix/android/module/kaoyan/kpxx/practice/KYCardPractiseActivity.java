package com.vallenix.android.module.kaoyan.kpxx.practice;

import android.content.Context;

import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.ui.CardPractiseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardView;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * Card practice of a postgraduate (kaoyan) course: its cards talk to the course's API, named by
 * tiCourse. After the book's last card an end card lists the cards and offers the book's exercise.
 */
public class KYCardPractiseActivity extends CardPractiseActivity {

    @RequestParam
    protected String tiCourse;

    public String getApiPrefix() {
        return tiCourse;
    }

    @Override
    protected CardView createCardView(Context context, int position) {
        KYCardView cardView = new KYCardView(context);
        cardView.setCardExts(cards, (CardBookDetailBean.ExerciseExt) getIntent().getSerializableExtra("exerciseExt"),
                position == cards.size());
        return cardView;
    }

    @Override
    protected int getPageCount() {
        return cards.size() + 1;
    }
}
