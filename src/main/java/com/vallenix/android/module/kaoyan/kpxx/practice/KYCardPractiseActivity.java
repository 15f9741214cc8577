package com.vallenix.android.module.kaoyan.kpxx.practice;

import android.content.Context;

import com.vallenix.android.module.zhaojiao.kpxx.ui.CardPractiseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardView;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * Card practice of a postgraduate (kaoyan) course: its cards talk to the course's API, named by
 * tiCourse.
 */
public class KYCardPractiseActivity extends CardPractiseActivity {

    @RequestParam
    protected String tiCourse;

    public String getApiPrefix() {
        return tiCourse;
    }

    @Override
    protected CardView createCardView(Context context) {
        return new KYCardView(context);
    }
}
