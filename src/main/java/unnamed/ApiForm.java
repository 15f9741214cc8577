package unnamed;

import java.util.List;

/**
 * Request forms of the older API classes. {@link #EMPTY_FORM_INSTANCE} sends no parameter.
 */
public class ApiForm extends ParamForm {

    /**
     * The user's settings as kyzz's UpdateSettingsApi sends them: only a non-empty nickname and
     * non-zero ids, so (nick, 0, 0) changes only the nickname.
     */
    public static class Form extends ParamForm {
        public Form(String nickName, int schoolId, int quizId) {
            if (nickName != null && !nickName.isEmpty()) {
                addParam("nickname", nickName);
            }
            if (schoolId != 0) {
                addParam("schoolId", schoolId);
            }
            if (quizId != 0) {
                addParam("quizId", quizId);
            }
        }
    }

    /**
     * Ids sent as one comma-joined parameter, e.g. [3, 5] gives "ids=3,5".
     */
    public static class ListForm extends ParamForm {
        public ListForm(List<Integer> ids) {
            StringBuilder joined = new StringBuilder();
            if (ids != null) {
                for (Integer id : ids) {
                    if (joined.length() > 0) {
                        joined.append(',');
                    }
                    joined.append(id);
                }
            }
            addParam("ids", joined.toString());
        }
    }

    public static class GenOrderForm extends ParamForm {
        public GenOrderForm(int sourceType, int onlyStudent, int validity, int sourceId, int extra2) {
            addParam("sourceType", sourceType);
            addParam("onlyStudent", onlyStudent);
            addParam("validity", validity);
            addParam("sourceId", sourceId);
            addParam("extra2", extra2);
        }
    }
}
