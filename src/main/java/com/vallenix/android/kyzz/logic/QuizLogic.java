package com.vallenix.android.kyzz.logic;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.User;

/**
 * The quiz (exam) the signed-in user prepares for.
 */
public class QuizLogic {

    private static QuizLogic me;

    private QuizLogic() {
    }

    public static synchronized QuizLogic getInstance() {
        if (me == null) {
            me = new QuizLogic();
        }
        return me;
    }

    /** The signed-in user's quiz; null when no one is signed in or the user has none. */
    public Quiz getCurrentQuiz() {
        User user = UserLogic.getInstance().getLoginUser();
        return user == null ? null : user.getQuiz();
    }
}
