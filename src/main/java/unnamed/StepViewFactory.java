/*
 * Inflates the content view for a step from its numeric type code into the given parent's layout
 * params without attaching it, so the caller must add it. Codes 1, 5 and 8 share the exercise
 * layout, and any code not listed returns null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;

public class StepViewFactory {

    static View createStepView(CampReportStep step, ViewGroup parent) {
        // Only the step's type is used to choose the layout.
        return inflateStepLayout(step.getType(), parent);
    }



    /**
     * The codes match those used by the holders: 2 is video, 10 is word exercise, 4 is review, 6
     * is template and 9 is extend.
     */
    static View inflateStepLayout(int type, ViewGroup parent) {
        switch (type) {
            case 2:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_video, parent, false);
            case 10:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_word_exercise, parent, false);
            case 4:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_review, parent, false);
            case 1:
            case 5:
            case 8:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_exercise, parent, false);
            case 6:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_template, parent, false);
            case 9:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_extend, parent, false);
            default:
                return null;
        }
    }

}
