package unnamed;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.api.GetUserApi;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;

/**
 * The user's quiz, as the course set's server holds it: the user is fetched afresh (kyzz's
 * {@link GetUserApi}) and its quiz is kept on the signed-in user, where the quiz picker reads it.
 */
public class GetUserQuizApi extends GetUserApi {

    public GetUserQuizApi(int userId) {
        super(AppConfig.getInstance().getCourseSetId(), userId);
    }

    @Override
    protected void afterDecode(User fetched) {
        super.afterDecode(fetched);
        User user = UserLogic.getInstance().getLoginUser();
        if (user != null && fetched != null && fetched.getQuiz() != null) {
            user.setQuiz(fetched.getQuiz());
            UserLogic.getInstance().saveLoginUser(user);
        }
    }

    @Override
    protected String apiName() {
        return GetUserQuizApi.class.getSimpleName();
    }
}
