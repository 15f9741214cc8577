package com.vallenix.android.kyzz.util;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;

/**
 * Keypoint names and texts. The exam apps call a keypoint "考点"; the high-school apps (gaozhong
 * and chuzhong) call it "知识点", and the texts that name it follow.
 */
public class KeypointUtils {

    private static final String EXAM_NAME = "考点";
    private static final String SCHOOL_NAME = "知识点";

    private static boolean isSchool() {
        return AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong();
    }

    /** The text of resId, with "考点" named as this app names it. */
    public static String filterKeypointName(Context context, int resId) {
        String text = context.getString(resId);
        return isSchool() ? text.replace(EXAM_NAME, SCHOOL_NAME) : text;
    }

    public static String getKeypointName(BaseKeypoint<?> keypoint) {
        return keypoint.getName();
    }

    /** Shows the name; an optional keypoint is marked as such after it. */
    public static void setKeypointName(Context context, TextView textView, String name, boolean optional) {
        textView.setText(optional ? context.getString(R.string.kyzz_keypoint_optional, name) : name);
    }

    /**
     * Whether an exercise of this sheet type can be practised again from its last page: those
     * built from a keypoint (3) or from its wrong questions (4).
     */
    public static boolean canPracticeAgain(int sheetType) {
        return sheetType == ExerciseUtils.TYPE_KEYPOINT || sheetType == ExerciseUtils.TYPE_ERROR;
    }
}
