package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.profile.FavoriteQuiz;

import java.util.List;

/**
 * The user's favourite quizzes (course set, quiz, live settings), from the favourite quiz list the
 * current app reads (business {@code tiku.common.Api.favoriteSubjects}), a JSON array.
 */
public class GetFavoriteQuizzesApi extends BaseGetApi<ParamForm, List<FavoriteQuiz>> {

    public GetFavoriteQuizzesApi() {
        super(ApiHosts.getHost() + "/xingce/favorite_quiz_list", ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected List<FavoriteQuiz> decodeResponse(String response) throws DecodeResponseException {
        try {
            return JsonMapper.readValue(response, new TypeToken<List<FavoriteQuiz>>() {}.getType());
        } catch (RuntimeException e) {
            throw new DecodeResponseException(e);
        }
    }
}
