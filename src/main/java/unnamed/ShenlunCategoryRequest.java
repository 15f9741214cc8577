/*
 * Fetches the category list from the quiz range categories URL with an empty form, and decodes
 * each JSON object of the array into a ShenlunCategory.
 */
package unnamed;

import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

public class ShenlunCategoryRequest extends JsonArrayObjectApi<ParamsProvider, ShenlunCategory> {

    @Override
    protected ShenlunCategory decodeObject(JSONObject jsonObj)
            throws DecodeResponseException {
        return parseCategory(jsonObj);
    }

    public ShenlunCategoryRequest() {
        super(QuizRangeUrls.getCategoriesUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    /**
     * Serializes the object back to a string and parses that with JsonUtils3, so each element
     * makes a text round trip.
     */
    protected ShenlunCategory parseCategory(JSONObject json)
            throws DecodeResponseException {
        return JsonUtils3.fromJson(json.toString(),
                ShenlunCategory.class);
    }
}
