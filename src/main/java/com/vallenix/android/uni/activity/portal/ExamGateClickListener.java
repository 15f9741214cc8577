/*
 * Handles a tap on the mock-exam gate icon. It opens the exam for the stored jam, then records two
 * analytics events; the second one carries the entry path and the jam's subject as properties.
 */
package com.vallenix.android.uni.activity.portal;

import android.view.View;

import com.vallenix.android.gwy.mkds.data.Jam;

import java.util.HashMap;

import unnamed.Navigator;
import unnamed.Statistics;

final class ExamGateClickListener implements View.OnClickListener {
    private UniHomeActivity activity;
    private Jam jam;

    ExamGateClickListener(UniHomeActivity activity, Jam jam) {
        this.activity = activity;
        this.jam = jam;
    }

    @Override
    public final void onClick(View v) {
        Navigator.toMkdsExam(activity, jam);
        Statistics.getInstance().onEvent(activity, "fb_mkds_exam_prac_enter");
        HashMap<String, String> pro = new HashMap<String, String>();
        pro.put("路径", "练习tab快捷入口");
        pro.put("类型", jam.getSubject());
        Statistics.getInstance().onZhugeEventWithProps("进入考场", pro);
    }
}
