/*
 * Shows the knowledge-point capacity section by creating a CapacityPanel and giving it the
 * report's keypoint array. Data only carries that array, which is package-visible so the renderer
 * can read it.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.report.CapacityPanel;

import androidx.lifecycle.LifecycleOwner;

public class CapacityChangeRender extends ReportRender<CapacityChangeRender.Data> {
    public CapacityChangeRender(@NonNull Context context, @NonNull LifecycleOwner owner, @NonNull ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(Data data) {
        CapacityPanel panel = new CapacityPanel(context);
        // The array is passed straight through; the panel does all the layout.
        panel.setReports(data.keypoints);
        return panel;
    }

    public static class Data extends BaseData {
        ExerciseKeypointReport[] keypoints;
        public Data(ExerciseKeypointReport[] keypoints) {
            this.keypoints = keypoints;
        }
    }
}
