package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.logic.UserLogic;

/** The signed-in user's quiz as the older home sees it. */
public class QuizUtils {

    /** A multi-quiz course set needs the user's quiz chosen first; others are always ready. */
    public static boolean isQuizReady() {
        return !AppConfig.getInstance().isMultiQuiz() || UserLogic.getInstance().getUserQuizId() > 0;
    }

    /** Days to the exam; the tree holds no exam date, so none is counted down (0). */
    public static int getExamCountDown() {
        return 0;
    }
}
