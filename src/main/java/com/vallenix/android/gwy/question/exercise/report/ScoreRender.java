/*
 * Builds the score panel of a report: the title, score text, total text and percentage, then the
 * difficulty, then one extra row for each entry added through Data.append, in the order added.
 * Data's list of extra rows is created on the first append, so a Data with no extras leaves it
 * null. formatScore formats a time value as date and time text.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.view.report.ReportScorePanel;
import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DateFormatUtils4;
import androidx.lifecycle.LifecycleOwner;

public class ScoreRender extends ReportRender<ScoreRender.Data> {

    public ScoreRender(Context context, LifecycleOwner params, ViewGroup parent) {
        super(context, params, parent);
    }

    @Override
    public View createView(Data data) {
        ReportScorePanel panel = new ReportScorePanel(context);
        panel.setScore(data.title, data.scoreText, data.totalText, data.scorePercent);
        panel.setDifficulty(data.difficult);
        // appendInfos is null when append was never called.
        if (CollectionUtils2.isNotEmpty(data.appendInfos)) {
            for (AppendInfo info : data.appendInfos) {
                panel.addAdditionInfo(info.type, info.title, info.value);
            }
        }
        return panel;
    }

    /**
     * One extra panel row: a type, a title and a value, fixed at creation and passed to
     * addAdditionInfo unchanged.
     */
    static class AppendInfo {
        private final int type;
        private final String title;
        private final String value;

        private AppendInfo(int type, String title, String value) {
            this.type = type;
            this.title = title;
            this.value = value;
        }
    }

    public static String formatScore(long time) {
        // The date part and the time part of the same value, joined by a single space.
        return String.format("%s %s", DateFormatUtils4.formatDate(time), DateFormatUtils4.formatTime(time));
    }

    public static class Data extends BaseData {
        String title;
        String scoreText;
        String totalText;
        float scorePercent;
        double difficult;

        List<AppendInfo> appendInfos;

        public Data(String title, String scoreText, String totalText, float scorePercent, double difficult) {
            this.title = title;
            this.scoreText = scoreText;
            this.totalText = totalText;
            this.scorePercent = scorePercent;
            this.difficult = difficult;
        }

        /**
         * Each call adds one row at the end and returns this, so calls can be chained after the
         * constructor.
         */
        public Data append(int type,
                String title,
                String value) {
            if (appendInfos == null) {
                appendInfos = new LinkedList<>();
            }
            appendInfos.add(new AppendInfo(type, title, value));
            return this;
        }
    }
}
